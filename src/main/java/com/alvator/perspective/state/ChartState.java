/*
 * Keeps the state behind one chart view. It loads the content's data source through the
 * perspective, filters it into a table, and builds a chart definition and a JFreeChart from that
 * table. It also tracks which table records the user has selected. Each refresh reloads the data,
 * and rebuilds the chart and notifies listeners only when needsUpdate allows it. Clicks on
 * category items or pie sections set selection bits by record position, and the selected and
 * unselected data sources read those bits through filters.
 */
package com.alvator.perspective.state;

import com.alvator.arch.Elixir;
import com.alvator.chart2.LimnPlot;
import com.alvator.chart2.data.ChartDataFactory;
import com.alvator.chart2.model.CategoryType;
import com.alvator.chart2.model.Chart;
import com.alvator.chart2.model.ChartSAX;
import com.alvator.chart2.model.PieType;
import com.alvator.chart2.renderer.AbstractChartRenderer;
import com.alvator.chart2.renderer.ChartRenderFactory;
import com.alvator.chart2.renderer.DatasetHolder;
import com.alvator.chart2.sax.CMLSAXUtil;
import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.NullDataSource;
import com.alvator.data2.datasource.filter.FilteredDataSource;
import com.alvator.data2.datasource.filter.SelectionFilter;
import com.alvator.i18n.I18NUtil;
import org.jdom2.Document;
import org.jdom2.output.SAXOutputter;
import com.alvator.perspective.I18N;
import com.alvator.perspective.model.ChartContent;
import com.alvator.perspective.view.ViewActionEvent;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.Repository;

import java.util.BitSet;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.CategoryItemEntity;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.PieSectionEntity;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.Plot;

public class ChartState extends AbstractETagState
{
	public ChartState(PerspectiveState pstate,ChartContent chart,String name)
	{
		super(pstate,chart,name);
		refresh();
		registerState();
	}

	/**
	 * Data is reloaded on every call, and needsUpdate is asked only after prepareData has replaced
	 * m_Data. Any Throwable is logged rather than thrown.
	 */
	public void refresh(boolean force)
	{
		try {
			long start = System.currentTimeMillis();

			prepareData();
			if (needsUpdate(force)) {
				prepareChart();
				notifyStateChanged();
				if (m_Log.isDebugEnabled()) {
					long stop = System.currentTimeMillis();
					m_Log.debug("Chart refresh: " + getName() + " " + (stop - start));
				}
			}
		} catch (Throwable t) {
			m_Log.error("Error refreshing: " + t, t);
		}
	}

	public com.alvator.data2.DataTable getDataSource()
	{
		return m_Data;
	}

	/**
	 * The selected and unselected views differ only in the mode string given to SelectionFilter
	 * over the same m_Selection bits.
	 */
	public IDataSource getSelectedDataSource()
	{
		SelectionFilter filter = new SelectionFilter("Keep",m_Selection);
		return new FilteredDataSource("selection",m_Data,filter);
	}

	public IDataSource getUnselectedDataSource()
	{
		SelectionFilter filter = new SelectionFilter("Discard",m_Selection);
		return new FilteredDataSource("unselection",m_Data,filter);
	}

	/**
	 * Bits index positions in m_Data's record array. The field itself is returned, so a caller
	 * that changes it changes this view's selection.
	 */
	public BitSet getSelection()
	{
		return m_Selection;
	}

	public void clickEvent(String name)
	{
		m_PState.viewAction(new ViewActionEvent(this,name));
	}

	//  chart support
	public void selectEntity(ChartRenderingInfo crInfo,ChartEntity entity)
	{
		// Only a known key column index (idx >= 0) changes the selection. The selection is
		// cleared, then every record whose value in that column equals the clicked key is set, so
		// a category matching records 2 and 5 yields bits {2, 5}.
		if (entity instanceof CategoryItemEntity) {
			int idx = m_DatasetHolder.getKeyIndex();
			if (idx >= 0) {
				m_Selection.clear();
				CategoryItemEntity e = (CategoryItemEntity)entity;
				Comparable rowKey = getCategoryKey(e);
				DataRecord[] recs = m_Data.getRecords();
				for (int i = 0; i < recs.length; i++) {
					Object value = recs[i].getData(idx);
					if (equal(rowKey,value)) {
						m_Selection.set(i);
					}
				}
				fireSelectionChanged();
			}
		} else if (entity instanceof PieSectionEntity) {
			int idx = m_DatasetHolder.getKeyIndex();
			if (idx >= 0) {
				m_Selection.clear();
				PieSectionEntity e = (PieSectionEntity)entity;
				Comparable sectionKey = e.getSectionKey();
				DataRecord[] recs = m_Data.getRecords();
				// Holds the last matching record, used only to check that some record matched
				// before a section is exploded.
				int recSelected = -1;
				for (int i = 0; i < recs.length; i++) {
					Object value = recs[i].getData(idx);
					if (equal(sectionKey,value)) {
						recSelected = i;
						m_Selection.set(i);
					}
				}

				Plot plot = m_Chart.getPlot();
				if (recSelected >= 0 && plot instanceof PiePlot) {
					PieType pt = (PieType)m_ChartBean.getChartType();
					// The stored explode setting is a percentage and is turned into a fraction, so
					// 20 becomes 0.2. A setting of zero leaves the pie's explode values untouched.
					float ft = pt.getPieUi().getExplodePercentage() / 100.0F;
					PiePlot plotPie = (PiePlot)plot;
					List listOfComparable = plotPie.getDataset().getKeys();
					if (ft > 0) {
						// reset all sections, then explode only the selected one
						for (Iterator iterator = listOfComparable.iterator(); iterator.hasNext();)
						{
							plotPie.setExplodePercent((Comparable) iterator.next(), 0);
						}
						plotPie.setExplodePercent(sectionKey,ft);
					}
				}

				fireSelectionChanged();
			}
		}
	}

