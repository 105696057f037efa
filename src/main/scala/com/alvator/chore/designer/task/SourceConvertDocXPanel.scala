/*
 * Edits the source path and signer of a ConvertDocX task through two text fields and a dots
 * button, whose action listener is supplied by the caller through addActionListener. setTask fills
 * the fields from a task and keeps it in _Task. After that, typing in either field goes through
 * the document listeners to sourceChanged or signersChanged, which copy the text into the task and
 * mark it dirty. setSource lets the caller write a chosen path into both the field and the task.
 */
package com.alvator.chore.designer.task

import java.awt.event.{ActionEvent, ActionListener}
import javax.swing.event.{DocumentEvent, DocumentListener}
import javax.swing.{JLabel, JPanel, JTextField}

import com.alvator.arch.ui.ArchLayout
import com.alvator.chore.model.ConvertDocX
import com.alvator.chore.ui.I18N
import com.alvator.ui.{SwingFactory, TitledBorder}

//============================================================================================
//    SourceConvertDocXPanel
//============================================================================================
class SourceConvertDocXPanel (label : JLabel) extends JPanel
{
  val archLayout = new ArchLayout()
  setLayout(archLayout)
  setBorder(new TitledBorder(label))

  val source = new JTextField()
  val dots = SwingFactory.newDotsButton()
  val signer = new JTextField()

  val INDENT = 20

  // Components are added before the layout rules are set, because the rules refer to them by the
  // names used in add.
  addComponents()
  layoutComponents()

  def addActionListener (al : ActionListener) : Unit =
    dots.addActionListener(al)

  protected def addComponents() : Unit =
  {
    add(SwingFactory.newLabel("source-label"))
    add("source", source)
    add("dots", dots)
    add(SwingFactory.newLabel("signer-label"))
    add("signer", signer)

    I18N.CHOREOGRAPHER_MAP.injectComponents("SourceConvertDocXPanel.", this)
  }

  protected def layoutComponents() : Unit =
  {
    // Both labels use the same INDENT, so their left edges line up.
    archLayout.stickLeft("source-label", INDENT)
    archLayout.vCenter("source-label", "source")
    archLayout.stickTop("source")
    archLayout.putRight("source", "source-label",10)

    archLayout.stickRight("dots")
    archLayout.vCenter("dots", "source")
    archLayout.setHeight("dots", "source")
    archLayout.putLeft("source", "dots")

    // The signer row is placed from the source label, 20 pixels below it, so it moves when the
    // source row moves.
    archLayout.putBelow("signer-label", "source-label", 20)
    archLayout.stickLeft("signer-label", INDENT)

    archLayout.vCenter("signer", "signer-label")
    archLayout.putRight("signer", "signer-label", 12)
    archLayout.stickRight("signer", 0)
  }

  /**
   * The listeners are detached while the fields are filled, so loading a task writes nothing back
   * and leaves the dirty flag alone. A null source or signer is shown as an empty field.
   */
  def setTask (task : ConvertDocX): Unit =
  {
    registerEditListener(false)
    source.setText(Option(task.getSource).getOrElse(""))
    signer.setText(Option(task.getSigner).getOrElse(""))
    _Task = task
    registerEditListener(true)
  }

  /**
   * The listener is detached here too, so the task gets the path once. The dirty flag is set
   * afterwards, because a path picked by the caller is a real change.
   */
  def setSource (path : String) : Unit =
  {
    registerEditListener(false)
    source.setText(path)
    _Task.setSource(path)
    registerEditListener(true)
    _Task.setDirty(true)
  }

  /**
   * Called for every insert, remove or change in the source document, so the task always holds the
   * current text.
   */
  def sourceChanged(): Unit =
  {
    _Task.setSource(source.getText)
    _Task.setDirty(true)
  }

  def signersChanged(): Unit =
  {
    _Task.setSigner(signer.getText)
    _Task.setDirty(true)
  }

  /**
   * Passing true adds both listeners and passing false removes both. Callers pair the two calls
   * around each programmatic setText.
   */
  def registerEditListener (b : Boolean): Unit =
  {
    if (b)
    {
      source.getDocument.addDocumentListener(_sourceEditListener)
      signer.getDocument.addDocumentListener(_signerListener)
    }
    else
    {
      source.getDocument.removeDocumentListener(_sourceEditListener)
      signer.getDocument.removeDocumentListener(_signerListener)
    }
  }

  //==========================================================================================
  //    SourceDocumentListener
  //==========================================================================================
  var _sourceEditListener : SourceDocumentListener = new SourceDocumentListener(this)

  class SourceDocumentListener (dc : SourceConvertDocXPanel) extends DocumentListener
  {
    override def insertUpdate(de: DocumentEvent): Unit = dc.sourceChanged()
    override def removeUpdate(de: DocumentEvent): Unit = dc.sourceChanged()
    override def changedUpdate(de: DocumentEvent): Unit = dc.sourceChanged()
  }

  //==========================================================================================
  //    SignerListener
  //==========================================================================================
  var _signerListener : SignerListener = new SignerListener(this)

  class SignerListener (dc : SourceConvertDocXPanel) extends ActionListener with DocumentListener
  {
    override def actionPerformed(e: ActionEvent): Unit = dc.signersChanged()
    override def insertUpdate(de: DocumentEvent): Unit = dc.signersChanged()
    override def removeUpdate(de: DocumentEvent): Unit = dc.signersChanged()
    override def changedUpdate(de: DocumentEvent): Unit = dc.signersChanged()
  }

  /**
   * Stays null until setTask runs. setSource and the listener callbacks use it, so setTask must
   * come first.
   */
  var _Task : ConvertDocX = null
}
