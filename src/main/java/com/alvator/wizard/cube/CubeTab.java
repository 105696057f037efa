/*
 * Edits a cube table's cache data source, data range and header flags, and opens the cube wizard
 * for the rest of the cube's setup. The constructor builds the controls and loads the current
 * values from the CubeTable, and performFinish copies them back. openCubeWizard finds the schema
 * of the selected source in the report that provides the cube. It passes that schema and the cube
 * to CubeWizard through a CubeTableWrapper.
 */
package com.alvator.wizard.cube;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.ensemble.wizard.cube.CubeWizard;
import com.alvator.ensemble.wizard.cube.FlagsPage;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.CubeTable;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;
import com.alvator.wizard.util.WizardUtil;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;

public class CubeTab extends TabComponent 
{

	
	public CubeTab(CubeTable cube)
	{
		m_Cube = cube;
		m_Layout = new ArchLayout();

		this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		this.setLayout(m_Layout);
			
		add(SwingFactory.newLabel("DS.label"));
		
		add(m_DataSources = SwingFactory.newComboBox("ds", getDataSources()));
		// Editable, so a name that is not in the report's list can be typed and is then stored as
		// the cache by performFinish.
		m_DataSources.setEditable(true);

		m_OpenWizard = SwingFactory.newButton("open", new CodeBlock(this, "openCubeWizard"));
		add(SwingFactory.newButton("DS.add", new CodeBlock(this, "addDataSource")));								
		
		add(m_OverAll = SwingFactory.newRadioButton("DSGROUP.over-all"));
		add(m_OverGroup = SwingFactory.newRadioButton("DSGROUP.over-group"));
		add(m_OverRecord = SwingFactory.newRadioButton("DSGROUP.over-record"));
		
		add(m_ShowColumnHeaders = SwingFactory.newCheckBox("showcolheaders"));
		add(m_ShowRowHeaders = SwingFactory.newCheckBox("showrowheaders"));
		
		add(m_OpenWizard);

		ButtonGroup bg = new ButtonGroup();
		bg.add(m_OverAll);
		bg.add(m_OverGroup);
		bg.add(m_OverRecord);
		
		
		//layout
		m_Layout.stickLeft("DS.label");
		m_Layout.vCenter("DS.label", "ds");
		m_Layout.stickTop("ds");
		m_Layout.putRight("ds", "DS.label", 10);

		m_Layout.stickTop("DS.add");
		m_Layout.stickRight("DS.add");
		m_Layout.setHeight("DS.add", "ds");
		m_Layout.putLeft("ds", "DS.add");

		// options
		m_Layout.alignBelow("DSGROUP.over-all", "ds");
		m_Layout.putRight("DSGROUP.over-group", "DSGROUP.over-all", 10);
		m_Layout.vCenter("DSGROUP.over-group", "DSGROUP.over-all");
		
		m_Layout.putRight("DSGROUP.over-record", "DSGROUP.over-group", 10);
		m_Layout.vCenter("DSGROUP.over-record", "DSGROUP.over-group");

		m_Layout.alignBelow("showcolheaders", "DSGROUP.over-all", 5);
		m_Layout.alignBelow("showrowheaders", "showcolheaders");
		
		// button
		m_Layout.putBelow("open", "showrowheaders", 10);
		m_Layout.hCenter("open");
			
		m_DataSources.setSelectedItem(m_Cube.getCache());			
		
		// A range of Group or Record selects that button, and any other value, null included,
		// selects All.
		String range = m_Cube.getDataRange();
		if ("Group".equals(range))
		{
			m_OverGroup.setSelected(true);
		}
		else if ("Record".equals(range))
		{
			m_OverRecord.setSelected(true);
		}
		else
		{
			m_OverAll.setSelected(true);
		}//if
		
		m_ShowColumnHeaders.setSelected(m_Cube.isShowColumnHeaders());
		m_ShowRowHeaders.setSelected(m_Cube.isShowRowHeaders());		
		
		I18N.ERD_MAP.injectComponents("CubeTab.", this);
				
		
	}//constructor
	

