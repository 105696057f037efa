/*
 * Drives the wizard that edits one chart element. It builds a fixed sequence of pages: a
 * data-source page, an XY analysis page, a chart chooser, then one page per chart kind. Each page
 * receives this wizard, which through IChartHolder and IChartData exposes the chart's XML document
 * and its data-source details. Path, range and schema are read from the page named "DataSource".
 * Finishing requires the page named "ChooseChart" to be complete, and performFinish has the
 * chooser and then the data-source page commit their results. The owning report is resolved once
 * in the constructor by following chart to chunk to section.
 */
package com.alvator.wizard.chart;

import com.alvator.chart2.IChartData;
import com.alvator.chart2.IChartHolder;
import com.alvator.chart2.IChartWizard;
import com.alvator.chart2.ui.AnalysisXYPage;
import com.alvator.chart2.ui.AreaPage;
import com.alvator.chart2.ui.BarPage;
import com.alvator.chart2.ui.BubblePage;
import com.alvator.chart2.ui.CandlestickPage;
import com.alvator.chart2.ui.ChooseChartPage;
import com.alvator.chart2.ui.ColumnPage;
import com.alvator.chart2.ui.GanttPage;
import com.alvator.chart2.ui.HeatMapXYPage;
import com.alvator.chart2.ui.HighLowPage;
import com.alvator.chart2.ui.LinePage;
import com.alvator.chart2.ui.MeterPage;
import com.alvator.chart2.ui.MultiPiePage;
import com.alvator.chart2.ui.PiePage;
import com.alvator.chart2.ui.PolarPage;
import com.alvator.chart2.ui.ThreeDAreaPage;
import com.alvator.chart2.ui.ThreeDColumnPage;
import com.alvator.chart2.ui.ThreeDLinePage;
import com.alvator.chart2.ui.ThreeDScatterPage;
import com.alvator.chart2.ui.ThreeDSurfacePage;
import com.alvator.chart2.ui.WaterfallPage;
import com.alvator.chart2.ui.WindPage;
import com.alvator.chart2.ui.WindRosePage;
import com.alvator.chart2.ui.XYPage;
import com.alvator.data2.DataSchema;
import com.alvator.icons.ChartIcons;
import org.jdom2.Document;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Chart;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.Wizard;
import com.alvator.util.StringUtil;

import java.awt.Dimension;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Wizard for creating a new chart element
 */
public class ChartWizard extends Wizard implements IChartWizard, IChartHolder, IChartData
{

	private static final Logger m_Log = Logger.getLogger(ChartWizard.class);
	private final Chart m_Chart;

	/**
	 * Wizard for creating a new chart element.
	 */
	public ChartWizard(Chart chart, boolean readOnly)
	{
		super(I18N.ERD.getString("ChartWizard.title"));
		m_Log.debug("Construction");
		setReadOnly(readOnly);
		// The chart and report must be set before buildPages, because the data-source page is
		// constructed with both.
		m_Chart = chart;
		Chunk chunk = m_Chart.getChunk();
		Section section = chunk.getSection();
		// Follows chart to chunk to section; a chart with no chunk or section throws
		// NullPointerException, and a non-RawReport throws ClassCastException.
		m_Report = (RawReport)section.getRawReport();
		buildPages();
	}


	public boolean isStandardSize() {
		// Returning false makes the wizard use the fixed 550 by 480 size from getSize.
		return false;
	}

	public Dimension getSize() {
		return new Dimension(550, 480);
	}



	protected void buildPages()
	{

		m_Log.debug("Start buildPages");
	   // m_Pages keeps the order of these calls, so the data-source page comes first and the
	   // chooser third.
	   addPage(new DataSourcePage(m_Chart, m_Report));		
	   addPage(new AnalysisXYPage());
	   addPage(new ChooseChartPage());
		addPage(new AreaPage());
		addPage(new BubblePage());
		addPage(new BarPage());
		addPage(new CandlestickPage());
		addPage(new ColumnPage());
		addPage(new GanttPage());
		addPage(new HeatMapXYPage());
		addPage(new HighLowPage());
		addPage(new LinePage());
		addPage(new MeterPage());
		addPage(new MultiPiePage());
		addPage(new PiePage());
		addPage(new PolarPage());
		addPage(new WaterfallPage());
		addPage(new XYPage());
		addPage(new ThreeDAreaPage());
		addPage(new ThreeDColumnPage());
		addPage(new ThreeDLinePage());
		addPage(new ThreeDScatterPage());
		addPage(new ThreeDSurfacePage());
		addPage(new WindPage());
		addPage(new WindRosePage());


		// Wiring runs only after every page exists, giving each page this wizard and the same
		// chart icon in one pass.
		for (Iterator<IWizardPage> it=m_Pages.iterator(); it.hasNext(); )
		{
			IWizardPage page = it.next();
			m_Log.debug("setWizard page: " + page.getName());
			page.setWizard(this);
			page.setIcon(ChartIcons.CHART_IMAGE);
		}
		m_Log.debug("End buildPages");
	}


	private void addPage(IWizardPage page)
	{
		m_Log.debug("Adding page: " + page.getName());
		m_Pages.add(page);
	}


	public boolean canFinish() {
		// A read-only wizard can never finish, whatever state its pages are in.
		if (isReadOnly())
			return false;

		// This relies on getPage finding a ChooseChartPage under the name "ChooseChart"; a page of
		// another type there throws ClassCastException.
		ChooseChartPage page = (ChooseChartPage)getPage("ChooseChart");
		return page.isPageComplete();
	}


	public IChartHolder getChartHolder() {
		return this;
	}


	@Override
	public String getDataSourcePath() 
	{
		DataSourcePage dsp = (DataSourcePage)getPage("DataSource");
		String path = dsp.getDataSourcePath();
		// This is the fallback when the page gives no path (StringUtil.isEmpty). The section's
		// data-source name is resolved through its resource provider, so a section naming "sales"
		// returns that DataSource's data-source name. If no source is found, the empty path is
		// returned unchanged.
		if (StringUtil.isEmpty(path))
		{
			Section s = m_Chart.getChunk().getSection();
			String dsName = s.getDataSource();
			DataSource ds = s.getResourceProvider().getDataSource(dsName);
			
			if (ds != null)
				path = ds.getDataSourceName();
		}
		
		return path;
	}
	
	
	@Override
	public String getDataSourceRange() {
		DataSourcePage dsp = (DataSourcePage)getPage("DataSource");
		// Unlike the path, the range has no fallback and comes only from the data-source page.
		return dsp.getDataSourceRange();
	}


	@Override
	public DataSchema getSchema() {
		DataSourcePage dsp = (DataSourcePage)getPage("DataSource");
		return dsp.getSchema();
	}
	
	
	

	/**
	 * @return the chart's document
	 */
	public Document getChartDocument() {
		// Returns the document held by the chart itself, so pages read and replace it through the
		// model rather than through a copy.
		return m_Chart.getDocument();
	}
	
	

	public void setChartDocument(Document chartBean) {
	   m_Chart.setDocument(chartBean);
	}
	
	
	
	/**
	 * Get the holding report
	 */
	public RawReport getReport()
	{
	   return m_Report;
	}
	
		
	private final RawReport m_Report;
	
	
   @Override
   public boolean performFinish() 
   {
      // The base finish runs first, then the chooser, then the data-source page; the result is
      // true whatever those calls do.
      super.performFinish();
      ChooseChartPage page = (ChooseChartPage)getPage("ChooseChart");
      page.doFinish();
      DataSourcePage dsp = (DataSourcePage)getPage("DataSource");
	   dsp.doFinish();
      
      return true;
   }


}
