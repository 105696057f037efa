/*
 * Servlet that checks a connection pool definition from the repository by loading it, taking one
 * connection and reporting the outcome on an HTML page. The pool is built only for this check and
 * torn down in a finally block before the page is written, whatever the outcome. A missing
 * parameter or unknown file gets a localized 404 error instead.
 */
package com.alvator.web.tool;

import com.alvator.arch.Elixir;
import com.alvator.data2.pool.ConnectionPool;
import com.alvator.data2.pool.ConnectionPoolDefinition;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;
import com.alvator.web.I18N;
import com.alvator.web.ServletUtil;
import com.alvator.web.html.HTMLElement;
import com.alvator.web.html.HTMLPage;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Verify database connection pools.
 */
public class PoolEngine extends HttpServlet {
    private static final long serialVersionUID = 1L;

    @Override
    protected void doGet(
            HttpServletRequest request,
            HttpServletResponse response
    ) throws ServletException, IOException {

        request.setCharacterEncoding("UTF-8");

        String poolName = ServletUtil.getParameter(request, "pool");
        if (StringUtil.notEmpty(poolName)) {
            Repository r = Elixir.get(Repository.class);
            FileObject fo = r.getFile(poolName);
            if (fo == null) {
                ServletUtil.sendLocalizedError(request,
                        response,
                        HttpServletResponse.SC_NOT_FOUND,
                        "Error.FileNotFound",
                        poolName
                );
                return;
            }
            // The page title is the raw pool path from the request.
            HTMLPage page = new HTMLPage(poolName);
            HTMLElement body = page.getBody();
            body
                    .addChild("h1")
                    .addText(I18N.SERVER.getString("PoolEngine.Title"));

            body.addChild("div").addText(
                    I18N.SERVER.getString("PoolEngine.Pool") + " " + poolName
            );

            ConnectionPool pool = null;
            Object conn = null;
            // Either step can fail: if load fails, pool stays null and nothing is destroyed; if
            // getConnection fails, the loaded pool is still destroyed in finally.
            try {
                pool = ConnectionPoolDefinition.load(fo);
                conn = pool.getConnection();
                body.addChild("div").addText(
                        I18N.SERVER.getString("PoolEngine.Available")
                );
            }
            catch (Throwable t) {
                // Any Throwable, Errors included, becomes an error line plus the full stack trace
                // as page text; no error status is set on the response.
                body.addChild("div").addText(
                        I18N.SERVER.getString("PoolEngine.Error")
                );
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                body.addChild("div").addText(sw.toString());
            }
            finally {
                // conn is null when no connection was obtained, and closeQuietly then does
                // nothing.
                closeQuietly(conn);
                if (pool != null) {
                    pool.destroyPool();
                }
            }

            // Set before getWriter so the page is written in UTF-8.
            response.setCharacterEncoding("UTF-8");
            response.setContentType("text/html");
            page.write(response.getWriter());
        }
        else {
            ServletUtil.sendLocalizedError(request,
                    response,
                    HttpServletResponse.SC_NOT_FOUND,
                    "Error.MissingRequestParameter",
                    "pool"
            );
        }
    }

    /**
     * Closes only AutoCloseable objects and swallows any exception from close, so a close failure
     * cannot replace the result already written into the page or skip the pool teardown that
     * follows; null and other objects are ignored.
     */
    private static void closeQuietly(Object o) {
        if (o instanceof AutoCloseable) {
            try {
                ((AutoCloseable)o).close();
            }
            catch (Exception e) {
                // ignore
            }
        }
    }
}
