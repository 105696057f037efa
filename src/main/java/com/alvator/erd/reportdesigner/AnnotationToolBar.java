package com.alvator.erd.reportdesigner;

import com.alvator.icons.ERDIcons;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JToggleButton;

// A N N O T A T I O N T O O L B A R
public class AnnotationToolBar extends BasicToolBar {
  public AnnotationToolBar() {
    add(action(ERDIcons.LABEL));
    add(action(ERDIcons.LINE));
    add(action(ERDIcons.RECTANGLE));

    m_Selection.setSelected(true);
  }

  /**
   * All buttons share one group, so only one tool is selected at a time.
   */
  public JComponent add(Action a) {
    JToggleButton b = new JToggleButton(a);
    m_ButtonGroup.add(b);
    getToolBar().add(b);
    return b;
  }

  // V A R I A B L E S
  private ButtonGroup m_ButtonGroup = new ButtonGroup();

  /**
   * Field initialisers run before the constructor body, so Selection is the first button.
   * m_ButtonGroup must be declared above this field.
   */
  private JToggleButton m_Selection =
    (JToggleButton) add(action(ERDIcons.SELECTION));
}
