/*
 * Shows a live JFreeChart preview of the chart chosen on the wizard's "ChooseChart" page. Each
 * time the tab is entered, it picks a renderer for that chart, builds a dataset from the wizard's
 * data source path and range, and keeps the resulting chart. paintComponent draws that chart to
 * the tab's size and records the rendering info that tooltip lookups use. An exception while
 * rendering leaves no chart and puts the exception text into the tab message. The camera angle
 * methods do nothing here, so subclasses can override them.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.Elixir;
import com.alvator.chart2.IChartData;
import com.alvator.chart2.data.ChartDataFactory;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.renderer.AbstractChartRenderer;
import com.alvator.chart2.renderer.ChartRenderFactory;
import com.alvator.chart2.renderer.DatasetHolder;
import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DataTable;
import com.alvator.data2.IDataSource;
import com.alvator.data2.RecordExtractor;
import com.alvator.ui.TabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.Angle3d;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.ToolTipManager;

import org.apache.log4j.Logger;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.EntityCollection;

public class PreviewTab extends TabComponent implements IPreviewTab {
  protected static final String MESSAGE = Messages.getString("PreviewTab.MESSAGE");

  protected IWizard m_Wizard;
  protected JFreeChart m_Chart;
  protected ChartRenderingInfo m_ChartRenderingInfo;
  protected String m_Message;

  public void setWizard(IWizard wz) {
    m_Wizard = wz;
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    setLayout(new BorderLayout());
    // Sets the default message, which render may later replace with an error text.
    m_Message = MESSAGE;
  }

  public String getName() {
    return Messages.getString("PreviewTab.PREVIEW");
  }

  public String getMessage() {
    return m_Message;
  }

  public void setCameraAngle(Angle3d angle) {
    // ignored in this case
  }

  public Angle3d getCameraAngle() {
    return null;
  }

  public void entered() {
    // Tooltips are registered only while the tab is shown; exited unregisters them.
    ToolTipManager.sharedInstance().registerComponent(this);
    ChooseChartPage page = (ChooseChartPage)m_Wizard.getPage("ChooseChart");
    IChart chart = page.getChart();
    AbstractChartRenderer renderer = ChartRenderFactory.getRenderer(chart);
    // Clears any error message left from an earlier entry before rendering again.
    m_Message = MESSAGE;
    render(chart, renderer);
  }

  protected void render (IChart chart, AbstractChartRenderer renderer) {
    if(renderer != null) {
      try {
        // The wizard must also implement IChartData; otherwise the ClassCastException is caught
        // below like any other failure.
        IChartData wiz = (IChartData)m_Wizard;
        String dsPath = wiz.getDataSourcePath();
        String dsRange = wiz.getDataSourceRange();
        DatasetHolder datasetHolder = null;
        // The "Record" range previews only the first record of the source, wrapped in a one-row
        // table; any other range passes the path itself to the factory.
        if("Record".equals(dsRange)) {
          DataRecord rec = getFirstRecord(dsPath);
          if(rec != null) {
            DataTable table = new DataTable("dummy", rec.getSchema(), new DataRecord[] { rec });
            datasetHolder = ChartDataFactory.getDatasetHolder(table, chart);
          }
        } else {
          if(dsPath != null) {
            datasetHolder = ChartDataFactory.getDatasetHolder(dsPath, chart);
          }
        }
        if(datasetHolder != null) {
          m_Chart = renderer.getChart(null, datasetHolder);
        } else {
          // Without a dataset, the old chart is dropped, so the tab paints no chart while the
          // message stays the default.
          m_Chart = null;
          m_Log.warn("No dataset available");
        }
      } catch(Exception ex) {
        m_Log.warn("Preview error: " + ex, ex);
        m_Chart = null;
        m_Message = Messages.getString("PreviewTab.ERROR1") + ex;
      }
    } else {
      // With no renderer, m_Chart keeps whatever an earlier entry produced.
      m_Log.warn("No renderer available");
    }
  }

  public void exited() {
    super.exited();
    ToolTipManager.sharedInstance().unregisterComponent(this);
  }

  public void paintComponent (Graphics g) {
    super.paintComponent(g);
    if(m_Chart != null) {
      Rectangle rc = getBounds();
      // Draws from the origin because the Graphics is relative to this component, using its full
      // width and height.
      Rectangle2D rc2 = new Rectangle2D.Float(0f, 0f, rc.width, rc.height);
      // A new info object is made on each paint, so entity lookups match the layout drawn last.
      m_ChartRenderingInfo = new ChartRenderingInfo();
      m_Chart.draw((Graphics2D)g, rc2, m_ChartRenderingInfo);
    }
  }

  /**
   * Returns the tooltip of the chart entity under the mouse, or null so that no tooltip shows;
   * before the first paint there is no rendering info, so the result is null.
   */
  public String getToolTipText(MouseEvent event) {
    ChartEntity entity = getEntity(event.getPoint());
    if (entity != null) {
      return entity.getToolTipText();
    } else {
      return null;
    }
  }

  protected ChartEntity getEntity(Point pt) {
    if(m_ChartRenderingInfo != null) {
      EntityCollection cltn = m_ChartRenderingInfo.getEntityCollection();
      return cltn.getEntity(pt.x, pt.y);
    }
    return null;
  }

  public void performFinish() {
  }

  /**
   * Logs and returns null when the data source lookup or the record read throws DataException.
   */
  protected static DataRecord getFirstRecord(String dsName) {
    DataSourceManager dsm = Elixir.get(DataSourceManager.class);
    try {
      IDataSource ds = dsm.getDataSource(dsm, dsName);
      return RecordExtractor.getRecord(ds, 0);
    } catch(DataException ex) {
      m_Log.error("getFirstRecord: " + ex, ex);
    }
    return null;
  }

  private final static Logger m_Log = Logger.getLogger(PreviewTab.class);
}
