/*
 * Serves as the base for property cells shown as a text field with a dots button that opens a
 * wizard for the selected element's property. init must run before any render or edit call,
 * because it binds the table editor and the node and builds the panel those calls return. The
 * field starts disabled, so typing is ruled out; the dots button or a double-click on the field
 * reaches actionPerformed, which ends the edit. Subclasses replace the displayed text, the cell
 * value and the button target while keeping this layout.
 */
package com.alvator.erd.reportdesigner.property;

import com.alvator.arch.Elixir;
import com.alvator.erd.reportdesigner.tool.UiElementBeanFactory;
import com.alvator.property.PropertyHolder;
import com.alvator.property.PropertyNode;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.property.IPropertyRenderer;
import com.alvator.ui.property.PropertyTableEditor;
import com.alvator.ui.property.PropertyTableRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

@SuppressWarnings("serial")
public class WizardRenderer extends JTextField implements IPropertyRenderer, ActionListener {

  /**
   * Protected so subclasses can read the node, stop edits through the editor and compare event
   * sources with the dots button.
   */
  protected PropertyTableEditor m_Editor;
  protected PropertyNode        m_Node;
  protected JPanel              m_Panel;
  protected JButton             m_Dots;

  public WizardRenderer() {
    // A disabled field takes no typing, so getCellValue normally returns the text last loaded from
    // the node.
    this.setEnabled(false);
    this.addMouseListener(new DoubleClickListener());
  }

  @Override
  public void init(PropertyTableEditor ed, PropertyNode node) {
    m_Editor = ed;
    m_Node = node;
    setBorder(null);
    addActionListener(this);

    m_Panel = new JPanel(new BorderLayout());
    m_Panel.add(this);
    m_Dots = SwingFactory.newDotsButton();
    m_Dots.setBorder(null);
    m_Dots.setBackground(UIManager.getColor("TextField.background"));
    // The button is created here without a listener argument, so this registration is what sends
    // its clicks to actionPerformed.
    m_Dots.addActionListener(this);
    m_Panel.add(m_Dots, BorderLayout.EAST);
  }

  @Override
  public Component getTableCellRendererComponent(final JTable table, final Object object,
                                                 final boolean isSelected, final boolean hasFocus, final int row,
                                                 final int column) {
    if (column == 0) {
      TableCellRenderer r = PropertyTableRenderer.getNodeRenderer();
      return r.getTableCellRendererComponent(table, object, isSelected, hasFocus, row, column);
    }

    final String value = (String) m_Node.getValue();
    if (value == null) {
      this.setText("");
    } else {
      this.setText(value);
    }
    return m_Panel;
  }

  @Override
  public Component getTableCellEditorComponent(final JTable table, final Object object, final boolean isSelected,
                                               final int row, final int column) {

    final String value = (String) m_Node.getValue();
    if (value == null) {
      this.setText("");
    } else {
      this.setText(value);
    }
    return m_Panel;
  }

  @Override
  public Object getCellValue() {
    return this.getText();
  }

  @Override
  public void actionPerformed(final ActionEvent ev) {

    if (ev.getSource() == m_Dots) {
      openWizard();
    }
    // Runs after openWizard returns, so the edit stops whether or not the wizard was shown.
    m_Editor.fireEditingStopped();
  }

  protected void openWizard() {
    final List<? extends PropertyHolder> list = m_Editor.getPropertyHolders();
    // Zero or several selected holders take the warning branch; a single holder that is not a
    // RawModelElement is skipped silently.
    if (list.size() == 1) {
      final PropertyHolder ph = list.get(0);
      if (ph instanceof RawModelElement) {
        final RawModelElement bean = (RawModelElement) ph;
        UiElementBeanFactory.showWizard(bean, m_Node.getName().getName(), false);
      }
    } else {
      Elixir.warn(I18N.ERD.getString("Error.multiple-selection"));
    }
  }

  /**
   * Attached in the constructor, before init creates m_Dots; a double-click after init passes the
   * real button as the event source.
   */
  private class DoubleClickListener extends MouseAdapter {
    @Override
    public void mouseClicked(final MouseEvent ev) {
      if (ev.getClickCount() == 2) {
        // Acts as the dots button, so subclasses that open a property dialog show it here too.
        actionPerformed(new ActionEvent(m_Dots, ActionEvent.ACTION_PERFORMED, null));
      }
    }
  }
}
