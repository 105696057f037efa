/*
 * Turns a visible Image element into a Rectangle that holds one logical Image. The picture comes
 * from a URL control source, where a non-URL string gets a "resource:" prefix. Otherwise it comes
 * from LogicalImageLoader, which yields either a loaded image or a name, and a null descriptor
 * means nothing is added. When the element has a script, drawScriptedImage makes sure a bitmap
 * exists and lets the script paint on it. Any Throwable while building the element is logged and
 * that element is skipped.
 */
package com.alvator.report2.logical.renderer;

import com.alvator.data2.ArgumentMap;
import com.alvator.graphics.Graphics2DWrapper;
import com.alvator.graphics.IGraphics2D;
import com.alvator.js.BasicScope;
import com.alvator.js.PrivilegedJavaProxy;
import com.alvator.js.ScriptException;
import com.alvator.js.ScriptManager;
import com.alvator.report2.logical.LogicalRenderContext;
import com.alvator.report2.logical.ReportSubstitution;
import com.alvator.report2.logical.model.Rectangle;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.IResourceProvider;
import com.alvator.report2.raw.model.Image;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.Script;
import com.alvator.report2.util.ImageLoader;
import com.alvator.report2.util.LogicalImageLoader;
import com.alvator.ui.StandardColor;
import com.alvator.util.URLUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.mozilla.javascript.Scriptable;

public class ImageRenderer extends BasicLogicalRenderer {

	// Appended to the picture name of scripted images to keep it unique
	public static long i = 0;

	@Override
	public void render(LogicalRenderContext cxt, RawModelElement element) {
		Image raw = (Image)element;
		if (raw.isVisible()) {
			try {
				// One substitution map serves every string substitution made for this element.
				ReportSubstitution substMap = new ReportSubstitution();
				Rectangle rect = buildRect(raw);
				rect.setCurvedClip(true);
				rect.setPaddedClip(true);
				com.alvator.report2.logical.model.Image im = new com.alvator.report2.logical.model.Image();
				im.setRaw(raw);
				insetBorder(raw, im);
				im.setSizeMode(raw.getSizeMode());
				im.setHorizontalAlign(raw.getHorizontalAlign());
				im.setVerticalAlign(raw.getVerticalAlign());
				im.setURL(ArgumentMap.substitute(raw.getURL(), substMap));
				im.setURLDescription(ArgumentMap.substitute(raw.getURLDescription(), substMap));
				im.setURLTarget(ArgumentMap.substitute(raw.getURLTarget(), substMap));
				ControlSource src = raw.getControlSource();
				String type = src.getType();
				if ("URL".equals(type)) {
					String url = ArgumentMap.substitute(src.getURL(), substMap);
					// Strings that URLUtil does not accept as URLs are treated as resource names.
					if (!URLUtil.isURL(url)) {
						url = "resource:" + url;
					}
					im.setPicture(url);
				} else {
					ImageLoader.Descriptor descriptor = LogicalImageLoader.resolve(cxt, src);
					// Returning here adds neither the rectangle nor the image to the context.
					if (descriptor == null) {
						return; // no image
					}
					// A loaded image takes precedence over the descriptor's name.
					if (descriptor.image != null) {
						im.setImage(descriptor.image);
					} else {
						im.setPicture(ArgumentMap.substitute(descriptor.name, substMap));
					}
				}
				Script script = raw.getScript();
				if (!Script.isEmpty(script)) {
					drawScriptedImage(raw, im, script, substMap);
				}

				rect.addLogicalElement(im);
				cxt.addElement(rect);
			} catch (Throwable t) {
				m_Log.error("Can't render image " + raw.getControlSource().getDisplayNameValue() + ": " + t.getMessage());
				m_Log.debug("Stack Trace", t);
			}
		}
	}

