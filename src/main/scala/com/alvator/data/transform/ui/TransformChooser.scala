/*
 * Wizard page that lists every transform definition by label and moves the wizard on to the page
 * whose name matches the selected choice. The list is filled when the page is attached to a
 * wizard. Each selection change asks the wizard container to refresh its buttons, so Next is
 * enabled only while something is selected.
 */
package com.alvator.data.transform.ui

import javax.swing.event.{ListSelectionEvent, ListSelectionListener}
import javax.swing.{DefaultListModel, JList, JScrollPane}

import com.alvator.arch.wizard.RelativeLayoutWizardPage
import com.alvator.data.universe.ui.I18N._
import com.alvator.ui.wizard.{IFinishPage, IWizardPage}

class TransformChooser extends RelativeLayoutWizardPage(TransformChooser.PageName, "<dynamic>") {
  val model = new DefaultListModel[AnyRef]
  val list = new JList(model)

  override def setWizard(wiz: com.alvator.ui.wizard.IWizard) {
    super.setWizard(wiz)
    m_Component.add("list", new JScrollPane(list))
    stickLeft("list")
    stickTop("list")
    stickRight("list")
    stickBottom("list")
    UniverseMap.injectObject(null, this, "TransformChooser")
    buildChoices()
  }

  /**
   * Appends one choice per definition, sorted by label, without clearing the model, so a second
   * call would list each choice twice.
   */
  def buildChoices() {
    val choices = TransformWizard.getAllDefinitions
      .map(d => new Choice(d.pageName, d.transformName))
    choices.sorted.foreach(model.addElement)
  }

  override def canFlipToNextPage(): Boolean = list.getSelectedValue() != null

  override def getNextPage(): IWizardPage =
    Option(list.getSelectedValue()) match {
      case Some(c: Choice) => m_Wizard.getPage(c.id)
      case None => null
    }

  def performFinish() {
    Option(getNextPage).foreach(_.asInstanceOf[IFinishPage].doFinish())
  }

  override def isPageComplete(): Boolean = false

  object LSL extends ListSelectionListener {
    def valueChanged(ev: ListSelectionEvent) {
      Option(m_Wizard.getContainer).foreach(_.updateButtons())
    }
  }

  list.addListSelectionListener(LSL)

  class Choice(val id: String, val label: String) extends Ordered[Choice] {
    /**
     * Uses case-sensitive String comparison, so a label "Sort" sorts before "date".
     */
    def compare(other: Choice): Int = label.compareTo(other.label)

    override def toString(): String = label
  }

}

object TransformChooser {
  val PageName = "TransformChooser"
}
