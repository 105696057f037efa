/*
 * A wizard page that shows the records of the wizard's current shapes in a read-only table. Each
 * time the page becomes visible it reloads, but only when the shapes object differs from the last
 * one loaded. Records are pushed into the table model by a `SwingWorker`; `finished` then reports
 * the error or sizes the columns.
 */
package com.alvator.map.wizard;

import com.alvator.arch.Elixir;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.data2.DataException;
import com.alvator.data2.DataTable;
import com.alvator.data2.DefaultPushContext;
import com.alvator.ensemble.ds.DataTableModel;
import com.alvator.map.I18N;
import com.alvator.map.IShapes;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingWorker;
import com.alvator.ui.TableUtil;
import com.alvator.ui.wizard.IWizard;

import javax.swing.JTable;

class DataPage extends RelativeLayoutWizardPage
{
    public DataPage()
    {
        super(PAGE_NAME, ConfigPage.PAGE_NAME);
        I18N.MAP_MAP.injectObject(null, this, "DataPage");
    }

    /**
     * The table is built here rather than in the constructor because it is added to a component
     * and layout that `super.setWizard` prepares.
     */
    public void setWizard(IWizard wiz)
    {
        super.setWizard(wiz);

        // Build table
        m_TableModel = new DataTableModel();
        m_TableModel.setShowColumnTypes(true);
        m_TableModel.setThrobber(null);
        m_Table = SwingFactory.newTable();
        m_Table.setModel(m_TableModel);
        m_Table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Disabled so the table only displays the data and cannot be edited.
        m_Table.setEnabled(false);
        m_Component.add(SwingFactory.newScrollPane("table", m_Table));
        stickLeft("table");
        stickTop("table");
        stickRight("table");
        stickBottom("table");
    }

    public void setVisible(boolean v)
    {
        super.setVisible(v);
        if (v) {
            loadData();
        }
    }

    /**
     * Compares by identity, so the same `IShapes` instance is never loaded twice. The cache is
     * updated before the worker starts. `m_CachedShapes` starts null, so a null shapes on the
     * first show does nothing, and a later change to null clears the table.
     */
    protected void loadData()
    {
        MapWizard mapWizard = (MapWizard) m_Wizard;
        IShapes shapes = mapWizard.m_Shapes;
        if (shapes != m_CachedShapes) {
            m_CachedShapes = shapes;
            if (shapes != null) {
                DataTable records = mapWizard.m_Shapes.getRecords();
                SwingWorker worker = new DataLoader(records);
                worker.start();
            } else {
                m_TableModel.clear();
            }
        }
    }

    // Method from IWizardPage

    public boolean isPageComplete()
    {
        return true;
    }

    public boolean performFinish()
    {
        return true;
    }

    private class DataLoader extends SwingWorker
    {
        public DataLoader(DataTable records)
        {
            m_Records = records;
        }

        /**
         * Returns `Boolean.TRUE` on success, or the DataException itself, which `finished` tells
         * apart through `getValue()`. The push context is installed on the model before the
         * records are pushed into it.
         */
        public Object construct()
        {
            try {
                DefaultPushContext cxt = new DefaultPushContext();
                m_TableModel.setPushContext(cxt);
                m_Records.pushTo(cxt, m_TableModel);
                return Boolean.TRUE;
            }
            catch (DataException ex) {
                return ex;
            }
        }

        /**
         * Column widths are set only after a successful load, when the model holds the data.
         */
        public void finished()
        {
            Object value = getValue();
            if (value instanceof Exception) {
                Elixir.error(
                    I18N.MAP.getString("MapWizard.CANT_READ_DATA"),
                    (Exception) value);
            } else {
                TableUtil.setBestColumnWidths(m_Table, 5);
            }
        }

        private DataTable m_Records;
    }

    /** Page name. */
    public static final String PAGE_NAME = "Data";

    DataTableModel m_TableModel;
    JTable m_Table;
    IShapes m_CachedShapes;
}
