/*
 * Base wizard page for entering callback data: a tabbed page that always reports itself complete
 * and whose doFinish just runs performFinish. setWizard creates a FieldWatcher bound to the
 * wizard, and the nested panels feed that watcher. EditorKitPanel wraps a JEditor in a scroll
 * pane, can add a vertical toolbar whose default action is an OpenFileAction, and turns its
 * trimmed text into a Literal ControlSource. OpenFileAction loads a chosen file into the editor,
 * then sends a synthetic change event to the FieldWatcher so the wizard sees the new content.
 */
package com.alvator.wizard.callback;

import com.alvator.arch.Elixir;
import com.alvator.arch.wizard.TabbedWizardPage;
import com.alvator.editor.JEditor;
import com.alvator.editor.REPlain;
import com.alvator.icons.StandardIcons;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.FileLoadDialog;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.data.IDataPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileReader;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.StyledEditorKit;

/** Class <code>CallbackDataPage</code>
 ***/
public
class CallbackDataPage extends TabbedWizardPage
  implements IFinishPage
{

  /** Constructor <code>CallbackDataPage</code>
   *@param pageName String
   **/
  protected
  CallbackDataPage(String pageName) {
    // No next page name is given, so the superclass receives null for it.
    this(pageName, null);
  }

  /** Constructor <code>CallbackDataPage</code>
   *@param pageName String
   *@param nextPageName String
   **/
  protected
  CallbackDataPage(String pageName, String nextPageName) {
    super(pageName, nextPageName);
  }

  /** Method <code>setWizard</code>
   *@param wiz IWizard
   **/
  public void
  setWizard(IWizard wiz) {
    // Subclasses such as HTMLCallbackPage call this first and then register m_FieldWatcher as a
    // document listener, so it must exist by the time this returns.
    m_FieldWatcher = new FieldWatcher(wiz);
    super.setWizard(wiz);
  }

  /** Method <code>isPageComplete</code>
   *@return boolean
   **/
  public boolean
  isPageComplete() {
    // Always true, so this page never blocks the wizard on its own content.
    return true;
  }

  /** Method <code>doFinish</code>
   **/
  public void
  doFinish() {
    performFinish();
  }

  /** Class <code>OpenFileAction</code>
   **/
  protected
  class OpenFileAction extends AbstractAction {

    /** Constructor <code>OpenFileAction</code>
     *@param editor JEditor
     **/
    public
    OpenFileAction(JEditor editor) {
      // The editor is fixed for the life of the action; init() must also run before use, because
      // actionPerformed relies on the dialog it creates.
      m_Editor = editor;
    }

    /** Method <code>init</code>
     **/
    protected void
    init() {
      // The label and filter fields are protected and read only here, so a subclass that changes
      // them must do so before init() runs.
      putValue(Action.NAME, m_ActionName);
      putValue(Action.SMALL_ICON, StandardIcons.OPEN);
      putValue(Action.SHORT_DESCRIPTION, m_ActionDesc);
      m_FileLoadDialog = new FileLoadDialog();
      // A filter is added only when an extension is set; its description may still be null.
      if (m_FilterBy != null) {
        m_FileLoadDialog.addFilter(m_FilterBy, m_FilterByDesc);
      }
    }

    /** Method <code>actionPerformed</code>
     *@param e ActionEvent
     **/
    public void
    actionPerformed(ActionEvent e) {
      try {
        // Cancelling the dialog does nothing at all.
        if (m_FileLoadDialog.showOpenDialog(getComponent()) == JFileChooser.APPROVE_OPTION) {
          File f = m_FileLoadDialog.getSelectedFile();
          FileReader fr = new FileReader(f);
          try {
            // The reader is closed in finally, so a failing read still releases the file before
            // the outer catch reports the error.
            m_Editor.read(fr, m_FileDesc);
          }
          finally {
            fr.close();
          }
          AbstractDocument ad = (AbstractDocument)m_Editor.getDocument();
          // A CHANGE event spanning the whole document, from offset 0 to its current length, is
          // built by hand and given straight to the watcher, so a load is reported to the wizard
          // like an edit.
          AbstractDocument.DefaultDocumentEvent de = ad.new DefaultDocumentEvent(0, ad.getLength(), DocumentEvent.EventType.CHANGE);
          m_FieldWatcher.changedUpdate(de);
        }
      }
      catch (Exception ex) {
        // Every exception, from opening or reading the file, is reported with the file description
        // and the exception text appended.
        Elixir.error(I18N.ERD.getString("CallbackDataPage.error-opening") + m_FileDesc + ": " + ex, ex);
      }
    }

    /** Member <code>m_ActionName</code>String**/
    protected String m_ActionName = "Open A File";

    /** Member <code>m_ActionDesc</code>String**/
    protected String m_ActionDesc = "Opens A File Into The Editor";

    /** Member <code>m_FileDesc</code>String**/
    protected String m_FileDesc = "File";

    /** Member <code>m_FilterBy</code>String**/
    protected String m_FilterBy = null;

    /** Member <code>m_FilterByDesc</code>String**/
    protected String m_FilterByDesc = null;

    /** Member <code>m_Editor</code>JEditor**/
    private JEditor m_Editor = null;

    /**
     * Created by init(); stays null until then.
     */
    private FileLoadDialog m_FileLoadDialog = null;

  }

  /** Class <code>EditorKitPanel</code>
   **/
  protected
  class EditorKitPanel extends JPanel
    implements IDataPanel
  {

    /** Constructor <code>EditorKitPanel</code>
     **/
    public
    EditorKitPanel() {
      setLayout(new BorderLayout());
      // Starts empty with the plain kit; the StyledEditorKit constructor replaces the kit after
      // this runs.
      m_Editor = new JEditor("", new REPlain.Kit());
      JScrollPane editorScrollPane = new JScrollPane(m_Editor);
      add(editorScrollPane, "Center");
    }

    /** Constructor <code>EditorKitPanel</code>
     *@param kit StyledEditorKit
     **/
    public
    EditorKitPanel(StyledEditorKit kit) {
      this();
      setEditorKit(kit);
    }

    /** Method <code>setEditorKit</code>
     *@param kit StyledEditorKit
     **/
    public void
    setEditorKit(StyledEditorKit kit) {
      m_Editor.setEditorKit(kit);
    }

    /** Method <code>addToolBarAction</code>
     *@param action AbstractAction
     **/
    public void
    addToolBarAction(AbstractAction action) {
      // A null action means the default open-file action, created for this panel's editor and
      // initialised with its default labels.
      if (action == null) {
        OpenFileAction openAction = new OpenFileAction(m_Editor);
        openAction.init();
        action = openAction;
      }
      // Every call adds the same toolbar to West again; BorderLayout keeps one component per
      // region, so repeated calls only add more buttons to that one toolbar.
      m_Toolbar.setOrientation(JToolBar.VERTICAL);
      m_Toolbar.add(action);
      add(m_Toolbar, "West");
    }

    /** Method <code>getEditor</code>
     *@return JEditor
     **/
    public JEditor
    getEditor() {
      return m_Editor;
    }

    /** Method <code>getText</code>
     *@return String
     **/
    public String
    getText() {
      return m_Editor.getText();
    }

    /** Method <code>addDocumentListener</code>
     *@param dl DocumentListener
     **/
    public void
    addDocumentListener(DocumentListener dl) {
      m_Editor.getDocument().addDocumentListener(dl);
    }

    /** Method <code>getControlSource</code>
     *@return ControlSource
     **/
    public ControlSource
    getControlSource() {
      // The type is always Literal, whatever the editor holds; surrounding whitespace is trimmed,
      // so a blank editor yields an empty text.
      ControlSource src = new ControlSource();
      src.setType("Literal");
      src.setText(getText().trim());
      return src;
    }

    /** Member <code>m_Toolbar</code>JToolBar**/
    protected JToolBar m_Toolbar = SwingFactory.newToolBar();

    /** Member <code>m_Editor</code>JEditor**/
    protected JEditor  m_Editor = null;

  }

  /** Member <code>m_FieldWatcher</code>FieldWatcher**/
  protected FieldWatcher m_FieldWatcher;

}
