package com.alvator.glint.print;

import com.alvator.glint.IEye;
import com.alvator.glint.g2d.GlintGraphics2D;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;

/**
 * Prints the pages of a Glint document, each on paper of its own page size.
 */
public class GlintPrintable implements Printable, Pageable
{
    public GlintPrintable(IEye eye)
    {
        this(eye, null);
    }

    /**
     * @param physicalPageSize if not null, the paper size (in twentieths of a point) every page is
     * printed on, turned to landscape for pages wider than high
     */
    public GlintPrintable(IEye eye, Dimension physicalPageSize)
    {
        m_Eye = eye;
        m_PhysicalPageSize = physicalPageSize;
    }

    public int getNumberOfPages()
    {
        return m_Eye.getPageCount();
    }

    /**
     * Paper of the page's size (or the physical page size) in points, the whole sheet imageable.
     * @param pageIndex from 0
     */
    public PageFormat getPageFormat(int pageIndex)
    {
        if (pageIndex < 0 || pageIndex >= getNumberOfPages())
        {
            throw new IndexOutOfBoundsException("No page " + pageIndex);
        }
        IEye.PageSetup ps = m_Eye.getPageSetup(pageIndex + 1);
        double w = ps.width / 20.0;
        double h = ps.height / 20.0;
        double pw = Math.min(w, h);
        double ph = Math.max(w, h);
        if (m_PhysicalPageSize != null)
        {
            pw = Math.min(m_PhysicalPageSize.width, m_PhysicalPageSize.height) / 20.0;
            ph = Math.max(m_PhysicalPageSize.width, m_PhysicalPageSize.height) / 20.0;
        }
        Paper paper = new Paper();
        paper.setSize(pw, ph);
        paper.setImageableArea(0, 0, pw, ph);
        PageFormat pf = new PageFormat();
        pf.setOrientation(w > h ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT);
        pf.setPaper(paper);
        return pf;
    }

    public Printable getPrintable(int pageIndex)
    {
        return this;
    }

    /**
     * Draws page pageIndex + 1 at the imageable origin of the format.
     */
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
    {
        if (pageIndex < 0 || pageIndex >= getNumberOfPages())
        {
            return NO_SUCH_PAGE;
        }
        Graphics2D g2 = (Graphics2D)graphics.create();
        try
        {
            g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
            GlintGraphics2D glint = new GlintGraphics2D(g2);
            synchronized (m_Eye)
            {
                m_Eye.getResources(glint);
                m_Eye.getPage(pageIndex + 1, glint);
            }
        }
        finally
        {
            g2.dispose();
        }
        return PAGE_EXISTS;
    }

    private final IEye m_Eye;
    private final Dimension m_PhysicalPageSize;
}
