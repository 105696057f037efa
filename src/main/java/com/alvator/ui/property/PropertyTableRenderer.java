package com.alvator.ui.property;

import com.alvator.property.ChoicePropertyType;
import com.alvator.property.Name;
import com.alvator.property.PropertyNode;
import com.alvator.property.PropertyType;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Draws the cells of a PropertyTable. Column 0 is the property name (getNodeRenderer); column 1
 * is the value, drawn by the row's IPropertyRenderer when its type has one, as a check box for
 * booleans, and otherwise as text (a choice shows its label). Values that only come from a style
 * or default are grey.
 */
public class PropertyTableRenderer implements TableCellRenderer
{
    PropertyTableRenderer(PropertyTable table)
    {
        m_PropertyTable = table;
        m_InheritedText.setForeground(Color.GRAY);
    }

    /**
     * The renderer of the name column, shared by all property tables and IPropertyRenderers.
     */
    public static TableCellRenderer getNodeRenderer()
    {
        return NODE_RENDERER;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column)
    {
        PropertyRow prow = m_PropertyTable.getRow(row);
        IPropertyRenderer custom = prow.getRenderer(m_PropertyTable.getEditor());
        if (custom != null) {
            return custom.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
                                                        column);
        }
        if (column == 0) {
            return NODE_RENDERER.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                                                               row, column);
        }
        PropertyType type = prow.getType();
        if (type.getTypeClass() == Boolean.class) {
            m_Check.setSelected(Boolean.TRUE.equals(value));
            m_Check.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
            m_Check.setEnabled(table.isEnabled());
            return m_Check;
        }
        DefaultTableCellRenderer text = prow.isLocal() ? m_Text : m_InheritedText;
        return text.getTableCellRendererComponent(table, getText(type, value), isSelected,
                                                  hasFocus, row, column);
    }

    /**
     * The text a value is shown as; a choice stored by id shows the label of that choice.
     */
    private String getText(PropertyType type, Object value)
    {
        if (value == null) {
            return "";
        }
        String text = type.toString(value);
        if (type instanceof ChoicePropertyType) {
            Object[] choices =
                ((ChoicePropertyType)type).getChoices(m_PropertyTable.getPropertyHolders());
            for (Object choice : choices) {
                if (choice instanceof Name && text.equals(((Name)choice).getName())) {
                    return ((Name)choice).getLabel();
                }
            }
        }
        return text;
    }

    /**
     * Shows the last part of the property's label (after the final '.'), with the whole label as
     * the tool tip.
     */
    private static class NodeRenderer extends DefaultTableCellRenderer
    {
        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus,
                                                       int row, int column)
        {
            String label;
            if (value instanceof PropertyNode) {
                label = ((PropertyNode)value).getName().getLabel();
            } else {
                label = (value == null) ? "" : value.toString();
            }
            int dot = label.lastIndexOf('.');
            String text = (dot < 0) ? label : label.substring(dot + 1);
            super.getTableCellRendererComponent(table, text, isSelected, false, row, column);
            if (!isSelected) {
                setBackground(UIManager.getColor("Panel.background"));
            }
            setToolTipText(label);
            return this;
        }
    }

    private static final TableCellRenderer NODE_RENDERER = new NodeRenderer();

    private final PropertyTable m_PropertyTable;
    private final DefaultTableCellRenderer m_Text = new DefaultTableCellRenderer();
    private final DefaultTableCellRenderer m_InheritedText = new DefaultTableCellRenderer();
    private final JCheckBox m_Check = new JCheckBox();
}
