package com.alvator.report2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

/**
 * Render exception extends {@link RuntimeException} and keeps a wrapped cause.
 * {@link #toString()} prints the message followed by the first lines of the
 * cause's stack trace.
 */
public class RenderException extends RuntimeException {

	public RenderException(String msg) {
		this(msg, null);
	}

	/**
	 * The cause is kept in this class's own field rather than passed to the superclass, so it
	 * shows only through toString.
	 */
	public RenderException(String msg, Throwable ex) {
		super(msg);
		m_Throwable = ex;
	}

	public String toString() {

		StringBuffer sb = new StringBuffer();
		sb.append(getMessage());
		sb.append('\n');

		if (m_Throwable != null) {

			StringWriter out = new StringWriter();
			m_Throwable.printStackTrace(new PrintWriter(out));

			BufferedReader br = new BufferedReader(new StringReader(out.toString()));

			try {
				// At most six lines are kept: the cause's own description, then up to five stack
				// frames.
				for (int i = 0; i < 6; ++i) {
					String line = br.readLine();
					if (line == null) {
						break;
					}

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

	private Throwable m_Throwable;

};
