/*
 * Swing panel that shows statistics for one column. On the left, a vertical split holds a table of
 * summary figures above a table of each value with its count; on the right, a pie chart shows the
 * ten most frequent values. The constructor builds the empty layout with a loading title. load
 * then fills both table models and the chart from a ColumnInfo and moves the divider to fit the
 * summary table, and getValues reads back from the value table's model.
 */
package com.alvator.data2.values;

import com.alvator.data2.DataType;
import com.alvator.ensemble.I18N;
import com.alvator.ui.table.ElxTable;
import com.alvator.util.Pair;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;

public class ValuesPanel extends JPanel {

	private ColumnInfoModel m_InfoModel;
	private ElxTable m_InfoTable;
	private ColumnDataModel m_DataModel;
	private ElxTable m_DataTable;
	private JFreeChart m_Chart;
	private JSplitPane m_SplitPane;
	private JScrollPane m_Top;

	public ValuesPanel() {
		super();
		// Two equal cells side by side: the split pane first, the chart second.
		this.setLayout(new GridLayout(1, 2));
		this.m_InfoModel = new ColumnInfoModel();
		this.m_InfoTable = new ElxTable();
		this.m_InfoTable.setModel(this.m_InfoModel);
		this.m_DataModel = new ColumnDataModel();
		this.m_DataTable = new ElxTable();
		this.m_DataTable.setModel(this.m_DataModel);
		this.m_Top = new JScrollPane(this.m_InfoTable);
		JScrollPane bottom = new JScrollPane(this.m_DataTable);
		this.m_SplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, this.m_Top, bottom);
		this.m_SplitPane.setDividerLocation(0.5);
		this.add(this.m_SplitPane);
		PiePlot plot = new PiePlot();
		// This title is replaced once load finishes.
		this.m_Chart = new JFreeChart(I18N.ENSEMBLE.getString("ValuesPanel.LOADING"), plot);
		this.m_Chart.removeLegend();
		this.add(new ChartPanel(this.m_Chart));
	}

	public void load(ColumnInfo info) {
		Map<String, Long> values = info.getValues();
		this.m_InfoModel.addInfo("ColumnInfoModel.ROW_COUNT", info.getRecordCount());
		this.m_InfoModel.addInfo("ColumnInfoModel.NULL_COUNT", info.getNullCount());
		this.m_InfoModel.addInfo("ColumnInfoModel.UNIQUE_VALUES", values.size());
		// For example, 30 nulls in 200 rows gives 0.15, shown as "15%"; with no rows nothing is shown.
		this.m_InfoModel.addInfo("ColumnInfoModel.PERCENT_NULL", percent(info.getNullCount(), info.getRecordCount()));
		// Percent unique divides distinct values by rows, e.g. 50 distinct values in 200 rows
		// gives "25%".
		this.m_InfoModel.addInfo("ColumnInfoModel.PERCENT_UNIQUE", percent(values.size(), info.getRecordCount()));
		this.m_InfoModel.addInfo("ColumnInfoModel.MIN_VALUE", info.getMin());
		this.m_InfoModel.addInfo("ColumnInfoModel.MAX_VALUE", info.getMax());
		// Length limits are added only for string columns and the average only for numeric ones;
		// other types get just the common rows.
		if (DataType.STRING.equals(info.getType())) {
			this.m_InfoModel.addInfo("ColumnInfoModel.MIN_LENGTH", info.getMinLength());
			this.m_InfoModel.addInfo("ColumnInfoModel.MAX_LENGTH", info.getMaxLength());
		} else if (info.getType().isNumeric()) {
			this.m_InfoModel.addInfo("ColumnInfoModel.AVERAGE_VALUE", FLOAT.format(info.getAverage()));
		}
		// Counts go first in each pair so the comparator can sort on them.
		List<Pair<Long, String>> list = new ArrayList<>();
		for (Map.Entry<String, Long> entry : values.entrySet()) {
			list.add(new Pair<Long, String>(entry.getValue(), entry.getKey()));
		}
		// Collections.sort is stable, so equal counts keep the values map's iteration order.
		Collections.sort(list, new DescendingPairComparator());
		DefaultPieDataset dataset = new DefaultPieDataset();
		int count = 0;
		for (Pair<Long, String> pair : list) {
			// only the ten most frequent values go into the chart
			if (count < 10) {
				dataset.setValue(pair.second, pair.first);
				++count;
			}
			// Every value goes into the table, not only the ten in the chart.
			this.m_DataModel.addData(pair);
		}
		PiePlot plot = (PiePlot) this.m_Chart.getPlot();
		// With no values the dataset stays empty and the plot shows this message.
		plot.setNoDataMessage(I18N.ENSEMBLE.getString("ValuesPanel.NO_DATA"));
		plot.setDataset(dataset);
		Dimension tableSz = this.m_InfoTable.getPreferredSize();
		// The divider sits 20 pixels below the summary table's preferred height, and the values
		// table gets the rest of the split.
		tableSz.height += 20;
		this.m_SplitPane.setDividerLocation(tableSz.height);
		this.m_Chart.setTitle(I18N.ENSEMBLE.getString("ValuesPanel.TOP_TEN"));
	}

	public List<String> getValues() {
		return this.m_DataModel.getValues();
	}

	/**
	 * Uses the default locale's percent format, which multiplies by 100 and by default shows no
	 * fraction digits.
	 */
	static String percent(long num, long denom) {
		if (denom == 0) return "";
		double percent = (double)num / (double)denom;
		return PERCENT.format(percent);
	}

	static final NumberFormat FLOAT = NumberFormat.getNumberInstance();
	static final NumberFormat PERCENT = NumberFormat.getPercentInstance();
	static {
		// Averages show at most two decimals, e.g. 3.14159 as "3.14" in an English locale.
		FLOAT.setMaximumFractionDigits(2);
	}

	/**
	 * Orders pairs by count, largest first, by comparing the second argument's count with the
	 * first's.
	 */
	private static class DescendingPairComparator implements Comparator<Pair<Long, String>> {

		@Override
		public int compare(Pair<Long, String> o1, Pair<Long, String> o2) {
			return o2.first.compareTo(o1.first);
		}
	}
}
