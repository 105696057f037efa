package com.alvator.ers2;

import static org.junit.Assert.assertEquals;

import com.alvator.jetty.handler.AcceptFilter;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.bio.SocketConnector;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.junit.Test;

/**
 * The server's IP accept filter (the web server's Accept setting) in front of a handler, as the
 * Jetty launcher places it: a client address matching the pattern reaches the handler, any other
 * is refused with 401.
 */
public class AcceptFilterTest
{
    @Test
    public void loopbackAcceptedWhenPatternMatches() throws Exception
    {
        assertEquals(200, statusBehind("127\\.0\\.0\\.1|0:0:0:0:0:0:0:1"));
        assertEquals(200, statusBehind("127\\..*"));
    }

    @Test
    public void otherAddressesRefused() throws Exception
    {
        assertEquals(401, statusBehind("10\\.0\\.0\\..*"));
        // the whole address must match, not a part of it
        assertEquals(401, statusBehind("127"));
    }

    private static int statusBehind(String pattern) throws Exception
    {
        Server server = new Server();
        SocketConnector connector = new SocketConnector();
        connector.setHost("127.0.0.1");
        connector.setPort(0);
        server.addConnector(connector);
        AcceptFilter filter = new AcceptFilter(pattern);
        filter.setHandler(new AbstractHandler() {
            public void handle(String target, Request base, HttpServletRequest req, HttpServletResponse resp)
                throws IOException
            {
                resp.setStatus(200);
                resp.getWriter().write("ok");
                base.setHandled(true);
            }
        });
        server.setHandler(filter);
        server.start();
        try {
            URL url = new URL("http://127.0.0.1:" + connector.getLocalPort() + "/x");
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            return c.getResponseCode();
        } finally {
            server.stop();
        }
    }
}
