/*
 * Provides a scrollable plain text area for the derivative's JavaScript, read and replaced whole
 * through getText and setText.
 */
package com.alvator.ensemble.wizard.derivative;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class JSPanel extends JPanel
{
  public JSPanel()
  { setLayout(new BorderLayout());
    // JTextArea takes rows first, so this is 40 rows by 6 columns.
    m_Editor = new JTextArea(40, 6);
    add(new JScrollPane(m_Editor));
  }

  public String getText()
  { return m_Editor.getText();
  }

  public void setText(String text)
  { m_Editor.setText(text);
  }

  protected JTextArea m_Editor;
}
