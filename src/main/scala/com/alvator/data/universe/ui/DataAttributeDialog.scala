/*
 * Shows a modal dialog where the user picks one kind of data attribute from a fixed set of editor
 * panels and edits it. Pressing OK stores the edited value for the caller to read through
 * getDataAttribute, and Cancel leaves it None.
 */
package com.alvator.data.universe.ui

import com.alvator.ui.SwingFactory
import com.alvator.data2._
import com.alvator.data2.attributes.ui._
import com.alvator.v2.swing.{ComboPanel, ComboPanelContent}

import javax.swing.{JFrame, JPanel}
import java.awt.{BorderLayout, FlowLayout}
import java.awt.event.{ActionEvent, ActionListener}

object DataAttributeDialog {
  /**
   * The dataType argument is not used, so every type gets the same standard list.
   */
  def choices(dataType:DataType):List[ComboPanelContent[DataAttribute]] = stdChoices

  /**
   * Built once when the object is first initialised, so every dialog shares these panel instances
   * and whatever state they hold.
   */
  val stdChoices: List[ComboPanelContent[DataAttribute]] = List[IDataAttributePanel] (
    new CommentsPanel(),
    new EnumerationPanel(),
    new ForeignKeyPanel(),
    new FormatPanel(),
    new NullablePanel(),
    new PrimaryKeyPanel(),
    new RangePanel(),
    new RegExpPanel()
  ).map { panel => new DAPanelAdapter(panel)}

}

class DataAttributeDialog(parent:JFrame, dataType:DataType,
                          attr:Option[DataAttribute], readOnly:Boolean) extends ActionListener {
  val dialog = new com.alvator.ui.EscapableDialog(parent)
  val comboPanel = new ComboPanel[DataAttribute](DataAttributeDialog.choices(dataType))
  comboPanel.label.setText(I18N.Universe.getString("Common.TypePrompt"))
  comboPanel.setEnabled(!readOnly)
  // Preloads the combo with an existing attribute. With None, nothing is preset.
  attr.foreach {attr => comboPanel.setValue(attr)}
  private var result:Option[DataAttribute] = None
  def getDataAttribute() = result

  // Must run after comboPanel is initialised, because buildUI adds its panel to the dialog.
  buildUI()

  def actionPerformed(ev:ActionEvent){
    val cmd = ev.getActionCommand
    if(cmd == "ok"){
      // Only the ok command stores a value. Any other command just closes the dialog.
      result = Some(comboPanel.getValue())
    }
    dialog.dispose()
  }

  def buildUI() {
    dialog.setTitle(I18N.Universe.getString("TableAttributeDialog.TITLE"))
    // The dialog is modal, so showing it blocks the caller until a button disposes it, and only
    // then is getDataAttribute meaningful.
    dialog.setModal(true)
    dialog.add(comboPanel.panel(), BorderLayout.CENTER)
    val south = new JPanel(new FlowLayout(FlowLayout.RIGHT))

    val ok = SwingFactory.newOkButton(this)
    ok.setActionCommand("ok")
    ok.setEnabled(!readOnly)
    val cancel = SwingFactory.newCancelButton(this)
    cancel.setActionCommand("cancel")

    south.add(ok)
    south.add(cancel)
    dialog.add(south,BorderLayout.SOUTH)
    dialog.pack()
  }

}
