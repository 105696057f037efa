/*
 * Draws chart elements in the report designer, building the chart image on a background worker so
 * painting does not wait for chart data. drawContent shows a placeholder message when preview is
 * off, or when the cached image does not match the element's size in pixels; in the second case it
 * also asks loadAsync for a new image. loadAsync keeps at most one ChartLoader per chart in a
 * shared static map. The loader runs loadImage, which reads the chart definition, resolves a data
 * source, renders the chart with JFreeChart and stores the image on the chart, then removes its
 * map entry and repaints the chunk.
 */
package com.alvator.erd.reportdesigner.renderer;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.chart2.data.ChartDataFactory;
import com.alvator.chart2.renderer.AbstractChartRenderer;
import com.alvator.chart2.renderer.ChartRenderFactory;
import com.alvator.chart2.renderer.DatasetHolder;
import com.alvator.chart2.sax.CMLSAXUtil;
import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DataTable;
import com.alvator.data2.IDataSource;
import com.alvator.data2.RecordExtractor;
import com.alvator.graphics.GRectangle;
import com.alvator.icons.ERDIcons;
import org.jdom2.JDOMException;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Chart;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.RawElement;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;
import com.alvator.ui.StandardColor;
import com.alvator.ui.SwingWorker;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;

public class ChartRenderer extends UiElementRenderer
{
    /**
     * Draws a chart onto the design device.
     * @param cxt the context of this render operation
     * @param e the element being drawn
     * @param grc associated graphical property information
     */
    public void drawContent(RenderContext cxt, RawElement e, GRectangle grc)
    {
	    Chart chart = (Chart)e;
	    Rectangle rc = grc.getChildRect();
	    
	    // Element coordinates are 20 times pixel size, so a 4000-unit-wide rectangle gives a
	    // 200-pixel chart; these pixel sizes are both the load target and the test for reusing the
	    // cached image.
	    int rectWidth = rc.width / 20;
	    int rectHeight = rc.height / 20;
	    Graphics2D g = cxt.getGraphics();

	    if (!chart.isPreview())
	    {
            // Scaling by 20 lets the icon and message be drawn in pixel units; the 0.05 scale
            // before the return undoes it, so the return must stay after that line.
            g.scale(20.0, 20.0);

            Font font = new Font("SansSerif", Font.PLAIN, 12);
            g.setFont(font);
            g.setColor(Color.black);
            
	        int x = rc.x / 20;
	        int y = rc.y / 20;
	        ElixirFrame f = Elixir.get(ElixirFrame.class);
	        FontMetrics fm = g.getFontMetrics();

            ERDIcons.CHART.paintIcon(f.getFrame(), g, x + 5, y + 5);
            x += ERDIcons.CHART.getIconWidth() + 5;
            g.drawString(I18N.ERD.getString("ChartRenderer.PREVIEW_DISABLED"), x + 5, y + fm.getHeight() + 5);
            g.scale(0.05, 0.05);
	        return;
	    }
	    
	    Image im = chart.getImage();
	    // The cached image is reused only when its pixel size equals the element's current size;
	    // after a resize the old image is ignored and a new load starts.
	    if (im != null && im.getWidth(null) == rectWidth && im.getHeight(null) == rectHeight)
	    {
	        // Drawing the pixel-sized image into the full unscaled rectangle stretches it by 20,
	        // back to device units.
	        g.drawImage(im, rc.x, rc.y, rc.width, rc.height, null);
	    }
	    else
	    {
            g.scale(20.0, 20.0);

            Font font = new Font("SansSerif", Font.PLAIN, 12);
            g.setFont(font);
            g.setColor(Color.black);

            FontMetrics fm = g.getFontMetrics();
            g.drawString(I18N.ERD.getString("ChartRenderer.PREPARING_CHART"), 
            		rc.x / 20 + 5, rc.y / 20 + fm.getHeight() + 5);
            g.scale(0.05, 0.05);

	        // Called on every paint while no matching image exists; loadAsync collapses repeated
	        // calls for the same chart into one loader.
	        loadAsync(chart, cxt.getReport(), cxt.getChunk(), rectWidth, rectHeight);
	    }
    }

    private static synchronized void loadAsync(Chart chart, RawReport report, Chunk c, int width, int height)
    {
        // An entry means a loader is already running for this chart; updating its Dimension in
        // place makes that loader use the newest size, since loadImage reads it under the same
        // class lock.
        Dimension dim = m_Loaders.get(chart);
        if (dim != null)
        {
            dim.width = width;
            dim.height = height;
        }
        else
        {
            dim = new Dimension(width, height);
            m_Loaders.put(chart, dim);
            // The map entry stays until the loader's finished step calls removeLoader.
            new ChartLoader(chart, report, c, dim).start();
        }
    }

    static synchronized void removeLoader(Chart chart)
    {
        m_Loaders.remove(chart);
    }

