/*
 * Binds a page layout to an IGlint drawing target. Construction sizes the target from the page
 * setup, can paint a white page-sized background, and shifts the origin left by the horizontal
 * page shift. dispose() restores that shift, flushes the target when this context took it from an
 * Eye, and then disposes the base context. The context also builds the page-number variables "#",
 * "##" and "@" used for text substitution.
 */
package com.alvator.glint;

import com.alvator.report2.logical.model.Page;
import com.alvator.report2.physical.PhysicalRenderContext;
import com.alvator.report2.physical.PhysicalRenderer;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.util.VariableSubstitution;
import com.alvator.ui.StandardColor;

import java.awt.Point;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class GlintRenderContext extends PhysicalRenderContext implements GraphicsCodes {
    /**
     * Gets a fresh page target from the Eye and marks it for flushing, so dispose() flushes it.
     */
    public GlintRenderContext(PhysicalRenderer pr, int hp, Page page, Eye eye, Map<String,Object> cache) throws IOException {
        this(pr, hp, page, eye.newPage(), cache);
        m_FlushGlint = true;
    }
    
    public GlintRenderContext(PhysicalRenderer pr, int hp, Page page, Eye eye, Map<String,Object> cache, boolean fillBackground) throws IOException {
        this(pr, hp, page, eye.newPage(), cache, fillBackground);
        m_FlushGlint = true;
    }
    
    /**
     * For a target supplied by the caller, the background is filled and the target is not flushed
     * on dispose().
     */
    public GlintRenderContext(PhysicalRenderer pr, int hp, Page page, IGlint glint, Map<String,Object> cache) {
        this(pr, hp, page, glint, cache, true);
    }
    
    public GlintRenderContext(PhysicalRenderer pr, int hp, Page page, IGlint glint, Map<String,Object> cache, boolean fillBackground) {
        super(pr, hp, page, cache);
        PageSetup ps = page.getPageSetup();
        m_Glint = glint;
        int width = ps.getWidth();
        int height = ps.getHeight();
        // Any orientation other than exactly "Portrait", including null, is passed to init as 2.
        int orientation = "Portrait".equals(ps.getOrientation()) ?
            1 : 2;
        // init runs before the background fill and the origin shift, so both apply to the newly
        // sized target.
        m_Glint.init(width, height, orientation);
        if (fillBackground) {
            // The fill covers the whole page at the unshifted origin and draws no outline pen.
            m_Glint.drawRect(
                m_Glint.definePen(Pen.NONE),
                m_Glint.defineColor(Color.WHITE),
                0, 0, width, height);
        }
        
        // Shift the origin by the horizontal page shift; undone in dispose().
        m_Glint.offsetOrigin(-m_HShift, 0);
    }
    
    public IGlint getGlint() {
        return m_Glint;
    }
    
    public Color lookupGlintColor(String c) {
        return Color.newInstance(StandardColor.lookup(c));
    }
    
    /**
     * A null id leaves the current substitutions as they are. A non-null id rebuilds them, so "##"
     * can use this id while the page count is still 0.
     */
    public void setTotalId(IGlint.StringId sid) {
        m_TotalId = sid;
        if (sid != null) {
            buildVariableSubstitution();
        }
    }
    
    public void dispose() {
        // The constructor's origin shift is undone before flushing, so the target is flushed with
        // the origin it had before this context.
        m_Glint.offsetOrigin(m_HShift, 0);
        if (m_FlushGlint) {
            m_Glint.flush();
        }
        super.dispose();
    }

    public Point getOffset() {
        return
            new Point(
                m_Glint.getOriginX(),
                m_Glint.getOriginY());
    }
    
    protected void buildVariableSubstitution() {
        Map<String,String> current = new HashMap<String,String>();
        // For page 3 of 10 the map sends "#" to "3", "##" to "10" and "@" to "3 of 10".
        m_PageNumber = Integer.toString(m_Page.getPageNumber());
        int c = m_Page.getPageCount();
        if (c == 0 && m_TotalId != null) {
            // When the count is 0 and a total id is set, "##" becomes one character whose code is
            // 57344 plus the id; for example, id 2 gives code 57346. With no id set, "##" is just
            // "0".
            int id = 57344 + m_TotalId.id;
            m_PageCount = new String(new char[] { (char) id });
        } else {
            m_PageCount = Integer.toString(m_Page.getPageCount());
        }
        current.put("#", m_PageNumber);
        current.put("##", m_PageCount);
        current.put("@", m_PageNumber + " of " + m_PageCount);
        m_VariableSubstitution = new VariableSubstitution(current);
    }
    
    /**
     * True only when the target was obtained from an Eye in a constructor.
     */
    protected boolean m_FlushGlint;
    protected IGlint m_Glint;
    protected IGlint.StringId m_TotalId;
}
