/*
 * Builds a chart-settings tab with a background colour picker, optional X and Y axis panels and a
 * value panel, placed by an ArchLayout. init copies the chart's category UI settings into those
 * panels and exited writes them back. The same key and value axes are swapped between the X and Y
 * panels when the chart category is "Bar". Each axis or value panel gets its own FormatAction,
 * which is loaded with the matching SWFFormat, so the format popups edit the model's format
 * objects directly.
 */
package com.alvator.perspective.wizard.content.swf.chart.tab;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.model.AbstractFormat;
import com.alvator.chart2.model.Axis;
import com.alvator.chart2.model.CategoryType;
import com.alvator.chart2.model.CategoryUi;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.SWFFormat;
import com.alvator.chart2.model.Tick;
import com.alvator.chart2.model.Value;
import com.alvator.chart2.ui.AxisPanel;
import com.alvator.chart2.ui.ColorPanel;
import com.alvator.chart2.ui.Messages;
import com.alvator.chart2.ui.ValuePanel;
import com.alvator.perspective.I18N;
import com.alvator.ui.TabComponent;

import javax.swing.BorderFactory;

/**
 * Wizard tab for a category chart; init must run before exited or performFinish, since both use
 * the chart and category UI it stores.
 */
public class CategoryTab extends TabComponent
{
  public static final String BG_BUTTON = "bg-button";
  /**
   * Comma-separated component keys placed as a group to the right of the background button when
   * axes are shown.
   */
  public static final String LABELS = "x-name,y-name,bg-name";
  public static final String X_LABEL = "x-label";
  public static final String Y_LABEL = "y-label";
  public static final String V_VALUE = "v-value";

  public CategoryTab()
  {
    this(false);
  }

  /**
   * When hideAxis is true the axis panels and their FormatActions are never created and stay null;
   * every later use checks m_HideAxis first.
   */
  public CategoryTab(boolean hideAxis)
  {
    m_HideAxis = hideAxis;

    setBorder(BorderFactory.createEmptyBorder(3,3,3,3));

    setLayout(m_Layout);

    m_Background = new ColorPanel(I18N.SWF_CHART.getString("ChartBackground"));
    m_Background.build(this, "bg");

    if (!m_HideAxis) {
      m_XAxisPanel = new AxisPanel(Messages.getString("CategoryTab.X_AXIS"), false, m_XFormat = new FormatAction());
      m_YAxisPanel = new AxisPanel(Messages.getString("CategoryTab.Y_AXIS"), false, m_YFormat = new FormatAction());
      m_XAxisPanel.build(this, "x");
      m_YAxisPanel.build(this, "y");
    }

    m_ValuePanel = new ValuePanel(Messages.getString("CategoryTab.VALUES"), false, m_ValueFormat = new FormatAction());
    m_ValuePanel.build(this, "v");
    m_ValuePanel.invertEnabled(false);

    // set up layout
    m_Layout.stickTop(BG_BUTTON);

    // Stacks X label, Y label and values below the background button 5 pixels apart. With axes
    // hidden, only the background name and values are placed.
    if (!m_HideAxis) {
      m_Layout.putRight(BG_BUTTON, LABELS, 10);
      m_Layout.alignBelow(X_LABEL, BG_BUTTON, 5);
      m_Layout.alignBelow(Y_LABEL, X_LABEL, 5);
      m_Layout.alignBelow(V_VALUE, Y_LABEL, 5);
    }
    else {
      m_Layout.putRight(BG_BUTTON, "bg-name", 10);
      m_Layout.alignBelow(V_VALUE, BG_BUTTON, 5);
    }
  }