    /**
     * Runs on the loader's worker thread. On a read failure it returns without storing an image,
     * leaving the chart's previous image, if any, in place.
     */
    static void loadImage(RawReport report, Section s, Chart chart, Dimension sz)
    {
        String location = chart.getChartURL();
        com.alvator.chart2.model.Chart chartBean = null;
        FileObject fo = null;
        
        try
        {
        	// A chart URL longer than one character names a chart file, with an optional
        	// repository: prefix stripped; otherwise the chart definition is read from the element
        	// itself.
        	if (location != null && location.length() > 1)
        	{
        	    if (location.startsWith("repository:"))
        	    	location = location.substring("repository:".length());

        		fo = report.getFile(location);
        		chartBean = CMLSAXUtil.read(fo);
        	}
        	else
        	{
        		chartBean = CMLSAXUtil.readFromRML(chart);
        	}
	    }
	    catch (IOException ex)
	    {
	    	m_Log.error("Unable to load chart information", ex);
	        return;
	    }
	    catch (JDOMException ex)
	    {
	    	m_Log.error("Unable to load chart information", ex);
	        return;
	    }
        
	    try
	    {
            assert (chartBean != null);
            assert (chartBean.getChartType() != null);
            chartBean.setLocale(chart.getLocale());
            Color bkColor = StandardColor.lookup(chart.getBackgroundColor(), (Color)null);
            chartBean.setBackgroundColor(bkColor);
	        AbstractChartRenderer acr = ChartRenderFactory.getRenderer(chartBean);

	        // The chart's own data source name is mapped through the report to the underlying
	        // source name; an unknown or empty name falls back to the section's data source, which
	        // may itself be the empty string.
	        String defaultDS = chart.getDataSource();
            if (StringUtil.notEmpty(defaultDS))
            {
				DataSource ds = report.getDataSource(defaultDS);
				if (ds != null)
					defaultDS = ds.getDataSourceName();
				else
					defaultDS = null;
            }

            if (StringUtil.isEmpty(defaultDS))
                defaultDS = getDefaultDS(report, s);

            DatasetHolder dsh = null;

            // With the Record data range only the first record of the source is charted, wrapped
            // in a one-row table; if there is no record, no image is stored.
            if ("Record".equals(chart.getDataRange()))
            {
                DataRecord rec = getFirstRecord(defaultDS);
                if (rec != null)
                {
                    DataTable table = new DataTable("dummy", rec.getSchema(),
                            new DataRecord[] {rec});
                    dsh = ChartDataFactory.getDatasetHolder(table, chartBean);
                }
            }
            else
            {
	            dsh = ChartDataFactory.getDatasetHolder(defaultDS, chartBean);
            }

	        if (dsh != null)
	        {
	            JFreeChart freeChart = acr.getChart(null, dsh);
	            int width, height;
	            // Width and height are read under the class lock because loadAsync may change this
	            // Dimension while the chart is built, so the image gets the latest requested size.
	            synchronized (ChartRenderer.class)
	            {
	                width = sz.width;
	                height = sz.height;
	            }
				BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g2 = image.createGraphics();
                try
                {
                // A null chart from the renderer still yields an image, holding an error message,
                // so the preparing placeholder is replaced.
                if (freeChart != null)
                {
					freeChart.draw(g2, new Rectangle(0, 0, width, height), new ChartRenderingInfo());
                }
                else
                {
                    Font font = new Font("SansSerif", Font.PLAIN, 12);
                    g2.setFont(font);
                    g2.setColor(Color.black);
                    g2.drawString(I18N.ERD.getString("ChartRenderer.ERROR_CHART"), 10, 50);
                }
                }
                finally
                {
                    g2.dispose();
                }
				// Storing the image lets the next paint reuse it when its size matches; finished
				// checks for a new image object before repainting.
				chart.setImage(image);
	        }
	    }
	    catch (Exception ex)
	    {
	    	ex.printStackTrace();
	    }
    }

    /**
     * Returns the underlying name of the section's data source.
     */
    protected static String getDefaultDS(RawReport report, Section s)
    {
        String dsName = s.getDataSource();
        if (StringUtil.notEmpty(dsName))
        {
            DataSource ds = report.getDataSource(dsName);
            if (ds != null)
                return ds.getDataSourceName();
        }
        // An empty string is returned when the section names no known data source.
        return "";
    }

    protected boolean hasCurvedClip()
    {
        return true;
    }

    /**
     * Returns the record at index 0 of the named source, or null after a DataException, which is
     * logged.
     */
    protected static DataRecord getFirstRecord(String dsName)
    {
        DataSourceManager dsm = Elixir.get(DataSourceManager.class);
    	try
		{
    		IDataSource ds = dsm.getDataSource(dsm, dsName);
    		return RecordExtractor.getRecord(ds, 0);
		}
		catch (DataException ex)
		{
			m_Log.error("getFirstRecord: " + ex, ex);
		}
		return null;
     }

    private static class ChartLoader extends SwingWorker
    {
        public ChartLoader(Chart chart, RawReport report, Chunk c, Dimension size)
        {
            m_Chart = chart;
            m_Report = report;
            m_Chunk = c;
            m_Dimension = size;
        }

        public Object construct()
        {
			// The image from before loading is kept so finished can tell whether loadImage stored
			// a new one.
			m_PreviousImage = m_Chart.getImage();
			ChartRenderer.loadImage(m_Report, m_Chunk.getSection(), m_Chart, m_Dimension);

			return null;
        }

        public void finished()
        {
            super.finished();
            
            // Remove the loader whether or not an image was created
            ChartRenderer.removeLoader(m_Chart);
			Image im = m_Chart.getImage();
			// Repaint only when a new image was stored. The redraw uses it only if the size still
			// matches; an old image left by a failed load would start the next load at once.
			if (im != null && im != m_PreviousImage)
				m_Chunk.repaint();   
        }

        private Chart m_Chart;
        private RawReport m_Report;
        private Chunk m_Chunk;
        private Dimension m_Dimension;
        private Image m_PreviousImage;
    }

    /**
     * Maps each chart with a running loader to the size that loader should render; guarded by the
     * ChartRenderer class lock.
     */
    private static Map<Chart, Dimension> m_Loaders = new HashMap<Chart, Dimension>();
    private static final Logger m_Log = Logger.getLogger(ChartRenderer.class);
}
