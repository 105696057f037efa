/*
 * Turns a raw chart element into a logical rectangle that holds a rendered bitmap of the chart.
 * render parses the chart's XML definition into a chart model once and caches it on the raw
 * element (getChartModel). It then picks the data table from the section's current data or from a
 * named data cache (getDataTable), builds a JFreeChart from both, and paints it into an ARGB image
 * sized from the element's inset border and image resolution. setImage wraps the bitmap in an
 * Image element, naming pictures from a class-wide counter. buildChart runs the same model, data
 * and chart steps inside a privileged action and returns the chart without drawing it.
 */
package com.alvator.report2.logical.renderer;

import com.alvator.chart2.data.ChartDataFactory;
import com.alvator.chart2.model.ChartSAX;
import com.alvator.chart2.renderer.AbstractChartRenderer;
import com.alvator.chart2.renderer.ChartRenderFactory;
import com.alvator.chart2.renderer.DatasetHolder;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.Data;
import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataTable;
import com.alvator.data2.GroupNode;
import org.jdom2.Document;
import org.jdom2.JDOMException;
import org.jdom2.output.SAXOutputter;
import com.alvator.report2.RenderContainer;
import com.alvator.report2.RenderException;
import com.alvator.report2.data.IDataCache;
import com.alvator.report2.data.IDataCacheManager;
import com.alvator.report2.logical.DataHolder;
import com.alvator.report2.logical.LogicalRenderContext;
import com.alvator.report2.logical.RenderUtil;
import com.alvator.report2.logical.ReportSubstitution;
import com.alvator.report2.logical.model.Image;
import com.alvator.report2.logical.model.Rectangle;
import com.alvator.report2.raw.constants.Alignment;
import com.alvator.report2.raw.model.Chart;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.Section;
import com.alvator.util.StringUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.security.AccessController;
import java.security.PrivilegedAction;

import org.apache.log4j.Logger;
import org.jfree.chart.JFreeChart;

public class ChartRenderer extends BasicLogicalRenderer
{
  private static Logger m_Log = Logger.getLogger(ChartRenderer.class);

  public ChartRenderer()
  {
  }

  /**
   * A hidden element or an unparsable chart model adds nothing. Any failure while fetching data,
   * building or drawing the chart is logged only at debug level, and the rectangle is still added,
   * just without an image.
   */
  public void render(LogicalRenderContext cxt, RawModelElement e)
    throws RenderException
  {
    final Chart raw = (Chart)e;

    if(!raw.isVisible()) {
      return;
    }

    Rectangle rect = buildRect(raw);
    rect.setCurvedClip(true);
    rect.setPaddedClip(true);

    Chart c = (Chart)e;
    Chart chart = c;

    com.alvator.chart2.model.Chart ac = getChartModel(c);
    if(ac == null) {
      return;
    }

    AbstractChartRenderer acr = ChartRenderFactory.getRenderer(ac);

    try {
      DataTable table = getDataTable(cxt, chart);

      DatasetHolder dsh = ChartDataFactory.getDatasetHolder(table, ac);

      JFreeChart jc = acr.getChart(cxt, dsh);

      java.awt.Rectangle rc = getInsetBorder(raw);

      // The drawing area is one twentieth of the inset border's size, so a border 4000 wide gives
      // a chart area 200 wide.
      int width = rc.width / 20;
      int height = rc.height / 20;

      // Image resolution divided by 72 is the scale factor from chart units to pixels: at 144 the
      // factor is 2.0, so a 200x150 area becomes a 400x300 image.
      double dpi = raw.getImageResolution() / 72.0;  // # points/inch    

      int imageWidth = (int)(width * dpi);
      int imageHeight = (int)(height * dpi);

      // A border too small to give at least one pixel in each direction skips the image entirely,
      // because BufferedImage rejects zero or negative sizes.
      if(imageWidth > 0 && imageHeight > 0) {
        BufferedImage image = new BufferedImage(
          imageWidth, imageHeight, BufferedImage.TYPE_INT_ARGB);

        Graphics2D g2 = (Graphics2D)image.getGraphics();

        // The background is filled in pixel coordinates before scaling, so it covers the whole
        // image; with no background colour the ARGB image stays transparent.
        Color background = ac.getBackgroundColor();
        if(background != null) {
          g2.setColor(background);
          g2.fill(new java.awt.Rectangle(0, 0, imageWidth, imageHeight));
        }

        // After scaling, drawing into the unscaled width x height rectangle fills the full pixel
        // image.
        g2.scale(dpi, dpi);

        jc.draw(g2, new java.awt.Rectangle(0, 0, width, height));
        g2.dispose();

        setImage(rect, raw, rc, image);
      }
    } catch(Exception ex) {
      m_Log.debug("Error in chart rendering: " + ex, ex);
    }

    // Grow/shrink and adding run whether or not an image was attached.
    RenderUtil.growShrinkRectangle(rect);
    cxt.addElement(rect);
  }