	/**
	 * The schema stays null when no source is selected or a DataException is thrown, and the
	 * wizard is opened either way.
	 */
	public void openCubeWizard()
	{
		DataSchema schema = null;
		String cache = (String) m_DataSources.getSelectedItem();
		if (StringUtil.notEmpty(cache))
		{
			DataSourceManager dsm = Elixir.get(DataSourceManager.class);
			try
			{
				RawReport report = (RawReport)m_Cube.getResourceProvider();
				DataSource ds = report.getDataSource(cache);
				IDataSource src = dsm.getDataSource(dsm, ds.getDataSourceName());
				schema = src.getSchema();				
			}
			catch (DataException e)
			{				
			}//try
			
		}//if
				
		// The used flag is the inverse of the over-all button's enabled state, which follows the
		// tab's setEnabled.
		boolean isUsed = !this.m_OverAll.isEnabled();
		
		CubeTableWrapper w = new CubeTableWrapper(m_Cube, isUsed);
		w.setDataSchema(schema);
		
		CubeWizard wiz = new CubeWizard(w);
			
		// With no next page after "Flags", the cube wizard ends at that page.
		FlagsPage page = (FlagsPage)wiz.getPage("Flags");
		page.setNextPage(null);
		
		ElixirFrame f = Elixir.get(ElixirFrame.class);
		f.showWizard(wiz);
		
	}//openCubeWizard
	
	
	public void setEnabled(boolean b)
	{
		super.setEnabled(b);
		
		SwingUtil.setEnabled(this, b);
		// Turned back on after the group call, so the cube wizard can still be opened while the
		// rest of the tab is disabled.
		m_OpenWizard.setEnabled(true);
		
	}//setEnabled
	
		
	public String getName()
	{
		return I18N.ERD.getString("CubeTab.name");
	
	}//getName
	
	
	public String getMessage()
	{
		return I18N.ERD.getString("CubeTab.message");
	
	}//getMessage
	

	public void performFinish()
	{
		String cache = (String) m_DataSources.getSelectedItem();
		// Null-safe comparison: the cache is set only when it changed; a selection of null against
		// a stored null, or equal strings, leaves it alone.
		if (cache == null ? m_Cube.getCache() != null : !cache.equals(m_Cube.getCache())){
			m_Cube.setCache(cache);	
		}//if
		
		if (this.m_OverAll.isSelected())
		{
			m_Cube.setDataRange("All");
		}
		else if (this.m_OverGroup.isSelected())
		{
			m_Cube.setDataRange("Group");
		}
		else
		{
			m_Cube.setDataRange("Record");
		}//if
		
		m_Cube.setShowColumnHeaders(m_ShowColumnHeaders.isSelected());
		m_Cube.setShowRowHeaders(m_ShowRowHeaders.isSelected());
		
	}//performFinish

	
	private String[] getDataSources()
	{
		RawReport report = (RawReport)m_Cube.getResourceProvider();
		return WizardUtil.getDataSourceNames(report);
				
	}//getDataSources

	
	/**
	 * WizardUtil adds the new source to the report and updates the combo box.
	 */
	public void addDataSource()
	{
		RawReport report = (RawReport)m_Cube.getResourceProvider();
		WizardUtil.addDS(report, m_DataSources);
		
	}//addDataSource
	
	
	private CubeTable m_Cube;
	private ArchLayout m_Layout;

	private JComboBox m_DataSources;
	private JRadioButton m_OverAll;
	private JRadioButton m_OverGroup;
	private JRadioButton m_OverRecord;
	private JCheckBox m_ShowColumnHeaders;
	private JCheckBox m_ShowRowHeaders;
	
	private JButton m_OpenWizard;
	
}//CubeTab
