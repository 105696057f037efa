/*
 * Collects the elements for one page before anything is written. add shifts each element by the
 * sheet's current X/Y cursor and records its edges in the column and row Positions, so the cell
 * grid is complete only after the last add. render then creates the worksheet from that grid,
 * sorts the elements by top then left, and renders them in that order into the context's current
 * sheet. The generator moves the cursor between holders.
 */
package com.alvator.report2.physical.xls;

import com.alvator.report2.raw.model.PageSetup;
import com.alvator.util.StrBuffer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import jxl.write.WriteException;

import org.apache.log4j.Logger;

public class XLSSheet
{
    /**
     * Columns and rows use the same snap threshold.
     */
    public XLSSheet(String title, int snap, PageSetup ps)
    {
        m_Title = title;
        m_PageSetup = ps;
        m_ColPosition = new Position(snap);
        m_RowPosition = new Position(snap); 
    }

    public int getX()
    {
        return m_X;
    }

    public int getY()
    {
        return m_Y;
    }

    public void offsetX(int off)
    {
        m_X += off;
    }

    public void offsetY(int off)
    {
        m_Y += off;
    }

    public void setX(int x)
    {
        m_X = x;
    }

    public void setY(int y)
    {
        m_Y = y;
    }

    /**
     * The shift happens here and only here, turning coordinates relative to the holder into sheet
     * coordinates before the edges are recorded.
     */
    public void add(XLSElement e)
    {
        e.offset(m_X, m_Y);
        e.setPosition(m_ColPosition, m_RowPosition);
        m_Elements.add(e);
    }

    public void render(XLSRenderContext cxt) throws WriteException
    {
        m_Log.debug("Render " + m_Title);
        cxt.createEmptySheet(m_Title, m_PageSetup, m_ColPosition, m_RowPosition);
        // Sorts the list in place; Collections.sort is stable, so elements with the same top-left
        // corner keep their insertion order.
        Collections.sort(m_Elements);
        for (XLSElement e : m_Elements)
            e.render(cxt);
    }
    
    public String toString()
    {
        StrBuffer sb = new StrBuffer();
        sb.append("Sheet[");
        for (Iterator<XLSElement> it = m_Elements.iterator(); it.hasNext(); ) {
            XLSElement e = it.next();
            sb.append(e);
            if (it.hasNext())
                sb.append("\n");
        }
        sb.append("]");
        return sb.toString();
    }

    private final String                m_Title;    
    private final List<XLSElement>      m_Elements = new ArrayList<XLSElement>();
    private final PageSetup             m_PageSetup;
    private int                   m_X;
    private int                   m_Y;
    private Position              m_ColPosition;
    private Position              m_RowPosition;
    private static final Logger   m_Log = Logger.getLogger(XLSSheet.class);
}
