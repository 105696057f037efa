package com.alvator.jetty.handler;

import com.alvator.web.ServletUtil;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Utilities for local request handling.
 */
public class LocalUtil
{
    /**
     * Set the local address. The default is 127.0.0.1
     */
    public static void setLocalAddress(String address)
    {
        if (address == null)
            {
                throw new IllegalArgumentException("address is null");
            }
        m_LocalAddress = address;
    }

    /**
     * Return the local address.
     */
    public static String getLocalAddress(String address)
    {
        return m_LocalAddress;
    }

    /**
     * Check if this is a request originating from the same host.
     */
    public static boolean isLocalRequest(HttpServletRequest request)
    {
        String remoteAddress = request.getRemoteAddr();
        return (m_LocalAddress.equals(remoteAddress) || m_LocalAddressIP6.equals(remoteAddress));
    }

    /**
     * Send an error to the client.
     */
    public static void sendNonLocalError(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        String req = request.getRemoteAddr();
        ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_FORBIDDEN, "Error.AccessDenied.ServerInLocalhostMode", req);
    }
    private static String m_LocalAddressIP6 = "0:0:0:0:0:0:0:1";
    private static String m_LocalAddress = "127.0.0.1";
}
