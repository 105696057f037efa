/*
 * Modal dialog for choosing and editing one table attribute through a combo panel with three
 * editors, optionally seeded from an existing attribute. The constructor sets up the combo panel,
 * applies any initial value and lays out the dialog. Both buttons route to actionPerformed, which
 * records a result only for the OK command and then disposes the dialog, after which
 * getTableAttribute reports the choice.
 */
package com.alvator.data.universe.ui

import java.awt.{BorderLayout, FlowLayout}
import java.awt.event.{ActionEvent, ActionListener}

import javax.swing._

import com.alvator.data.universe.ui.attrs._
import com.alvator.data.universe.TableAttribute
import com.alvator.ui.{EscapableDialog, SwingFactory}
import com.alvator.v2.swing.{ComboPanel, ComboPanelContent}

object TableAttributeDialog {

  /**
   * Held in the companion object, so every dialog instance is built from these same three panel
   * objects.
   */
  val choices : List[ComboPanelContent[TableAttribute]] =
    List(new CDCTimestampPanel, new SCDTypePanel, new TableSecurityPanel)

}

class TableAttributeDialog(parent: JFrame, attr: Option[TableAttribute], readOnly: Boolean) extends ActionListener {

  val dialog = new EscapableDialog(parent)

  val comboPanel = new ComboPanel[TableAttribute](TableAttributeDialog.choices)
  comboPanel.label.setText(I18N.Universe.getString("Common.TypePrompt"))
  comboPanel.setEnabled(!readOnly)
  attr.foreach(comboPanel.setValue(_))

  /**
   * Stays None unless actionPerformed sees the "ok" command; read-only dialogs disable OK, so they
   * normally return None.
   */
  private var result : Option[TableAttribute] = None

  def getTableAttribute() : Option[TableAttribute] = result

  // Must run after comboPanel is initialised, because buildUI adds comboPanel.panel to the dialog.
  buildUI()

  def actionPerformed(ev: ActionEvent): Unit = {
    // Any other command, such as "cancel", leaves result untouched but still closes the dialog.
    if (ev.getActionCommand == "ok") {
      result = Some(comboPanel.getValue())
    }
    dialog.dispose()
  }

  def buildUI(): Unit = {
    dialog.setTitle(I18N.Universe.getString("TableAttributeDialog.TITLE"))
    dialog.setModal(true)
    dialog.add(comboPanel.panel, BorderLayout.CENTER)
    val south = new JPanel(new FlowLayout(FlowLayout.RIGHT))
    val ok = SwingFactory.newOkButton(this)
    ok.setActionCommand("ok")
    ok.setEnabled(!readOnly)
    val cancel = SwingFactory.newCancelButton(this)
    cancel.setActionCommand("cancel")

    south.add(ok)
    south.add(cancel)
    dialog.add(south, BorderLayout.SOUTH)
    dialog.pack()
  }

}
