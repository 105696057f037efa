/*
 * Shows a one-page Swing wizard that collects values for a list of parameters and returns them as
 * a map from parameter name to value. getParams opens the dialog through the ElixirFrame only when
 * at least one parameter passes ParametersPanel.allowParam, and returns Some only when the wizard
 * reports it finished. The constructor attaches the page, and the page's setWizard builds the
 * ParameterPanel that every getValue call reads from. Data source lookups made by the panel go to
 * the optional dsl, which gives null when it is absent.
 */
package com.alvator.data.universe.ui

import java.awt.BorderLayout
import javax.swing.{BorderFactory, JScrollPane, ScrollPaneConstants}
import com.alvator.arch.{Elixir, ElixirFrame}
import com.alvator.data2.{ArgumentMap, IDataSource, ParameterUtil}
import com.alvator.ensemble.{I18N => EnsembleI18N}
import com.alvator.ui.wizard.{IWizard, Wizard, WizardPage}
import com.alvator.v2.param.Parameter

object ParametersWizard {
  val title = EnsembleI18N.ENSEMBLE.getString("ParameterUIWizard.TITLE")

  /**
   * With no allowed parameters, this returns Some(empty map) and shows nothing; otherwise it reads
   * isFinished just after showWizard returns, so a cancelled wizard yields None.
   */
  def getParams(params: Seq[Parameter], dsl: Option[ParameterUtil.DSLookup]): Option[Map[String,String]] =
    if (getParamCount(params) > 0) {
      val ui = new ParametersWizard(params, dsl)
      val f = Elixir.get(classOf[ElixirFrame])
      f.showWizard(ui)
      if (ui.isFinished) Some(ui.getProperties) else None
    } else
      Some(Map[String, String]())

  def getParamCount(params: Seq[Parameter]): Int =
    params count ParametersPanel.allowParam
}

class ParametersWizard(val parameters: Seq[Parameter], dsl: Option[ParameterUtil.DSLookup])
  extends Wizard(ParametersWizard.title) with ArgumentMap.ICallback {
  val parameterPage = new ParameterPage

  parameterPage.setWizard(this)
  m_Pages.add(parameterPage)

  def getValue(name: String): String = parameterPage.getValue(name)
  /**
   * Finish is offered at any time, whatever has been entered.
   */
  override def canFinish(): Boolean = true
  override def performFinish(): Boolean = {
    m_Finished = true
    true
  }
  def getProperties(): Map[String,String] =
    // Every parameter is included, not only the allowed ones; if two parameters share a name, the
    // later one's value wins under Map ++.
    Map[String,String]() ++ (parameters map (p => p.name -> parameterPage.getValue(p.name)))
  def getValue(name: String, paramType: String): String = getValue(name)

  class ParameterPage extends WizardPage("Parameters", null) with ParameterUtil.DSLookup {
    private var panel: ParameterPanel = _

    EnsembleI18N.ENSEMBLE_MAP.injectObject(null, this, "ParameterUI")

    override def setWizard(wizard: IWizard): Unit = {
      super.setWizard(wizard)

      m_Component.setLayout(new BorderLayout())
      m_Component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5))
      // The panel stays unset until this runs, and getValue depends on it.
      panel = new ParameterPanel(parameters, Some(this))
      m_Component.add(new JScrollPane(panel.panel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER))
    }

    def getValue(name: String): String = panel.getValue(name)
    /**
     * Gives null when no DSLookup was supplied.
     */
    def getDataSource(name: String): IDataSource = dsl map(_.getDataSource(name)) getOrElse null
  }
}
