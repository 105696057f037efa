/*
 * A wizard page that edits a 3D scatter chart through tabs for the key, X, Y and Z data sources,
 * scatter settings, title, legend, script and a preview. When the page is shown, it makes sure the
 * chart holds a Scatter3dType, refreshes the panels and, the first time only, loads every tab from
 * that type. Each tab writes its own values back into the chart type in exited(). applyChanges
 * flushes the current tab, then copies the tab values and the preview camera angle into the chart.
 * getChartType casts the chart's type, so ensureChartType must run before anything reads it.
 */
package com.alvator.chart2.ui

import com.alvator.chart2.model.{Category3dUi, ChartType, IChart, Scatter3dType}
import com.alvator.report2.raw.model.ControlSource
import com.alvator.ui.TabComponent
import com.alvator.ui.wizard.{IFinishPage, IWizard}
import com.alvator.util.Angle3d

object ThreeDScatterPage {
  val NAME: String = "3DScatter"
  /**
   * Bitwise union of the field and script masks, passed unchanged to all four data tabs.
   */
  val FieldMask: Int = (DataTab.FIELD_MASK | DataTab.SCRIPT_MASK)
}
class ThreeDScatterPage extends TypeSpecificPage(ThreeDScatterPage.NAME) with IFinishPage {
  import ThreeDScatterPage._

  setTitle(Messages.getString("3DScatterPage.SCATTER_CHART"))  //$NON-NLS-1$

  /**
   * Each data tab pushes its ControlSource into the chart type when the user leaves it, so
   * switching tabs saves the edit at once.
   */
  val keyTab = new DataTab(Messages.getString("3DScatterPage.KEY"), FieldMask, false) with ScatterTab {  //$NON-NLS-1$
    override def exited(): Unit = {
      getChartType.setKeySource(getControlSource)
    }
  }
  val xTab = new DataTab(Messages.getString("3DCategoryPage.X"), FieldMask, false) with ScatterTab {  //$NON-NLS-1$
    override def exited(): Unit = {
      getChartType.setXSource(getControlSource)
    }
    // Only the X, Y and Z tabs enable numeric display; the key tab leaves it unset.
    setShowNumeric(true)
  }
  val yTab = new DataTab(Messages.getString("3DCategoryPage.Y"), FieldMask, false) with ScatterTab {  //$NON-NLS-1$
    override def exited(): Unit = {
      getChartType.setYSource(getControlSource)
    }
    setShowNumeric(true)
  }
  val zTab = new DataTab(Messages.getString("3DCategoryPage.Z"), FieldMask, false) with ScatterTab {  //$NON-NLS-1$
    override def exited(): Unit = {
      getChartType.setZSource(getControlSource)
    }
    setShowNumeric(true)
  }

  val scatterTab: ThreeDScatterTab = new ThreeDScatterTab(this)

  val titleTab: TitleTab with ScatterTab = new TitleTab with ScatterTab
  {
    override def exited(): Unit = {
      val ctype: ChartType = getChart.getChartType
      ctype.setTitle(getTitle)
    }
  }
  val legendTab: LegendTab with ScatterTab = new LegendTab with ScatterTab {
    override def exited(): Unit = {
      val ctype: ChartType = getChart.getChartType
      ctype.setLegend(getLegend)
    }
  }
  /**
   * scriptTab is not in panels, so buildTabs never adds it and updatePanels never refreshes it.
   */
  val scriptTab: ScriptTab with ScatterTab = new ScriptTab(this) with ScatterTab

  val previewTab: Preview3dTab with ScatterTab = new Preview3dTab with ScatterTab {
    // Nothing is refreshed here; the preview gets its wizard once in buildTabs.
    override def updatePanels(wiz: IWizard): Unit = ()
  }
  // Stores the tabs in inherited fields; applyChanges reads the camera angle through m_PreviewTab.
  m_ScriptTab = scriptTab
  m_PreviewTab = previewTab

  val panels: List[TabComponent with ScatterTab] = List(keyTab, xTab, yTab, zTab, scatterTab, titleTab, legendTab, previewTab)

  /**
   * An existing Scatter3dType is kept so earlier edits survive; any other type is replaced by one
   * with four empty ControlSources and a freshly initialised Category3dUi.
   */
  protected def ensureChartType(chart: IChart): Unit = {
    chart.getChartType match {
      case _: Scatter3dType => ()
      case _ =>
        val ctype = new Scatter3dType
        ctype.setKeySource(new ControlSource)
        ctype.setXSource(new ControlSource)
        ctype.setYSource(new ControlSource)
        ctype.setZSource(new ControlSource)

        val ui = new Category3dUi
        ui.init()
        ctype.setCategory3dUi(ui)
        chart.setChartType(ctype)
    }
  }

  /**
   * Throws ClassCastException if ensureChartType has not yet run on this chart.
   */
  def getChartType(): Scatter3dType = {
    getChart.getChartType.asInstanceOf[Scatter3dType]
  }

  override protected def buildTabs(): Unit = {
    previewTab.setWizard(m_Wizard)
    panels foreach addTab
  }

  override def setVisible(b: Boolean): Unit = {
    if (b) {
      val chart = getChart
      // Must come before updatePanels and init, which both depend on the chart type being a
      // Scatter3dType.
      ensureChartType(chart)
      updatePanels()
      // Loading happens only on the first showing; later showings keep what the tabs already hold.
      if (!m_Initialized)
        init(chart)
    }
    super.setVisible(b)
  }

  protected def updatePanels(): Unit = {
    panels foreach (_.updatePanels(m_Wizard))
  }

  override protected def init(chart: IChart): Unit = {
    val ctype = getChartType
    keyTab.setControlSource(ctype.getKeySource)
    xTab.setControlSource(ctype.getXSource)
    yTab.setControlSource(ctype.getYSource)
    zTab.setControlSource(ctype.getZSource)
    scatterTab.init(chart)
    titleTab.setTitle(ctype.getTitle)
    legendTab.setLegend(ctype.getLegend)

    val ui = ctype.getCategory3dUi
    val angle = new Angle3d(ui.getCameraX, ui.getCameraY,ui.getCameraZ)
    previewTab.setCameraAngle(angle)
    scriptTab.setScript(chart.getOnConfigure)

    m_Initialized = true
  }

  override protected def applyChanges(chart: IChart): Unit = {
    // m_Current is null until a tab has been entered; calling exited() flushes the visible tab's
    // unsaved edits first.
    if (m_Current != null)
      m_Current.exited()
    val ctype = getChartType
    ctype.setXSource(xTab.getControlSource)
    ctype.setYSource(yTab.getControlSource)
    ctype.setZSource(zTab.getControlSource)

    ctype.setTitle(titleTab.getTitle)
    ctype.setLegend(legendTab.getLegend)

    chart.setOnConfigure(scriptTab.getScript)

    // The preview's angle is split into its x, y and z parts and stored on the Category3dUi,
    // mirroring how init built it.
    val angle = m_PreviewTab.getCameraAngle
    val ui = ctype.getCategory3dUi
    ui.setCameraX(angle.x)
    ui.setCameraY(angle.y)
    ui.setCameraZ(angle.z)
  }
}

trait ScatterTab {
  def updatePanels(wiz: IWizard): Unit
}
