/*
 * Lets the user pick the data source for a sub plot and its range: over all, over group or over
 * record. It also shows the chosen source's schema for reference. setWizard builds the form, the
 * first setVisible loads the sub plot's data scope into it, and dsSelection reloads the schema
 * after each selection. doFinish writes the name and range back to the data scope. The page also
 * answers IChartData queries for the wizard.
 */
package com.alvator.chart2.composite.plot.ui;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.IChartData;
import com.alvator.chart2.model.SubPlot;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.ensemble.wizard.result.ResultSchemaPanel;
import com.alvator.erd.reportdesigner.data.AddDataSourceWizard;
import com.alvator.erd.util.ReportUtil;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.Section;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;
import com.alvator.wizard.chart.IReportInfoProvider;
import com.alvator.wizard.data.FieldPanel;

import java.util.HashSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;

import org.apache.log4j.Logger;

public class DataSourcePage extends WizardPage implements IChartData, IFinishPage {
    public static final String NAME = "DataSource";
    private SubPlot m_ChartElement;
    private IReportInfoProvider m_ReportInfo;
    private DataSchema m_Schema;
    private boolean m_Initialized;
    private JComboBox m_DataSources;
    private JRadioButton m_OverRecord;
    private JRadioButton m_OverGroup;
    private JRadioButton m_OverAll;
    private ResultSchemaPanel m_SchemaPanel;

    public DataSourcePage(SubPlot chart, IReportInfoProvider rawReport) {
      // Names ChooseSubChartPage as the next page.
      super("DataSource", "ChooseSubChartPage");
      this.m_ReportInfo = rawReport;
      this.m_ChartElement = chart;
    }

    public void setWizard(IWizard newWizard)
    {
      super.setWizard(newWizard);
      // The names passed to SwingFactory, such as "ds", "DS.label" and "ADD.dots", are the same
      // keys used in the layout calls below, so a renamed component must be renamed in those calls
      // too.
      ArchLayout layout = new ArchLayout();

      this.m_Component.setLayout(layout);

      this.m_Component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

      this.m_Component.add(SwingFactory.newLabel("DS.label"));

      this.m_Component.add(this.m_DataSources = SwingFactory.newComboBox("ds", getDataSources()));

      // The handler is named as a string, so it must keep matching the dsSelection method name.
      this.m_DataSources.addItemListener(new CodeBlock(this, "dsSelection"));

      this.m_Component.add(SwingFactory.newButton("ADD.dots", new CodeBlock(this, "addDataSource")));

      this.m_Component.add(this.m_OverAll = SwingFactory.newRadioButton("DSGROUP.over-all"));
      this.m_Component.add(this.m_OverGroup = SwingFactory.newRadioButton("DSGROUP.over-group"));
      this.m_Component.add(this.m_OverRecord = SwingFactory.newRadioButton("DSGROUP.over-record"));
      // The group makes the three range buttons mutually exclusive, but it selects none of them
      // until setVisible restores a saved range.
      ButtonGroup bg = new ButtonGroup();
      bg.add(this.m_OverGroup);
      bg.add(this.m_OverAll);
      bg.add(this.m_OverRecord);

      // The schema table is for display only: it is disabled and rows cannot be selected.
      this.m_SchemaPanel = new ResultSchemaPanel(true);
      this.m_SchemaPanel.setEnabled(false);
      this.m_SchemaPanel.setRowSelectionAllowed(false);
      this.m_Component.add("schema", this.m_SchemaPanel);
      // Layout: the label is on the left and the combo box stretches between the label and the Add
      // button at the same height. The three radio buttons form a row 5 pixels below the combo
      // box, and the schema fills the rest of the page.
      layout.stickLeft("DS.label");
      layout.stickTop("ds");
      layout.vCenter("DS.label", "ds");
      layout.putRight("ds", "DS.label", 10);

      layout.stickTop("ADD.dots");
      layout.stickRight("ADD.dots");

      layout.setHeight("ADD.dots", "ds");
      layout.putLeft("ds", "ADD.dots");

      layout.alignBelow("DSGROUP.over-all", "ds", 5);

      layout.putRight("DSGROUP.over-group", "DSGROUP.over-all", 10);
      layout.putRight("DSGROUP.over-record", "DSGROUP.over-group", 10);

      layout.putBelow("DSGROUP.over-group", "ds", 5);
      layout.putBelow("DSGROUP.over-record", "ds", 5);

      layout.putBelow("schema", "DSGROUP.over-record", 5);
      layout.stickLeft("schema");
      layout.stickRight("schema");
      layout.stickBottom("schema");

      // Applies localized texts to the child components and to this page, using the
      // "DataSourcePage" key prefix.
      I18N.ERD_MAP.injectComponents("DataSourcePage.", this.m_Component);

      I18N.ERD_MAP.injectObject(null, this, "DataSourcePage");
    }

    public boolean canFlipToNextPage()
    {
        // Moving on is always allowed, even with no data source selected.
        return true;
    }

    public void setVisible(boolean visible) {
      super.setVisible(visible);
      if (visible) {
        // Later displays keep whatever the user changed instead of reloading from the data scope.
        if (!this.m_Initialized) {
          // An empty data source name means the section's own source, shown as the
          // SECTION_DATASOURCE_UI entry, or as no selection when the section has none.
          String ds = this.m_ChartElement.getDataScope().getDataSourceName();

          if (StringUtil.isEmpty(ds)) {
            ds = StringUtil.notEmpty(getSection().getDataSource()) ? FieldPanel.SECTION_DATASOURCE_UI : null;
          }
          this.m_DataSources.setSelectedItem(ds);

          String range = this.m_ChartElement.getDataScope().getRange();

          // A null or unknown range leaves every button clear, and both getDataSourceRange and
          // doFinish then report "Record".
          if ("All".equals(range))
            this.m_OverAll.setSelected(true);
          else if ("Group".equals(range))
            this.m_OverGroup.setSelected(true);
          else if ("Record".equals(range)) {
            this.m_OverRecord.setSelected(true);
          }
          // Loads the schema for the preselected source, because the code above sets the selection
          // before anything else uses it.
          dsSelection();
          this.m_Initialized = true;
        }
      }
    }

