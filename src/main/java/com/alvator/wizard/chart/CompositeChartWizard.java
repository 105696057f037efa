/*
 * Drives the wizard for a composite chart. Three pages, a composite chooser, a sub-plot page and a
 * chart configuration page, share this wizard as context and reach the chart's XML document
 * through IChartHolder. A ReportInfo captured at construction holds the chart's chunk, section and
 * raw report. The data-source path and schema are derived from the section's data-source name
 * through that report. Finishing needs the "ChooseCompositeChart" page to be complete, and
 * performFinish commits each IFinishPage page from last to first before the base finish runs.
 */
package com.alvator.wizard.chart;

import com.alvator.arch.Elixir;
import com.alvator.chart2.IChartData;
import com.alvator.chart2.IChartHolder;
import com.alvator.chart2.IChartWizard;
import com.alvator.chart2.composite.ui.ChartConfigPage;
import com.alvator.chart2.composite.ui.ChooseCompositeChartPage;
import com.alvator.chart2.composite.ui.SubPlotPage;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.icons.ChartIcons;
import org.jdom2.Document;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.CompositeChart;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.Wizard;

import java.awt.Dimension;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class CompositeChartWizard extends Wizard implements IChartHolder, IChartWizard, IChartData {

	private static final Logger m_Log = Logger.getLogger(ChartWizard.class);
	private IReportInfoProvider m_Report;
	private final CompositeChart m_Chart;
	
	public CompositeChartWizard(CompositeChart chart, boolean readOnly) {
		super(I18N.ERD.getString("CompositeChartWizard.title"));
		setReadOnly(readOnly);
		m_Chart = chart;
		
		// ReportInfo is created before buildPages, so the report provider is already set when
		// pages receive setWizard.
		m_Report = new ReportInfo(m_Chart); 
		
		
		buildPages();
	}
	
	public boolean isStandardSize() {
		return false;
	}

	public Dimension getSize() {
		return new Dimension(550, 480);
	}

	private void buildPages() {

		addPage(new ChooseCompositeChartPage());
		// The sub-plot page is given the configuration page's NAME constant; that page is added
		// right after it.
		addPage(new SubPlotPage(ChartConfigPage.NAME));
		addPage(new ChartConfigPage());
				
		
		for (Iterator<IWizardPage> it=m_Pages.iterator(); it.hasNext(); )
		{
			IWizardPage page = it.next();
			m_Log.debug("setWizard page: " + page.getName());
			page.setWizard(this);
			page.setIcon(ChartIcons.CHART_IMAGE);
		}
	}
	
	private void addPage(IWizardPage page) 
	{
		m_Log.debug("Adding page: " + page.getName());
		m_Pages.add(page);
	}


	public boolean canFinish()
	{
		if (isReadOnly())
			return false;
		// Unlike ChartWizard, the page is not cast, so any page type registered under this name
		// works.
		return getPage("ChooseCompositeChart").isPageComplete();
	}

	@Override
	public IChartHolder getChartHolder() 
	{
		return this;
	}
	
	
	public CompositeChart getRawChart() 
	{
		return m_Chart;
	}
	
	@Override
	public Document getChartDocument() {
	   return m_Chart.getDocument();
	}

	@Override
	public void setChartDocument(Document chartBean) {
	   m_Chart.setDocument(chartBean);
	}
	

	public IReportInfoProvider getReportProvider()
	{
		return m_Report;
	}

	@Override
	public boolean performFinish() {
		// Finish pages in reverse order of addition
		int size = m_Pages.size();
		// Walking backwards finishes the configuration page first and the chooser last; pages not
		// implementing IFinishPage are skipped.
		for(int i=size-1; i>=0; i--)
		{
			IWizardPage page = m_Pages.get(i);
			if (page instanceof IFinishPage)
			{
				IFinishPage finishPage = (IFinishPage) page;
				finishPage.doFinish();
			}
		}
	   // Here the base finish runs after the pages commit, the reverse of ChartWizard.
	   super.performFinish();
	   return true;
	}

	@Override
	public String getDataSourcePath() {
		String dsName = m_Report.getSection().getDataSource();
		// The name is resolved through the raw report, not a resource provider; an unknown name
		// gives null.
		DataSource ds = m_Report.getRawReport().getDataSource(dsName);
		if (ds != null)
			return ds.getDataSourceName();
		return null;
	}

	@Override
	public String getDataSourceRange() {
		// Composite charts expose no range, so this is always null.
		return null;
	}

	@Override
	public DataSchema getSchema() {
		DataSourceManager dsm = Elixir.get(DataSourceManager.class);
		String dsName = m_Report.getSection().getDataSource();
		DataSource ds = m_Report.getRawReport().getDataSource(dsName);
		
		if (ds != null)
		{
			try {
				// The manager resolves the source by its data-source name. A DataException is
				// printed and falls through to null, the same result as when no DataSource is
				// found.
				IDataSource src = dsm.getDataSource(dsm, ds.getDataSourceName());
				return src.getSchema();
			} catch (DataException e) {
				e.printStackTrace();
			} 
		}
		return null;
	}

	public class ReportInfo implements IReportInfoProvider
	{
		private Section m_Section;
		private RawReport m_RawReport;
		private Chunk m_Chunk;
		
		public ReportInfo(CompositeChart chart)
		{
			m_Chunk = chart.getChunk();
			m_Section = m_Chunk.getSection();
			m_RawReport = (RawReport) m_Section.getRawReport();
			// The assert is checked only when the JVM runs with assertions enabled; otherwise a
			// null report passes silently.
			assert m_RawReport != null;
		}

		@Override
		public Chunk getChunk() {
			return m_Chunk;
		}
		@Override
		public RawReport getRawReport() {
			return m_RawReport;
		}
		@Override
		public Section getSection() {
			return m_Section;
		}
	}
	
}
