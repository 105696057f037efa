/*
 * Renders a composite chart, made of several sub-plots each fed by its own data scope, as a bitmap
 * inside a logical rectangle. render parses and caches the composite model (getChart) and fetches
 * one table per sub-plot (getDataTables). It builds a dataset holder per sub-plot, pushing the
 * composite type's inverted and key-order settings into category sub-plots, then picks a combo or
 * multi-axis renderer by the model's category. Title and legend text come from the first table,
 * and the chart is painted at the element's image resolution and wrapped by setImage. renderChart
 * separately writes a chart to a file as SVG.
 */
package com.alvator.report2.logical.renderer;

import com.alvator.chart2.data.ChartDataFactory;
import com.alvator.chart2.data.DataUtil;
import com.alvator.chart2.model.CategoryType;
import com.alvator.chart2.model.ChartType;
import com.alvator.chart2.model.CompositeChartSAX;
import com.alvator.chart2.model.CompositeChartType;
import com.alvator.chart2.model.Legend;
import com.alvator.chart2.model.SubPlot;
import com.alvator.chart2.model.Title;
import com.alvator.chart2.renderer.Abstract2DChartRenderer;
import com.alvator.chart2.renderer.ComboChartRenderer;
import com.alvator.chart2.renderer.DatasetHolders;
import com.alvator.chart2.renderer.MultiAxisChartRenderer;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.Data;
import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataTable;
import com.alvator.data2.GroupNode;
import org.jdom2.Document;
import org.jdom2.JDOMException;
import org.jdom2.output.SAXOutputter;
import com.alvator.js.JavaScriptEngine;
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
import com.alvator.report2.raw.model.CompositeChart;
import com.alvator.report2.raw.model.DataScope;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.Section;
import com.alvator.util.FileUtil;
import com.alvator.util.StringUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.log4j.Logger;
import org.jfree.chart.JFreeChart;
import org.w3c.dom.DOMImplementation;

public class CompositeChartRenderer extends BasicLogicalRenderer
{
  /**
   * Shared by all instances and advanced after each setImage, so pictures are named "CCI1000",
   * "CCI1001" and so on.
   */
  private static int m_ImageId = 1000;

  private static Logger m_Log = Logger.getLogger(CompositeChartRenderer.class);

  public CompositeChartRenderer()
  {
  }

