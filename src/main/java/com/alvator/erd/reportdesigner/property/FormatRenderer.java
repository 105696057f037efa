/*
 * Shows a Format property as the format's type text beside a dots button, and sends the button to
 * the selected element's property dialog. Layout, field setup and the double-click hook come from
 * WizardRenderer; this class changes only the displayed text, the returned value and the button
 * action. The table edit never changes the value itself, because getCellValue returns the node's
 * current Format.
 */
package com.alvator.erd.reportdesigner.property;

import com.alvator.arch.Elixir;
import com.alvator.erd.reportdesigner.tool.UiElementBeanFactory;
import com.alvator.property.PropertyHolder;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Format;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.property.PropertyTableRenderer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * JTable cell renderer and editor for Format properties. Shows the type of the
 * Format and opens the property dialog from the dots button.
 */
@SuppressWarnings("serial")
public class FormatRenderer extends WizardRenderer {

  public Component getTableCellRendererComponent(JTable table, Object object,
      boolean isSelected, boolean hasFocus, int row, int column)
  {
    if (column == 0) {
      TableCellRenderer r = PropertyTableRenderer.getNodeRenderer();
      return r.getTableCellRendererComponent(table, object, isSelected,
          hasFocus, row, column);
    }
    Format value = (Format) m_Node.getValue();
    if (value == null) {
      setText("");
    } else {
      setText(value.getType());
    }
    return m_Panel;
  }

  public Component getTableCellEditorComponent(JTable table, Object object,
      boolean isSelected, int row, int column)
  {
    Format value = (Format) m_Node.getValue();
    if (value == null) {
      setText("");
    } else {
      setText(value.getType());
    }
    return m_Panel;
  }

  public Object getCellValue() {
    return m_Node.getValue();
  }

  public void actionPerformed(ActionEvent ev) {

    if (ev.getSource() == m_Dots) {
      openPropertyDialog();
    }
    // Runs after the dialog call returns and also for any other action, so every action ends the
    // edit.
    m_Editor.fireEditingStopped();
  }

  protected void openPropertyDialog() {

    List<? extends PropertyHolder> list = m_Editor.getPropertyHolders();
    // Zero or several selected holders both take the warning branch; a single holder that is not a
    // RawModelElement is skipped with no message.
    if (list.size() == 1) {
      PropertyHolder ph = list.get(0);
      if (ph instanceof RawModelElement) {
        final RawModelElement bean = (RawModelElement) ph;
        UiElementBeanFactory.showPropertyDialog(bean, m_Node.getName()
            .getName(), false);
      }
    } else {
      Elixir.warn(I18N.ERD.getString("Error.multiple-selection"));
    }
  }
}
