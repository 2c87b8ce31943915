/*
 * Interface a caller implements to receive messages at six levels, each method taking a single
 * string.
 */
package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.annotations.AuthNumber;

@AuthNumber
public interface PnsLoggerHandler {
    void debug(final String message);

    void error(final String message);

    void info(final String message);

    void monitor(final String message);

    void verbose(final String message);

    void warning(final String message);
}
