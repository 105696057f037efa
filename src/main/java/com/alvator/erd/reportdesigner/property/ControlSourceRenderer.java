package com.alvator.erd.reportdesigner.property;

import com.alvator.arch.Elixir;
import com.alvator.erd.reportdesigner.tool.UiElementBeanFactory;
import com.alvator.property.PropertyHolder;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.property.PropertyTableRenderer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * JTable cell renderer and editor for ControlSource properties. Shows the text
 * of the ControlSource and opens the property dialog of the selected element
 * from the dots button. The cell value is the node's current ControlSource.
 */
@SuppressWarnings("serial")
public class ControlSourceRenderer extends WizardRenderer {

  @Override
  public Component getTableCellRendererComponent(JTable table, Object object,
      boolean isSelected, boolean hasFocus, int row, int column)
  {
    // Column 0 is the property name cell, drawn by the shared node renderer; only the value column
    // uses this component.
    if (column == 0) {
      TableCellRenderer r = PropertyTableRenderer.getNodeRenderer();
      return r.getTableCellRendererComponent(table, object, isSelected,
          hasFocus, row, column);
    }

    // The text comes from the node's value, not from the object argument; a null ControlSource
    // shows an empty field.
    ControlSource value = (ControlSource) m_Node.getValue();
    if (value == null) {
      setText("");
    } else {
      setText(value.getText());
    }
    return m_Panel;
  }

  public Component getTableCellEditorComponent(JTable table, Object object,
      boolean isSelected, int row, int column)
  {
    ControlSource value = (ControlSource) m_Node.getValue();
    if (value == null) {
      setText("");
    } else {
      setText(value.getText());
    }
    return m_Panel;
  }

  /**
   * The field is never read back, so the cell value is whatever the node holds.
   */
  public Object getCellValue() {
    return m_Node.getValue();
  }

  /**
   * Opens the property dialog from the dots button; editing is stopped if the
   * dialog was shown, otherwise cancelled.
   */
  public void actionPerformed(ActionEvent ev) {

    if (ev.getSource() == m_Dots) {
      // Only a shown dialog counts as a finished edit; every other case cancels.
      if (openPropertyDialog() == true) {
        m_Editor.fireEditingStopped();
      } else {
        m_Editor.fireEditingCancelled();
      }
    }
  }


  protected boolean openPropertyDialog() {

    List<? extends PropertyHolder> list = m_Editor.getPropertyHolders();
    // Zero or several holders warn. A single holder that is not a RawModelElement returns false
    // with no warning.
    if(list.size() == 1){
      PropertyHolder ph = list.get(0);
      if (ph instanceof RawModelElement) {
        final RawModelElement bean = (RawModelElement) ph;
        UiElementBeanFactory.showPropertyDialog(bean, m_Node.getName().getName(), false);
        return true;
      }
    }else{
      Elixir.warn(I18N.ERD.getString("ControlSourceRenderer.error-open"));
    }

    return false;
  }
}
