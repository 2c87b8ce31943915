/* Part of the sign-in SDK stand-in (see PhoneNumberAuthHelper.java). */
package com.mobile.auth.gatewayauth;

import java.util.concurrent.atomic.AtomicBoolean;

/** Lets only the first of a request's outcomes (result or timeout) through. */
public class RequestGuard {

    private final AtomicBoolean done = new AtomicBoolean();

    public boolean d() {
        return done.compareAndSet(false, true);
    }
}
