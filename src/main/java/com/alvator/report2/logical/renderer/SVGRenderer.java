/*
 * Turns a raw SVG report element into a logical SVG element, loading its drawing from an embedded
 * JDOM tree, a WMF file or an SVG location, and can substitute report values into its text. When
 * the element has a visible border or background, the SVG is nested in a clipped rectangle that
 * carries the frame; otherwise the SVG takes the raw position itself. Loading failures are logged
 * and leave the document null, so the render goes on.
 */
package com.alvator.report2.logical.renderer;

import com.alvator.data2.ArgumentMap;
import org.jdom2.Document;
import org.jdom2.JDOMException;
import com.alvator.report2.logical.LogicalRenderContext;
import com.alvator.report2.logical.RenderStack;
import com.alvator.report2.logical.ReportSubstitution;
import com.alvator.report2.logical.model.Rectangle;
import com.alvator.report2.raw.model.RawElement;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.SVG;
import com.alvator.report2.util.ContextSubstitution;
import com.alvator.svg.ElxSVGFactory;
import com.alvator.ui.StandardColor;
import com.alvator.util.FileUtil;
import com.alvator.util.URLLoader;
import com.alvator.util.URLUtil;
import com.alvator.v2.repository.FileObject;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.wmf.tosvg.WMFTranscoder;
import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.svg.SVGDocument;
import org.w3c.dom.svg.SVGElement;
import org.w3c.dom.svg.SVGSVGElement;

public class SVGRenderer extends BasicLogicalRenderer
{
	@Override
	public void render(LogicalRenderContext cxt, RawModelElement e)
	{
		SVG raw = (SVG) e;
		if (raw.isVisible())
		{
			// buildRect returns null unless a frame is needed, and that null decides both which
			// attributes are copied here and where the finished element is attached below.
			Rectangle rect = buildRect(raw);
			com.alvator.report2.logical.model.SVG svg = new com.alvator.report2.logical.model.SVG();
			if (rect != null)
			{
				insetBorder(raw, svg);
				rect.setCurvedClip(true);
			} else
				copyRectAttrs(raw, svg);
			copyBackgroundAttrs(raw, svg);

			// A resolution below 72 is raised to 72, so a value of 0 or 50 renders at 72.
			svg.setImageResolution(Math.max(72, raw.getImageResolution()));

			SVGDocument doc = buildSVGContent(cxt, raw);
			// Substitution runs only for dynamic elements whose document loaded; a null document
			// is still passed on.
			if (raw.isDynamic() && doc != null)
				adjustDocument(cxt, doc);
			svg.setDocument(doc);
			if (rect != null)
			{
				rect.addLogicalElement(svg);
				cxt.addElement(rect);
			} else
			{
				svg.setRaw(raw);
				cxt.addElement(svg);
			}
		}
	}

	/**
	 * Note: This could return null if the SVG location isn't found.
	 */
	protected SVGDocument buildSVGContent(LogicalRenderContext cxt, SVG raw)
	{
		// An embedded document takes precedence over any location.
		Document doc = raw.getDocument();
		if (doc != null)
		{
			try
			{
				return ElxSVGFactory.buildFromJDOM(doc);
			} catch (JDOMException ex)
			{
				m_Log.error("Unable to convert JDOM to SVGDocument: " + ex,
						ex);
				return null;
			}
		}
		String svgLocation = raw.getLocation();
		if (svgLocation == null)
		{
			m_Log.error("No SVG Location found");
			return null;
		}
		// Placeholders in the location are expanded before it is trimmed and inspected, so a
		// substituted value can select a WMF file.
		svgLocation = ArgumentMap.substitute(svgLocation,
				new ReportSubstitution());
		svgLocation = svgLocation.trim();
		// The suffix test is case sensitive: only a location ending in lowercase .wmf is
		// transcoded to SVG through Batik, and any other location is parsed as SVG from the URI.
		if (svgLocation.endsWith(".wmf"))
		{
			InputStream is = null;
			try
			{
				TranscoderInput input = new TranscoderInput(is = getInputStream(svgLocation));
				TranscoderOutput output = new TranscoderOutput();
				WMFTranscoder transcoder = new WMFTranscoder();
				transcoder.transcode(input, output);
				return (SVGDocument) output.getDocument();
			} catch (Exception ex)
			{
				m_Log.error("Error reading WMF: " + ex, ex);
				return null;
			} finally
			{
				// Runs on success and failure alike, closing the stream obtained for transcoding.
				FileUtil.close(is);
			}
		} else
		{
			try
			{
				return ElxSVGFactory.buildFromURI(svgLocation);
			} catch (Exception ex)
			{
				m_Log.error(
						"Error reading SVG (" + svgLocation + "): " + ex, ex);
				return null;
			}
		}
	}

	/**
	 * URLs are opened directly, and other names are resolved as files through the current render
	 * stack; when no file is found, this logs the name and returns null.
	 */
	private static InputStream getInputStream(String source) throws IOException
	{
		if (URLUtil.isURL(source))
			return URLLoader.getInputStream(source);
		else
		{
			FileObject fo = RenderStack.current().getFile(source);
			if (fo != null)
				return fo.getInputStream();
			else
			{
				m_Log.error("Location not found: " + source);
				return null;
			}
		}
	}

	protected Rectangle buildRect(SVG raw)
	{
		String borderStyle = raw.getBorderStyle();
		// A frame is needed when a border style other than Transparent is set, or, failing that,
		// when the background colour is not fully transparent.
		boolean needRect = borderStyle != null
				&& !borderStyle.equals("Transparent");
		if (!needRect)
		{
			String backColor = raw.getBackgroundColor();
			Color c = StandardColor.lookup(backColor);
			needRect = c.getAlpha() > 0;
		}
		if (needRect)
			return BasicLogicalRenderer.buildRect(raw);
		else
			return null;
	}

	/**
	 * Adjust the document to substitute all dynamic text values
	 */
	protected void adjustDocument(LogicalRenderContext cxt, SVGDocument doc)
	{
		SVGSVGElement root = doc.getRootElement();
		adjustElement(cxt, root);
	}

	protected void adjustElement(LogicalRenderContext cxt, SVGElement e)
	{
		// Walks the tree depth first, substituting text nodes only where they sit directly under
		// SVG elements; children that are not SVG elements are not descended into.
		NodeList list = e.getChildNodes();
		int count = list.getLength();
		for (int i = 0; i < count; i++)
		{
			Node node = list.item(i);
			if (node instanceof SVGElement)
				adjustElement(cxt, (SVGElement) node);
			if (node.getNodeType() == Node.TEXT_NODE)
				adjustTextNode(cxt, node);
		}
	}

	protected void adjustTextNode(LogicalRenderContext cxt, Node node)
	{
		String value = node.getNodeValue();
		value = ContextSubstitution.substitute(cxt, value);
		node.setNodeValue(value);
	}

	public void copyBackgroundAttrs(RawElement in,
			com.alvator.report2.logical.model.SVG out)
	{
		out.setBackgroundColor(in.getBackgroundColor());
	}

	@Override
	protected Logger getLog()
	{
		return m_Log;
	}

	@SuppressWarnings("cast")
	private static Logger m_Log = Logger.getLogger(SVGRenderer.class);

	protected URL m_URL;
}
