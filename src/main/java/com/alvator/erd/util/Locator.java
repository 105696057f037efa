/*
 * Abstract handle to a readable and writable location that offers parent and relative-path
 * operations. Both factories build FileLocator instances, so the base given to the second must be
 * a FileLocator.
 */
package com.alvator.erd.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class Locator
{
	public static Locator newLocator(String loc)
	{
		return new FileLocator(loc);
	}

	public static Locator newLocator(Locator base, String loc)
	{
		return new FileLocator((FileLocator)base, loc);
	}

	public abstract Locator getParent();

	public abstract Locator relativeTo(Locator loc);

	public abstract InputStream getInputStream() throws IOException;

	public abstract OutputStream getOutputStream() throws IOException;
}
