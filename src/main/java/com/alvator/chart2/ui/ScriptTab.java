/*
 * Edits the chart's on-configure script in a JavaScript editor tab. entered loads the script from
 * the page's chart, and exited writes the editor text back as a new "javascript" Script.
 */
package com.alvator.chart2.ui;

import com.alvator.editor.JEditor;
import com.alvator.editor.REJavaScriptTypes;
import com.alvator.report2.raw.model.Script;
import com.alvator.ui.TabComponent;
import com.alvator.ui.wizard.IWizard;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

public class ScriptTab extends TabComponent {
  private JEditor m_Editor;
  private TypeSpecificPage m_Page;
  /**
   * Set on the first entry; until then exited writes nothing, so the empty editor cannot overwrite
   * the chart's script.
   */
  private boolean m_Initialized;

  public ScriptTab(TypeSpecificPage page) {
    m_Page = page;

    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    setLayout(new BorderLayout());

    m_Editor = new JEditor("", new REJavaScriptTypes.Kit());
    add(new JScrollPane(m_Editor));
  }

  public void setEnabled(boolean b) {
    super.setEnabled(b);
    m_Editor.setEnabled(b);
  }
  
  public String getName() {
    return Messages.getString("ScriptTab.SCRIPT");
  }

  public String getMessage() {
    return Messages.getString("ScriptTab.MESSAGE");
  }

  public void setScript(Script s) {
    // A null script leaves the editor text unchanged.
    if(s != null) {
      m_Editor.setText(s.getText());
    }
  }

  public Script getScript() {
    return new Script("javascript", m_Editor.getText());
  }

  public void performFinish() {}
  
  public void entered() {
    setScript(m_Page.getChart().getOnConfigure());
    m_Initialized = true;
  }

  public void exited() {
    if(m_Initialized) {
      m_Page.getChart().setOnConfigure(getScript());
    }
  }

  public void updatePanels(IWizard wiz) {
    // A read-only wizard gets a disabled editor.
    m_Editor.setEnabled(!wiz.isReadOnly());
  }
}
