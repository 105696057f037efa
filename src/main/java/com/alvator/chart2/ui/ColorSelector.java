/*
 * Edits and displays JTable cells whose values are colour name strings: each cell shows a swatch,
 * the name as text, and a "..." button that opens a colour chooser. Rendering and editing both
 * resolve the string through StandardColor.lookup into m_Color, which colours the swatch. The
 * chooser writes a picked colour back as a name in the text field, and that text is what the table
 * receives as the edited value. Editing started by the mouse waits for a configurable number of
 * clicks.
 */
package com.alvator.chart2.ui;

import com.alvator.ui.StandardColor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * One instance serves as both renderer and editor, and both roles share the same panel, label and
 * text field, except that while this instance is the table's active editor, rendering goes to a
 * second instance. Each getTable...Component call overwrites their state, so nothing a call sets
 * outlasts the next call.
 */
public class ColorSelector extends AbstractCellEditor implements TableCellRenderer, TableCellEditor
{
    /**
     * Clicks a mouse event needs before editing starts; with 1, a single click starts editing.
     */
    private int m_ClickCount = 1;
    private JPanel m_DisplayPanel = new JPanel(new BorderLayout());
    private JLabel m_ColorDisplay = new JLabel("   "); //$NON-NLS-1$
    private JTextField m_Text = new JTextField();
    private JButton m_ColorBtn = new JButton("..."); //$NON-NLS-1$
    private Color m_Color;
    /**
     * Separate renderer used only while this instance is the table's editor; it is created on
     * first need and then kept.
     */
    private ColorSelector m_Renderer;

    public ColorSelector()
    {
        m_ColorDisplay.setBorder(BorderFactory.createEtchedBorder());
        m_ColorDisplay.setOpaque(true);
        m_ColorBtn.addActionListener(new AL());
        m_Text.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        m_DisplayPanel.add("West", m_ColorDisplay); //$NON-NLS-1$
        m_DisplayPanel.add("Center", m_Text); //$NON-NLS-1$
        m_DisplayPanel.add("East", m_ColorBtn); //$NON-NLS-1$
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        if (table.getCellEditor() == this)
        {
            if (m_Renderer == null)
            {
                m_Renderer = new ColorSelector();
            }
            return m_Renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
        if (isSelected)
        {
            m_Text.setForeground(table.getSelectionForeground());
            m_Text.setBackground(table.getSelectionBackground());
            m_DisplayPanel.setBackground(table.getSelectionBackground());
        }
        else
        {
            m_Text.setForeground(table.getForeground());
            Color bg = table.getBackground();
            if (bg == null)
            {
                bg = Color.WHITE;
            }
            // Odd rows take the look-and-feel's alternate row colour when one is defined.
            // Otherwise they keep the table background, which falls back to white when null.
            if (row % 2 != 0)
            {
                Color alternate = UIManager.getColor("Table.alternateRowColor");
                if (alternate != null)
                {
                    bg = alternate;
                }
            }
            // Rebuilding the colour from its RGB parts gives a plain opaque Color, dropping any
            // alpha and any subclass, such as a look-and-feel resource colour.
            Color bg2 = new Color(bg.getRed(), bg.getGreen(), bg.getBlue());

            m_Text.setBackground(bg2);
            m_DisplayPanel.setBackground(bg2);
        }

        // The cell value must be a String; any other type throws ClassCastException here.
        m_Color = StandardColor.lookup((String) value);
        setDisplayColor(m_Color);
        m_Text.setText((String) value);
        return m_DisplayPanel;
    }

    /**
     * Colours the swatch from m_Color rather than from the argument, so every caller assigns
     * m_Color first.
     */
    protected void setDisplayColor(Color color)
    {
        m_ColorDisplay.setBackground(m_Color);
        m_ColorDisplay.setForeground(m_Color);
        m_ColorDisplay.repaint();
    }

    public Component getTableCellEditorComponent(JTable table, Object val, boolean isSelected, int row, int column)
    {
        String value = (String) val;
        m_Color = StandardColor.lookup(value);
        m_Text.setText(value);
        setDisplayColor(m_Color);
        m_ColorDisplay.validate();
        return m_DisplayPanel;
    }

    /**
     * Returns the text field's contents, so a colour picked in the chooser counts only once its
     * name is in the text, and typed text passes through unchanged.
     */
    public Object getCellEditorValue()
    {
        return m_Text.getText();
    }

    public boolean isCellEditable(EventObject anEvent)
    {
        // A mouse event needs at least m_ClickCount clicks, so after setClickCount(2) a single
        // click returns false; any other event, and null, allows editing.
        if (anEvent instanceof MouseEvent)
        {
            return ((MouseEvent) anEvent).getClickCount() >= m_ClickCount;
        }
        return true;
    }

    public void setClickCount(int click)
    {
        m_ClickCount = click;
    }

    /**
     * Handles the "..." button; invokeLater defers the modal chooser until the button's action
     * event has been handled.
     */
    final class AL implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run()
                {
                    String title = Messages.getString("ColorSelector.CHOOSE_COLOR"); //$NON-NLS-1$
                    Color color = JColorChooser.showDialog(m_Text, title, m_Color);
                    // showDialog returns null on cancel, which leaves the colour and the text
                    // untouched.
                    if (color != null)
                    {
                        m_Color = color;
                        m_Text.setText(StandardColor.getColorName(color));
                        setDisplayColor(color);
                    }
                }
            });
        }
    }
}
