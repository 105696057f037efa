/*
 * Builds a vertical JToolBar that cannot float. action makes icon-only actions whose handler does
 * nothing, and add wraps an action in a JButton; subclasses may override add to use other button
 * types.
 */
package com.alvator.erd.reportdesigner;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToolBar;

public class BasicToolBar {
  public BasicToolBar() {
    m_ToolBar.setFloatable(false);
  }

  public Action action(Icon icon) {
    Action a = new AbstractAction(null, icon) {
      public void actionPerformed(ActionEvent ev) {}
    };
    return a;
  }

  public JComponent add(Action a) {
    JButton b = new JButton(a);
    m_ToolBar.add(b);
    return b;
  }

  public JToolBar getToolBar() {
    return m_ToolBar;
  }
  
  // V A R I A B L E S
  private JToolBar m_ToolBar = new JToolBar(JToolBar.VERTICAL);
}
