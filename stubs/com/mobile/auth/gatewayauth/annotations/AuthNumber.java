/* Part of the sign-in SDK stand-in (see PhoneNumberAuthHelper.java). */
package com.mobile.auth.gatewayauth.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks the SDK's public types. */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface AuthNumber {
}
