package com.alvator.perspective.wizard.content.swf.chart.tab;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.model.AbstractFormat;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.SWFFormat;
import com.alvator.chart2.model.Tick;
import com.alvator.chart2.model.Value;
import com.alvator.chart2.model.XYType;
import com.alvator.chart2.model.XYUi;
import com.alvator.chart2.ui.AxisPanel;
import com.alvator.chart2.ui.ColorPanel;
import com.alvator.chart2.ui.Messages;
import com.alvator.chart2.ui.ValuePanel;
import com.alvator.perspective.I18N;
import com.alvator.ui.TabComponent;

import javax.swing.BorderFactory;

/**
 * Options tab for an XY chart (scatter, line, bubble, stock): plot background, the X and Y axis
 * panels and the value label panel, kept in the chart type's XYUi.
 */
public class XYTab extends TabComponent
{
  public static final String BG_BUTTON = "bg-button";
  public static final String LABELS = "x-name,y-name,bg-name";
  public static final String X_LABEL = "x-label";
  public static final String Y_LABEL = "y-label";
  public static final String V_VALUE = "v-value";

  public XYTab()
  {
    this(null);
  }

  /**
   * @param type the kind of XY chart the tab is for, such as "Bubble" or "Stocks"; null for a
   *             plain XY chart
   */
  public XYTab(String type)
  {
    m_Type = type;

    setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
    setLayout(m_Layout);

    m_Background = new ColorPanel(I18N.SWF_CHART.getString("ChartBackground"));
    m_Background.build(this, "bg");

    m_XAxisPanel = new AxisPanel(Messages.getString("CategoryTab.X_AXIS"), false, m_XFormat = new FormatAction());
    m_YAxisPanel = new AxisPanel(Messages.getString("CategoryTab.Y_AXIS"), false, m_YFormat = new FormatAction());
    m_XAxisPanel.build(this, "x");
    m_YAxisPanel.build(this, "y");

    m_ValuePanel = new ValuePanel(Messages.getString("CategoryTab.VALUES"), false, m_ValueFormat = new FormatAction());
    m_ValuePanel.build(this, "v");
    m_ValuePanel.invertEnabled(false);

    m_Layout.stickTop(BG_BUTTON);
    m_Layout.putRight(BG_BUTTON, LABELS, 10);
    m_Layout.alignBelow(X_LABEL, BG_BUTTON, 5);
    m_Layout.alignBelow(Y_LABEL, X_LABEL, 5);
    m_Layout.alignBelow(V_VALUE, Y_LABEL, 5);
  }

  public String getType()
  {
    return m_Type;
  }

  /**
   * Shows the chart's XY settings. The chart type must be an XYType; one without an XYUi gets a
   * new one.
   */
  public void init(IChart chart)
  {
    m_Chart = chart;

    XYType type = (XYType) chart.getChartType();
    XYUi ui = type.getXYUi();
    if (ui == null) {
      ui = new XYUi();
      ui.init();
      type.setXYUi(ui);
    }
    m_XYUi = ui;

    m_Background.setColor(ui.getPlotBackground());

    ensureFormat(ui.getXAxis().getTick());
    ensureFormat(ui.getYAxis().getTick());
    ensureFormat(ui.getValue());
    m_XFormat.setFormat((SWFFormat) ui.getXAxis().getTick().getFormat());
    m_YFormat.setFormat((SWFFormat) ui.getYAxis().getTick().getFormat());
    m_ValueFormat.setFormat((SWFFormat) ui.getValue().getFormat());

    m_XAxisPanel.setAxis(ui.getXAxis());
    m_YAxisPanel.setAxis(ui.getYAxis());
    m_XAxisPanel.setFormatComponentVisible(true);
    m_YAxisPanel.setFormatComponentVisible(true);
    m_ValuePanel.setValue(ui.getValue());
  }

  /** Gives a tick an SWFFormat unless it has one. */
  protected void ensureFormat(Tick tick)
  {
    AbstractFormat format = tick.getFormat();
    if (format == null || !(format instanceof SWFFormat))
      tick.setFormat(new SWFFormat());
  }

  protected void ensureFormat(Value val)
  {
    AbstractFormat format = val.getFormat();
    if (format == null || !(format instanceof SWFFormat))
      val.setFormat(new SWFFormat());
  }

  /** Writes the settings back into the XYUi; init must have run. */
  public void exited()
  {
    m_XYUi.setPlotBackground(m_Background.getColor());
    m_XYUi.setXAxis(m_XAxisPanel.getAxis());
    m_XYUi.setYAxis(m_YAxisPanel.getAxis());
    m_XYUi.setValue(m_ValuePanel.getValue());
  }

  public String getMessage()
  {
    return I18N.SWF_CHART.getString("Chart.MESSAGE");
  }

  @Override
  public String getName()
  {
    return I18N.SWF_CHART.getString("Chart.TITLE");
  }

  public void performFinish()
  {
    exited();
  }

  protected String m_Type;
  protected IChart m_Chart;
  protected XYUi m_XYUi;
  protected FormatAction m_XFormat;
  protected FormatAction m_YFormat;
  protected FormatAction m_ValueFormat;
  protected AxisPanel m_XAxisPanel;
  protected AxisPanel m_YAxisPanel;
  protected ValuePanel m_ValuePanel;
  protected ArchLayout m_Layout = new ArchLayout();
  protected ColorPanel m_Background;
}
