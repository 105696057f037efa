/*
 * Lets the user bind a report control to one column of a data source, and turns that choice into a
 * "Field" ControlSource. The constructor places a label, a data-source combo and an add button in
 * a row above a schema panel. It then selects the data source stored in the given ControlSource
 * and calls dsSelection to load that source's columns before restoring the stored field. Each
 * change in the combo reruns dsSelection, and addDataSource rebuilds the combo after the wizard
 * finishes. getControlSource reads the combo and schema panel back, and getSection ties the panel
 * to the section that owns the edited element.
 */
package com.alvator.wizard.data;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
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

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class FieldPanel
    extends JPanel
    implements IDataPanel
{
    /**
     * Display entry put first in the combo when the owning section has its own data source.
     * Choosing it means "use the section's source", so dsSelection resolves it and
     * getControlSource never writes it as a data source name.
     */
    public static final String SECTION_DATASOURCE_UI = I18N.ERD.getString("Section.DataSource");

    private RawReport        m_Report;
    private RawModelElement  m_Element;
    private ArchLayout       m_Layout;

    private JComboBox m_DataSources;
    private ResultSchemaPanel  m_SchemaPanel;

    public FieldPanel(RawReport report,
                      RawModelElement element,
                      ControlSource src)
    {
        m_Report  = report;
        m_Element = element;
        m_Layout  = new ArchLayout();
        setLayout(m_Layout);

        m_SchemaPanel = new ResultSchemaPanel(true);

        add(SwingFactory.newLabel("ds-label"));
        add(m_DataSources = SwingFactory.newComboBox("ds", getDataSources()));
        // dsSelection is named by string here, so renaming that method means changing this literal
        // too.
        m_DataSources.addItemListener(new CodeBlock(this, "dsSelection"));
        add(SwingFactory.newButton("add", new CodeBlock(this, "addDataSource")));
        add(m_SchemaPanel);

        m_Layout.stickLeft("ds-label");
        m_Layout.vCenter("ds-label", "ds");
        m_Layout.stickTop("ds");
        m_Layout.putRight ("ds", "ds-label", 10);
        m_Layout.putLeft  ("ds", "add");
        m_Layout.stickRight("add");
        m_Layout.stickTop("add");
        m_Layout.setHeight("add", "ds");
        m_Layout.stickLeft("schema");
        m_Layout.stickRight("schema");
        m_Layout.putBelow("schema", "ds", 5);
        m_Layout.stickBottom("schema");

        String dsName = src.getDataSource();
        if ( StringUtil.notEmpty(dsName) )
            m_DataSources.setSelectedItem(src.getDataSource());
        else
            m_DataSources.setSelectedItem(SECTION_DATASOURCE_UI);

        // Called directly because the schema has to be loaded before the stored field can be
        // selected below.
        dsSelection();

        // Runs after dsSelection, which otherwise leaves the previous column or the first one
        // selected.
        m_SchemaPanel.setSelectedName(src.getField());

        I18N.ERD_MAP.injectComponents("FieldPanel.", this);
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
        // Only a finished wizard refreshes the combo: the model is rebuilt from the report's
        // current data sources, and the new entry is selected by its generated name.
        if ( wiz.isFinished() ) {
            m_DataSources.setModel(new DefaultComboBoxModel<>(getDataSources()));
            m_DataSources.setSelectedItem(src.getName());
        }
    }

    /**
     * Builds the combo items from the report's data source names in report order. The section
     * entry is put at index 0 only when the section names a data source.
     */
    protected Vector<String> getDataSources() {
        Vector<String> ret = new Vector<>();

        int sz = m_Report.getDataSourceCount();
        for ( int i=0 ; i < sz ; i++ )
            ret.addElement(m_Report.getDataSource(i).getName());

        if ( StringUtil.notEmpty(getSection().getDataSource()) )
            ret.add(0, SECTION_DATASOURCE_UI);

        return ret;
    }

    public void dsSelection() {
        DataSourceManager dsm = Elixir.get(DataSourceManager.class);
        String dsName = (String)m_DataSources.getSelectedItem();
        if ( dsName != null ) {
            DataSchema schema = null;
            // Maps the section entry back to the real name stored on the section.
            if ( SECTION_DATASOURCE_UI.equals(dsName) ) {
                dsName = getSection().getDataSource();
            }
            try {
                DataSource ds = m_Report.getDataSource(dsName);
                if ( ds != null ) {
                    // The report's DataSource is a named entry; the source that supplies the
                    // schema comes from the manager by its getDataSourceName.
                    IDataSource src = dsm.getDataSource(dsm, ds.getDataSourceName());
                    schema = src.getSchema();
                }
            } catch ( DataException ex ) {
                // A failed lookup is reported and schema stays null, so the schema panel is given
                // a null schema.
                Elixir.error(dsName + ": " + ex, ex);
            }
            String oldName = m_SchemaPanel.getSelectedName();
            m_SchemaPanel.setSchema(schema, new HashSet<>());

            // Keeps the prior column when the new schema has it, else falls back to column 0. For
            // example, with "Amount" selected and new columns Id and Name, "Id" becomes selected.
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
        src.setType("Field");
        // With no data source selected, the result carries only its type.
        if ( m_DataSources.getSelectedIndex() >= 0 ) {
            String ds = (String)m_DataSources.getSelectedItem();
            // The section entry leaves the data source unset, so the field is read against the
            // section's source.
            if ( ! SECTION_DATASOURCE_UI.equals(ds) )
                src.setDataSource(ds);
            String field = m_SchemaPanel.getSelectedName();
            // A missing selection is stored as an empty field name.
            if ( StringUtil.isEmpty(field) )
                field = "";
            src.setField(field);
            // Text is the field alone for the section entry, otherwise "source:field"; data source
            // Orders and field Total give "Orders:Total".
            if ( SECTION_DATASOURCE_UI.equals(ds) )
                src.setText(field);
            else
                src.setText(ds + ':' + field);
        }
        return src;
    }

    /**
     * Section owning the edited element, reached through the element's chunk.
     */
    protected Section getSection() {
        return m_Element.getChunk().getSection();
    }
}
