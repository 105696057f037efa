package com.alvator.report2.engine;

import java.io.OutputStream;

/**
 * A class that represents an output stream result.
 */
public class PrintResult extends AbstractResult {

    /**
     * Constructor.
     */
    public PrintResult() {
    }

    /**
     * Constructor.
     * @param os The output stream.
     */
    public PrintResult(OutputStream os) {
        // Rejected here. The no-argument constructor leaves the stream null and does not set a
        // result type.
        if (os == null) {
            throw new IllegalArgumentException("Null output stream");
        }
        m_OutputStream = os;
        // Marks this result as stream-typed in its features.
        m_Features.put(RESULT_TYPE, RESULT_STREAM);
    }

    /**
     * Get the mime type.
     * @return The print mime type.
     */
    public String getMimeType() {
        return "application/x-print";
    }

    /**
     * Set the result (not used).
     * @param value The value (ignored).
     */
    public void setResult(Object value) {
    }

    /**
     * Get the output stream.
     * @return The output stream.
     */
    public OutputStream getOutputStream() {
        return m_OutputStream;
    }

    // State

    protected OutputStream m_OutputStream;

}

/* end of class PrintResult */
