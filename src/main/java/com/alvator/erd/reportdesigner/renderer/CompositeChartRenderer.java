/*
 * Draws a composite chart element in the report designer. When preview is off it paints an icon
 * and a notice. When the element already holds an image of the current size it scales that image
 * into place; otherwise it paints a "preparing" message and starts a background load. The loader
 * parses the chart model, builds one dataset per subplot from at most ten records of that
 * subplot's data source, has a Combo or MultiAxis renderer make a JFreeChart, draws it into an
 * image of the requested size and stores the image on the element. A static map from chart element
 * to requested size tracks loads in progress, so repeated paints update the size instead of
 * starting a second load; the loader removes its entry when done and repaints the chunk only if
 * the image object changed.
 */
package com.alvator.erd.reportdesigner.renderer;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.chart2.ChartException;
import com.alvator.chart2.data.ChartDataFactory;
import com.alvator.chart2.data.DataUtil;
import com.alvator.chart2.model.CategoryType;
import com.alvator.chart2.model.ChartType;
import com.alvator.chart2.model.CompositeChartType;
import com.alvator.chart2.model.SubPlot;
import com.alvator.chart2.renderer.ComboChartRenderer;
import com.alvator.chart2.renderer.DatasetHolder;
import com.alvator.chart2.renderer.DatasetHolders;
import com.alvator.chart2.renderer.MultiAxisChartRenderer;
import com.alvator.chart2.sax.CMLSAXUtil;
import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DataTable;
import com.alvator.data2.IDataSource;
import com.alvator.data2.RecordExtractor;
import com.alvator.graphics.GRectangle;
import com.alvator.icons.ERDIcons;
import org.jdom2.JDOMException;
import com.alvator.js.JavaScriptEngine;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.CompositeChart;
import com.alvator.report2.raw.model.DataScope;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.RawElement;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;
import com.alvator.ui.SwingWorker;
import com.alvator.util.StringUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;

public class CompositeChartRenderer extends UiElementRenderer
{
    /**
     * Holds a data source's schema and a sample of its records, as filled by getFewRecords; either
     * field can stay null when reading the source throws a DataException.
     */
    public static class DSPair
    {
        DataRecord[] rs;
        DataSchema   ds;
    }
    /**
     * Renders one chart in the background: construct calls loadImage, which stores the new image
     * on the element, and finished then clears the chart's entry from m_Loaders and repaints the
     * chunk if needed.
     */
    private static class ChartLoader extends SwingWorker
    {
        private CompositeChartRenderer m_CompositeChartRenderer;
        private CompositeChart m_Chart;
        private RawReport m_Report;
        private Chunk m_Chunk;
        /**
         * The same Dimension object as this chart's entry in m_Loaders, so loadAsync can change
         * the target size while this load waits or runs.
         */
        private Dimension m_Dimension;
        /**
         * The image the element held before this load, compared by identity in finished to tell
         * whether a new image was produced.
         */
        private Image m_PreviousImage;

        public ChartLoader(CompositeChartRenderer cr, CompositeChart chart, RawReport report, Chunk chunk, Dimension dim)
        {
            m_Chart = chart;
            m_Report = report;
            m_Chunk = chunk;
            m_Dimension = dim;
            m_CompositeChartRenderer = cr;
        }

        public Object construct()
        {
            // Captured before loading, because a failed load leaves the element's image untouched.
            m_PreviousImage = m_Chart.getImage();
            m_CompositeChartRenderer.loadImage(m_Report, m_Chunk.getSection(), m_Chart, m_Dimension);
            return null;
        }

        public void finished()
        {
            super.finished();
            // Removing the entry lets the next paint with a mismatched size start a fresh load.
            CompositeChartRenderer.removeLoader(m_Chart);
            Image im = m_Chart.getImage();
            // A repaint is made only for a new image; repainting after a failed load would call
            // loadAsync again from drawContent and start another load.
            if (im != null && im != m_PreviousImage)
            {
                m_Chunk.repaint();
            }
        }
    }
	/**
	 * The message channel used for logging and debugging.
	 */
	public static Logger m_Log = Logger
			.getLogger(CompositeChartRenderer.class);
	
	/**
	 * Charts with a load in progress, mapped to the size that load should produce.
	 */
	private static Map<CompositeChart, Dimension> m_Loaders = new HashMap<CompositeChart, Dimension>();