    public String getDataSourcePath()
    {
        // The section entry is first replaced by the section's own source name. That report data
        // source is then looked up and its underlying data source name is returned, or null when
        // no report data source is found.
        String dsName = (String)this.m_DataSources.getSelectedItem();
        if (FieldPanel.SECTION_DATASOURCE_UI.equals(dsName))
          dsName = getSection().getDataSource();
        DataSource src = this.m_ReportInfo.getRawReport().getDataSource(dsName);

        if (src != null) {
          return src.getDataSourceName();
        }
        return null;
    }

    public String getDataSourceRange() {
        // Uses the same mapping as doFinish, so an unselected group also yields "Record".
        if (this.m_OverAll.isSelected()) {
          return "All";
        }
        if (this.m_OverGroup.isSelected()) {
          return "Group";
        }
        return "Record";
    }

    public DataSchema getSchema()
    {
        return this.m_Schema;
    }

    public void addDataSource() {
      DataSource src = new DataSource();
      // The new source receives the report's next free data source name before the add wizard
      // opens.
      src.setName(ReportUtil.getNextDataSourceName(this.m_ReportInfo.getRawReport()));

      AddDataSourceWizard wiz = new AddDataSourceWizard(this.m_ReportInfo.getRawReport(), src);
      ElixirFrame f = Elixir.get(ElixirFrame.class);
      f.showWizard(wiz);

      // Only a finished wizard rebuilds the list, which may include the section entry, and selects
      // the new source; cancelling leaves the combo box unchanged.
      if (wiz.isFinished()) {
        this.m_DataSources.setModel(new DefaultComboBoxModel<String>(getDataSources()));
        this.m_DataSources.setSelectedItem(src.getName());
        dsSelection();
      }
    }

    public void dsSelection()
    {
      DataSourceManager dsm = Elixir.get(DataSourceManager.class);

      String dsName = (String)this.m_DataSources.getSelectedItem();

      // With nothing selected, m_Schema keeps its earlier value and the panel shows it again.
      if (dsName != null) {
        this.m_Schema = null;
        if (FieldPanel.SECTION_DATASOURCE_UI.equals(dsName))
          dsName = getSection().getDataSource();
        try {
          DataSource ds = this.m_ReportInfo.getRawReport().getDataSource(dsName);

          if (ds != null) {
            // If fetching the schema fails, the error is logged and m_Schema stays null, so the
            // panel shows no schema.
            IDataSource src = dsm.getDataSource(dsm, ds.getDataSourceName());
            this.m_Schema = src.getSchema();
          }
        } catch (DataException ex) {
          m_Log.error(dsName + "error: " + ex.toString(), ex);
        }
      }
      this.m_SchemaPanel.setSchema(this.m_Schema, new HashSet<String>());
      // The first column is highlighted only when the schema has at least one column.
      if ((this.m_Schema != null) && (this.m_Schema.getColumnCount() > 0)) {
        this.m_SchemaPanel.setSelectedName(this.m_Schema.getColumnName(0));
      }
      // The container can be null while the wizard is still being assembled, so the button update
      // is skipped then.
      if (this.m_Wizard.getContainer() != null)
        this.m_Wizard.getContainer().updateButtons();
    }

    protected Vector<String> getDataSources()
    {
      Vector<String> ret = new Vector<String>();
      // Without report info the list is empty.
      if (this.m_ReportInfo != null)
      {
        int sz = this.m_ReportInfo.getRawReport().getDataSourceCount();

        for (int i = 0; i < sz; i++) {
          ret.addElement(this.m_ReportInfo.getRawReport().getDataSource(i).getName());
        }

        // The section entry goes to the front, ahead of the report's sources, which keep their
        // report order, and only when the section has a non-empty data source.
        if (StringUtil.notEmpty(getSection().getDataSource())) {
          ret.add(0, FieldPanel.SECTION_DATASOURCE_UI);
        }
      }

      return ret;
    }

    protected Section getSection() {
      Chunk chunk = this.m_ReportInfo.getChunk();

      return chunk.getSection();
    }

    public void doFinish()
    {
      // If the page was never shown, the sub plot's saved data scope is kept unchanged.
      if (this.m_Initialized) {
        String ds = (String)this.m_DataSources.getSelectedItem();
        // The section entry and an empty selection are both stored as an empty name, which
        // setVisible later reads back as the section's source.
        if (ds == null || FieldPanel.SECTION_DATASOURCE_UI.equals(ds)) {
          this.m_ChartElement.getDataScope().setDataSourceName("");
        }
        else {
          this.m_ChartElement.getDataScope().setDataSourceName(ds);
        }

        String range = null;

        if (this.m_OverAll.isSelected()) {
          range = "All";
        }
        else if (this.m_OverGroup.isSelected()) {
          range = "Group";
        }
        else {
          range = "Record";
        }

        this.m_ChartElement.getDataScope().setRange(range);
      }
    }

    private static final Logger m_Log = Logger.getLogger(DataSourcePage.class);
}
