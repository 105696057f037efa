/*
 * Supplies a single shared renderer instance per element type name, all created once in the
 * constructor, and reports PDF as its output MIME type.
 */
package com.alvator.report2.physical.pdf;

import com.alvator.report2.physical.IPhysicalRendererFactory;
import com.alvator.report2.physical.renderer.IPhysicalRenderer;

import java.util.HashMap;
import java.util.Map;

/**
 * This class supplies the PDF renderers for each element type.
 *
 */
public class PDFFactory implements IPhysicalRendererFactory {
	
	private Map<String,IPhysicalRenderer> m_Map;

	public PDFFactory() {
		m_Map = new HashMap<String,IPhysicalRenderer>();
		
		m_Map.put("rect", new RectRenderer());
		m_Map.put("text", new TextRenderer2());
		m_Map.put("image", new ImageRenderer());
		m_Map.put("line", new LineRenderer());
		m_Map.put("svg", new SVGRenderer());
		m_Map.put("rtf", new RTFRenderer());
		m_Map.put("glint", new GlintRenderer());
		m_Map.put("grid", new GridRenderer());
	}

	public String getMimeType() { return "application/pdf"; }
	/**
	 * A name that was never registered, including null, returns null.
	 */
	public IPhysicalRenderer getRenderer(String name) { return m_Map.get(name); } 
}
