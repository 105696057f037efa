package com.alvator.perspective.wizard.content.swf.chart.tab;

import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.PieType;
import com.alvator.chart2.model.PieUi;
import com.alvator.chart2.model.SWFFormat;

/**
 * Options tab for a pie chart: plot background and value labels (a pie has no axes), kept in the
 * chart type's PieUi.
 */
public class PieTab extends CategoryTab
{
  public PieTab()
  {
    super(true);
  }

  /**
   * Shows the chart's pie settings. The chart type must be a PieType; one without a PieUi gets a
   * new one.
   */
  @Override
  public void init(IChart chart)
  {
    m_Chart = chart;

    PieType type = (PieType) chart.getChartType();
    PieUi ui = type.getPieUi();
    if (ui == null) {
      ui = new PieUi();
      ui.init();
      type.setPieUi(ui);
    }
    m_PieUi = ui;

    m_Background.setColor(ui.getPlotBackground());
    ensureFormat(ui.getValue());
    m_ValueFormat.setFormat((SWFFormat) ui.getValue().getFormat());
    m_ValuePanel.setValue(ui.getValue());
    m_ValuePanel.setVisible(true);
  }

  /** Writes the settings back into the PieUi; init must have run. */
  @Override
  public void exited()
  {
    m_PieUi.setPlotBackground(m_Background.getColor());
    m_PieUi.setValue(m_ValuePanel.getValue());
  }

  private PieUi m_PieUi;
}