  /**
   * For an empty data source name or the section's own source, the table comes from the context's
   * current data: "All" is the whole table, "Group" the rows of the current group, and any other
   * range only the current record. Any other source name is read through the data cache manager.
   */
  private static DataTable getDataTable(LogicalRenderContext cxt, Chart chart)
    throws DataException
  {
    String dsName = chart.getDataSource();
    String dsRange = chart.getDataRange();

    // Check if the data source for the chart is same as the current section
    Section s = chart.getChunk().getSection();
    String masterDSName = s.getDataSource();
    DataTable table;

    if(StringUtil.isEmpty(dsName) || dsName.equals(masterDSName)) {
      Data data = cxt.getData();

      if("All".equals(dsRange)) {
        table = data.getDataTable();
      } else if("Group".equals(dsRange)) {
        DataTable dt = data.getDataTable();
        GroupNode node = data.getGroup();

        int start = node.getStart();
        int stop = node.getStop();

        // The group's stop index is inclusive, so start 5 and stop 9 give subTable(5, 5), rows 5
        // to 9.
        table = dt.subTable(start, stop - start + 1);
      } else {
        DataTable dt = data.getDataTable();
        int idx = data.getRecordIndex();

        table = dt.subTable(idx, 1);
      }
    } else {
      // The cache is looked up under a name derived from the data source. If it is absent, it is
      // loaded with the properties of a DataHolder built from that cache name.
      IDataCacheManager dcm = RenderContainer.get(IDataCacheManager.class);
      Object cacheName = dcm.getCacheName(dsName);

      IDataCache cache = null;
      boolean cacheExists = false;

      if(dcm.hasCache(cacheName)) {
        // The cache is already loaded, so use the existing one.
        cache = dcm.getCache(cacheName);
        cacheExists = true;
      } else {
        // Create the Data Cache Table
        DataHolder dh = new DataHolder((String)cacheName);

        cache = dcm.loadCache((String)cacheName, dh.getProperties());
      }

      // For a named source, "Group" is not narrowed and builds the whole cache table, just like
      // "All". Other ranges wrap only the cache's current record into a one-row table.
      if("All".equals(dsRange) || "Group".equals(dsRange)) {
        table = DataTable.build(cache);
      } else {
        DataRecord[] recs = new DataRecord[] { cache.getRecord() };
        table = new DataTable(dsName, cache.getSchema(), recs);
      }

      // Only a cache loaded by this call can be removed, and only when it has parameters; a cache
      // that already existed stays with the manager.
      if(!cacheExists) {
        // If the cache was loaded here and has parameters, remove it.
        if(cache.hasParameters()) {
          dcm.removeCache(cacheName);
        }
      }
    }

    return table;
  }

  /**
   * Returns null when the model cannot be parsed or any later step throws, logging the latter at
   * error level. Unlike render, it neither sizes nor draws the chart.
   */
  public static JFreeChart buildChart(LogicalRenderContext cxt, final Chart c)
  {
    return AccessController.doPrivileged(new PrivilegedAction<JFreeChart>()
    {
      public JFreeChart run() {

        Chart chart = c;

        com.alvator.chart2.model.Chart ac = getChartModel(c);
        if(ac == null) {
          return(null);
        }

        try {
          AbstractChartRenderer acr = ChartRenderFactory.getRenderer(ac);

          DataTable table = getDataTable(cxt, chart);

          DatasetHolder dsh = ChartDataFactory.getDatasetHolder(table, ac);

          JFreeChart jc = acr.getChart(cxt, dsh);
          return(jc);
        } catch(Exception ex) {
          m_Log.error("Error building chart: " + ex, ex);
        }

        return(null);
      }
    });
  }

  /**
   * The first call streams the element's JDOM document as SAX events into ChartSAX, calls loaded()
   * on the resulting model and stores it on the raw element, so later calls skip parsing. On a
   * JDOMException it returns null and stores nothing, so the next call parses again.
   */
  protected static com.alvator.chart2.model.Chart getChartModel(Chart c)
  {
    com.alvator.chart2.model.Chart ac = c.getCachedChart();
    if(ac == null) {
      Document doc = c.getDocument();

      ChartSAX handler = new ChartSAX();
      SAXOutputter out = new SAXOutputter(handler);

      try {
        out.output(doc);
      } catch(JDOMException ex) {
        m_Log.error("Unable to prepare chart: " + ex, ex);
        return(null);
      }
      ac = (com.alvator.chart2.model.Chart)handler.getObject();
      ac.loaded();

      c.setCachedChart(ac);
    }

    return(ac);
  }

  /**
   * The image takes the inset border's position and size in the element's own units, not the
   * divided ones. "Zoom" with centre alignment lets the bitmap scale to fit. The static counter is
   * shared by all instances and advances after each use, giving "CallbackImage1", "CallbackImage2"
   * and so on. URL, description and target are field-substituted through a ReportSubstitution.
   */
  protected void setImage(
    Rectangle parent, Chart raw, java.awt.Rectangle rc, BufferedImage im
  ) {
    Image image = new Image();
    image.setLeft(rc.x);
    image.setTop(rc.y);
    image.setWidth(rc.width);
    image.setHeight(rc.height);

    image.setRaw(raw);
    image.setPicture("CallbackImage" + m_ImageId);
    image.setSizeMode("Zoom");
    image.setHorizontalAlign(Alignment.CENTER.NAME);
    image.setVerticalAlign(Alignment.CENTER.NAME);

    // Substitute the fields in the strings (like image src) to generate
    // the logical element
    ReportSubstitution substMap = new ReportSubstitution();
    image.setURL(ArgumentMap.substitute(raw.getURL(), substMap));
    image.setURLDescription(
      ArgumentMap.substitute(raw.getURLDescription(), substMap));
    image.setURLTarget(ArgumentMap.substitute(raw.getURLTarget(), substMap));

    m_ImageId++;
    image.setImage(im);
    parent.addLogicalElement(image);
  }

  protected Logger getLog()
  {
    return(m_Log);
  }

  // STATIC DATA
  private static int m_ImageId = 1;
}