	/**
	 * The entity key compared with the record key column is the column key for an inverted
	 * category type and the row key otherwise.
	 */
	protected Comparable getCategoryKey(CategoryItemEntity entity)
	{
		CategoryType type = (CategoryType)m_ChartBean.getChartType();
		if (type.isInverted()) {
			return entity.getColumnKey();
		} else {
			return entity.getRowKey();
		}
	}

	protected void prepareData()
	{
		String dsName = m_Content.getDataURL();
		IDataSource ds = null;

		try {
			ds = m_PState.loadDataSource(null,dsName);
			// A missing or unreadable source is reported and replaced by a NullDataSource, so the
			// filter chain and table building below still run.
			if (ds == null)
			{
				Elixir.error(I18NUtil.getString(I18N.PERSPECTIVE,"Error.CANT_READ_DATASOURCE_X",new Object [] {dsName}));
				ds = new NullDataSource();
			}
		} catch (com.alvator.data2.DataException e) {
			String msg = I18NUtil.getString(I18N.PERSPECTIVE,"Error.CANT_READ_DATASOURCE_X",new Object [] {dsName});
			Elixir.error(msg,e);
			ds = new NullDataSource();
		}

		FilteredDataSource filter = buildFilters();
		filter.setParent(ds);

		try {
			m_Data = buildData(filter);
		} catch (DataException ex) {
			Elixir.error(I18NUtil.getString(I18N.PERSPECTIVE,"State.ERROR_BUILDING_DS_TABLE",new Object[] {dsName}),ex);
			// On failure m_Data becomes an empty table named "Error" rather than null, so
			// selection and chart code see zero records.
			m_Data = new com.alvator.data2.DataTable("Error",new com.alvator.data2.DataSchema(),new com.alvator.data2.DataRecord[0]);
		}

	}

	public void prepareChart()
	{
		// Reset first so that a failed rendering, or a plot that is not a LimnPlot, leaves drag
		// view off.
		m_DragView = false;

		try {
			ChartContent content = (ChartContent)getContent();
			String chartName = content.getChartName();
			// A named chart is read from the repository file. Otherwise the content's JDOM
			// document is replayed as SAX events into ChartSAX, and loaded() is called on the
			// resulting bean.
			if (StringUtil.notEmpty(chartName)) {
				Repository r = Elixir.get(Repository.class);
				m_ChartBean = CMLSAXUtil.read(r.getFile(chartName));
			} else {

				Document doc = content.getChartDocument();
				ChartSAX handler = new ChartSAX();
				SAXOutputter out = new SAXOutputter(handler);
				out.output(doc);
				m_ChartBean = (Chart)handler.getObject();
				m_ChartBean.loaded();
			}
			PerspectiveState pstate = getPerspectiveState();
			String tempDS = null;
			try {
				DataTable currentData = getDataSource();
				// The dataset factory is given a data source name, so the current table is
				// registered as a temporary source. The finally block removes it again even when
				// rendering throws.
				tempDS = pstate.addTempDataSource(currentData);
				AbstractChartRenderer cr = ChartRenderFactory.getRenderer(m_ChartBean);
				try {
					m_DatasetHolder = ChartDataFactory.getDatasetHolder(tempDS,m_ChartBean);
					m_Chart = cr.getChart(this,m_DatasetHolder);
					if (m_Chart != null && m_Chart.getPlot() instanceof LimnPlot) {
						m_DragView = true;
					}
				} catch (Exception ex) {
					m_Log.debug("Error in chart rendering: " + ex,ex);
					m_Chart = null;
				}
			} finally {
				if (tempDS != null) {
					pstate.removeTempDataSource(tempDS);
				}
			}

		} catch (Exception ex) {
			Elixir.error(I18N.PERSPECTIVE.getString("Error.CANT_READ_DATA"),ex);
		}
	}

	public Chart getChartBean()
	{
		return m_ChartBean;
	}

	public JFreeChart getChart()
	{
		return m_Chart;
	}

	public boolean isDragView()
	{
		return m_DragView;
	}

	public DatasetHolder getDatasetHolder()
	{
		return m_DatasetHolder;
	}


	/**
	 * Indexed by record position in m_Data. Within this class it is cleared and set only by
	 * selectEntity.
	 */
	private BitSet m_Selection = new BitSet();
	private Chart m_ChartBean;
	private JFreeChart m_Chart;
	private DatasetHolder m_DatasetHolder;
	private boolean m_DragView;

	private static final Logger m_Log = Logger.getLogger(ChartState.class);
}
