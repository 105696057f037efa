/*
 * Stream result for PostScript whose output is gathered in memory and copied to the wrapped stream
 * only when the buffer is closed.
 */
package com.alvator.report2.engine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PostScriptResult extends StreamedResult {
    
    public PostScriptResult(OutputStream os) {
        super(os, "application/postscript");
    }

    @Override
    public OutputStream getOutputStream() {
        // Every call returns the same buffer, not the wrapped stream.
        return m_ByteOut;
        
    }
    
    // buffers the output and copies it to the real stream when closed
    protected ByteArrayOutputStream m_ByteOut = new ByteArrayOutputStream() {
        @Override
        public void close() throws IOException {
            super.close();
            // Closing writes all bytes gathered so far to the wrapped stream.
            m_OutputStream.write(toByteArray());
        }
    };
    
}
