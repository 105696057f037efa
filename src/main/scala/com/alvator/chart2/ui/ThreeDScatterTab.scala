/*
 * Scatter settings tab that reuses the 3D category tab's widgets for plot background colour and
 * the X, Y and Z axis panels. init stores the chart, casts its type to Scatter3dType and loads the
 * Category3dUi values into the widgets, and exited writes them back. exited uses m_Chart and
 * m_CategoryUi set by init, so init must run first.
 */
package com.alvator.chart2.ui

import com.alvator.chart2.model.{IChart, Scatter3dType}

class ThreeDScatterTab(page: ThreeDScatterPage) extends ThreeDCategoryTab with ScatterTab {

  override def getName(): String = Messages.getString("3DScatterTab.SCATTER")  //$NON-NLS-1$
  override def getMessage(): String = Messages.getString("3DScatterTab.CHOOSE_VALUES")  //$NON-NLS-1$

  override def init(chart: IChart): Unit = {
    m_Chart = chart
    val ctype: Scatter3dType = m_Chart.getChartType.asInstanceOf[Scatter3dType]
    m_CategoryUi = ctype.getCategory3dUi
    m_Background.setColor(m_CategoryUi.getPlotBackground)

    // hasRetain is false in this class, so the retain-order checkboxes are never loaded here or
    // saved in exited.
    if (hasRetain) {
      m_RetainXOrder.setSelected(ctype.isRetainXOrder)
      m_RetainZOrder.setSelected(ctype.isRetainZOrder)
    }
    m_XAxisPanel.setAxis(m_CategoryUi.getXAxis)
    m_YAxisPanel.setAxis(m_CategoryUi.getYAxis)
    m_ZAxisPanel.setAxis(m_CategoryUi.getZAxis)
  }

  override def exited(): Unit = {
    m_CategoryUi.setPlotBackground(m_Background.getColor)
    val ctype: Scatter3dType = m_Chart.getChartType.asInstanceOf[Scatter3dType]
    if (hasRetain) {
      ctype.setRetainXOrder(m_RetainXOrder.isSelected)
      ctype.setRetainZOrder(m_RetainZOrder.isSelected)
    }
    m_CategoryUi.setXAxis(m_XAxisPanel.getAxis)
    m_CategoryUi.setYAxis(m_YAxisPanel.getAxis)
    m_CategoryUi.setZAxis(m_ZAxisPanel.getAxis)
  }

  /**
   * Turns off the retain X/Z order handling in both init and exited.
   */
  protected override def hasRetain(): Boolean = false
}
