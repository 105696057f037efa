/*
 * Renders an element's HTML, taken from a URL or from its data with ${...} placeholders
 * substituted, into an image through a Swing editor pane's root view. At report time render paints
 * on the event dispatch thread, optionally trims blank bottom rows, and hands the image and any
 * reduced height to the context. At design time renderDesign keeps a per-element cached image
 * built by CacheLoader and shows a loading label until it exists.
 */
package com.alvator.report2.logical.callback;

import com.alvator.data2.ArgumentMap;
import com.alvator.report2.RenderContainer;
import com.alvator.report2.data.ControlSourceProcessor;
import com.alvator.report2.logical.RenderStack;
import com.alvator.report2.logical.ReportSubstitution;
import com.alvator.report2.raw.model.CallbackElement;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.StandardColor;
import com.alvator.util.StringUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.StringReader;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.ImageView;

import org.apache.log4j.Logger;

public class HTMLCallback implements Callback
{
	public static final String START = "${";
	public static final String END = "}";
	private static final String DESIGNER_SAMPLE =
		"<html><body>HTML</body></html>";
	private static final String BASE =
		"com/alvator/icons/standardIcons/";
	private JLabel m_Loading;

	public void render(CallbackElement e, CallbackContext cxt)
	{
		Dimension sz = cxt.getSize();
		// Element sizes are twenty units per pixel, so a 2000 by 1000 element gives a 100 by 50
		// image area.
		int w = sz.width / 20;
		int h = sz.height / 20;
		// Captured here so the run below can install them on the event dispatch thread if that
		// thread has none.
		final RenderStack rs = RenderStack.current();
		final RenderContainer rc = RenderContainer.current();

		try
		{
			final int dpi = e.getImageResolution();
			// Below 72 dpi the scale stays 1; at 144 dpi it is 2, giving a 200 by 100 image for a
			// 100 by 50 area drawn in 100 by 50 coordinates.
			double scale = (dpi < 72) ? 1.0 : (dpi / 72.0);

			BufferedImage im = new BufferedImage(
				(int)(w * scale),
				(int)(h * scale),
				BufferedImage.TYPE_INT_ARGB);
			final Graphics2D g = im.createGraphics();
			g.scale(scale, scale);
			g.setClip(0, 0, w, h);

			final Graphics2D g2 = g;
			String bg = e.getBackgroundColor();
			int shrinkTestColor = Color.white.getRGB();
			// If the name does not resolve, nothing is filled and the shrink test keeps comparing
			// rows against opaque white.
			if (StringUtil.notEmpty(bg))
			{
				Color bgc = StandardColor.lookup(bg, (Color)null);
				if (bgc != null)
				{
					g.setColor(bgc);
					g.fillRect(0, 0, w + 1, h + 1);
					shrinkTestColor = bgc.getRGB();
				}
			}
			else
			{
				// Without a background, a fill of black at alpha 1 gives blank pixels a known,
				// almost invisible value for the shrink test to match.
				Color offWhite = new Color(0,0,0,1);
				g.setColor(offWhite);
				g.fillRect(0, 0, w + 1, h + 1);
				g.setColor(Color.BLACK);
				shrinkTestColor = offWhite.getRGB();
			}
			ControlSource csrc = e.getControlSource();
			String type = csrc.getType();
			String url = null;
			String text = null;
			// URL sources get report substitution on the address; any other source is fetched as
			// data, turned into a string (null becomes "null") and has placeholders replaced.
			if ("URL".equals(type))
			{
				url = csrc.getURL();
				url = ArgumentMap.substitute(url,
					new ReportSubstitution());
			}
			else
			{
				Object o = ControlSourceProcessor.getData(csrc);
				text = String.valueOf(o);
				text = cxt.substitute(text, START, END);
			}

			// Swing text components are painted on the event dispatch thread; invokeAndWait blocks
			// until painting ends, so g.dispose and the shrink test below see the finished image.
			if (SwingUtilities.isEventDispatchThread())
			{
				if (url != null)
				{
					renderURL(g2, w, h, url);
				}
				else
				{
					renderText(g2, w, h, text);
				}
			}
			else
			{
				final String localURL = url;
				final String localText = text;
				SwingUtilities.invokeAndWait(new Runnable()
				{
					public void run()
					{
						boolean assigned = false;
						// Installs the captured state only when the dispatch thread has none, and
						// releases only what it installed here.
						if (RenderStack.current() == null)
						{
							RenderStack.install(rs);
							RenderContainer.install(rc);
							assigned = true;
						}
						try
						{
							if (localURL != null)
							{
								renderURL(g2, w, h, localURL);
							}
							else
							{
								renderText(g2, w, h, localText);
							}
						}
						finally
						{
							if (assigned)
							{
								RenderStack.release();
								RenderContainer.release();
							}
						}
					}
				});
			}
			g.dispose();

			// Scans upward while rows match the test colour, keeping at least one row; at scale 2,
			// a 100-row image with 40 blank rows ends at y = 60 and height 60*20/2 = 600 units.
			if (e.isShrinkable())
			{
				m_Log.debug("Checking for shrinkable HTML");
				int[] data = new int[im.getWidth()];
				int y = im.getHeight();
				while ((y > 1) && isEmpty(shrinkTestColor, im,
					data, (y - 1)))
				{
					--y;
				}
				if (y < im.getHeight())
				{
					m_Log.info("Shrinking HTML Image from " +
						im.getHeight() + " to " + y);
					im = im.getSubimage(0, 0, im.getWidth(), y);
					cxt.setHeight((int)(y * 20 / scale));
				}
			}
			cxt.setImage(im);
		}
		catch (Exception ex)
		{
			m_Log.error(ex.toString());
			ex.printStackTrace();
		}
	}

