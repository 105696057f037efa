/*
 * Hands out one shared exception instance through getInstance, and skips stack trace capture by
 * returning null from fillInStackTrace.
 */
package com.google.zxing;

@SuppressWarnings("serial")
public final class ReaderException extends Exception {

    private static final ReaderException instance = new ReaderException();

    private ReaderException() {
    }

    public static ReaderException getInstance() {
        return instance;
    }

    @Override
    public Throwable fillInStackTrace() {
        return null;
    }
}
