package com.alvator.chore.designer.task

import java.awt.event.{ActionEvent, ActionListener}
import javax.swing.{ComboBoxModel, DefaultComboBoxModel, JComboBox, JLabel, JPanel, JTextField}
import javax.swing.event.{DocumentEvent, DocumentListener}

import com.alvator.arch.ui.ArchLayout
import com.alvator.chore.model.{Target, Task}
import com.alvator.chore.ui.I18N
import com.alvator.ui.{SwingFactory, TitledBorder}

/**
 * Edits the target a task delivers to: the target's name and the MIME type of what is sent.
 * Subclasses offer their own MIME types by overriding addComponents and setting m_MimeType's
 * model. Edits go into the target and mark the task dirty.
 */
class TargetPanel(label: JLabel) extends JPanel {
  val INDENT = 20
  protected val m_Layout = new ArchLayout
  protected val m_Name = new JTextField
  protected val m_MimeType = new JComboBox[String]
  private var m_Target: Target = _
  private var m_Task: Task = _
  private var m_Filling = false

  setLayout(m_Layout)
  setBorder(new TitledBorder(label))
  addComponents()
  layoutComponents()

  m_Name.getDocument.addDocumentListener(new DocumentListener {
    def insertUpdate(e: DocumentEvent): Unit = edited()
    def removeUpdate(e: DocumentEvent): Unit = edited()
    def changedUpdate(e: DocumentEvent): Unit = edited()
  })
  m_MimeType.addActionListener(new ActionListener {
    def actionPerformed(e: ActionEvent): Unit = edited()
  })

  def addComponents(): Unit = {
    add(SwingFactory.newLabel("target-label"))
    add("target", m_Name)
    add(SwingFactory.newLabel("mime-type-label"))
    add("mime-type", m_MimeType)
    I18N.CHOREOGRAPHER_MAP.injectComponents("TargetPanel.", this)
  }

  protected def layoutComponents(): Unit = {
    m_Layout.stickLeft("target-label", INDENT)
    m_Layout.vCenter("target-label", "target")
    m_Layout.stickTop("target")
    m_Layout.putRight("target", "target-label", 10)
    m_Layout.stickRight("target")
    m_Layout.putBelow("mime-type-label", "target-label", 20)
    m_Layout.stickLeft("mime-type-label", INDENT)
    m_Layout.vCenter("mime-type", "mime-type-label")
    m_Layout.putRight("mime-type", "mime-type-label", 12)
    m_Layout.stickRight("mime-type")
  }

  /** A combo model of the given MIME types, in the set's order. */
  def model(mimeTypes: java.util.Set[String]): ComboBoxModel[String] =
    new DefaultComboBoxModel[String](mimeTypes.toArray(new Array[String](0)))

  def setTask(task: Task): Unit = m_Task = task

  /** Shows the target of the task; a task without one gets a new target to fill. */
  def setIdentifier(target: Target, task: Task): Unit = {
    m_Task = task
    m_Target = target
    m_Filling = true
    try {
      m_Name.setText(Option(target).map(_.getName).filter(_ != null).getOrElse(""))
      val mime = Option(target).map(_.getMimeType).filter(_ != null).getOrElse("")
      if (m_MimeType.isEnabled) { m_MimeType.setSelectedIndex(-1); m_MimeType.setSelectedItem(mime) }
    } finally m_Filling = false
  }

  private def edited(): Unit = if (!m_Filling && m_Target != null) {
    m_Target.setName(m_Name.getText)
    Option(m_MimeType.getSelectedItem).foreach(m => m_Target.setMimeType(m.toString))
    if (m_Task != null) m_Task.setDirty(true)
  }
}