	private void renderURL(Graphics2D g, int w, int h, String url)
	{
		try
		{
			JEditorPane pane = new JEditorPane();
			MyHTMLEditorKit kit = new MyHTMLEditorKit();
			pane.setEditorKit(kit);
			// The kit's documents have a negative asynchronous load priority, so setPage loads the
			// page before returning and the view painted below is complete.
			pane.setPage(url);
			pane.setBounds(0, 0, w, h);
			View view = pane.getUI().getRootView(pane);
			view.paint(g, new Rectangle(0, 0, w, h));
		}
		catch (Exception ex)
		{
			m_Log.error(ex.toString());
			ex.printStackTrace();
		}
	}

	private void renderText(Graphics2D g, int w, int h, String text)
	{
		try
		{
			JEditorPane pane = new JEditorPane();
			MyHTMLEditorKit kit = new MyHTMLEditorKit();
			pane.setEditorKit(kit);
			StringReader sr = new StringReader(text);
			Document doc = kit.createDefaultDocument();
			kit.read(sr, doc, 0);

			pane.setDocument(doc);
			pane.setBounds(0, 0, w, h);
			View view = pane.getUI().getRootView(pane);
			view.paint(g, new Rectangle(0, 0, w, h));
		}
		catch (Exception ex)
		{
			m_Log.error(ex.toString());
			ex.printStackTrace();
		}
	}

	/**
	 * Reads row y into the reused buffer, whose length is the image width, and reports whether
	 * every pixel equals bg exactly.
	 */
	private boolean isEmpty(final int bg, BufferedImage im,
		final int[] data, int y)
	{
		im.getRGB(0, y, data.length, 1, data, 0, data.length);
		for (int i = 0; i < data.length; ++i)
		{
			if (data[i] != bg)
			{
				return false;
			}
		}
		return true;
	}

	public void renderDesign(CallbackElement e, Graphics2D g,
		Rectangle rc)
	{
		// Zero or negative areas are skipped, since the image built for them would have no pixels.
		if ((rc.width <= 0) || (rc.height <= 0))
		{
			return;
		}
		Object cachedRender = e.getCachedRender();
		// The cached render is null before any load, Boolean.FALSE while a load runs (nothing is
		// drawn), or a CachedRender with the last image and pane.
		if (cachedRender == null)
		{
			drawLoading(g, rc);
			e.setCachedRender(Boolean.FALSE);
			new CacheLoader(e, rc, null);
		}
		else if (cachedRender instanceof CachedRender)
		{
			BufferedImage im = ((CachedRender)cachedRender).image;
			// Sizes are compared in pixels; on a resize the existing pane is reused so its content
			// is laid out again rather than reloaded.
			if ((im.getWidth() != (rc.width / 20)) || 
				(im.getHeight() != (rc.height / 20)))
			{
				drawLoading(g, rc);
				e.setCachedRender(Boolean.FALSE);
				new CacheLoader(e, rc, ((CachedRender)
					cachedRender).pane);
			}
		}
		if (cachedRender instanceof CachedRender)
		{
			Shape oldClip = g.getClip();
			g.clip(rc);;
			g.translate(rc.x, rc.y);
			// Scaling by 20 maps one image pixel onto twenty design units; scaling by .05 and
			// translating back restore the transform before the clip is reset.
			g.scale(20.0, 20.0);
			g.drawImage(((CachedRender)cachedRender).image, 0, 0, null);
			g.scale(.05, .05);
			g.translate(-rc.x, -rc.y);
			g.setClip(oldClip);
		}
	}

	protected void drawLoading(Graphics2D g, Rectangle rc)
	{
		Shape oldClip = g.getClip();
		g.clip(rc);;
		g.translate(rc.x, rc.y);
		g.scale(20.0, 20.0);
		getLoading().paint(g);
		g.scale(.05, .05);
		g.translate(-rc.x, -rc.y);
		g.setClip(oldClip);
	}

	/**
	 * Builds a design-time image of one element at its pixel size and stores it as that element's
	 * cached render.
	 */
	private class CacheLoader extends Thread
	{
		private CallbackElement m_Element;
		private JEditorPane m_Pane;
		private Rectangle m_Rectangle;
		private ControlSource m_ControlSource;
		private String m_CsrcType;

