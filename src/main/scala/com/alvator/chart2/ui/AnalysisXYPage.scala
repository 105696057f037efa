/*
 * Wizard page that shows an XY settings tab and a data-analysis tab, and passes the wizard and the
 * chart on to both. On apply, each tab writes its edits back through exited before the base page
 * applies the changes. ensureChartType swaps in a new, empty DataAnalysisXYType whenever the chart
 * holds any other chart type.
 */
package com.alvator.chart2.ui

import com.alvator.chart2.model._
import com.alvator.report2.raw.model.ControlSource

object AnalysisXYPage {
  val NAME = "XY-DataAnalysis"
}

/**
 * Wizard page combining the XY settings with the data analysis settings.
 */
class AnalysisXYPage
  extends CategoryPage(AnalysisXYPage.NAME) {
  lazy val xyTab = new XYTab
  lazy val analysisTab = new AnalysisXYTab

  setTitle(Messages.getString("AnalysisXYPage.TITLE")) //$NON-NLS-1$

  override def buildCategoryTabs() {
    addTab(xyTab)
    addTab(analysisTab)
  }

  override def updatePanels() = {
    super.updatePanels
    xyTab.updatePanels(m_Wizard)
    analysisTab.updatePanels(m_Wizard)
  }

  override def init(chart: IChart) {
    super.init(chart)
    xyTab.init(chart)
    analysisTab.init(chart)
  }

  override def applyChanges(chart: IChart) {
    // Both tabs must flush their controls into the chart type before super.applyChanges runs, or
    // their edits would be missed.
    xyTab.exited
    analysisTab.exited
    super.applyChanges(chart)
  }

  override def ensureChartType(chart: IChart) {
    // An existing DataAnalysisXYType is kept as is, so earlier settings survive.
    if (!chart.getChartType.isInstanceOf[DataAnalysisXYType]) {
      val dat = new DataAnalysisXYType
      dat.setKeySource(new ControlSource())
      dat.setValueSource(new ControlSourceList)
      val ui = new XYUi
      ui.init
      dat.setXYUi(ui)
      chart.setChartType(dat)
    }
  }

  override def hasIntervalMarker() = false
}
