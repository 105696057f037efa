/*
 * Renders a chart view as an img fetched from the dashboard's chart URL, plus an HTML image map
 * built from a local render of the same JFreeChart. buildView renders the chart into a discarded
 * buffered image only to fill a ChartRenderingInfo, keeps that info in a field, and turns its
 * entities into area tags with tooltips, links and click scripts. setSelection and getItemCount
 * read the stored info, so they do nothing useful until buildView has rendered a chart.
 */
package com.alvator.web.tool.dashboard.view;

import com.alvator.chart2.ChartException;
import com.alvator.data2.DataException;
import org.jdom2.JDOMException;
import com.alvator.perspective.model.ChartContent;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.state.ChartState;
import com.alvator.perspective.state.PerspectiveState;
import com.alvator.ui.StandardColor;
import com.alvator.util.StringUtil;
import com.alvator.util.URLUtil;
import com.alvator.web.html.HTMLElement;
import com.alvator.web.tool.dashboard.IHTMLView2;
import com.alvator.web.tool.dashboard.PMLUtil;
import com.alvator.web.tool.dashboard.ViewPanelNode;
import com.alvator.web.tool.dashboard2.DashboardEngine;

import java.awt.Dimension;
import java.util.BitSet;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.CategoryItemEntity;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.entity.PieSectionEntity;

public class HTMLChartView2 implements IHTMLView2 {

  /**
   * Entity indexes in this info are the ones the image map areas report and setSelection looks up.
   */
  private ChartRenderingInfo m_ChartRenderingInfo;

  // IHTMLView2 Methods

  public void buildView (ViewPanelNode node, HTMLElement root) {
    ChartState state = (ChartState)node.getState();
    PerspectiveState pstate = state.getPerspectiveState();
    Perspective p = pstate.getPerspective();
    ChartContent content = (ChartContent)state.getContent();
    String chartName = state.getName();
    Dimension size = node.getContentSize();
    // A view with no visible area produces no output at all.
    if (size.width <= 0 || size.height <= 0) return;

    // chart image
    HTMLElement chart = new HTMLElement("img");

    chart.setAttribute("class", "pml-chart");
    chart.setAttribute("src", defineSrc(p, chartName, size));

    chart.setAttribute("width", String.valueOf(size.width)+"px");
    chart.setAttribute("height", String.valueOf(size.height)+"px");
    chart.setAttribute("border", "0");

    try {
        JFreeChart jfChart = getChart(state);
        
        if (jfChart!=null) {
      	  HTMLElement imageMap=null;
	      // Setting the background and rendering happen under the chart's lock, so another thread
	      // locking the same chart cannot change it between the two steps.
	      synchronized(jfChart) {
	        // set background
	        jfChart.setBackgroundPaint(StandardColor.lookup(PMLUtil.getBackgroundColor(pstate, content)));	       
	        // force the creation of Entity collection
	        m_ChartRenderingInfo = new ChartRenderingInfo();
            // Rendering fills the entity collection of m_ChartRenderingInfo, which the map and
            // later selection use.
            jfChart.createBufferedImage(size.width, size.height, m_ChartRenderingInfo);
            imageMap = getHTMLImageMap(chartName, m_ChartRenderingInfo);   	        
	      }
	      if (imageMap!=null) {
	     	  chart.setAttribute("usemap", "#" + chartName);
	     	  chart.addChild(imageMap);	      	       
		      chart.setAttribute("style", "cursor: pointer;");
	      } else if (node.needsActionSupport()) {
		      chart.setAttribute("style", "cursor: pointer;");	    	  	    	  
	      } 
	      // The img is added only when a chart was obtained; a null chart leaves root unchanged.
	      root.addChild(chart);
	    }
      } catch (Exception ex) {
        // add exception detail to root
        HTMLElement e = new HTMLElement("div");
        e.addText("BuildChart Exception: " + ex );
        StackTraceElement[] st = ex.getStackTrace();
        for (int i = 0; i < st.length; i++) {
          HTMLElement line = new HTMLElement("div");
          line.addText(String.valueOf(st[i]));
          e.addChild(line);
        }
        root.addChild(e);
      }

  }

  private String defineSrc(Perspective p, String chartName, Dimension size) {
      StringBuilder src = new StringBuilder();
      src.append(DashboardEngine.buildURL("/chart"));
      src.append("?");
      src.append("perspective=" + URLUtil.encodePath(p.getFileObject().getPath()));
      src.append("&");
      src.append("chart=" + URLUtil.encodePath(chartName));
      src.append("&");
      src.append("width=" + size.width);
      src.append("&");
      src.append("height=" + size.height);
      src.append("&");
      // The current time makes each URL differ, so a browser fetches a fresh image rather than a
      // cached one.
      src.append("rnd=" + String.valueOf(System.currentTimeMillis()));
      return src.toString();
    }

