package com.alvator.chore.designer.task

import javax.swing.{JPanel, JScrollPane, JTextArea, JTextField}
import javax.swing.event.{DocumentEvent, DocumentListener}

import com.alvator.arch.ui.ArchLayout
import com.alvator.chore.model.{Notes, Task}
import com.alvator.chore.ui.I18N
import com.alvator.ui.{SwingFactory, TitledBorder}

/**
 * The editor of one job task: the task's name at the top and, once a subclass calls addNotes,
 * its notes. Subclasses add their own components by name and place them with m_Layout below
 * "name" (and "notes" at the bottom). Edits go straight into the task and mark it dirty; they are
 * not written back while setTask fills the fields.
 */
class TaskPanel extends JPanel {
  protected val m_Layout = new ArchLayout
  protected var m_Task: Task = _

  private val m_Name = new JTextField
  private val m_Notes = new JTextArea(4, 20)
  private val m_EditListener = new DocumentListener {
    def insertUpdate(e: DocumentEvent): Unit = edited()
    def removeUpdate(e: DocumentEvent): Unit = edited()
    def changedUpdate(e: DocumentEvent): Unit = edited()
  }

  setLayout(m_Layout)
  add(SwingFactory.newLabel("name-label"))
  add("name", m_Name)
  m_Layout.stickTop("name")
  m_Layout.stickLeft("name-label")
  m_Layout.vCenter("name-label", "name")
  m_Layout.stickRight("name")
  I18N.CHOREOGRAPHER_MAP.injectComponents("TaskPanel.", this)

  /** Adds the notes area as "notes"; the subclass places it. */
  protected def addNotes(): Unit = {
    val scroll = new JScrollPane(m_Notes)
    scroll.setBorder(new TitledBorder(new javax.swing.JLabel(I18N.CHOREOGRAPHER.getString("TaskPanel.notes.title"))))
    add("notes", scroll)
  }

  def setTask(task: Task): Unit = {
    m_Task = task
    val edit = isListening
    if (edit) registerEditListener(false)
    m_Name.setText(Option(task.getName).getOrElse(""))
    m_Notes.setText(Option(task.getNotes).map(_.getText).getOrElse(""))
    if (edit) registerEditListener(true)
  }

  private var isListening = false

  def registerEditListener(enable: Boolean): Unit = if (enable != isListening) {
    if (enable) {
      m_Name.getDocument.addDocumentListener(m_EditListener)
      m_Notes.getDocument.addDocumentListener(m_EditListener)
    } else {
      m_Name.getDocument.removeDocumentListener(m_EditListener)
      m_Notes.getDocument.removeDocumentListener(m_EditListener)
    }
    isListening = enable
  }

  private def edited(): Unit = if (m_Task != null) {
    m_Task.setName(m_Name.getText)
    m_Task.setNotes(new Notes(m_Notes.getText))
    m_Task.setDirty(true)
  }
}
