/*
 * Callback page for the HTML type, made of a control-source tab whose literal kind is edited in an
 * HTML editor pane, plus a script tab. setWizard builds both tabs from the wizard's
 * CallbackElement. It also registers the inherited FieldWatcher on the literal editor's document,
 * so edits reach the wizard. getTabs builds the same pair for use outside the wizard.
 */
package com.alvator.wizard.callback;

import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.CallbackElement;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.data.IDataPanel;
import com.alvator.wizard.tab.ScriptTab;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentListener;

public
class HTMLCallbackPage extends CallbackDataPage
{

  public static void
  getTabs(CallbackElement c, List<ITabComponent> tabs) {
    // A separate outer instance is created because HTMLTab is an inner class and needs one to be
    // constructed.
    tabs.add((new HTMLCallbackPage()).new HTMLTab(c));
    tabs.add(new ScriptTab(c));
  }

  public
  HTMLCallbackPage() {
    super("HTML");
  }

  public void
  setWizard(IWizard wiz) {
    super.setWizard(wiz);

    CallbackElement m_Callback = ((CallbackWizard)wiz).getCallbackElement();

    HTMLTab htmlTab = new HTMLTab(m_Callback);
    EditorKitPanel editorKitPanel = htmlTab.getLiteralPanel();
    // Because of the override below, the listener goes on the JEditorPane's document rather than
    // the inherited JEditor's.
    editorKitPanel.addDocumentListener(m_FieldWatcher);

    addTab(htmlTab);
    addTab(new ScriptTab(m_Callback));
  }

  /** Class <code>HTMLEditorKitPanel</code>
   **/
  protected
  class HTMLEditorKitPanel extends EditorKitPanel {

    /** Constructor <code>HTMLEditorKitPanel</code>
     *
     **/
    public
    HTMLEditorKitPanel(String text) {
      super();
      // The pane is added to Center after the superclass's editor, so it takes over that region,
      // and getText and addDocumentListener work on the pane.
      setLayout(new BorderLayout());
      m_EditorPane = new JEditorPane();
      m_EditorPane.setText(text);
      add(new JScrollPane(m_EditorPane), "Center");
    }

    public String
    getText() {
      return m_EditorPane.getText();
    }

    public void
    addDocumentListener(DocumentListener dl) {
      m_EditorPane.getDocument().addDocumentListener(dl);
    }

    private JEditorPane m_EditorPane;
  }

  protected
  class HTMLTab extends CallbackTab {

    public
    HTMLTab(CallbackElement callbackElement) {
      super(callbackElement);
    }

    public String
    getName() {
      return I18N.ERD.getString("HTMLCallbackPage.name");
    }

    public String
    getMessage() {
      return I18N.ERD.getString("HTMLCallbackPage.message");
    }

    protected IDataPanel
    createLiteralPanel(ControlSource src) {
      // Only a Literal source's text is carried into the editor; every other kind starts with an
      // empty pane.
      if ("Literal".equals(src.getType())) {
        return new HTMLEditorKitPanel(src.getText());
      }
      else {
        return new HTMLEditorKitPanel("");
      }
    }

  } // HTMLTab

}