    public void drawContent(RenderContext cxt,
            RawElement e, GRectangle grc)
    {
        CompositeChart compositeChart = (CompositeChart) e;

        // The element rectangle is in units twenty times smaller than those used for text and
        // images, as the scale(20) calls below show, so a 2000 by 1000 rectangle asks for a 100 by
        // 50 image.
        Rectangle rc = grc.getChildRect();
        int rectWidth = rc.width / 20;
        int rectHeight = rc.height / 20;
        if (!compositeChart.isPreview())
        {
            Graphics2D g = cxt.getGraphics();
            // Scaling up makes the 12-point font and the icon draw at normal size; scale(.05)
            // before the return undoes it.
            g.scale(20.0, 20.0);
            Font font = new Font("SansSerif", Font.PLAIN, 12);
            g.setFont(font);
            g.setColor(Color.black);
            int x = rc.x / 20;
            int y = rc.y / 20;
            ElixirFrame f = Elixir.get(ElixirFrame.class);
            FontMetrics fm = g.getFontMetrics();
            ERDIcons.CHART.paintIcon(f.getFrame(), g, x+5, y+5);
            x += ERDIcons.CHART.getIconWidth() + 5;
            g.drawString(I18N.ERD.getString("ChartRenderer.PREVIEW_DISABLED"), x+5, y + fm.getHeight() + 5);
            g.scale(.05, .05);
            return;
        }
        Image im = compositeChart.getImage();
        // The cached image is reused only at exactly the current size; after a resize a new load
        // starts and the message is shown until it finishes.
        if (im != null && im.getWidth(null) == rectWidth && im.getHeight(null) == rectHeight)
        {
            Graphics2D g = cxt.getGraphics();
            g.drawImage(im, rc.x, rc.y, rc.width, rc.height, null);
        }
        else
        {
            Graphics2D g = cxt.getGraphics();
            g.scale(20.0, 20.0);
            Font font = new Font("SansSerif", Font.PLAIN, 12);
            g.setFont(font);
            g.setColor(Color.black);
            FontMetrics fm = g.getFontMetrics();
            g.drawString(I18N.ERD.getString("ChartRenderer.PREPARING_CHART"), rc.x / 20 + 5,
                    rc.y / 20 + fm.getHeight() + 5);
            g.scale(.05, .05);
            loadAsync(compositeChart, cxt.getReport(), cxt.getChunk(), rectWidth, rectHeight);
        }
    }

    private void loadAsync(CompositeChart compositeChart, RawReport report, Chunk chunk, int rectWidth, int rectHeight)
    {
        // An existing entry means a load is already pending, so only its target size changes; the
        // lock is the one loadImage holds while reading width and height, so it never sees one new
        // and one old value.
        Dimension dim = m_Loaders.get(compositeChart);
        if (dim != null)
        {
            synchronized (CompositeChartRenderer.class)
            {
                dim.width = rectWidth;
                dim.height = rectHeight;
            }
        }
        else
        {
            dim = new Dimension(rectWidth, rectHeight);
            m_Loaders.put(compositeChart, dim);
            (new ChartLoader(this, compositeChart, report, chunk, dim)).start();
        }
    }
    
    private void loadImage(RawReport report, Section section, CompositeChart chart, Dimension sz)
    {
        // Is there a URL we can use to use the same chart for preview?
        String location = chart.getChartURL();

        com.alvator.chart2.model.CompositeChart chartBean = null;

        try
        {
            if (location != null && location.length() > 1)
            {
                throw new IOException("Not implemented");
            }
            else
            {
                // Parses the chart model from the element; on an IO or JDOM error the load stops
                // and the element keeps its old image.
                chartBean = CMLSAXUtil.readCompositeChartFromRML(chart);
            }
        }
        catch (IOException e)
        {
            m_Log.error("Unable to load chart information", e);
            return;
        }
        catch (JDOMException e)
        {
            m_Log.error("Unable to load chart information", e);
            return;
        }

        try
        {
            assert(chartBean != null);
            assert(chartBean.getChartType() != null);
            // getChart returns null for a category other than Combo or MultiAxis, in which case no
            // image is set.
            JFreeChart freeChart = getChart(chartBean, chart);
            if (freeChart != null)
            {
                // The size is read from sz once, at this point. A size change made by loadAsync
                // before this line is therefore honoured, and the chart is drawn at the image size.
                int width, height;
                synchronized (CompositeChartRenderer.class)
                {
                    width = sz.width;
                    height = sz.height;
                }
                // The image has the requested size and the chart is drawn over all of it.
                BufferedImage image = new BufferedImage(width, height,
                        BufferedImage.TYPE_INT_ARGB);
                Graphics2D g2 = image.createGraphics();
                try
                {
                    freeChart.draw(g2, new Rectangle(0, 0, width, height),
                            new ChartRenderingInfo());
                }
                finally
                {
                    g2.dispose();
                }
                
                chart.setImage(image);
            }
        }
        catch (Exception ex)
        {
            // Any failure while gathering data or drawing is printed and leaves the previous image
            // in place.
            ex.printStackTrace();
        }
    }

    /**
     * Gathers the subplot data first, then picks the renderer by the model's category string; any
     * category other than "Combo" or "MultiAxis" gives null.
     */
    public JFreeChart getChart(com.alvator.chart2.model.CompositeChart
            compositeChart, CompositeChart chart) throws ChartException
    {
        String category = compositeChart.getCategory();
        DatasetHolders dhs = getData(compositeChart, chart);
        
        if ("Combo".equals(category))
        {
            ComboChartRenderer renderer = new ComboChartRenderer(compositeChart);
            return renderer.getChart(null, dhs);
        }
        else if ("MultiAxis".equals(category))
        {
            MultiAxisChartRenderer renderer = new MultiAxisChartRenderer(compositeChart);
            return renderer.getChart(null, dhs);
        }
        
        return null;
    }
    
