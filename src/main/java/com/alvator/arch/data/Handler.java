package com.alvator.arch.data;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * The stream handler of "data:" URLs. The application supplies their data through the callback
 * set with setCallback; without one such a URL cannot be opened.
 */
public class Handler extends URLStreamHandler
{
    /**
     * Opens the connection of a "data:" URL.
     */
    public interface Callback
    {
        public URLConnection openConnection(URL url) throws IOException;
    }

    /**
     * Makes the "data:" protocol known to java.net.URL.
     */
    public static void init()
    {
        com.alvator.arch.resource.Handler.init();
    }

    /**
     * Sets the callback that opens "data:" URLs (null for none), and makes the protocol known.
     */
    public static synchronized void setCallback(Callback callback)
    {
        init();
        m_Callback = callback;
    }

    public static synchronized Callback getCallback()
    {
        return m_Callback;
    }

    @Override
    protected URLConnection openConnection(URL u) throws IOException
    {
        Callback cb = getCallback();
        if (cb == null)
        {
            throw new IOException("No data handler for " + u);
        }
        return cb.openConnection(u);
    }

    private static Callback m_Callback;
}
