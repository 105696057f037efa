/*
 * Swing tab that edits the single analysis entry of a DataAnalysisXYType: the algorithm, the
 * display name and, for the polynomial fitter only, a degree. init copies the first DataModel of
 * the chart type into the controls, and exited replaces the chart type's model list with a new
 * one-element list built from them. Picking another algorithm shows or hides the degree controls
 * and resets the display name to that algorithm's localized text. If init has not been called
 * before exited, nothing is written and an error is logged.
 */
package com.alvator.chart2.ui

import java.awt.event.ActionListener
import java.awt.event.ActionEvent

import scala.collection.JavaConversions._

import javax.swing.BorderFactory
import javax.swing.JLabel
import javax.swing.JSpinner
import javax.swing.JTextField
import javax.swing.SpinnerNumberModel

import com.alvator.arch.ui.ArchLayout
import com.alvator.chart2.model.DataAnalysisXYType
import com.alvator.chart2.model.DataModel
import com.alvator.chart2.model.DataModelParam
import com.alvator.chart2.model.IChart
import com.alvator.i18n.I18NComboBox
import com.alvator.report2.data.analysis.DataAnalysis
import com.alvator.report2.data.analysis.PolynomialFitterAnalyzer
import com.alvator.ui.wizard.IWizard
import com.alvator.ui.TabComponent
import com.alvator.v2.LoggingHelper

object AnalysisXYTab extends Serializable {
  val algorithms = {
    val arrays = DataAnalysis.algorithms.toArray[String]
    I18NComboBox.buildModel(arrays, Messages.RESOURCE_BUNDLE, arrays)
  }
}

class AnalysisXYTab
  extends TabComponent with LoggingHelper {
  setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 5))

  val archLayout = new ArchLayout
  setLayout(archLayout)

  val m_DisplayName: JTextField = archLayout.addField(this, "display",
    new JLabel(Messages getString "AnalysisXYTab.DISPLAY_NAME")) //$NON-NLS-1$
  val m_Alogrithm: I18NComboBox = archLayout.addI18NCombo(this, "algo", new JLabel(
    Messages getString "AnalysisXYTab.ALGORITHMS"), AnalysisXYTab.algorithms) //$NON-NLS-1$ //$NON-NLS-2$
  // At construction the first algorithm is selected and the display name starts as its localized
  // text.
  m_Alogrithm setSelectedIndex 0
  val selectID = m_Alogrithm.getSelectedId
  m_Alogrithm addActionListener new AlogrithmUpdate(this)
  m_DisplayName setText Messages.getString(selectID)

  val m_DegreeLabel = new JLabel(
    Messages getString "AnalysisXYTab.DEGREE") //$NON-NLS-1$
  val m_Degree: JSpinner = archLayout.addSpinner(this, "degree", m_DegreeLabel)
  /**
   * Degree starts at 1 and is limited to 1..100 in steps of 1.
   */
  val model = new SpinnerNumberModel(1, 1, 100, 1)
  m_Degree setModel model

  // m_Degree and m_DegreeLabel are created above this call, so their visibility can already be
  // set.
  enableDegree(selectID)
  buildPanel

  def buildPanel {
    archLayout stickTop "algo" //$NON-NLS-1$
    archLayout.putRight("algo", "algo-label" + "," //$NON-NLS-1$ //$NON-NLS-2$
      + "display-label" + "," + "degree-label", 10) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    archLayout.alignBelow("degree", "display") //$NON-NLS-1$  //$NON-NLS-2$
    archLayout.alignBelow("display", "algo") //$NON-NLS-1$ //$NON-NLS-2$
  }

  def init(chart: IChart) {
    m_Chart = Some(chart)
    // The cast throws ClassCastException if the chart holds any other chart type.
    val dt = chart.getChartType.asInstanceOf[DataAnalysisXYType]
    // Only the first data model is read; with an empty list the controls keep their defaults.
    dt.getDataModelList.headOption foreach {
      dm =>
        val name = dm.getName
        val displayName = dm.getDisplayName
        m_Alogrithm.setSelectedId(name)
        m_DisplayName.setText(displayName)
        info(() => "Algorithm name " + name)
        enableDegree(name)
        name match {
          case PolynomialFitterAnalyzer.name =>
            m_Degree setValue (degree(dm))
          case _ =>
        }
    }
  }

  /**
   * A missing "degree" parameter falls back to 1; a present one is parsed with toInt.
   */
  def degree(dm: DataModel): Integer = {
    Option(dm.getDataModelParam("degree")) match {
      case Some(p) => p.getValue.toInt
      case _ => 1
    }
  }

  def updatePanels(wiz: IWizard) {
    m_Wizard = Some(wiz)
  }

  override def entered() {}

  override def performFinish() {
    exited
  }

  override def exited() {
    m_Chart foreach {
      chart =>
        val dt = chart.getChartType.asInstanceOf[DataAnalysisXYType]
        // Any earlier models are dropped: the list always ends up holding exactly this one
        // DataModel.
        val list = new java.util.ArrayList[DataModel]()
        val dm = new DataModel()
        list add dm
        val name = m_Alogrithm.getSelectedId
        dm setName name
        dm setDisplayName m_DisplayName.getText
        dt setDataModelList list
        name match {
          case PolynomialFitterAnalyzer.name =>
            val dmp = new DataModelParam
            dmp setName "degree"
            // The spinner value is stored as text, so a degree of 3 is saved as "3" and read back
            // by degree.
            dmp setValue m_Degree.getValue.toString
            dm addDataModelParam dmp
          case _ =>
        }
    }
    // Only logs; with no chart nothing was written above.
    m_Chart getOrElse (error(() => "Unable to find chart"))
  }

  def enableDegree(id: String) = {
    id match {
      case PolynomialFitterAnalyzer.name =>
        m_Degree setVisible (true)
        m_DegreeLabel setVisible (true)

      case _ =>
        m_Degree setVisible (false)
        m_DegreeLabel setVisible (false)
    }
  }

  override def getName(): String = {
    Messages getString "AnalysisXYTab.NAME"; //$NON-NLS-1$
  }

  override def getMessage(): String = {
    Messages getString "AnalysisXYTab.CHOOSE_ANALYSIS"; //$NON-NLS-1$
  }

  private var m_Wizard: Option[IWizard] = None
  private var m_Chart: Option[IChart] = None

  /**
   * On each selection change the display name is overwritten, so text the user typed is lost.
   */
  class AlogrithmUpdate(val axyTab: AnalysisXYTab) extends ActionListener {
    override def actionPerformed(event: ActionEvent) {
      val name = axyTab.m_Alogrithm.getSelectedId
      enableDegree(name)
      m_DisplayName setText (Messages getString name)
    }
  }
}
