/*
 * Implements Locator on top of a java.io.File. Relative paths are resolved against a base
 * locator's file, and the absolute path serves as both the string form and the comparison key.
 * relativeTo strips the base directory from the path only when the base ends on a path boundary.
 */
package com.alvator.erd.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileLocator extends Locator
{
	public FileLocator(String s)
	{
		m_File = new File(s);
	}

	public FileLocator(File f)
	{
		m_File = f;
	}

	public FileLocator(FileLocator base, String s)
	{
		final File f = new File(s);
		// An absolute path ignores the base completely.
		if (f.isAbsolute())
		{
			m_File = f;
		}
		else
		{
			m_File = new File(base.m_File, s);
		}
	}

	public int compareTo(Object o)
	{
		if (o instanceof FileLocator)
		{
			return m_File.compareTo(((FileLocator)o).m_File);
		}
		else
		{
			// When compared with a non-FileLocator, the absolute path is compared with the other
			// object's string form.
			return toString().compareTo(String.valueOf(o));
		}
	}

	public Locator getParent()
	{
		return new FileLocator(m_File.getParentFile());
	}

	public Locator relativeTo(Locator loc)
	{
		// The argument must be a FileLocator; any other Locator fails the cast.
		final FileLocator floc = (FileLocator)loc;
		final String abs = floc.m_File.getAbsolutePath();
		final String myabs = m_File.getAbsolutePath();
		// The boundary test stops partial-name matches. With base /a/b, /a/b/c gives "c" and /a/b
		// gives an empty path, but /a/bc is not treated as inside the base.
		if (myabs.startsWith(abs) && (myabs.length() == abs.length() || abs.endsWith(File.separator)
				|| myabs.startsWith(File.separator, abs.length())))
		{
			String remainder = myabs.substring(abs.length());
			if (remainder.startsWith(File.separator))
			{
				remainder = remainder.substring(1);
			}
			return new FileLocator(remainder);
		}
		else
		{
			// A path outside the base comes back unchanged and absolute.
			return this;
		}
	}

	public String toString()
	{
		return m_File.getAbsolutePath();
	}

	public InputStream getInputStream() throws IOException
	{
		return new FileInputStream(m_File);
	}

	public OutputStream getOutputStream() throws IOException
	{
		return new FileOutputStream(m_File);
	}

	private final File m_File;
}
