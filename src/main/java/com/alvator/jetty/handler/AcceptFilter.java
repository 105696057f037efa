package com.alvator.jetty.handler;

import com.alvator.web.ServletUtil;

import java.io.IOException;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.HandlerWrapper;

/**
 * Request filter on the client address.
 * The request's IP address must match the specified Regular Expression
 * otherwise an error is returned.
 */
public class AcceptFilter extends HandlerWrapper
{
    /**
     * Create the filter with the specified Regular Expression
     * of valid IP addresses.
     */
    public AcceptFilter(String regexp) throws PatternSyntaxException
    {
        m_RegExp = Pattern.compile(regexp);
    }

    /**
     * Subclass API to validate the request.
     */
    protected boolean isValid(String addr)
    {
        return m_RegExp.matcher(addr).matches();
    }

    /**
     * Handle the request.
     */
    @Override
    public void handle(
        String target,
        Request baseRequest,
        HttpServletRequest request,
        HttpServletResponse response)
        throws IOException, ServletException
    {
        String addr = request.getRemoteAddr();
        if (isValid(addr))
            {
                super.handle(target, baseRequest, request, response);
            }
        else
            {
                ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_UNAUTHORIZED, "Error.AccessDenied.InvalidClientAddress", addr);
            }
    }
    private Pattern m_RegExp;
}
