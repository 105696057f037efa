package com.alvator.arch.resource;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * The stream handler of "resource:" URLs, which name a resource on the class path
 * ("resource:com/alvator/images/logo.png"). A leading '/' in the path is ignored.
 */
public class Handler extends URLStreamHandler
{
    /** The package whose sub-packages hold the handlers of the application's URL protocols. */
    public static final String HANDLER_PACKAGE = "com.alvator.arch";

    /** The system property that lists the packages of URL protocol handlers. */
    public static final String HANDLER_PROPERTY = "java.protocol.handler.pkgs";

    /**
     * Makes the application's URL protocols ("resource:", "repository:", "data:") known to
     * java.net.URL. Calling it again does nothing.
     */
    public static synchronized void init()
    {
        String pkgs = System.getProperty(HANDLER_PROPERTY);
        if (pkgs == null || pkgs.trim().length() == 0)
        {
            System.setProperty(HANDLER_PROPERTY, HANDLER_PACKAGE);
            return;
        }
        for (String p : pkgs.split("\\|"))
        {
            if (p.trim().equals(HANDLER_PACKAGE))
            {
                return;
            }
        }
        System.setProperty(HANDLER_PROPERTY, pkgs + "|" + HANDLER_PACKAGE);
    }

    @Override
    protected URLConnection openConnection(URL u) throws IOException
    {
        String path = u.getPath();
        if (path == null || path.length() == 0)
        {
            path = u.getFile();
        }
        while (path.startsWith("/"))
        {
            path = path.substring(1);
        }
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null)
        {
            cl = Handler.class.getClassLoader();
        }
        URL res = cl.getResource(path);
        if (res == null)
        {
            throw new FileNotFoundException("No resource " + path);
        }
        return res.openConnection();
    }
}
