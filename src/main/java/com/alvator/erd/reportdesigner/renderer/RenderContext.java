/*
 * Bundles the per-paint state that renderers read: the graphics, the report, the chunk, and a
 * StyleManager created for the report when the context is built. The section is taken from the
 * chunk on each call.
 */
package com.alvator.erd.reportdesigner.renderer;

import com.alvator.report2.raw.StyleManager;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;

import java.awt.Graphics2D;

public class RenderContext
{
    public RenderContext(Graphics2D g, RawReport r, Chunk chunk)
    {
        m_Graphics = g;
        m_Report = r;
        m_Chunk = chunk;
        m_StyleManager = new StyleManager(m_Report);
    }

    public Graphics2D getGraphics()
    {
        return m_Graphics;
    }

    public RawReport getReport()
    {
        return m_Report;
    }

    public Chunk getChunk()
    {
        return m_Chunk;
    }

    public Section getSection()
    {
        // Read from the chunk each time; a null chunk throws here.
        return m_Chunk.getSection();
    }

    public StyleManager getStyleManager()
    {
        return m_StyleManager;
    }

    private Graphics2D m_Graphics;
    private RawReport m_Report;
    private Chunk m_Chunk;
    private StyleManager m_StyleManager;
}
