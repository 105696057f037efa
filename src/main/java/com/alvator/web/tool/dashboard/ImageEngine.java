/*
 * Servlet that renders an image state held in the user's session as a PNG of the requested size.
 * It reads the content name, width and height from the request and looks the state up through
 * PerspectiveSession. It fills the background, lets the state paint onto an RGB buffer, and
 * streams that buffer as the response body.
 */
package com.alvator.web.tool.dashboard;

import com.alvator.perspective.state.ImageState;
import com.alvator.perspective.view.ViewUtil;
import com.alvator.web.ServletUtil;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class ImageEngine extends HttpServlet {
		
	public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		req.setCharacterEncoding("UTF-8");
		final String imageContent = ServletUtil.getParameter(req, "content");
		
	    // getSession(false) does not start a new session, so the state is looked up in whichever
	    // session the request already belongs to.
	    HttpSession ses = req.getSession(false);
        PerspectiveSession ps = PerspectiveSession.get(ses);

        ImageState istate = (ImageState)ps.getState(imageContent);
        if (istate != null) {
			// Width and height are parsed only once a state is found. A non-numeric value makes
			// parseInt throw NumberFormatException out of doGet.
			int width = Integer.parseInt(ServletUtil.getParameter(req, "width"));
			int height = Integer.parseInt(ServletUtil.getParameter(req, "height"));
			
			BufferedImage all = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			final Graphics2D g = (Graphics2D)all.getGraphics();
			g.setColor(ViewUtil.getBackground(istate));
			// The fill comes first so that areas paintImage leaves untouched show the state's
			// background rather than the black of a fresh TYPE_INT_RGB buffer.
			g.fillRect(0, 0, width+1, height+1);

			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

			// The hints are set before this call so that they apply to everything paintImage
			// draws.
			istate.paintImage(g, new Dimension(width, height));
	
			resp.setContentType("image/png");
			ImageIO.write(all, "PNG", resp.getOutputStream());
        }
		else m_Log.error("Can't locate image state for \"" + imageContent + "\"");
	}
	
	private static final Logger m_Log = Logger.getLogger(ImageEngine.class);
}
