/*
 * Edits a document-conversion task by stacking a source panel, a target panel and a notes area
 * below the name field. `setTask` casts the task and hands it to both subpanels, with
 * `registerEditListener` switched off before that hand-off and back on after it. The source
 * panel's button calls `chooseDocx` through a `CodeBlock`. That opens a repository chooser limited
 * to the DOCX file type, and a confirmed choice becomes the source path and marks the task dirty.
 * `DocXTargetPanel` supplies the output MIME types the target panel offers.
 */
package com.alvator.chore.designer.task

import javax.swing.{JLabel, JTextArea}
import java.util.TreeSet

import com.alvator.chore.model.{ConvertDocX, Task}
import com.alvator.util.CodeBlock
import com.alvator.arch.Elixir
import com.alvator.arch.repository.RepositoryExplorer
import com.alvator.chore.ui.I18N
import com.alvator.arch.ElixirFrame
import com.alvator.arch.repository.RepositoryChooser
import com.alvator.arch.repository.RepositoryTree
import com.alvator.arch.repository.FileType
import com.alvator.v2.MIMETypes

class ConvertDocXPanel extends TaskPanel{
  
  val docXPanel = new SourceConvertDocXPanel(new JLabel(I18N.CHOREOGRAPHER.getString("ConvertDocXPanel.DocXPanel.TITLE")))
  val targetPanel=new DocXTargetPanel(new JLabel(I18N.CHOREOGRAPHER.getString("ConvertDocXPanel.TargetPanel.TITLE")))
  val notes = new JTextArea
  add("docx",docXPanel)
  add("target",targetPanel)
  // The layout refers to components by the names given to `add`, so "docx" and "target" must be
  // added before this call.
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
    docXPanel.addActionListener(new CodeBlock(this, "chooseDocx"))
   }
  
  override def setTask(task : Task) = {
    registerEditListener(false)
    super.setTask(task)
    // The cast throws `ClassCastException` for any task that is not a `ConvertDocX`, after the
    // base `setTask` has already run.
    val docTask = task.asInstanceOf[ConvertDocX]
    
    docXPanel.setTask(docTask)
    targetPanel.setTask(docTask)
    targetPanel.setIdentifier(docTask.getTarget,docTask) 
    registerEditListener(true)
  }
  
  /**
   * Blocks in `showModal` until the chooser closes, then reads the outcome through `isOk`.
   */
  def chooseDocx()={
        val f = Elixir.get(classOf[ElixirFrame])
        val re = Elixir.get(classOf[RepositoryExplorer])
        // The DOCX file type is looked up from the repository explorer, and this single type is
        // the chooser's only filter.
        val docType = re.getFileType(MIMETypes.DOCX)
    
    
        val filters = new RepositoryTree.MultiTypeFilter(Array[FileType](docType))
        val ch = new RepositoryChooser(f.getFrame,
          I18N.CHOREOGRAPHER.getString("ConvertDocXPanel.CHOOSE_DOCX"),
          filters)
    
        ch.setLocationRelativeTo(this)
        f.showModal(ch)
        // A cancelled chooser leaves the source text as it was.
        if (ch.isOk) {
          val fo = ch.getSelection
          docXPanel.setSource(fo.getPath)
        }
        // This runs only when the chooser was confirmed.
        if (ch.isOk) m_Task.setDirty(true)
                           
  }
}

object ConvertDocXPanel{
  
  def main(args: Array[String]): Unit = {
    

  }
}
class DocXTargetPanel(label : JLabel) extends TargetPanel(label)
{
  @Override
  override def addComponents() = {
    super.addComponents()
    
    // `TreeSet` keeps the entries sorted and unique, so the combo lists them in string order, and
    // the empty entry sorts first.
    val mimeTypes = new TreeSet[String]()
    
    mimeTypes.add(MIMETypes.DOCX)
    mimeTypes.add(MIMETypes.DOCX_PDF_ZIP)
    mimeTypes.add(MIMETypes.PDF)
    mimeTypes.add(MIMETypes.XPS)
    mimeTypes.add("")
    m_MimeType.setModel(model(mimeTypes))
  }
}