    /**
     * Builds one DatasetHolder per subplot, in subplot order, each from a sample table of that
     * subplot's data source, and sets the title and legend text on the result.
     */
    protected DatasetHolders getData(com.alvator.chart2.model.CompositeChart
            compositeChart, CompositeChart chart)
    {
        // Create individual DataTable objects with all dataSources
        Section section = chart.getChunk().getSection();
        // Subplots whose data scope names no data source fall back to the section's data source.
        String masterDSName = section.getDataSource();

        List<SubPlot> plots = compositeChart.getSubPlotList();
        int sz = plots.size();
        
        DatasetHolders dataHolders = new DatasetHolders();
        
        CompositeChartType cct = (CompositeChartType) 
                compositeChart.getChartType();
        boolean isInverted = cct.isInverted();
        boolean isRetainKeyOrder = cct.isRetainKeyOrder();
        ChartType compositeCT = compositeChart.getChartType();
        
        String chartTitle = "";
        String chartLegendTitle = "";
        
        for (int i = 0; i < sz; ++i)
        {
            SubPlot sb = compositeChart.getSubPlot(i);
            
            DataScope ds = sb.getDataScope();
            String dsName = ds.getDataSourceName();
            if (StringUtil.isEmpty(dsName))
            {
                dsName = masterDSName;
            }

            // The name is resolved through the report to the source name, which is what
            // getFewRecords passes to DataSourceManager.
            DataSource source = section.getRawReport().getDataSource(dsName);
            
            // XXX Do not know if I should use source name or datascope name 
            dsName = source.getDataSourceName();
            
            ChartType ct = sb.getChartType();
            // The composite chart's inverted and key-order settings overwrite those of each
            // category subplot, so all subplots share one orientation and key order.
            if (ct instanceof CategoryType)
            {
                CategoryType cate = (CategoryType) ct;
                cate.setInverted(isInverted);
                cate.setRetainKeyOrder(isRetainKeyOrder);
            }
            
            DatasetHolder datasetHolder = null;
            // Each subplot gets a table of at most ten sample records, enough to build a preview
            // dataset.
            DSPair dp = getFewRecords(dsName);
            DataTable table = new DataTable("dummy", dp.ds, dp.rs);
            
            // Get Chart and Legend Title text.
            if (i == 0)
            {
                // Title and legend expressions are evaluated through the script engine against the
                // first subplot's table only.
                JavaScriptEngine jse = JavaScriptEngine.getInstance();
                chartTitle = DataUtil.buildChartText(jse, table, 
                        compositeCT.getTitle());
                chartLegendTitle = DataUtil.buildChartText(jse, table, 
                        compositeCT.getLegend());
            }
            
            datasetHolder = ChartDataFactory.getDatasetHolder(table,
                    sb.getType(), ct);
            dataHolders.add(datasetHolder);
        }
        
        // With no subplots there is no table to evaluate against, so the stored control-source
        // text is used as is.
        if (sz == 0)
        {
            chartTitle = compositeCT.getTitle().getControlSource().getText();
            chartLegendTitle = compositeCT.getLegend().getControlSource().getText();
        }
        
        dataHolders.setTitle(chartTitle);
        dataHolders.setLegend(chartLegendTitle);
        return dataHolders;
    }
    
    /**
     * Reads the schema and the records at indices 0 to 9 of the named source, stopping at the
     * first null record; a source with 3 records gives an array of 3.
     */
    protected static DSPair getFewRecords(String dsName)
    {
        DataSourceManager dsm = 
        		Elixir.get(DataSourceManager.class);
        
        ArrayList<DataRecord> listOfRecords = new ArrayList<DataRecord>();
        DSPair dsPair = new DSPair();
        
        try
        {
            IDataSource ds = dsm.getDataSource(dsm, dsName);
            
            DataRecord rec;
            
            dsPair.ds = ds.getSchema();
            
            for (int i=0; i<10; ++i)
            {
                rec = RecordExtractor.getRecord(ds, i);
                if (rec == null)
                    break;
                
                listOfRecords.add(rec);
            }
            
            dsPair.rs = 
            listOfRecords.toArray(new DataRecord[listOfRecords.size()]);
        }
        catch (DataException ex)
        {
            // The pair is returned partly filled, with null in the fields not yet read.
            m_Log.error("getFirstRecord: "+ex, ex);
        }
        return dsPair;
    }
    /**
     * Synchronized on the class, the same lock that guards the size updates.
     */
    static synchronized void removeLoader(CompositeChart chart)
    {
        m_Loaders.remove(chart);
    }
}
