package com.alvator.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream standing in for one that could not be opened: every read rethrows the
 * original failure. Closing does nothing.
 */
public class ErrorInputStream extends InputStream {

    private final IOException m_Exception;

    public ErrorInputStream(IOException ex) {
        m_Exception = ex;
    }

    public int read() throws IOException {
        throw m_Exception;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        throw m_Exception;
    }

    public int available() throws IOException {
        throw m_Exception;
    }
}
