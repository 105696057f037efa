/*
 * A shape for a whole chunk, whose rectangle always runs from 0,0 to the panel's chunk width and
 * the chunk's height. Painting is split into draw for the background, drawGrid and drawShapes,
 * each limited to the graphics clip when one is set. sizeToFitChildren grows the chunk height to
 * the lowest child bottom but never shrinks it. The shape has no handles, can't be selected or
 * hit, and holds child shapes.
 */
package com.alvator.erd.reportdesigner.shape;

import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.IChunkPanel;
import com.alvator.report2.raw.model.IChunk;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Shape;
import com.alvator.ui.StandardColor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;

import javax.swing.Icon;

public class ChunkShape extends UiModelElementShape {

    private static Icon m_ChunkIcon = ERDIcons.CHUNK;
    
    /**
     * setModel also links the chunk back to this shape through setShape.
     */
    public ChunkShape(IChunk ch) {
        setModel((RawModelElement)ch);
    }

    public boolean isInteractive() {
        return false;
    }

    public boolean isSelectable() {
        return false;
    }

    public boolean isHolder() {
        return true;
    }

    public void repaint() {
        ((IChunk)m_Model).getChunkPanel().repaintBody();
    }
    
    public String getName() {
        return ((IChunk)m_Model).getChunkPanel().getChunkTitle();
    }
    
    public Icon getIcon() {
        return m_ChunkIcon;
    }
    
    public void getChildRect(Rectangle rc) {
        getRect(rc);
    }

    public void sizeToFitChildren() {
        IChunk chunk = chunk();
        IChunkPanel cp = chunk.getChunkPanel();
        // The current height is the starting threshold, so children above it leave it unchanged.
        int height = chunk.getHeight();

        int max = 0;
        for (Iterator<RawModelElement> it=chunk.getRawElementIterator(); it.hasNext(); ) {
            RawModelElement e = it.next();
            AbstractShape s = (AbstractShape) e.getShape();
            if (s != null) {
                Rectangle rc = s.getRect();
                max = Math.max(max, rc.y + rc.height);
            }
        }
        // Height only grows. For example, height 2000 and a child at y 1800 with height 400 give
        // max 2200, so the chunk becomes 2200 high and the panel updates its size.
        if (max > height) {
            chunk.setHeight(max);
            cp.updateSize();
        }
    }
    
    public void draw(Graphics2D g) {
        Rectangle clip = g.getClipBounds();

        IChunk chunk = chunk();
        Color background = StandardColor.lookup(chunk.getBackgroundColor());

        // Without a clip, the whole chunk area is filled; with one, only the clip is. A fully
        // transparent background is never filled.
        if (clip == null) {
            if (background.getAlpha() > 0) {
                IChunkPanel cp = chunk.getChunkPanel();
                Rectangle rc = new Rectangle(0, 0, cp.getChunkWidth(), chunk.getHeight());
                g.setColor(background);
                g.fill(rc);
            }
        }
        else {
            if (background.getAlpha() > 0) {
                g.setColor(background);
                g.fill(clip);   // note: only fill the clip
            }
        }
    }
    
    public void drawGrid(Graphics2D g, int zoomPercent) {
        Rectangle clip = g.getClipBounds();
        
        RawReport rr = getReport();
        if (rr.isGridVisible()) {
            int gx = rr.getGridX();
            int gy = rr.getGridY();
            
            // The grid is drawn only when both spacings are large enough for the zoom: at least 80
            // at 100% and at least 160 at 50%. Each mark is a square of side 2000/zoom + 1, which
            // is 21 at 100%.
            int minsz = 8000 / zoomPercent;
            if (gx >= minsz && gy >= minsz) {
                int sz = (2000/zoomPercent) + 1;

                g.setColor(StandardColor.lookup("ERD-Construction-Line"));

                // Integer division rounds the start down to a grid line. For example, a clip.x of
                // 130 with gx 100 starts at 100, so marks line up across partial repaints.
                int startx = clip.x / gx * gx;
                int starty = clip.y / gy * gy;
                int endx = clip.x + clip.width;
                int endy = clip.y + clip.height;

                // Rows include endy while columns stop before endx.
                for (int y=starty;y<=endy;y+=gy) {
                    for (int x=startx;x<endx;x+=gx) {
                        g.drawRect(x, y, sz, sz);
                    }
                }
            }
        }
    }
    
    public void drawShapes(Graphics2D g) {
        Rectangle clip = g.getClipBounds();
        IChunk chunk = chunk();
        
        if (clip == null) {
            for (Iterator<RawModelElement> it=chunk.getRawElementIterator();it.hasNext();) {
                RawModelElement e = it.next();
                AbstractShape s = (AbstractShape) e.getShape();
                if (s != null) {
                    s.draw(g);
                }
            }
        }
        else {
            // One Rectangle is reused for every element's bounds.
            Rectangle rc = new Rectangle();

            for (Iterator<RawModelElement> it=chunk.getRawElementIterator();it.hasNext();) {
                RawModelElement e = it.next();
                Shape s = e.getShape();
                if (s != null) {
                    s.getRect(rc);
                
                    // Rectangle.intersects is false for zero height, so such elements are drawn
                    // when their y falls within the clip's rows.
                    if (rc.height == 0) {
                        if (clip.y <= rc.y && (clip.y + clip.height) > rc.y) {
                            s.draw(g);
                        }
                    }
                    else {
                        if (rc.intersects(clip)) {
                            s.draw(g);
                        }
                    }
                }
            }
        }
    }

    public boolean contains(Point pt) {
        return false;
    }
    
    /**
     * Width comes from the chunk panel and height from the chunk model.
     */
    public void getRect(Rectangle rc) {
        IChunk chunk = chunk();
        IChunkPanel cp = chunk.getChunkPanel();
        
        rc.x = 0;
        rc.y = 0;
        rc.width = cp.getChunkWidth();
        rc.height = chunk.getHeight();
    }
    
    /**
     * Having no handles, getHandle returns null and both handle-position methods do nothing.
     */
    public int getHandleCount() {
        return 0;
    }
    
    public Handle getHandle(int idx) {
        return null;
    }
    
    protected void getHandlePos(int id, Point pt) {
    }
    
    protected void setHandlePos(int id, Point pt) {
    }

    /**
     * Ruler positions come from the chunk panel.
     */
    protected int[] getHRulers() {
        return chunk().getChunkPanel().getHRulers();
    }

    protected int[] getVRulers() {
        return chunk().getChunkPanel().getVRulers();
    }
    
    protected RawReport getReport() {
        // The model's resource provider is cast to RawReport for the grid settings.
        return (RawReport) m_Model.getResourceProvider();
    }
    
    protected IChunk chunk() {
        return (IChunk) m_Model;
    }
}
