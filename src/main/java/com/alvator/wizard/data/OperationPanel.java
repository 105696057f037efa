/*
 * Lets the user pick a data source column, an aggregate function and its options, and turns them
 * into an "Operation" ControlSource. Data sources are handled as in FieldPanel. The combo, topped
 * by FieldPanel's section entry when the section has a source, drives dsSelection, which loads the
 * schema into the schema panel. addDataSource refreshes the list after the wizard. Below the
 * schema, a bottom row holds the function combo, the over-group and over-all radio buttons, and
 * the running-sum check box. The constructor loads the schema first, then restores field,
 * function, running flag and range from the given ControlSource; getControlSource reads all of
 * them back.
 */
package com.alvator.wizard.data;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.data2.function.Function;
import com.alvator.data2.function.FunctionFactory;
import com.alvator.data2.function.IFunctionFactory;
import com.alvator.ensemble.wizard.result.ResultSchemaPanel;
import com.alvator.erd.reportdesigner.data.AddDataSourceWizard;
import com.alvator.erd.util.ReportUtil;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;

import java.util.HashSet;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class OperationPanel
    extends JPanel
    implements IDataPanel
{
    private RawReport        m_Report;
    private RawModelElement  m_Element;
    private ArchLayout       m_Layout;

    private JComboBox       m_DataSources;
    private ResultSchemaPanel  m_SchemaPanel;
    /**
     * Marks the value as running; saved through setRunningValue.
     */
    private JCheckBox       m_RunningSum;
    /**
     * Holds the function names from getIDs, drawn by FunctionFactory's renderer.
     */
    private JComboBox       m_Operation;
    /**
     * Over-group and over-all choose the range the operation covers, saved as "Group" or "All".
     */
    private JRadioButton    m_OverGroup;
    private JRadioButton    m_OverAll;

    public OperationPanel(RawReport report,
                          RawModelElement element,
                          ControlSource src)
    {
        m_Report  = report;
        m_Element = element;
        m_Layout  = new ArchLayout();
        setLayout(m_Layout);

        add(SwingFactory.newLabel   ("DS.label"));
        add(m_DataSources = SwingFactory.newComboBox("ds", getDataSources()));
        m_DataSources.addItemListener(new CodeBlock(this, "dsSelection"));
        add(SwingFactory.newButton  ("DS.add",    new CodeBlock(this, "addDataSource")));
        m_SchemaPanel = new ResultSchemaPanel(true);
        add("schema", m_SchemaPanel);
        add         (m_RunningSum = SwingFactory.newCheckBox  ("DSGROUP.running-sum"));
        add         (m_Operation = SwingFactory.newComboBox  ("op", getIDs()));
        m_Operation.setRenderer(new FunctionFactory.FunctionLCR());
        add         (m_OverGroup    = SwingFactory.newRadioButton("DSGROUP.over-group"));
        add         (m_OverAll    = SwingFactory.newRadioButton("DSGROUP.over-all"));
        // Grouping makes the two radio buttons mutually exclusive, with over-group selected by
        // default.
        ButtonGroup bg = new ButtonGroup();
        bg.add(m_OverGroup);
        bg.add(m_OverAll);
        m_OverGroup.setSelected(true);

        m_Layout.stickLeft("DS.label");
        m_Layout.vCenter("DS.label", "ds");
        m_Layout.stickTop("ds");
        m_Layout.putRight ("ds", "DS.label", 10);
        m_Layout.putLeft  ("ds", "DS.add");
        m_Layout.stickRight("DS.add");
        m_Layout.stickTop("DS.add");
        m_Layout.setHeight("DS.add", "ds");
        m_Layout.stickLeft("schema");
        m_Layout.stickRight("schema");
        m_Layout.putBelow("schema", "ds", 5);
        m_Layout.stickLeft("op");
        m_Layout.putRight("DSGROUP.over-group", "op", 10);
        m_Layout.putRight("DSGROUP.over-all", "DSGROUP.over-group", 5);
        m_Layout.putRight("DSGROUP.running-sum", "DSGROUP.over-all", 10);
        // The function row is pinned to the bottom with the radio buttons and check box centred on
        // it, so the schema panel gets the height between the data source row and this row.
        m_Layout.stickBottom("op");
        m_Layout.vCenter("DSGROUP.over-group", "op");
        m_Layout.vCenter("DSGROUP.over-all", "op");
        m_Layout.vCenter("DSGROUP.running-sum", "op");
        // The schema panel ends 5 pixels above every component of the bottom row.
        m_Layout.putAbove("schema", "op,DSGROUP.over-group,DSGROUP.over-all,DSGROUP.running-sum", 5);

        String dsName = src.getDataSource();
        if ( StringUtil.notEmpty(dsName) )
            m_DataSources.setSelectedItem(src.getDataSource());
        else
            m_DataSources.setSelectedItem(FieldPanel.SECTION_DATASOURCE_UI);

        // Loads the schema before the stored field is selected below; dsSelection's own choice
        // would otherwise replace it.
        dsSelection();

        m_SchemaPanel.setSelectedName(src.getField());
        m_Operation.setSelectedItem(src.getOperation());
        // A stored function that is not among getIDs leaves no selection, so the first function is
        // used.
        if ( m_Operation.getSelectedIndex() < 0 )
            m_Operation.setSelectedIndex(0);
        m_RunningSum.setSelected(src.isRunningValue());

        String range = src.getRange();
        // Only "All" selects over-all; null or any other value, "Group" included, selects
        // over-group.
        if ( "All".equals(range) )
            m_OverAll.setSelected(true);
        else
            m_OverGroup.setSelected(true);

        I18N.ERD_MAP.injectComponents("OperationPanel.", this);
    }

    /**
     * Callback for AddDataSource button.
     */
    public void addDataSource() {
        DataSource src = new DataSource();
        src.setName(ReportUtil.getNextDataSourceName(m_Report));
        AddDataSourceWizard wiz = new AddDataSourceWizard(m_Report, src);
        ElixirFrame f = Elixir.get(ElixirFrame.class);
        f.showWizard(wiz);
        // After a finished wizard the combo is rebuilt from the report's data sources and the new
        // one is selected by name.
        if ( wiz.isFinished() ) {
            m_DataSources.setModel(new DefaultComboBoxModel<>(getDataSources()));
            m_DataSources.setSelectedItem(src.getName());
        }
    }

    /**
     * Combo items are the report's data source names in order, with
     * FieldPanel.SECTION_DATASOURCE_UI first only when the section names a data source.
     */
    protected Vector<String> getDataSources() {
        Vector<String> ret = new Vector<>();

        int sz = m_Report.getDataSourceCount();
        for ( int i=0 ; i < sz ; i++ )
            ret.addElement(m_Report.getDataSource(i).getName());

        if ( StringUtil.notEmpty(getSection().getDataSource()) )
            ret.add(0, FieldPanel.SECTION_DATASOURCE_UI);

        return ret;
    }

    public void dsSelection() {
        DataSourceManager dsm = Elixir.get(DataSourceManager.class);
        String dsName = (String)m_DataSources.getSelectedItem();
        if ( dsName != null ) {
            DataSchema schema = null;
            // The section entry stands for the section's own data source name.
            if ( FieldPanel.SECTION_DATASOURCE_UI.equals(dsName) ) {
                dsName = getSection().getDataSource();
            }
            try {
                DataSource ds = m_Report.getDataSource(dsName);
                if ( ds != null ) {
                    // The schema comes from the manager's source found by the report entry's
                    // getDataSourceName.
                    IDataSource src = dsm.getDataSource(dsm, ds.getDataSourceName());
                    schema = src.getSchema();
                }
            } catch ( DataException ex ) {
                // On DataException the error is reported and the schema panel gets a null schema.
                Elixir.error(dsName + ": " + ex, ex);
            }
            String oldName = m_SchemaPanel.getSelectedName();
            m_SchemaPanel.setSchema(schema, new HashSet<String>());

            // Keeps the earlier column if the new schema has it, otherwise selects column 0.
            if ( schema != null  &&  schema.getColumnCount() > 0 ) {
                if ( schema.getColumnIndex(oldName) >= 0 )
                    m_SchemaPanel.setSelectedName(oldName);
                else
                    m_SchemaPanel.setSelectedName(schema.getColumnName(0));
            }
        }
    }

    @Override
    public ControlSource getControlSource() {
        ControlSource src = new ControlSource();
        src.setType("Operation");
        // Without a selected data source, only the type is set.
        if ( m_DataSources.getSelectedIndex() >= 0 ) {
            String ds = (String)m_DataSources.getSelectedItem();
            // The section entry leaves the data source unset, so the section's source applies.
            if ( ! FieldPanel.SECTION_DATASOURCE_UI.equals(ds) )
                src.setDataSource(ds);
            src.setField(m_SchemaPanel.getSelectedName());
            src.setOperation((String)m_Operation.getSelectedItem());
            src.setRunningValue(m_RunningSum.isSelected());
            // Range is written as "All" or "Group", the two values the constructor reads back.
            src.setRange(m_OverAll.isSelected() ? "All" : "Group");
        }
        return src;
    }

    protected Section getSection() {
        return m_Element.getChunk().getSection();
    }

    /**
     * Collects, in order, the names of the functions that the factory's getAllWithRecord returns;
     * an empty result gives an empty array.
     */
    protected static String[] getIDs() {
        IFunctionFactory ff = Elixir.get(IFunctionFactory.class);
        Function[] fns = ff.getAllWithRecord();
        String[] ids = new String[fns.length];
        for (int i=0 ; i < fns.length ; i++)
            ids[i] = fns[i].getName();
        return ids;
    }
}
