/*
 * Builds and shows a modal dialog for editing one Access entry. The constructor lays out a name
 * field and five permission checkboxes and fills them from the given Access or with defaults. It
 * then blocks in setVisible until OK or Cancel hides the dialog. OK stores a new Access built from
 * the fields, and access() afterwards returns it, or None when the dialog was cancelled or closed.
 */
package com.alvator.data.universe.ui

import java.awt.event.{ActionEvent, ActionListener}

import javax.swing._

import com.alvator.arch.{Elixir, ElixirFrame}
import com.alvator.arch.ui.ArchLayout
import com.alvator.data.universe.Access
import com.alvator.data.universe.ui.{I18N => I18NUniverse}
import com.alvator.i18n.Bundle

class AccessDialog(parent: JComponent, optAccess: Option[Access]) {
  val dialog = new JDialog(Elixir.get(classOf[ElixirFrame]).getFrame)
  dialog.setTitle(I18NUniverse.Universe.getString("AccessDialog.Title"))
  dialog.setModal(true)
  
  val layout = new ArchLayout
  val panel = new JPanel(layout)
  panel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5))
  val name = new JTextField(32)
  val enabled = new JCheckBox
  val use = new JCheckBox
  val open = new JCheckBox
  val write = new JCheckBox
  val administer = new JCheckBox
    
  panel.add("name-label", new JLabel)
  panel.add("name", name)
  panel.add("enabled", enabled)
  panel.add("use", use)
  panel.add("open", open)
  panel.add("write", write)
  panel.add("administer", administer)
  
  I18NUniverse.UniverseMap.injectComponents("AccessDialog.", panel)
  
  // arrange dialog
  layout.stickTop("name")
  layout.putRight("name", "name-label", 10)
  layout.stickRight("name")
  layout.stickLeft("name-label")
  layout.vCenter("name-label", "name")
  
  layout.stickLeft("enabled")
  layout.putBelow("enabled", "name", 5)
  layout.alignBelow("use", "enabled", 5)
  layout.vCenter("open", "use")
  layout.putRight("open", "use", 5)
  layout.vCenter("write", "open")
  layout.putRight("write", "open", 5)
  layout.vCenter("administer", "write")
  layout.putRight("administer", "write", 5)
  
  // set fields
  optAccess match {
    case Some(a) =>
      // An absent name leaves the text field empty.
      a.name.foreach(name.setText(_))
      enabled.setSelected(a.enabled)
      use.setSelected(a.use)
      open.setSelected(a.open)
      write.setSelected(a.write)
      administer.setSelected(a.administer)
 
    // A new entry starts with enabled and use ticked, and with open, write and administer
    // unticked.
    case None =>
      enabled.setSelected(true)
      use.setSelected(true)
  }
  
  dialog.add(panel, "Center")
  
  // button footer
  private var _returnValue: Option[Access] = None
  val footer = new JPanel
  val ok = new JButton(Bundle.ARCH.getString("SwingFactory.Ok.text"))
  ok.addActionListener(new ActionListener {
    def actionPerformed(ev: ActionEvent) = {
      // Only OK sets the result, so Cancel or closing the window leaves it None.
      _returnValue = Some(buildAccess())
      dialog.setVisible(false)
    }
  })
  val cancel = new JButton(Bundle.ARCH.getString("SwingFactory.Cancel.text"))
  cancel.addActionListener(new ActionListener {
    def actionPerformed(ev: ActionEvent) = dialog.setVisible(false)
  })
  footer.add(ok)
  footer.add(cancel)
  
  dialog.add(footer, "South")
  
  dialog.pack
  
  dialog.setLocationRelativeTo(parent)
  // The dialog is modal, so this call blocks until OK or Cancel hides it. Every field the
  // listeners use, including _returnValue, must therefore be initialised above this line. An
  // initialiser placed after it would run only once the user has acted and would overwrite the
  // result.
  dialog.setVisible(true)
  // The dialog is released before the constructor returns, but the stored result stays readable
  // through access().
  dialog.dispose()
  
  def access() = _returnValue
  
  private def buildAccess(): Access = {
    // The name is trimmed first, so "  " becomes None and " ops " becomes Some("ops").
    val n = opt(name.getText.trim)
    new Access(n, enabled.isSelected, use.isSelected, open.isSelected, write.isSelected, administer.isSelected)
  }
  
  private def opt(s: String) : Option[String] = if (s.length == 0) None else Some(s)
  
}
