/*
 * Edits a merge task: the user picks a repository folder as the source and chooses whether merged
 * sections run on or start new pages. `MergeDocXPanel` places a `SourceMergeDocXPanel`, a
 * DOCX-only target panel and notes. Its `setTask` passes the task down between turning edit
 * listening off and on again. In `SourceMergeDocXPanel`, typing in the source field and clicking a
 * radio button write straight into the held `MergeDocX` through two listeners, and each write
 * marks it dirty. Because those listeners are detached while `setTask` fills the fields, loading a
 * task does not write back into a task.
 */
package com.alvator.chore.designer.task

import javax.swing.{JLabel, JPanel, JTextArea}
import javax.swing.event.{DocumentEvent, DocumentListener}
import java.awt.event.{ActionEvent, ActionListener}
import java.util.TreeSet

import com.alvator.document.processor.DocXProcessor
import com.alvator.chore.model.{Task, MergeDocX}
import com.alvator.util.CodeBlock

import com.alvator.chore.ui.I18N
import com.alvator.arch.Elixir
import com.alvator.arch.repository.RepositoryChooser
import com.alvator.arch.ElixirFrame
import com.alvator.arch.repository.RepositoryExplorer
import com.alvator.arch.repository.RepositoryTree
import com.alvator.ui.TitledBorder
import com.alvator.arch.ui.ArchLayout
import com.alvator.ui.SwingFactory
import javax.swing.JTextField
import javax.swing.JRadioButton
import javax.swing.ButtonGroup
import java.awt.FlowLayout
import com.alvator.v2.MIMETypes

class MergeDocXPanel extends TaskPanel{
  
  val docXPanel = new SourceMergeDocXPanel (new JLabel(I18N.CHOREOGRAPHER.getString("MergeDocXPanel.DocXPanel.TITLE")))
  val targetPanel=new MergeDocXTargetPanel(new JLabel(I18N.CHOREOGRAPHER.getString("MergeDocXPanel.TargetPanel.TITLE")))
  val notes = new JTextArea
  add("docx",docXPanel)
  add("target",targetPanel)
  buildUI()
  def buildUI() = {
    addNotes()
    m_Layout.putRight("name", "name-label", 10)
    
    m_Layout.putBelow("docx", "name", 5)
    m_Layout.stickLeft("docx")
    m_Layout.stickRight("docx")
    
    m_Layout.putBelow("target", "docx")
    m_Layout.stickLeft("target")
    m_Layout.stickRight("target")
    
    m_Layout.putBelow("notes", "target")
    m_Layout.stickLeft("notes")
    m_Layout.stickRight("notes")
    m_Layout.stickBottom("notes")
    
    // the chooser method is looked up by name
    docXPanel.addActionListener(new CodeBlock(this, "chooseDocxFolder"))
   }
  
  override def setTask(task : Task) = {
    registerEditListener(false)
    super.setTask(task)
    val docTask = task.asInstanceOf[MergeDocX]
    
    docXPanel.setTask(docTask)
    targetPanel.setTask(docTask)
    targetPanel.setIdentifier(docTask.getTarget,docTask) 
    registerEditListener(true)
  }
  
  /**
   * Nothing is marked dirty here directly. `setSource` changes the field's text, which fires
   * `SourceDocumentListener` while listeners are registered, and that copies the path into the
   * task and sets it dirty.
   */
  def chooseDocxFolder()={
    val f = Elixir.get(classOf[ElixirFrame])
    val re = Elixir.get(classOf[RepositoryExplorer])
    
    
    val filters = new RepositoryTree.MultiTypeFilter(Array.empty[String])
    val ch = new RepositoryChooser(f.getFrame,
        I18N.CHOREOGRAPHER.getString("MergeDocXPanel.CHOOSE_FOLDER"), filters)
    // Folder selection is enabled because the source of a merge is a folder rather than a single
    // DOCX file.
    ch.setCanSelectFolders(true) 
    ch.setLocationRelativeTo(this)
    f.showModal(ch)
    if (ch.isOk) {
       val fo = ch.getSelection()
       docXPanel.setSource(fo.getPath)
    }                        
  }
}
  
class MergeDocXTargetPanel(label : JLabel) extends TargetPanel(label)
{
  @Override
  override def addComponents() = {
    super.addComponents()
    
    val mimeTypes = new TreeSet[String]()
    
    mimeTypes.add(MIMETypes.DOCX)
    // The set holds only DOCX. Selecting index 0 and disabling the combo fixes the output format.
    m_MimeType.setModel(model(mimeTypes))
    m_MimeType.setSelectedIndex(0)
    m_MimeType.setEnabled(false)
  }
}

/**
 * Form for a merge task's source path and section behaviour. It holds the task it edits and writes
 * every change into it.
 */
class SourceMergeDocXPanel (label : JLabel) extends JPanel{
  val INDENT = 20
  /**
   * Stays null until `setTask` runs. Both inner listener classes read this field.
   */
  private var _Task : MergeDocX = null
  val archLayout = new ArchLayout
  setLayout(archLayout)
  setBorder(new TitledBorder(label))
  
