/*
 * Edits one sub plot of a composite chart through three pages in order: data source, chart type,
 * then key and value data. Every page works on the same SubPlot object, and the data source
 * queries of IChartData are answered by DataSourcePage. Finishing is allowed only when the wizard
 * is not read-only and the chart type page is complete. performFinish calls each page's doFinish
 * in page order.
 */
package com.alvator.chart2.composite.plot.ui;

import com.alvator.chart2.IChartData;
import com.alvator.chart2.IChartHolder;
import com.alvator.chart2.IChartWizard;
import com.alvator.chart2.model.SubPlot;
import com.alvator.data2.DataSchema;
import com.alvator.icons.ChartIcons;
import com.alvator.report2.I18N;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.Wizard;
import com.alvator.wizard.chart.IReportInfoProvider;

import org.apache.log4j.Logger;

public class SubPlotWizard extends Wizard implements IChartWizard, IChartData {
	public static final Logger m_Log = Logger.getLogger(SubPlotWizard.class);

	private IReportInfoProvider m_Report;
	private SubPlot m_SubPlot;
	private String m_CompositeChartType;

	public SubPlotWizard(IReportInfoProvider rw, SubPlot chart,
			String compositeChartType, boolean readOnly) {
		super(I18N.ERD.getString("ChartWizard.title"));
		m_Log.debug("Construction");

		setReadOnly(readOnly);
		m_SubPlot = chart;
		m_Report = rw;
		m_CompositeChartType = compositeChartType;
		// buildPages runs last because each page's setWizard reads getSubPlot and
		// getCompositeChartType, so the fields must already be assigned.
		buildPages();
	}

	protected void buildPages() {
		addPage(new DataSourcePage(m_SubPlot, m_Report));
		addPage(new ChooseSubPlotPage());
		addPage(new DataPage());

		// setWizard is called only after all pages are added, and each page builds its interface
		// inside that call.
		for (IWizardPage page : m_Pages) {
			m_Log.debug("setWizard page: " + page.getName());
			page.setWizard(this);
			page.setIcon(ChartIcons.CHART_IMAGE);
		}
	}

	private void addPage(IWizardPage page) {
		m_Log.debug("Adding page: " + page.getName());
		m_Pages.add(page);
	}

	@Override
	public IChartHolder getChartHolder() {
		return null;
	}

	@Override
	public String getDataSourcePath() {
		DataSourcePage dsp = (DataSourcePage) getPage(DataSourcePage.NAME);
		return dsp.getDataSourcePath();
	}

	@Override
	public String getDataSourceRange() {
		DataSourcePage dsp = (DataSourcePage) getPage(DataSourcePage.NAME);
		return dsp.getDataSourceRange();
	}

	@Override
	public DataSchema getSchema() {
		DataSourcePage dsp = (DataSourcePage) getPage(DataSourcePage.NAME);
		return dsp.getSchema();
	}

	public SubPlot getSubPlot() {
		return m_SubPlot;
	}

	public String getCompositeChartType() {
		return m_CompositeChartType;
	}

	public boolean canFinish() {
		if (isReadOnly()) {
			return false;
		}
		IWizardPage page = getPage(ChooseSubPlotPage.NAME);
		// That page reports incomplete until it has been shown, so the user cannot finish from the
		// first page.
		return (page.isPageComplete());
	}

	public boolean performFinish() {
		super.performFinish();

		DataSourcePage dsp = (DataSourcePage) getPage(DataSourcePage.NAME);
		// The order matters: ChooseSubPlotPage may replace the chart type, and DataPage then
		// writes the key source into whatever chart type the sub plot holds. Running DataPage
		// first would leave that key source on a chart type that is then discarded.
		dsp.doFinish();

		ChooseSubPlotPage page = (ChooseSubPlotPage) getPage(ChooseSubPlotPage.NAME);
		page.doFinish();

		DataPage dataPage = (DataPage) getPage(DataPage.NAME);
		dataPage.doFinish();

		return true;
	}
}