		public CacheLoader(CallbackElement e, Rectangle rc,
			JEditorPane pane)
		{
			m_Element = e;
			m_Pane = pane;
			m_Rectangle = new Rectangle(0, 0,
				rc.width / 20, rc.height / 20);
			m_ControlSource = m_Element.getControlSource();
			m_CsrcType = m_ControlSource.getType();
			// Only a URL with no existing pane is loaded on a new thread; every other case runs on
			// the caller's thread inside the constructor.
			if ("URL".equals(m_CsrcType) && pane == null)
			{
				start();
			}
			else
			{
				run();
			}
		}
		public void run()
		{
			try
			{
				JEditorPane pane = null;
				if (m_Pane != null)
				{
					pane = m_Pane;
				}
				else
				{
					pane = new JEditorPane();
					HTMLEditorKit kit = new MyHTMLEditorKit();
					pane.setEditorKit(kit);
					// Literal text is rendered as written, with no placeholder substitution; URLs
					// use their default string; any other source shows a fixed sample.
					if ("Literal".equals(m_CsrcType))
					{
						StringReader sr = new StringReader(
							m_ControlSource.getText());
						Document doc = kit.createDefaultDocument();
						kit.read(sr, doc, 0);

						pane.setDocument(doc);
					}
					else if ("URL".equals(m_CsrcType))
					{
						String url = ArgumentMap.getDefaultString(
							m_ControlSource.getURL());
						pane.setPage(url);
					}
					else
					{
						StringReader sr = new StringReader(
							DESIGNER_SAMPLE);
						Document doc = kit.createDefaultDocument();
						kit.read(sr, doc, 0);

						pane.setDocument(doc);
					}
				}
				pane.setBounds(0, 0,
					m_Rectangle.width, m_Rectangle.height);
				View view = pane.getUI().getRootView(pane);
				BufferedImage cachedImage = new BufferedImage(
					m_Rectangle.width, m_Rectangle.height,
					BufferedImage.TYPE_INT_ARGB);
				Graphics2D gim = cachedImage.createGraphics();
				gim.clipRect(0, 0, m_Rectangle.width,
					m_Rectangle.height);
				view.paint(gim, new Rectangle(0, 0,
					m_Rectangle.width, m_Rectangle.height));
				gim.dispose();
				m_Element.setCachedRender(
					new CachedRender(cachedImage, pane));
				m_Element.getChunk().repaint();
			}
			catch (Exception ex)
			{
				m_Log.warn("Can't render HTML: " + ex, ex);
			}
		}
    }

	private static class CachedRender
	{
		public BufferedImage image;
		public JEditorPane pane;

		public CachedRender(BufferedImage img, JEditorPane editorPane)
		{
			image = img;
			pane = editorPane;
		}
	}

	/**
     * HTMLEditorKit override to return BasicHTMLViewFactory
     */
	@SuppressWarnings("serial")
	private static class MyHTMLEditorKit extends HTMLEditorKit
	{
		public MyHTMLEditorKit()
		{
		}

		public Document createDefaultDocument()
		{
			HTMLDocument doc = (HTMLDocument)super.createDefaultDocument();
			// A negative priority makes loading synchronous, and IgnoreCharsetDirective tells the
			// parser to ignore any charset given in a meta tag.
			doc.setAsynchronousLoadPriority(-1);
			doc.putProperty("IgnoreCharsetDirective",
				Boolean.TRUE);
			return doc;
		}

		public ViewFactory getViewFactory()
		{
			return m_BasicViewFactory;
		}

		private BasicHTMLViewFactory m_BasicViewFactory = new BasicHTMLViewFactory();
	}

	/**
     * This view factory ensures images load synchronously.
     */
	private static class BasicHTMLViewFactory extends HTMLEditorKit.HTMLFactory
	{
		public BasicHTMLViewFactory()
		{
		}

		public View create(Element elem)
		{
			View view = super.create(elem);
			if (view instanceof ImageView)
			{
				((ImageView)view).setLoadsSynchronously(true);
			}
			return view;
		}
    }

	private JLabel getLoading()
	{
		// The label is built once; a missing or unreadable icon is ignored and the label shows
		// text only.
		if (m_Loading == null)
		{
			Icon icon = null;
			try
			{
				ClassLoader cl = Thread.currentThread().
					getContextClassLoader();
				URL url = cl.getResource(BASE + "new.png");
				BufferedImage im = ImageIO.read(url);
				if (im != null)
				{
					icon = new ImageIcon(im);
				}
            }
            catch (Exception e)
            {
            }
            
			m_Loading = new JLabel("HTML Loading...", icon, JLabel.LEFT);
			m_Loading.setSize(m_Loading.getPreferredSize());
		}
		return m_Loading;
	}

	protected Logger getLog()
	{
		return m_Log;
	}

	static final Logger m_Log = Logger.getLogger(HTMLCallback.class);
}
