package com.alvator.ui.property;

import com.alvator.property.ChoicePropertyType;
import com.alvator.property.Name;
import com.alvator.property.PropertyHolder;
import com.alvator.property.PropertyType;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 * The cell editor of a PropertyTable's value column. A row whose type has an IPropertyRenderer is
 * edited by it; otherwise booleans get a check box, choices a combo box (typing allowed when the
 * choice type is editable) and everything else a text field whose text the type converts. A check
 * or a pick commits at once, a text field on Enter or when the table loses focus.
 */
public class PropertyTableEditor extends AbstractCellEditor implements TableCellEditor
{
    PropertyTableEditor(PropertyTable table)
    {
        m_PropertyTable = table;
    }

    /**
     * The objects whose properties are being edited.
     */
    public List<? extends PropertyHolder> getPropertyHolders()
    {
        return m_PropertyTable.getPropertyHolders();
    }

    /**
     * Commits the edit; called by renderers when their component is done.
     */
    public void fireEditingStopped()
    {
        super.fireEditingStopped();
    }

    /**
     * Abandons the edit; called by renderers whose component was cancelled.
     */
    public void fireEditingCancelled()
    {
        super.fireEditingCanceled();
    }

    /**
     * A single click starts editing.
     */
    public boolean isCellEditable(EventObject ev)
    {
        return true;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                                                 int row, int column)
    {
        m_Row = m_PropertyTable.getRow(row);
        m_Custom = m_Row.getRenderer(this);
        if (m_Custom != null) {
            return m_Custom.getTableCellEditorComponent(table, value, isSelected, row, column);
        }
        PropertyType type = m_Row.getType();
        if (type.getTypeClass() == Boolean.class) {
            JCheckBox check = new JCheckBox();
            check.setSelected(Boolean.TRUE.equals(value));
            check.setBackground(table.getSelectionBackground());
            check.addActionListener(m_Stop);
            m_Component = check;
        } else if (type instanceof ChoicePropertyType) {
            ChoicePropertyType choiceType = (ChoicePropertyType)type;
            JComboBox<Object> combo =
                new JComboBox<Object>(choiceType.getChoices(getPropertyHolders()));
            combo.setEditable(choiceType.isEditable());
            combo.setSelectedItem(findChoice(combo, type, value));
            // Added after the selection above, so only the user's pick commits.
            combo.addActionListener(m_Stop);
            m_Component = combo;
        } else {
            JTextField field = new JTextField((value == null) ? "" : type.toString(value));
            field.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 1));
            field.addActionListener(m_Stop);
            m_Component = field;
        }
        return m_Component;
    }

    /**
     * The edited value, in the type of the property.
     */
    public Object getCellEditorValue()
    {
        if (m_Custom != null) {
            return m_Custom.getCellValue();
        }
        PropertyType type = m_Row.getType();
        if (m_Component instanceof JCheckBox) {
            return Boolean.valueOf(((JCheckBox)m_Component).isSelected());
        }
        if (m_Component instanceof JComboBox) {
            Object selected = ((JComboBox<?>)m_Component).getSelectedItem();
            if (selected instanceof Name) {
                return type.toType(((Name)selected).getName());
            }
            if (selected instanceof String) {
                return type.toType((String)selected);
            }
            return selected;
        }
        return type.toType(((JTextField)m_Component).getText());
    }

    /**
     * The combo entry for a value: the choice equal to it, or the Name choice whose id is its
     * text; the value itself when no choice matches.
     */
    private static Object findChoice(JComboBox<Object> combo, PropertyType type, Object value)
    {
        if (value == null) {
            return null;
        }
        String text = type.toString(value);
        for (int i = 0; i < combo.getItemCount(); i++) {
            Object choice = combo.getItemAt(i);
            if (value.equals(choice)
                || (choice instanceof Name && text.equals(((Name)choice).getName()))) {
                return choice;
            }
        }
        return value;
    }

    private final ActionListener m_Stop = new ActionListener() {
        public void actionPerformed(ActionEvent e)
        {
            stopCellEditing();
        }
    };

    private final PropertyTable m_PropertyTable;
    private PropertyRow m_Row;
    private IPropertyRenderer m_Custom;
    private Component m_Component;
}