  /** initialize the tab with given chart object. */
  public void init(IChart chart)
  {
    m_Chart = chart;

    // Assumes the chart's type is a CategoryType; any other type throws ClassCastException here.
    CategoryType type = (CategoryType) chart.getChartType();
    String charType = chart.getCategory();
    initCategoryUi(type.getCategoryUi(), charType);
    Axis keyAxis = m_CategoryUi.getKeyAxis();
    Axis valueAxis = m_CategoryUi.getValueAxis();

    // A bar chart is horizontal, so the value axis goes in the X panel and the key axis in the Y
    // panel. Only the panel holding the value axis shows its format control.
    if (!m_HideAxis && "Bar".equals(charType)) {
      m_XAxisPanel.setAxis(valueAxis);
      m_YAxisPanel.setAxis(keyAxis);
      m_XAxisPanel.setFormatComponentVisible(true);
      m_YAxisPanel.setFormatComponentVisible(false);
    }
    else if (!m_HideAxis) {
      m_XAxisPanel.setAxis(keyAxis);
      m_YAxisPanel.setAxis(valueAxis);
      m_XAxisPanel.setFormatComponentVisible(false);
      m_YAxisPanel.setFormatComponentVisible(true);
    }
    m_ValuePanel.setValue(m_CategoryUi.getValue());

    // The values panel is shown only for "Bar" and "Column" charts. Other categories hide it, but
    // exited still writes its value back.
    if ("Bar".equals(charType) || "Column".equals(charType))
      m_ValuePanel.setVisible(true);
    else
      m_ValuePanel.setVisible(false);
  }


  private void initCategoryUi(CategoryUi cateui, String chartCategory)
  {
    m_CategoryUi = cateui;

    // Stores the category UI first, because init reads the axes back from m_CategoryUi right after
    // this call.
    m_Background.setColor(m_CategoryUi.getPlotBackground());

    //get axis ticks from category ui object
    Tick keyTick = cateui.getKeyAxis().getTick();
    Tick valueTick = cateui.getValueAxis().getTick();
    cateui.getValue();

    keyTick.setFormat(null); // No need to have format for tick (data) axis. Instead, data column has format

    // Makes sure the value tick and value carry an SWFFormat, so the casts below cannot fail.
    ensureFormat(valueTick);
    ensureFormat(cateui.getValue());

    // Gives the format action of whichever panel shows the value axis the tick's format object,
    // the same branch init uses.
    if (!m_HideAxis && "Bar".equals(chartCategory))
      m_XFormat.setFormat((SWFFormat) valueTick.getFormat());
    else if (!m_HideAxis)
      m_YFormat.setFormat((SWFFormat) valueTick.getFormat());
    m_ValueFormat.setFormat((SWFFormat) cateui.getValue().getFormat());
  }

  // check whether format obj is set for tick value. if not, create a new instance and set it.
  protected void ensureFormat(Tick tick)
  {
    AbstractFormat format = tick.getFormat();
    // Replaces a missing or non-SWF format with a new default SWFFormat, dropping the old one.
    if (format == null || !(format instanceof SWFFormat))
      tick.setFormat(new SWFFormat());
  }

  protected void ensureFormat(Value val)
  {
    AbstractFormat format = val.getFormat();
    if (format == null || !(format instanceof SWFFormat))
      val.setFormat(new SWFFormat());
  }

  /**
   * Applies the panel settings back to the category UI stored by init.
   */
  public void exited()
  {
    // apply settings to category ui

    // apply background settings
    m_CategoryUi.setPlotBackground(m_Background.getColor());

    // apply value axis settings
    Axis xAxis = m_HideAxis ? null : m_XAxisPanel.getAxis();
    Axis yAxis = m_HideAxis ? null : m_YAxisPanel.getAxis();

    // Undoes the bar-chart swap from init, so the Y panel's axis becomes the key axis again. With
    // axes hidden the axes are left untouched.
    if (!m_HideAxis && "Bar".equals(m_Chart.getCategory())) {
      m_CategoryUi.setKeyAxis(yAxis);
      m_CategoryUi.setValueAxis(xAxis);
    }
    else if (!m_HideAxis) {
      m_CategoryUi.setKeyAxis(xAxis);
      m_CategoryUi.setValueAxis(yAxis);
    }

    m_CategoryUi.setValue(m_ValuePanel.getValue());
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
    // Finishing the wizard commits this tab's settings the same way as leaving it.
    exited();
  }

  protected FormatAction m_XFormat;
  protected FormatAction m_YFormat;
  protected FormatAction m_ValueFormat;
  /**
   * Fixed at construction; decides whether the axis panels exist at all.
   */
  protected boolean m_HideAxis;
  protected IChart m_Chart;
  private CategoryUi m_CategoryUi;
  protected AxisPanel m_YAxisPanel;
  protected AxisPanel m_XAxisPanel;

  protected ValuePanel m_ValuePanel;
  protected ArchLayout m_Layout = new ArchLayout();
  protected ColorPanel m_Background;
}
