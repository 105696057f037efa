/*
 * Lets the user pick the data source and data range (All, Group or Record) for a chart and shows
 * the chosen source's schema. setWizard builds every control, so it must run before setVisible,
 * which loads the chart's settings into the controls once. Each selection change, and each newly
 * added source, goes through dsSelection. dsSelection turns the section entry into the section's
 * own source name, fetches the schema through DataSourceManager and refreshes the schema panel and
 * the wizard buttons. doFinish writes the choices back to the chart, but only if the page was ever
 * shown.
 */
package com.alvator.wizard.chart;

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
import com.alvator.report2.raw.model.Chart;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;
import com.alvator.wizard.data.FieldPanel;

import java.util.HashSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;

import org.apache.log4j.Logger;

public class DataSourcePage extends WizardPage 
{

	
	public DataSourcePage(Chart ele, RawReport report)
	{
		super (NAME, "ChooseChart");
		m_RawReport = report;
		m_ChartElement = ele;
	
	}//constructor

	
	/**
	 * Every other method that reads m_DataSources or the radio buttons depends on this having run.
	 * Layout rules find components by the names passed to SwingFactory and add, and the I18N
	 * injection uses the same names under the "DataSourcePage." prefix.
	 */
	public void setWizard (IWizard newWizard)
	{
		super.setWizard(newWizard);

		ArchLayout layout = new ArchLayout();		
		m_Component.setLayout(layout);
		m_Component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		m_Component.add(SwingFactory.newLabel("DS.label"));
		m_Component.add(m_DataSources = SwingFactory.newComboBox("ds", getDataSources()));
		m_DataSources.addItemListener(new CodeBlock(this, "dsSelection"));
		m_Component.add(SwingFactory.newButton("ADD.dots", new CodeBlock(this, "addDataSource")));
		
		m_Component.add(m_OverAll = SwingFactory.newRadioButton("DSGROUP.over-all"));
		m_Component.add(m_OverGroup = SwingFactory.newRadioButton("DSGROUP.over-group"));
		m_Component.add(m_OverRecord = SwingFactory.newRadioButton("DSGROUP.over-record"));
		
		
		// The group makes the three range choices exclusive, and none of them is selected until
		// setVisible reads the chart.
		ButtonGroup bg = new ButtonGroup();
		bg.add(m_OverGroup);
		bg.add(m_OverAll);
		bg.add(m_OverRecord);
	
		m_SchemaPanel = new ResultSchemaPanel(true);
		m_SchemaPanel.setEnabled(false);
		m_SchemaPanel.setRowSelectionAllowed(false);
		
		m_Component.add("schema", m_SchemaPanel);		
		
		
		//layout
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
		
		I18N.ERD_MAP.injectComponents("DataSourcePage.", m_Component);
		I18N.ERD_MAP.injectObject(null, this, "DataSourcePage");
		
	}//setWizard

			
	public boolean canFlipToNextPage()
	{
		return true;
	}//canFlipToNextPage
	
			
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		
		// Runs only on the first showing, so going back to the page keeps the user's edits.
		if (!m_Initialized && visible) 
		{
			String ds = m_ChartElement.getDataSource();
			if (StringUtil.isEmpty(ds)) 
			{
				// An empty chart data source means the chart follows the section's data source. It
				// is shown as the section entry, or as no selection when the section has none; doFinish
				// turns either back into "".
				ds = StringUtil.notEmpty(getSection().getDataSource()) ? FieldPanel.SECTION_DATASOURCE_UI : null;
			}//if
			
			m_DataSources.setSelectedItem(ds);			
			
			// A range other than All, Group or Record leaves no button selected, and
			// getDataSourceRange and doFinish then give Record.
			String range = m_ChartElement.getDataRange();
			if ("All".equals(range)) 
			{
				m_OverAll.setSelected(true);
			} 
			else if ("Group".equals(range)) 
			{
				m_OverGroup.setSelected(true);
			} 
			else if ("Record".equals(range)) 
			{
				m_OverRecord.setSelected(true);
			}//if
			
			// Called directly so the schema panel is filled even when setting the selection raised
			// no item event.
			dsSelection();
			
			m_Initialized = true;
			
		}//if
		
	}//setVisible
	

	/**
	 * Looks up the selected entry by name in the report and returns that source's underlying data
	 * source name, or null when the report has no entry by that name.
	 */
	public String getDataSourcePath()
	{
		String dsName = (String) m_DataSources.getSelectedItem();
		
		DataSource src = m_RawReport.getDataSource(dsName);
		if (src != null)
		{
			return src.getDataSourceName();
		}//if
		
		return null;
	
	}//getDataSourcePath
	
				
	public String getDataSourceRange()
	{
		if (m_OverAll.isSelected())
		{
			return "All";
		}//if
		
		if (m_OverGroup.isSelected())
		{
			return "Group";
		}//if
		
		return "Record";			
		
	}//getDataSourceRange

	
	
	
	public DataSchema getSchema()
	{
		return m_Schema;
	
	}//getSchema
	
	
	/**
	 * The new source gets the report's next free name, and isFinished is read as soon as
	 * showWizard returns. Only a finished wizard rebuilds the list from the report, so the new
	 * name can be selected.
	 */
	public void addDataSource()
	{
		DataSource ds = new DataSource();
		ds.setName(ReportUtil.getNextDataSourceName(m_RawReport));			
		
		AddDataSourceWizard wiz = new AddDataSourceWizard(m_RawReport, ds);
		ElixirFrame f = Elixir.get(ElixirFrame.class);
		f.showWizard(wiz);
		
		if (wiz.isFinished())
		{
			m_DataSources.setModel(new DefaultComboBoxModel(getDataSources()));
			m_DataSources.setSelectedItem(ds.getName());	
			dsSelection();			
		}//if
		
	}//addDataSource
	
	
	/**
	 * A DataException is logged and leaves m_Schema null, and so does a name the report does not
	 * know; the panel then shows that null schema.
	 */
	public void dsSelection()
	{
		DataSourceManager dsm = Elixir.get(DataSourceManager.class);
		
		String dsName = (String) m_DataSources.getSelectedItem();
		if (dsName != null)
		{
			m_Schema = null;
			if (FieldPanel.SECTION_DATASOURCE_UI.equals(dsName))
			{
				dsName = getSection().getDataSource();
			}//if
			
			try 
			{
				DataSource ds = m_RawReport.getDataSource(dsName);
				if (ds != null) 
				{
					IDataSource src = dsm.getDataSource(dsm, ds.getDataSourceName());
					m_Schema = src.getSchema();
				}//if
			} 
			catch (DataException ex) 
			{
				m_Log.error(dsName + "error: " + ex.toString(), ex);
			}//try
			
		}//if
		
		m_SchemaPanel.setSchema(m_Schema, new HashSet<String>());
							
		if (m_Schema != null && m_Schema.getColumnCount()>0)
		{
			m_SchemaPanel.setSelectedName(m_Schema.getColumnName(0));
		}//if
		
		// The container is checked for null, since the page may not sit in a wizard dialog yet.
		if (m_Wizard.getContainer() != null)
		{
			m_Wizard.getContainer().updateButtons();	
		}//if
				
	}//dsSelection
	
	
	/**
	 * For report sources A and B, in a section that uses A, the list is [section entry, A, B].
	 * With no report the list is empty.
	 */
	protected Vector<String> getDataSources() 
	{
		Vector<String> ret = new Vector<String>();
		if (m_RawReport != null) 
		{
			for (int sz = m_RawReport.getDataSourceCount(), i = 0; i < sz; i++) 
			{
				ret.addElement(m_RawReport.getDataSource(i).getName());
			}//for
			
			if (StringUtil.notEmpty(getSection().getDataSource()))
			{
				ret.add(0, FieldPanel.SECTION_DATASOURCE_UI);
			}//if
			
		}//if
		
		return ret;
	
	}//getDataSources
	
	
	protected Section getSection()
	{
		return m_ChartElement.getChunk().getSection();		
	
	}//getSection
	
	
	public void doFinish()
	{
		if (m_Initialized)
		{
			String ds = (String)m_DataSources.getSelectedItem();
			// No selection and the section entry both store "", which setVisible maps back to the
			// section entry.
			if (ds == null || FieldPanel.SECTION_DATASOURCE_UI.equals(ds))
			{
				m_ChartElement.setDataSource("");
			}
			else 
			{
				m_ChartElement.setDataSource(ds);
			}//if
	
			String range = null;
			if (m_OverAll.isSelected())
			{
				range = "All";
			}
			else if (m_OverGroup.isSelected())
			{
				range = "Group";
			}
			else 
			{
				range = "Record";	
			}//if
			
			m_ChartElement.setDataRange(range);
						
		}//if
		
	}//doFinish

	
	
	
	
	public static final String NAME = "DataSource";
	
	private Chart m_ChartElement;
	private RawReport m_RawReport;
	private DataSchema m_Schema;
	
	
	private boolean m_Initialized;

	private JComboBox m_DataSources;
	private JRadioButton m_OverRecord;
	private JRadioButton m_OverGroup;
	private JRadioButton m_OverAll;	
	private ResultSchemaPanel m_SchemaPanel;
		
	
	private static final Logger m_Log = Logger.getLogger(DataSourcePage.class);	
	
}//class DataSourcePage
