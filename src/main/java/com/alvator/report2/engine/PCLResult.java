/*
 * Buffers PCL output in memory and only writes it, in one piece, to the wrapped stream when the
 * buffer is closed.
 */
package com.alvator.report2.engine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PCLResult extends StreamedResult
{
	public PCLResult(OutputStream os)
	{
		super(os, "application/vnd.hp-pcl");
	}
	
	public OutputStream getOutputStream()
	{
		return m_ByteOut;
	}

	protected ByteArrayOutputStream m_ByteOut = new ByteArrayOutputStream()
	{
		@Override
		public void close() throws IOException
		{
			// Closing is what sends the data, so nothing reaches m_OutputStream if the buffer
			// returned by getOutputStream is never closed.
			super.close();
			
			m_OutputStream.write(toByteArray());
		}
	};
}