  /**
   * A missing model throws RenderException before any data work. Failures inside the try block are
   * only logged at debug level, and since adding the rectangle is inside that block, a failed
   * chart adds nothing.
   */
  public void render(LogicalRenderContext cxt, RawModelElement e)
    throws RenderException
  {
    CompositeChart chartRaw = (CompositeChart)e;

    if(!chartRaw.isVisible()) {
      return;
    }
    Rectangle rect = buildRect(chartRaw);
    rect.setCurvedClip(true);
    rect.setPaddedClip(true);

    com.alvator.chart2.model.CompositeChart compositeChart = getChart(chartRaw);

    if(compositeChart == null) {
      m_Log.error("No Composite Chart extracted");
      throw new RenderException("No Composite Chart extracted");
    }
    String compositeChartCategory = compositeChart.getCategory();

    DatasetHolders dhs = new DatasetHolders();

    try {
      DataTable[] tables = getDataTables(cxt, chartRaw, compositeChart);

      CompositeChartType cct = (CompositeChartType)compositeChart.getChartType();
      boolean isInverted = cct.isInverted();
      boolean isRetainKeyOrder = cct.isRetainKeyOrder();

      // Tables come back in sub-plot list order, so table i is paired with sub-plot i.
      for(int i = 0; i < tables.length; i++) {

        SubPlot subPlot = compositeChart.getSubPlot(i);
        String typeName = subPlot.getType();

        ChartType chartType = subPlot.getChartType();

        // These settings are written into the sub-plot's chart type, which belongs to the model
        // cached on the raw element, so they persist into later renders.
        if(chartType instanceof CategoryType) {
          CategoryType cate = (CategoryType)chartType;
          cate.setInverted(isInverted);
          cate.setRetainKeyOrder(isRetainKeyOrder);
        }
        dhs.add(ChartDataFactory.getDatasetHolder(tables[i], typeName, chartType));
      }

      ChartType ct = compositeChart.getChartType();

      String chartTitle = "";
      String chartLegendTitle = "";
      Title modelTitle     = ct.getTitle();
      Legend modelLegend   = ct.getLegend();

      // With at least one sub-plot, title and legend text are built by the JavaScript engine
      // against the first table. With none, the raw text of their control sources is used as is.
      if(tables.length > 0) {
        JavaScriptEngine jse = JavaScriptEngine.getInstance();
        chartTitle       = DataUtil.buildChartText(jse, tables[0], modelTitle);
        chartLegendTitle = DataUtil.buildChartText(jse, tables[0], modelLegend);
      } else {
        chartTitle = modelTitle.getControlSource().getText();
        chartLegendTitle = modelLegend.getControlSource().getText();
      }

      dhs.setTitle(chartTitle);
      dhs.setLegend(chartLegendTitle);

      Abstract2DChartRenderer chartRenderer = null;

      // Only the exact categories "Combo" and "MultiAxis" select a renderer.
      if("Combo".equals(compositeChartCategory)) {

        chartRenderer = new ComboChartRenderer(compositeChart);
      }
      else if("MultiAxis".equals(compositeChartCategory)) {
        chartRenderer = new MultiAxisChartRenderer(compositeChart);
      }

      JFreeChart freeChart   = chartRenderer.getChart(cxt, dhs);

      // A null chart raises a RenderException, which the surrounding catch logs at debug level.
      if(freeChart == null) {
        m_Log.error("No Composite Chart created");
        throw new RenderException("No Composite Chart created");
      }

      java.awt.Rectangle rc = getInsetBorder(chartRaw);

      // Sizing matches the single-chart renderer: a 6000x3000 border at resolution 96 gives a
      // 300x150 chart area, a scale of 96/72 ≈ 1.333 and a 400x200 image.
      int width = rc.width / 20;
      int height = rc.height / 20;

      double dpi = chartRaw.getImageResolution() / 72.0;  // # points/inch    

      int imageWidth = (int)(width * dpi);
      int imageHeight = (int)(height * dpi);

      if(imageWidth > 0 && imageHeight > 0) {
        BufferedImage image = new BufferedImage(
          imageWidth, imageHeight, BufferedImage.TYPE_INT_ARGB);

        Graphics2D g2 = (Graphics2D)image.getGraphics();

        // The background is filled in pixel coordinates before scaling so it spans the whole
        // image.
        Color background = compositeChart.getBackgroundColor();
        if(background != null) {
          g2.setColor(background);
          g2.fill(new java.awt.Rectangle(0, 0, imageWidth, imageHeight));
        }
        g2.fill(new java.awt.Rectangle(0, 0, imageWidth, imageHeight));
        // After scaling, drawing into the unscaled width x height rectangle fills the full pixel
        // image.
        g2.scale(dpi, dpi);

        freeChart.draw(g2, new java.awt.Rectangle(0, 0, width, height));
        g2.dispose();

        setImage(rect, chartRaw, rc, image);
      }

      RenderUtil.growShrinkRectangle(rect);
      cxt.addElement(rect);
    } catch(Exception ex) {
      m_Log.debug("Error in chart rendering: " + ex, ex);
    }
  }

  /**
   * Same placement as the single-chart image: the inset border's own coordinates, "Zoom" sizing,
   * centre alignment and substituted URL fields, but with the "CCI" prefix and this class's
   * counter.
   */
  protected void setImage(
    Rectangle parent, CompositeChart raw, java.awt.Rectangle rc, BufferedImage im
  ) {
    Image image = new Image();
    image.setLeft(rc.x);
    image.setTop(rc.y);
    image.setWidth(rc.width);
    image.setHeight(rc.height);

    image.setRaw(raw);
    image.setPicture("CCI" + m_ImageId);
    image.setSizeMode("Zoom");
    image.setHorizontalAlign(Alignment.CENTER.NAME);
    image.setVerticalAlign(Alignment.CENTER.NAME);

    ReportSubstitution substMap = new ReportSubstitution();
    image.setURL(ArgumentMap.substitute(raw.getURL(), substMap));
    image.setURLDescription(
      ArgumentMap.substitute(raw.getURLDescription(), substMap));
    image.setURLTarget(ArgumentMap.substitute(raw.getURLTarget(), substMap));

    m_ImageId++;
    image.setImage(im);
    parent.addLogicalElement(image);
  }