  public void setSelection(ViewPanelNode node, BitSet selection) {
    if (m_ChartRenderingInfo !=null) {
      // Only the first set bit is used; an empty selection passes a null entity to the state.
      int sel = selection.nextSetBit(0);
      ChartState state = (ChartState)node.getState();
      EntityCollection cltn = m_ChartRenderingInfo.getEntityCollection();
      state.selectEntity(m_ChartRenderingInfo, sel >= 0 ? cltn.getEntity(sel) : null);
    }
  }

  /**
   * The entities of the last render; none before it.
   */
  public int getItemCount(ViewPanelNode node) {
    return (m_ChartRenderingInfo != null)
        ? m_ChartRenderingInfo.getEntityCollection().getEntityCount() : 0;
  }

  // static support methods

  public static JFreeChart getChart(ChartState state) throws ChartException,
      JDOMException, DataException {
    return state.getChart();
  }

  public static HTMLElement getHTMLImageMap(String name, ChartRenderingInfo info) {
    EntityCollection entities = info.getEntityCollection();
    if (entities != null) {
      int count = entities.getEntityCount();
      if (count > 0) {
        HTMLElement map = new HTMLElement("map");
        map.setAttribute("id", "map-" + name);
        map.setAttribute("name", name);
        // Areas are emitted from the last entity to the first; browsers use the first matching
        // area where areas overlap, so entities added later take precedence.
        for (int i = count - 1; i >= 0; i--) {
          ChartEntity entity = entities.getEntity(i);
          // Tooltip and URL are only checked for null here; the area method also rejects empty
          // strings by returning null, which is skipped.
          if (isSelectable(entity) || entity.getToolTipText()!=null || entity.getURLText()!=null) {
            HTMLElement area = getHTMLImageMapAreaTag(name, i, entity);
            if (area != null) map.addChild(area);
          }
        } 
        return map;
      }
    }
    return null;
  }

  public static HTMLElement getHTMLImageMapAreaTag(String chartName, int idx, ChartEntity ce) {
    boolean hasURL = StringUtil.notEmpty(ce.getURLText());
    boolean hasToolTip = StringUtil.notEmpty(ce.getToolTipText());
    boolean isSelectable = isSelectable(ce);
    // Entities with no URL, no tooltip text and no selectable type get no area.
    if (!hasURL && !hasToolTip && !isSelectable) return null;
    HTMLElement area = new HTMLElement("area");
    area.setAttribute("shape",ce.getShapeType());
    area.setAttribute("coords", ce.getShapeCoords());
    if (hasToolTip) area.setAttribute("title",ce.getToolTipText());
    if (hasURL) area.setAttribute("href",URLUtil.encodePath(ce.getURLText()));
    if (isSelectable) {
      String clickCode = "";
      if (ce instanceof CategoryItemEntity) {
        Comparable<?> key = ((CategoryItemEntity)ce).getRowKey();
        Comparable<?> value = ((CategoryItemEntity)ce).getColumnKey();
        // notify the dashboard of the click
        clickCode = "Dashboard.notifyEvent('" + escapeJS(chartName) +"','click:" + escapeJS(key) + ":" + escapeJS(value) + "');";
      } else if (ce instanceof PieSectionEntity) {
        Comparable<?> key = ((PieSectionEntity)ce).getSectionKey();
        // notify the dashboard of the click
        clickCode = "Dashboard.notifyEvent('" + escapeJS(chartName) +"','click:" + escapeJS(key) + "');";
      }
      // chartSelect receives idx+1, one more than the entity index; a category entity with row key
      // East and column key Q1 on chart Sales adds
      // Dashboard.notifyEvent('Sales','click:East:Q1');.
      area.setAttribute("onclick",
              "Dashboard.chartSelect('" + escapeJS(chartName) + "'," + (idx+1) + "); " + clickCode);
    }
    area.setAttribute("alt", "");
    return area;
  }
  
  private static String escapeJS(Object o) {
    String s = String.valueOf(o);
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
          || c < 0x20 || c == 0x7f || c == '\u2028' || c == '\u2029') {
        sb.append(String.format("\\u%04x", (int)c));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Only category items and pie sections are selectable; other entities get an area only for a
   * tooltip or URL.
   */
  private static boolean isSelectable(ChartEntity entity) {
    if (entity instanceof CategoryItemEntity) return true;
    if (entity instanceof PieSectionEntity) return true;   
    return false;
  }  

}
