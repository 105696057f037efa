/*
 * Maps logical element tag names to renderers for Glint output. The constructor creates one
 * renderer per tag, and that instance is shared by every element with the tag. getMimeType reports
 * the Glint MIME type.
 */
package com.alvator.report2.physical.glint;

import com.alvator.report2.physical.IPhysicalRendererFactory;
import com.alvator.report2.physical.renderer.IPhysicalRenderer;

import java.util.HashMap;
import java.util.Map;

/**
 * This class maps the logical render elements to the appropriate renderers.
 */
public class GlintFactory implements IPhysicalRendererFactory {

    /**
     * Constructor
     */
    public GlintFactory() {
        // The keys must match the values LogicalElement.getTagName returns, because
        // PhysicalRenderer looks renderers up by that name.
        m_Map.put("rect", new RectRenderer());
        m_Map.put("text", new TextRenderer());
        m_Map.put("image", new ImageRenderer());
        m_Map.put("line", new LineRenderer());
        m_Map.put("svg", new SVGRenderer());
        m_Map.put("rtf", new RTFRenderer());
        m_Map.put("glint", new GlintRenderer());
        m_Map.put("reference", new ReferenceRenderer());
        m_Map.put("grid", new GridRenderer());
    }
    
    @Override
    public String getMimeType() {
        return "application/x-glint";
    }

    @Override
    public IPhysicalRenderer getRenderer(
                    String      name
    ) {
        // An unknown or null name returns null, and the caller then skips the element.
        return m_Map.get(name);
    }

    private Map <String, IPhysicalRenderer> m_Map = new HashMap <String, IPhysicalRenderer> ();
}
