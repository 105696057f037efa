/*
 * Wraps a scrollable plain-text editor in a panel; getText and setText read and replace the
 * editor's whole contents.
 */
package com.alvator.ensemble.wizard.filter;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class JSPanel
    extends JPanel
{

  protected JTextArea m_Editor;

  public JSPanel()
  {
    setLayout(new BorderLayout());
    m_Editor = new JTextArea(40, 6);
    add(new JScrollPane(m_Editor));
  }

  public String getText()
  {
    return m_Editor.getText();
  }

  public void setText(String text)
  {
    m_Editor.setText(text);
  }
}
