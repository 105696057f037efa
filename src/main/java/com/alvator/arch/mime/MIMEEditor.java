package com.alvator.arch.mime;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import com.alvator.arch.Elixir;
import com.alvator.arch.IGlobalTabComponent;

/**
 * The global-properties tab that edits the launch command of each MIME type. The property
 * "MIMEType:" plus a MIME type opens the tab with that type selected.
 */
public class MIMEEditor implements IGlobalTabComponent
{
    /** The prefix of the property name that names a MIME type. */
    public static final String PROPERTY_PREFIX = "MIMEType:";

    public MIMEEditor()
    {
        m_Table = new JTable(m_Model);
        m_Table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_Table.getColumnModel().getColumn(0).setPreferredWidth(220);
        m_Table.getColumnModel().getColumn(1).setPreferredWidth(80);
        m_Table.getColumnModel().getColumn(2).setPreferredWidth(220);
        m_Panel = new JPanel(new BorderLayout());
        m_Panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        m_Panel.add(new JScrollPane(m_Table), BorderLayout.CENTER);
    }

    public String getName()
    {
        return "MIME Types";
    }

    public String getMessage()
    {
        return "The command that opens each type of file; %s stands for the file.";
    }

    public JComponent getComponent()
    {
        return m_Panel;
    }

    /**
     * Loads the entries and selects the type last asked for by containsProperty.
     */
    public void entered()
    {
        IMIMEManager mm = getManager();
        m_Model.load(mm != null ? mm.getEntries() : new ArrayList<MIMEEntry>());
        if (m_Wanted != null)
        {
            int row = m_Model.indexOf(m_Wanted);
            if (row >= 0)
            {
                m_Table.getSelectionModel().setSelectionInterval(row, row);
                m_Table.scrollRectToVisible(m_Table.getCellRect(row, 0, true));
            }
            m_Wanted = null;
        }
    }

    public void exited()
    {
        if (m_Table.isEditing())
        {
            m_Table.getCellEditor().stopCellEditing();
        }
    }

    /**
     * Stores the changed launch commands.
     */
    public void performFinish()
    {
        exited();
        IMIMEManager mm = getManager();
        if (mm == null)
        {
            return;
        }
        for (int i = 0; i < m_Model.m_Rows.size(); i++)
        {
            MIMEEntry e = m_Model.m_Rows.get(i);
            String cmd = m_Model.m_Commands.get(i);
            String old = e.getLaunchCommand();
            if (cmd == null ? old != null : !cmd.equals(old))
            {
                e.setLaunchCommand(cmd);
                mm.save(e);
            }
        }
    }

    /**
     * True for "MIMEType:" plus a known MIME type; that type is then selected when the tab is
     * entered.
     */
    public boolean containsProperty(String name)
    {
        if (name == null || !name.startsWith(PROPERTY_PREFIX))
        {
            return false;
        }
        String mimeType = name.substring(PROPERTY_PREFIX.length());
        IMIMEManager mm = getManager();
        if (mm != null && mm.getEntryForMIMEType(mimeType) != null)
        {
            m_Wanted = mm.getEntryForMIMEType(mimeType).getMimeType();
            return true;
        }
        return false;
    }

    private static IMIMEManager getManager()
    {
        return Elixir.get(IMIMEManager.class);
    }

    /** The entries with the launch commands as edited. */
    private static class Model extends AbstractTableModel
    {
        private static final long serialVersionUID = 1L;
        private static final String[] COLUMNS = {"MIME Type", "Extensions", "Launch Command"};

        void load(List<MIMEEntry> entries)
        {
            m_Rows = new ArrayList<MIMEEntry>(entries);
            m_Commands = new ArrayList<String>();
            for (MIMEEntry e : m_Rows)
            {
                m_Commands.add(e.getLaunchCommand());
            }
            fireTableDataChanged();
        }

        int indexOf(String mimeType)
        {
            for (int i = 0; i < m_Rows.size(); i++)
            {
                if (m_Rows.get(i).getMimeType().equals(mimeType))
                {
                    return i;
                }
            }
            return -1;
        }

        public int getRowCount()
        {
            return m_Rows.size();
        }

        public int getColumnCount()
        {
            return COLUMNS.length;
        }

        @Override
        public String getColumnName(int col)
        {
            return COLUMNS[col];
        }

        public Object getValueAt(int row, int col)
        {
            MIMEEntry e = m_Rows.get(row);
            switch (col)
            {
                case 0:
                    return e.getMimeType();
                case 1:
                    StringBuilder sb = new StringBuilder();
                    for (String ext : e.getExtensions())
                    {
                        if (sb.length() > 0)
                        {
                            sb.append(", ");
                        }
                        sb.append(ext);
                    }
                    return sb.toString();
                default:
                    return m_Commands.get(row);
            }
        }

        @Override
        public boolean isCellEditable(int row, int col)
        {
            return col == 2;
        }

        @Override
        public void setValueAt(Object value, int row, int col)
        {
            String s = value != null ? value.toString().trim() : "";
            m_Commands.set(row, s.length() > 0 ? s : null);
            fireTableCellUpdated(row, col);
        }

        List<MIMEEntry> m_Rows = new ArrayList<MIMEEntry>();
        List<String> m_Commands = new ArrayList<String>();
    }

    private final Model m_Model = new Model();
    private final JTable m_Table;
    private final JPanel m_Panel;
    private String m_Wanted;
}
