/*
 * A wizard page that lists the map's layers in an ordered, editable table. The table model works
 * on deep copies of the `MapFile`'s layers, so adding, editing, removing, reordering and toggling
 * layers leave the map unchanged until `performFinish` hands the model's list to the `MapFile`.
 * The table's actions reach the model's `plus`, `minus`, `edit`, `up` and `down` methods through
 * an ActionDispatcher.
 */
package com.alvator.map.wizard;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.map.I18N;
import com.alvator.map.model.Layer;
import com.alvator.map.model.MapFile;
import com.alvator.ui.OrderedEditableTable;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.util.ActionDispatcher;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

public class LayerPage extends WizardPage
{
    public LayerPage()
    {
        super(PAGE_NAME, null);
        setTitle(I18N.MAP.getString("LayerPage.TITLE"));
        setMessage(I18N.MAP.getString("LayerPage.MESSAGE"));
    }

    public void setWizard(IWizard wiz)
    {
        super.setWizard(wiz);

        // Build layers pane.
        m_Component.setLayout(new BorderLayout());
        // The model needs the wizard's `MapFile`, so it can only be built once the wizard is
        // known; the cast requires a `MapWizard`.
        m_Model = new LayerTableModel(((MapWizard)wiz).m_MapFile);
        m_Table = new OrderedEditableTable(m_Model, true, false);
        m_Table.setSingleSelectionMode();
        m_Table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        TableColumnModel cm = m_Table.getTable().getColumnModel();
        // Column 1 holds the Enabled check box and is capped at 80 pixels; column 0, the name,
        // takes the rest of the width.
        cm.getColumn(1).setWidth(80);
        cm.getColumn(1).setMaxWidth(80);
        m_Table.addActionListener(new ActionDispatcher(m_Model));
        m_Component.add(m_Table, BorderLayout.CENTER);
    }

    // Method from IWizardPage

    public boolean isPageComplete()
    {
        return true;
    }

    public boolean performFinish()
    {
        m_Model.performFinish();
        return true;
    }

    /**
     * Layers table model.
     */
    public class LayerTableModel extends ElxTableModel
    {
        /**
         * Deep copies keep changes and cancelled edits from reaching the `MapFile`'s own layers.
         */
        public LayerTableModel(MapFile mapFile)
        {
            super(I18N.MAP, COLUMNS);

            // Store map file reference.
            m_MapFile = mapFile;

            // Load copy of layers from map file.
            for (Layer layer : m_MapFile.getLayerList()) {
                m_Layers.add(layer.deepCopy());
            }
        }

        // Expose plus/minus etc.

        public void plus()
        {
            Layer layer = new Layer();

            // Show dlg.
            ElixirFrame f = Elixir.get(ElixirFrame.class);
            LayerDialog dlg = new LayerDialog(f.getFrame(), layer);
            dlg.setLocationRelativeTo(m_Component);
            f.showModal(dlg);
            if (dlg.isOk()) {
                int row = m_Layers.size();
                m_Layers.add(layer);
                fireTableRowsInserted(row, row);
            }
        }

        public void minus()
        {
            int row = m_Table.getSelectedRow();
            m_Layers.remove(row);
            fireTableRowsDeleted(row, row);
        }

        /**
         * The dialog changes the copied layer in place, so confirming only needs to repaint that
         * row.
         */
        public void edit()
        {
            int row = m_Table.getSelectedRow();
            Layer layer = m_Layers.get(row);

            // Show dlg.
            ElixirFrame f = Elixir.get(ElixirFrame.class);
            LayerDialog dlg = new LayerDialog(f.getFrame(), layer);
            dlg.setLocationRelativeTo(m_Component);
            f.showModal(dlg);
            if (dlg.isOk()) {
                fireTableRowsUpdated(row, row);
            }
        }

        /**
         * Requires a selected row that is not the first. For example, selecting row 2 moves that
         * layer to row 1, and rows 1 and 2 are both repainted because both changed.
         */
        public void up()
        {
            int row = m_Table.getSelectedRow();
            Layer layer = m_Layers.remove(row);
            row--;
            m_Layers.add(row, layer);
            fireTableRowsUpdated(row, row + 1);
        }

        /**
         * Requires a selected row that is not the last. For example, selecting row 1 moves that
         * layer to row 2, and rows 1 and 2 are repainted.
         */
        public void down()
        {
            int row = m_Table.getSelectedRow();
            Layer layer = m_Layers.remove(row);
            row++;
            m_Layers.add(row, layer);
            fireTableRowsUpdated(row - 1, row);
        }

        // Methods from TableModel

        public int getRowCount()
        {
            return m_Layers.size();
        }

        /**
         * Column 0 is the name, and every other column is treated as the Boolean enabled flag,
         * which the table shows as a check box.
         */
        public Class<?> getColumnClass(int columnIndex)
        {
            if (columnIndex == 0) {
                return String.class;
            } else {
                return Boolean.class;
            }
        }

        public Object getValueAt(int rowIndex, int columnIndex)
        {
            Layer layer = m_Layers.get(rowIndex);
            if (columnIndex == 0) {
                return layer.getName();
            } else {
                return layer.isEnabled();
            }
        }

        /**
         * Only the Enabled column is stored. Any value other than `Boolean.TRUE` disables the
         * layer.
         */
        public void setValueAt(Object value, int rowIndex, int columnIndex)
        {
            Layer layer = m_Layers.get(rowIndex);
            if (columnIndex == 1) {
                layer.setEnabled(Boolean.TRUE.equals(value));
            }
        }

        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            return (columnIndex == 1);
        }

        /**
         * Replaces the map's layers with this model's list, so additions, removals and the new
         * order all take effect here.
         */
        public void performFinish()
        {
            m_MapFile.setLayerList(m_Layers);
        }

        private final MapFile m_MapFile;
        private final List<Layer> m_Layers = new ArrayList<Layer>();
    }

    /** Page name. */
    public static final String PAGE_NAME =
        "Layer";

    /**
     * Column header keys, which the superclass looks up in the `I18N.MAP` bundle; their order must
     * match the column indices used by the model.
     */
    private static final String [] COLUMNS = {
        "LayerPage.Layer",
        "LayerPage.Enabled",
    };

    LayerTableModel m_Model;
    OrderedEditableTable m_Table;
}
