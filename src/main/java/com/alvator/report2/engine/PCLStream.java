/*
 * Writes PCL data, given as strings or bytes, to an output stream and turns I/O failures into
 * unchecked exceptions.
 */
package com.alvator.report2.engine;

import java.io.IOException;
import java.io.OutputStream;

public class PCLStream
{
	public PCLStream(OutputStream os)
	{
		m_Output = os;
	}
	/**
	 * Each char is cast to a byte, keeping only its low eight bits, e.g. ESC (27) becomes byte 27;
	 * an empty string writes nothing.
	 */
	public void add(String str)
	{
		int len = str.length();
		if (len > 0)
		{
			byte[] buff = new byte[len];
			for (int i = 0; i < len; i++)
			{
				buff[i] = (byte)str.charAt(i);
			}
			add(buff);
		}
	}
	public void add(byte[] bytes)
	{
		try
		{	m_Output.write(bytes);
		}
		catch(IOException ex)
		{
			throw new RuntimeException("IOException: " + ex, ex);
		}
	}
	public void flush()
	{
		try
		{	m_Output.flush();
		}
		catch(IOException ex)
		{
			throw new RuntimeException("IOException: " + ex, ex);
		}
	}
	
	private OutputStream m_Output = null;
}