  /**
   * Resolves one sub-plot's data scope. A named source other than the section's goes through the
   * data cache manager, where "Group" is not narrowed and a cache loaded here with parameters is
   * removed afterwards. For the section's own source, "All" returns the context's table itself,
   * "Group" the current group's rows with an inclusive stop, and anything else the current record.
   */
  private static DataTable getDataTable(
    LogicalRenderContext cxt, String masterDSName, DataScope ds
  )
    throws DataException
  {
    DataTable table = null;

    String dsName = ds.getDataSourceName();
    String dsRange = ds.getRange();

    if(!StringUtil.isEmpty(dsName) && !dsName.equals(masterDSName)) {
      IDataCacheManager dcm = RenderContainer.get(IDataCacheManager.class);
      Object cacheName = dcm.getCacheName(dsName);

      IDataCache cache = null;
      boolean cacheExists = false;

      if(dcm.hasCache(cacheName)) {
        cache = dcm.getCache(cacheName);
        cacheExists = true;
      } else {
        DataHolder dh = new DataHolder((String)cacheName);

        cache = dcm.loadCache((String)cacheName, dh.getProperties());
      }

      if("All".equals(dsRange) || "Group".equals(dsRange)) {
        table = DataTable.build(cache);
      } else {
        DataRecord[] recs = new DataRecord[] { cache.getRecord() };
        table = new DataTable(dsName, cache.getSchema(), recs);
      }

      if(!cacheExists) {
        if(cache.hasParameters()) {
          dcm.removeCache(cacheName);
        }
      }
    } else {
      Data data = cxt.getData();
      DataTable dt = data.getDataTable();
      if("All".equals(dsRange)) {
        table = dt;
      } else if("Group".equals(dsRange)) {
        GroupNode node = data.getGroup();

        int start = node.getStart();
        int stop = node.getStop();

        table = dt.subTable(start, stop - start + 1);
      } else {
        int idx = data.getRecordIndex();

        table = dt.subTable(idx, 1);
      }
    }
    return(table);
  }

  /**
   * The section's data source name comes from the raw element's chunk and decides, per scope,
   * between context data and a cache. An empty sub-plot list gives an empty array.
   */
  private static DataTable[] getDataTables(
    LogicalRenderContext cxt, CompositeChart rawCompositeChart, 
    com.alvator.chart2.model.CompositeChart compositeChart
  )
    throws DataException
  {
    Section section = rawCompositeChart.getChunk().getSection();
    String masterDSName = section.getDataSource();

    List<SubPlot> plots = compositeChart.getSubPlotList();

    int sz = plots.size();
    DataTable[] tables = new DataTable[sz];

    for(int i = 0; i < sz; i++) {
      SubPlot sb = plots.get(i);
      DataScope ds = sb.getDataScope();
      tables[i] = getDataTable(cxt, masterDSName, ds);
    }
    return(tables);
  }

  /**
   * The first call streams the element's JDOM document into CompositeChartSAX, calls loaded() and
   * caches the model on the raw element. On a JDOMException it returns null and caches nothing, so
   * the next call retries.
   */
  public com.alvator.chart2.model.CompositeChart getChart(CompositeChart chartRaw)
  {
    com.alvator.chart2.model.CompositeChart chart = chartRaw.getCachedCompositeChart();
    if(chart == null) {
      Document doc = chartRaw.getDocument();

      CompositeChartSAX handler = new CompositeChartSAX();
      SAXOutputter out = new SAXOutputter(handler);

      try {
        out.output(doc);
      } catch(JDOMException ex) {
        m_Log.error("Unable to prepare chart: " + ex, ex);
        return(null);
      }
      chart = (com.alvator.chart2.model.CompositeChart)handler.getObject();
      chart.loaded();

      chartRaw.setCachedCompositeChart(chart);
    }

    return(chart);
  }

  /**
   * Draws the chart into a Batik SVG DOM over a fixed 400x300 area, then streams it to the file as
   * UTF-8 with CSS style attributes. An IOException ends the method silently, and the writer is
   * closed in the finally block.
   */
  public static void renderChart(JFreeChart jc, File file)
  {
    DOMImplementation domImpl = GenericDOMImplementation.getDOMImplementation();

    String svgNS = "http://www.w3.org/2000/svg";
    org.w3c.dom.Document document = domImpl.createDocument(svgNS, "svg", null);

    SVGGraphics2D svgGenerator = new SVGGraphics2D(document);

    Rectangle2D area = new Rectangle2D.Double(0, 0, 400, 300);

    Writer out = null;

    try {
      jc.draw(svgGenerator, area);

      FileOutputStream fos = new FileOutputStream(file);
      out = new OutputStreamWriter(fos, "UTF-8");
      svgGenerator.stream(out, true);
    }
    catch (IOException e) {
      return;
    }
    finally {
      FileUtil.close(out);
    }
  }

  protected Logger getLog()
  {
    return(m_Log);
  }
}
