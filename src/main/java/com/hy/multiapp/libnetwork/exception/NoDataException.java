package com.hy.multiapp.libnetwork.exception;

/**
 * The server answered with an empty body.
 */
public class NoDataException extends RuntimeException {
}
