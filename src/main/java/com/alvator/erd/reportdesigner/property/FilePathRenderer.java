/*
 * Lets a property table show and edit a file path as a text field with a dots button beside it.
 * init binds the renderer to one property node and builds the panel. Both getTable methods load
 * the node's string into the field and return that panel, while column 0 goes to the shared node
 * renderer. The dots button opens a file dialog that can replace the text. Either Enter in the
 * field or the button ends the edit, after which getCellValue reports the field text.
 */
package com.alvator.erd.reportdesigner.property;

import com.alvator.property.PropertyNode;
import com.alvator.ui.FileLoadDialog;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.property.IPropertyRenderer;
import com.alvator.ui.property.PropertyTableEditor;
import com.alvator.ui.property.PropertyTableRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * JTable cell renderer and editor for a file path property. The path can be
 * typed in or chosen with a file dialog from the dots button.
 */
@SuppressWarnings("serial")
public class FilePathRenderer extends JTextField implements IPropertyRenderer,
    ActionListener {

  private PropertyTableEditor m_Editor;

  private PropertyNode m_Node;

  private JPanel m_Panel;

  private JButton m_Dots;

  public void init(PropertyTableEditor ed, PropertyNode node) {
    m_Editor = ed;
    m_Node = node;
    // Rejects a node with any other type id, so a wrongly registered renderer fails here at setup
    // rather than with a cast error in the getters.
    if (m_Node.getType().getTypeId() != 203) {
      throw new IllegalArgumentException("Expected a FilePath property");
    }

    setBorder(null);
    // Enter in the field reaches actionPerformed with a source other than the dots button, so it
    // only stops editing.
    addActionListener(this);

    m_Panel = new JPanel(new BorderLayout());
    m_Panel.add(this);
    m_Dots = SwingFactory.newDotsButton(this);
    m_Dots.setBorder(null);
    m_Dots.setBackground(UIManager.getColor("TextField.background"));
    m_Panel.add(m_Dots, BorderLayout.EAST);
  }

  public Component getTableCellRendererComponent(JTable table, Object object,
      boolean isSelected, boolean hasFocus, int row, int column)
  {
    if (column == 0) {
      TableCellRenderer r = PropertyTableRenderer.getNodeRenderer();
      return r.getTableCellRendererComponent(table, object, isSelected,
          hasFocus, row, column);
    }

    String value = (String) m_Node.getValue();
    if (value == null) {
      setText("");
    } else {
      setText(value);
    }
    return m_Panel;
  }

  public Component getTableCellEditorComponent(JTable table, Object object,
      boolean isSelected, int row, int column)
  {
    String value = (String) m_Node.getValue();
    if (value == null) {
      setText("");
    } else {
      setText(value);
    }
    return m_Panel;
  }

  /**
   * Returns the typed text, not the node value, so an edit that leaves the field unchanged commits
   * the same string, and an empty field yields an empty string.
   */
  public Object getCellValue() {
    return getText();
  }

  public void actionPerformed(ActionEvent ev) {

    if (ev.getSource() == m_Dots) {
      FileLoadDialog fc = new FileLoadDialog();
      fc.setDialogTitle(m_Node.getName().getLabel());
      int ret = fc.showDialog(this, "OK");
      // Only an approve result replaces the text; any other result keeps the current path.
      if (ret == FileLoadDialog.APPROVE_OPTION) {
        setText(fc.getSelectedFile().getAbsolutePath());
      }
    }
    m_Editor.fireEditingStopped();

  }


}
