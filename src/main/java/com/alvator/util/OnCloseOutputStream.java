package com.alvator.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream that runs a callback after the wrapped stream has been closed, e.g. to
 * commit the written data or send a change event. The callback runs once, even when close is
 * called repeatedly.
 */
public class OnCloseOutputStream extends FilterOutputStream {

    /**
     * Work to do once the stream is closed.
     */
    public interface OnClose {
        void runOnClose() throws IOException;
    }

    private final OnClose m_OnClose;
    private boolean m_Closed;

    public OnCloseOutputStream(OutputStream out, OnClose onClose) {
        super(out);
        m_OnClose = onClose;
    }

    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }

    /**
     * Closes the wrapped stream, then runs the callback. The callback also runs when closing
     * the stream failed; that failure is rethrown afterwards.
     */
    public void close() throws IOException {
        if (m_Closed) {
            return;
        }
        m_Closed = true;
        IOException closeFailure = null;
        try {
            super.close();
        } catch (IOException ex) {
            closeFailure = ex;
        }
        if (m_OnClose != null) {
            m_OnClose.runOnClose();
        }
        if (closeFailure != null) {
            throw closeFailure;
        }
    }
}
