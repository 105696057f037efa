package com.alvator.glint.viewer;

import com.alvator.glint.EyeReader;
import com.alvator.glint.IEye;
import com.alvator.glint.g2d.GlintGraphics2D;
import com.alvator.glint.g2d.URLMap;
import com.alvator.glint.print.GlintPrintable;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * Shows one page of a Glint document at a time, scaled by the zoom, with the page's top left
 * corner at the canvas origin. Clickable regions of the page shown are available through
 * getURLMap, in canvas pixels times 20.
 */
public class GlintCanvas extends ViewerCanvas implements PrintHandler
{
    public GlintCanvas()
    {
    }

    /**
     * Accepts an IEye, a File, an InputStream or the bytes of a Glint file. Anything else
     * (including null) empties the canvas.
     */
    public void setObject(Object o)
    {
        try
        {
            if (o instanceof IEye)
            {
                setEye((IEye)o);
            }
            else if (o instanceof File)
            {
                read((File)o);
            }
            else if (o instanceof InputStream)
            {
                read((InputStream)o);
            }
            else if (o instanceof byte[])
            {
                read(new ByteArrayInputStream((byte[])o));
            }
            else
            {
                setEye(null);
            }
        }
        catch (IOException ex)
        {
            m_Log.error("Can't read Glint: " + ex, ex);
            setEye(null);
        }
    }

    /**
     * Reads a whole Glint file; the stream is left open.
     */
    public void read(InputStream is) throws IOException
    {
        setEye(new EyeReader(is));
    }

    /**
     * Shows a document from its first page.
     */
    public void setEye(IEye eye)
    {
        m_Eye = eye;
        m_PageNo = 1;
        m_URLMap = null;
    }

    public IEye getEye()
    {
        return m_Eye;
    }

    /**
     * The paint drawn behind the page; null leaves the background unpainted.
     */
    public void setBackgroundColor(Paint paint)
    {
        m_Background = paint;
        repaint();
    }

    public void update()
    {
        Dimension d = DEFAULT_SIZE;
        if (m_Eye != null && m_PageNo >= 1 && m_PageNo <= m_Eye.getPageCount())
        {
            IEye.PageSetup ps = m_Eye.getPageSetup(m_PageNo);
            d = new Dimension((int)((long)ps.width * m_ZoomPercent / 2000),
                (int)((long)ps.height * m_ZoomPercent / 2000));
        }
        m_Dimension = d;
        revalidate();
        repaint();
    }

    public int getPageCount()
    {
        return m_Eye == null ? 0 : m_Eye.getPageCount();
    }

    public String getStatus()
    {
        if (m_Eye == null)
        {
            return "";
        }
        return "Page " + m_PageNo + " of " + m_Eye.getPageCount();
    }

    /**
     * The clickable regions of the page last painted, or null before the first paint.
     */
    public URLMap getURLMap()
    {
        return m_URLMap;
    }

    public boolean canPrint()
    {
        return m_Eye != null && m_Eye.getPageCount() > 0;
    }

    public void doPrint()
    {
        if (!canPrint())
        {
            return;
        }
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPageable(new GlintPrintable(m_Eye));
        job.setJobName(m_Eye.getName() == null ? "Glint" : m_Eye.getName());
        try
        {
            if (job.printDialog())
            {
                job.print();
            }
        }
        catch (PrinterException ex)
        {
            m_Log.error("Can't print: " + ex, ex);
        }
    }

    protected void paintComponent(Graphics g)
    {
        Graphics2D g2 = (Graphics2D)g.create();
        try
        {
            if (m_Background != null)
            {
                g2.setPaint(m_Background);
                g2.fillRect(0, 0, getWidth(), getHeight());
            }
            else if (isOpaque())
            {
                g2.setColor(getBackground());
                g2.fillRect(0, 0, getWidth(), getHeight());
            }
            if (m_Eye == null || m_PageNo < 1 || m_PageNo > m_Eye.getPageCount())
            {
                return;
            }
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            GlintGraphics2D glint = new GlintGraphics2D(g2, m_ZoomPercent);
            m_Eye.getResources(glint);
            m_Eye.getPage(m_PageNo, glint);
            m_URLMap = scale(glint.getURLMap());
        }
        catch (RuntimeException ex)
        {
            m_Log.error("Can't draw page " + m_PageNo + ": " + ex, ex);
        }
        finally
        {
            g2.dispose();
        }
    }

    /**
     * The regions in canvas pixels times 20, the units callers look them up in.
     */
    private URLMap scale(URLMap map)
    {
        if (m_ZoomPercent == 100)
        {
            return map;
        }
        URLMap ret = new URLMap();
        AffineTransform t = AffineTransform.getScaleInstance(m_ZoomPercent / 100.0, m_ZoomPercent / 100.0);
        for (URLMap.URLStruct s : map.getURLStructs())
        {
            ret.add(t.createTransformedShape(s.getShape()), s.getURL(), s.getDescription());
        }
        return ret;
    }

    private IEye m_Eye;
    private Paint m_Background;
    private URLMap m_URLMap;

    private static final Logger m_Log = Logger.getLogger(GlintCanvas.class);
}
