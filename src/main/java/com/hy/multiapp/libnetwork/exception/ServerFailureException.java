/*
 * Unchecked exception with no message or fields; only its type distinguishes it.
 */
package com.hy.multiapp.libnetwork.exception;

public class ServerFailureException extends RuntimeException {
}
