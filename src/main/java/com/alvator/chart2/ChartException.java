/*
 * A checked exception that holds a message and an optional cause in its own field. toString prints
 * the message, then at most the first four lines of the cause's stack trace.
 */
package com.alvator.chart2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

public class ChartException extends Exception {
    /**
     * The cause is kept here and not passed to the superclass, so only toString reports it.
     */
    private Throwable m_Throwable;


    public ChartException(String msg) {
        this(msg, null);
    }


    public ChartException(String msg, Throwable ex) {
        super(msg);

        m_Throwable = ex;
    }


    /**
     * Returns the message followed by the first lines of the cause's stack trace.
     *
     * @return    The message and partial stack trace
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append(getMessage());
        sb.append('\n');
        if (m_Throwable != null) {
            StringWriter out = new StringWriter();

            m_Throwable.printStackTrace(new PrintWriter(out));

            BufferedReader br = new BufferedReader(new StringReader(out.toString()));

            try {
                // The first line printed is the cause's own description, so four lines usually
                // give that plus up to three frames. readLine returns null early for a shorter
                // trace.
                for (int i = 0; i < 4; i++) {
                    String line = br.readLine();
                    if (line == null)
                        break;
                    sb.append(line);
                    sb.append('\n');
                }
            } catch (IOException ex) {
                sb.append("Exception building stack trace: ");
                sb.append(ex);
                sb.append('\n');
            }
        }

        return sb.toString();
    }
}