	/**
	 * Uses the logical image's bitmap, or has loadImage supply one, and stops if the raw element
	 * reports a load error. The script paints directly onto that bitmap through a proxied
	 * Graphics2DWrapper bound as "g", with "rc" set to the image bounds in pixels. The graphics
	 * object is disposed in finally even if drawing fails.
	 */
	private void drawScriptedImage(
			Image rawImage,
			com.alvator.report2.logical.model.Image im,
			Script script,
			ReportSubstitution substMap
	) throws IOException {
		java.awt.Image image = im.getImage();
		if (image == null) {
			loadImage(rawImage, im);
			image = im.getImage();
		}
		if (rawImage.isLoadError()) {
			m_Log.warn("Load image error" + rawImage.getName());
			return;
		}
		Graphics2D graphics = (Graphics2D) image.getGraphics();
		try {
			int height = image.getHeight(null);
			int width = image.getWidth(null);
			Map<String, Object> values = new HashMap<String, Object>();
			IGraphics2D gproxy = (IGraphics2D) PrivilegedJavaProxy.getProxy(
					IGraphics2D.class,
					new Graphics2DWrapper(graphics));
			java.awt.Rectangle rc = new java.awt.Rectangle(0, 0, width, height);
			values.put("g", gproxy);
			values.put("rc", rc);
			BasicScope scope = new BasicScope(values);
			execute(scope, "ImagePaint", ArgumentMap.substitute(script.getText(), substMap));
			// The post-increment appends the current counter value and then advances it, so
			// successive scripted images get distinct picture names.
			im.setPicture(im.getPicture() + (i++));
		} finally {
			if (graphics != null) {
				graphics.dispose();
			}
		}
	}

	/**
	 * Evaluates the code in a new ScriptManager with the given scope as its only scope. A
	 * ScriptException is logged as a warning on the JavaScript logger and gives null; other
	 * exceptions propagate.
	 */
	public Object execute(BasicScope scope, String name, String code) {
		try {
			List<Scriptable> scopes = new ArrayList<Scriptable>();
			scopes.add(scope);
			ScriptManager sm = new ScriptManager(name);
			return sm.evaluate(scopes, name, code);
		} catch (ScriptException ex) {
			m_JSLog.warn(name + ": " + ex);
		}
		return null;
	}


	/**
	 * For URL sources, fetches the image through ImageLoader using the element's resource
	 * provider. If that gives null, or the source is not a URL, it creates a blank ARGB bitmap
	 * filled with the background colour, looked up with white as the default. A replaced previous
	 * image is flushed before the new one is stored.
	 */
	public static void loadImage(Image rawImage, com.alvator.report2.logical.model.Image im) {
		java.awt.Image oldImage = im.getImage();
		java.awt.Image newImage = null;
		ControlSource src = rawImage.getControlSource();
		String type = src.getType();
		if ("URL".equals(type)) {
			IResourceProvider rp = rawImage.getResourceProvider();
			String url = ArgumentMap.substitute(src.getURL(), new ReportSubstitution());
			if (!URLUtil.isURL(url)) {
				url = "resource:" + url;
			}
			newImage = ImageLoader.getImage(rp, url);
		}
		if (newImage == null) {
			Color background = StandardColor.lookup(rawImage.getBackgroundColor(),
					Color.WHITE);
			// Converts units to pixels at 20 per pixel after removing padding and one border
			// width. Example: width 2000, padding 100 each side, border 20 gives (2000-200-20)/20
			// = 89. The result must be positive, because BufferedImage rejects zero or negative
			// sizes.
			int width = (rawImage.getWidth() - rawImage.getPaddingLeft()
					- rawImage.getPaddingRight() - rawImage.getBorderWidth()) / 20;
			int height = (rawImage.getHeight() - rawImage.getPaddingTop()
					- rawImage.getPaddingBottom() - rawImage.getBorderWidth()) / 20;
			BufferedImage image = new BufferedImage(width, height,
					BufferedImage.TYPE_INT_ARGB);
			Graphics graphics = image.getGraphics();
			Color oldCol = graphics.getColor();
			graphics.setColor(background);
			graphics.fillRect(0, 0, width, height);
			graphics.setColor(oldCol);
			graphics.dispose();
			newImage = image;
		}
		// Flushing is skipped when the loader returned the very same object.
		if (oldImage != null && oldImage != newImage) {
			oldImage.flush();
		}
		im.setImage(newImage);
	}

	@Override
	protected Logger getLog() {
		return m_Log;
	}

	private static Logger m_Log = Logger.getLogger(ImageRenderer.class);

	private static final Logger m_JSLog = Logger.getLogger("JavaScript");
}
