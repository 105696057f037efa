package com.alvator.ui;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A list with buttons to add ("plus"), remove ("minus") and edit ("edit") items, and optionally
 * to copy ("copy") and paste ("paste") them. The list changes nothing itself: a button sends an
 * ActionEvent with its command to the registered listeners, which change the model.
 * Double-clicking an item sends "edit".
 */
@SuppressWarnings("serial")
public class EditableList extends JPanel
{
    /**
     * @param hasCopyPaste with "copy" and "paste" buttons
     */
    public EditableList(ListModel<?> model, boolean hasCopyPaste)
    {
        super(new BorderLayout());
        @SuppressWarnings({ "unchecked", "rawtypes" })
        JList<Object> list = new JList(model);
        m_List = list;
        m_List.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_List.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent ev)
            {
                updateButtons();
            }
        });
        m_List.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent ev)
            {
                if (ev.getClickCount() == 2 && isEnabled()
                    && m_List.locationToIndex(ev.getPoint()) >= 0) {
                    fire("edit");
                }
            }
        });
        model.addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent e)
            {
                updateButtons();
            }

            public void intervalRemoved(ListDataEvent e)
            {
                updateButtons();
            }

            public void contentsChanged(ListDataEvent e)
            {
                updateButtons();
            }
        });

        m_Buttons = new JPanel();
        m_Buttons.setLayout(new BoxLayout(m_Buttons, BoxLayout.Y_AXIS));
        m_Plus = addButton("plus", "+", "Add");
        m_Minus = addButton("minus", "-", "Remove");
        m_Edit = addButton("edit", "...", "Edit");
        if (hasCopyPaste) {
            m_Copy = addButton("copy", "Copy", "Copy");
            m_Paste = addButton("paste", "Paste", "Paste");
        }
        add(new JScrollPane(m_List), BorderLayout.CENTER);
        add(m_Buttons, BorderLayout.EAST);
        updateButtons();
    }

    public void addActionListener(ActionListener l)
    {
        m_Listeners.add(l);
    }

    public void removeActionListener(ActionListener l)
    {
        m_Listeners.remove(l);
    }

    /**
     * The index of the selected item, or -1.
     */
    public int getSelectedRow()
    {
        return m_List.getSelectedIndex();
    }

    public JList<Object> getList()
    {
        return m_List;
    }

    public void setEnabled(boolean b)
    {
        super.setEnabled(b);
        m_List.setEnabled(b);
        updateButtons();
    }

    private JButton addButton(final String command, String text, String toolTip)
    {
        JButton b = new JButton(text);
        b.setName(command);
        b.setToolTipText(toolTip);
        b.setMargin(new Insets(1, 4, 1, 4));
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev)
            {
                fire(command);
            }
        });
        m_Buttons.add(b);
        return b;
    }

    private void fire(String command)
    {
        ActionEvent ev = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
        for (ActionListener l : new ArrayList<ActionListener>(m_Listeners)) {
            l.actionPerformed(ev);
        }
        updateButtons();
    }

    private void updateButtons()
    {
        boolean on = isEnabled();
        boolean sel = on && m_List.getSelectedIndex() >= 0;
        m_Plus.setEnabled(on);
        m_Minus.setEnabled(sel);
        m_Edit.setEnabled(sel);
        if (m_Copy != null) {
            m_Copy.setEnabled(sel);
            m_Paste.setEnabled(on);
        }
    }

    private final JList<Object> m_List;
    private final JPanel m_Buttons;
    private final JButton m_Plus, m_Minus, m_Edit;
    private JButton m_Copy, m_Paste;
    private final List<ActionListener> m_Listeners = new ArrayList<ActionListener>();
}