  val source = new JTextField
  val mal = new MergeButtonActionListener
  val sourceEditListener = new SourceDocumentListener
  
  val mergeContinuous = new JRadioButton(I18N.CHOREOGRAPHER.getString("MergeDocX.continuous"))
  val mergeNewPage = new JRadioButton(I18N.CHOREOGRAPHER.getString("MergeDocX.newpage"))
  // Listeners are attached here at construction. `registerEditListener` later detaches and
  // reattaches these same instances.
  mergeContinuous.addActionListener(mal)
  mergeNewPage.addActionListener(mal)
  
  val group = new ButtonGroup
  // New page is the initial choice. Adding both buttons to one group makes selecting either button
  // clear the other.
  mergeNewPage.setSelected(true);
  group.add(mergeContinuous);
  group.add(mergeNewPage);
  
  val dots = SwingFactory.newDotsButton
  addComponents()
  layoutComponents()
  
  protected def addComponents() = {
    add(SwingFactory.newLabel("source-label"))
    add("source",source)
    add("dots",dots)
    add(SwingFactory.newLabel("section-behaviour-label"))
    val panel = new JPanel()
    panel.setLayout(new FlowLayout(FlowLayout.CENTER))
    panel.add(mergeContinuous)
    panel.add(mergeNewPage)
    add("section-behaviour",panel)
    I18N.CHOREOGRAPHER_MAP.injectComponents("SourceMergeDocXPanel.", this)
  }
  
  protected def layoutComponents() = {
    // The source field stretches between the label and the dots button. The dots button copies the
    // field's height and stays centred on it.
    archLayout.stickLeft("source-label",INDENT)
    archLayout.vCenter("source-label","source")
    archLayout.stickTop("source")
    archLayout.putRight("source","source-label",10)
    archLayout.stickRight("dots")
    archLayout.vCenter("dots","source")
    archLayout.setHeight("dots","source")
    archLayout.putLeft("source","dots")
    
    
    archLayout.putBelow("section-behaviour-label","source-label",20)
    archLayout.stickLeft("section-behaviour-label",INDENT)
    archLayout.vCenter("section-behaviour","section-behaviour-label")
    archLayout.putRight("section-behaviour", "section-behaviour-label", 12)
    archLayout.stickRight("section-behaviour", 0)
    
  }
  
  /**
   * Listeners come off first: `setText` fires document events, and these would otherwise write
   * into the previously held task or into null.
   */
  def setTask(task : MergeDocX)={
    registerEditListener(false)
    // A null source shows as an empty field.
    source.setText(Option(task.getSource).getOrElse(""))
    // New page is preselected, so a null or unrecognised behaviour ends on new page. For example,
    // only `MERGE_CONTINUOUS` leaves continuous selected.
    mergeNewPage.setSelected(true)
    for(s <- Option(task.getMergeBehavior)){
      if(s == DocXProcessor.MERGE_CONTINUOUS) {
        mergeContinuous.setSelected(true)
      }else if(s == DocXProcessor.MERGE_NEW_PAGE){
        mergeNewPage.setSelected(true)
      }else {
       mergeNewPage.setSelected(true) 
      }}
    // The task is stored after the fields are filled and before listening resumes, so later edits
    // go to this task.
    _Task = task
    registerEditListener(true)
  }
  
  def addActionListener(al : ActionListener) = dots.addActionListener(al)
  
  def setSource(path : String) = source.setText(path)
  
  /**
   * Swing keeps duplicate registrations, so calls must alternate false and true. Two true calls in
   * a row would make each edit run twice.
   */
  def registerEditListener(enable : Boolean) = if(enable){
    mergeContinuous.addActionListener(mal)
    mergeNewPage.addActionListener(mal)
    source.getDocument.addDocumentListener(sourceEditListener)
  } else {
    mergeContinuous.removeActionListener(mal)
    mergeNewPage.removeActionListener(mal)
    source.getDocument.removeDocumentListener(sourceEditListener)
  }
  
    
  class SourceDocumentListener extends DocumentListener{
    /**
     * Copies the whole field text on each event. Typing "ab" writes "a" and then "ab" to the task,
     * dirtying it each time.
     */
    def sourceChanged() ={
      _Task.setSource(source.getText())
      _Task.setDirty(true)
    }
    
    def insertUpdate (de: DocumentEvent) = sourceChanged()

    def removeUpdate (de: DocumentEvent) = sourceChanged()

    def changedUpdate(de: DocumentEvent) = sourceChanged()
  }
  
  /**
   * The two buttons share a group, so whichever is not continuous is treated as new page.
   */
  class MergeButtonActionListener extends ActionListener{
    def actionPerformed(e: ActionEvent)= {
      if(mergeContinuous.isSelected()){
        _Task.setMergeBehavior(DocXProcessor.MERGE_CONTINUOUS)
      } else {
        _Task.setMergeBehavior(DocXProcessor.MERGE_NEW_PAGE)
      }
      _Task.setDirty(true)
    }
    
  }
}
