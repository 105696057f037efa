/*
 * A servlet that renders the chart in a session's dashboard view as a PNG response. doGet finds or
 * creates the PerspectiveSession for the HTTP session, then looks up the view node named by the
 * chart parameter. It draws that node's JFreeChart at the size of the node's content rectangle,
 * and writeImage streams the result. End-of-stream errors are dropped silently; any other failure
 * is logged and rethrown as a ServletException.
 */
package com.alvator.web.tool.dashboard;

import com.alvator.perspective.model.ChartContent;
import com.alvator.perspective.state.ChartState;
import com.alvator.ui.StandardColor;
import com.alvator.web.ServletUtil;
import com.alvator.web.tool.dashboard.view.HTMLChartView2;

import java.awt.Color;
import java.awt.Paint;
import java.awt.image.BufferedImage;
import java.io.EOFException;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;

public class ChartEngine extends HttpServlet
{
    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException
    {
        HttpSession session = request.getSession(true);
        PerspectiveSession ps = null;

        // A brand-new HTTP session gets a fresh PerspectiveSession; an existing session must
        // already hold one, or get returns null and the request fails.
        if (session.isNew())
            ps = new PerspectiveSession(session);
        else
            ps = PerspectiveSession.get(session);

        if (ps == null)
            throw(new ServletException("Session management error"));

        // The encoding must be set before any parameter is read for it to apply to parameter
        // decoding.
        request.setCharacterEncoding("UTF-8");
        String chartName = ServletUtil.getParameter(request,"chart");
        ServletContext cxt = getServletContext();

        try
        {
            //
            //  get the dimensions from the view
            //
            ViewPanelNode node = ps.getView(chartName);
            int width = node.getContentRect().width;
            int height = node.getContentRect().height;

            //
            //  if the background color of the chart is null, set it to the background color of the content
            //
            ChartState chartState = (ChartState) node.getState();
            ChartContent c = (ChartContent) chartState.getContent();
            JFreeChart jfChart = HTMLChartView2.getChart(chartState);
            Paint paint = jfChart.getBackgroundPaint();

            // Only a chart with no background paint takes the content's background colour, falling
            // back to white when that colour does not resolve.
            if (paint == null)
            {
                Color bg = StandardColor.lookup(c.getBackgroundColor(), Color.WHITE);
                jfChart.setBackgroundPaint(bg);
            }

            ChartRenderingInfo info = new ChartRenderingInfo();
            BufferedImage bim = jfChart.createBufferedImage(width, height, info);
            writeImage(response, cxt, bim);
            // Flushing commits the response to the client; the image buffer is flushed afterwards
            // to release its resources.
            response.flushBuffer();
            bim.flush();
        }

        catch (EOFException e)
        {
            //
            //  ignore
            //
        }

        catch (Throwable t)
        {
            cxt.log("Chart Error", t);
            throw(new ServletException("Chart Error", t));
        }
    }

    /**
     * Sets the PNG content type before writing, because the header must precede the body.
     * EOFException is swallowed; any other failure is rethrown carrying only the message, without
     * the cause.
     */
    private static void writeImage(HttpServletResponse response, ServletContext cxt, BufferedImage bim)
        throws ServletException
    {
        try
        {
            response.setContentType("image/png");
            ImageIO.write(bim, "PNG", response.getOutputStream());
        }

        catch (EOFException e)
        {
            //
            //  ignore
            //
        }

        catch (Exception ex)
        {
            cxt.log("Chart Image Error: " + ex.getMessage());
            throw(new ServletException("Chart Image Error: " + ex.getMessage()));
        }
    }

    private static final long serialVersionUID = 1L;
}
