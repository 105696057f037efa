package com.alvator.glint.viewer;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Base for paged viewer canvases: page number, zoom, preferred size and change listeners.
 * Subclasses load documents, count pages, paint the current page and set m_Dimension in update.
 */
public abstract class ViewerCanvas extends JPanel implements IViewerCanvas, Zoomable
{
    /** Size used while nothing is shown. */
    public static final Dimension DEFAULT_SIZE = new Dimension(400, 400);

    protected ViewerCanvas()
    {
        setLayout(null);
    }

    public void addChangeListener(ChangeListener cl)
    {
        m_Listeners.add(cl);
    }

    public void removeChangeListener(ChangeListener cl)
    {
        m_Listeners.remove(cl);
    }

    /**
     * Reads the file through read(InputStream) and closes it.
     */
    public void read(File f) throws IOException
    {
        FileInputStream fis = new FileInputStream(f);
        try
        {
            read(fis);
        }
        finally
        {
            fis.close();
        }
    }

    public void setPageNo(int no)
    {
        m_PageNo = no;
    }

    public int getPageNo()
    {
        return m_PageNo;
    }

    public JComponent getCanvasComponent()
    {
        return this;
    }

    public void first()
    {
        gotoPage(1);
    }

    public boolean previous()
    {
        return gotoPage(m_PageNo - 1);
    }

    public boolean next()
    {
        return gotoPage(m_PageNo + 1);
    }

    public void last()
    {
        gotoPage(getPageCount());
    }

    public boolean gotoPage(int index)
    {
        if (index < 1 || index > getPageCount())
        {
            return false;
        }
        m_PageNo = index;
        update();
        fireStateChanged();
        return true;
    }

    /**
     * Takes effect at the next update.
     */
    public void setZoomPercent(int zoomPercent)
    {
        if (zoomPercent > 0)
        {
            m_ZoomPercent = zoomPercent;
        }
    }

    public Dimension getPreferredSize()
    {
        return m_Dimension;
    }

    protected void fireStateChanged()
    {
        ChangeEvent ev = new ChangeEvent(this);
        for (ChangeListener cl : new ArrayList<ChangeListener>(m_Listeners))
        {
            cl.stateChanged(ev);
        }
    }

    /** The page shown, from 1. */
    protected int m_PageNo = 1;
    protected int m_ZoomPercent = 100;
    protected Dimension m_Dimension = DEFAULT_SIZE;
    private final List<ChangeListener> m_Listeners = new ArrayList<ChangeListener>();
}
