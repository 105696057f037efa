/*
 * Adapts a cube graphic object to ICubeWrapper, forwarding most calls straight to it. Row and
 * column layouts are kept as user properties on the object: a comma-joined name list plus
 * '#'-joined parallel lists for sort order, grouping, group data and show-totals flags. The
 * setters write these lists and the getters read them back into SortNodes. Row header labels, UI
 * titles and totals titles are not supported: their getters return false or an empty string and
 * their setters do nothing.
 */
package com.alvator.ensemble.wizard.cube;

import com.alvator.data2.DataSchema;
import com.alvator.ensemble.canvas.CubeGO;
import com.alvator.ensemble.canvas.DimensionNode;
import com.alvator.ensemble.canvas.InOutGO;
import com.alvator.ensemble.canvas.SortNode;
import com.alvator.ensemble.cube.ICubeWrapper;
import com.alvator.ensemble.cube.IMeasure;
import com.alvator.ensemble.ds.builders.CubeBuilder;
import com.alvator.util.StringUtil;

import java.awt.Color;

public class CubeGOWrapper implements ICubeWrapper {

  private CubeGO 	m_GO;
  
	public CubeGOWrapper(CubeGO go) {
		m_GO = go;
	}

	/**
	 * Row header labels are unsupported here, so the matching setter below ignores its argument
	 * and the getter stays false.
	 */
	public boolean canShowRowHeaderLabels() {
		return false;
	}

	public void setShowRowHeaderLabels(boolean b) {
	}

	public boolean isShowRowHeaderLabels() {
		return false;
	}

	/**
	 * Fixed answers: the object always has an identifier, is never read-only, and the wrapper can
	 * always control totals.
	 */
	public boolean hasIdentifier() {
		return true;
	}

	public boolean isReadOnly() {
		return false;
	}

	public Color getFillColor() {
		return m_GO.getFillColor();
	}

	public void setFillColor(Color c) {
		m_GO.setFillColor(c);
	}

	public String getText() {
		return m_GO.getText();
	}

	public void setText(String text) {
		m_GO.setText(text);
	}

	public void addDimension(String name, SortNode[] path) {
		m_GO.addDimension(name, path);
	}

	public DimensionNode getDimension(int idx) {
		return m_GO.getDimension(idx);
	}

	public int getDimensionCount() {
		return m_GO.getDimensionCount();
	}

	public void removeAllDimensions() {
		m_GO.removeAllDimensions();
	}

	/**
	 * Only the measure's name, function and pattern are passed on; the graphic object builds its
	 * own measure from them, so the given IMeasure instance is not kept.
	 */
	public void addMeasure(IMeasure m) {
		m_GO.addMeasure(m.getName(), m.getFunction(), m.getPattern());
	}

	public IMeasure getMeasure(int idx) {
		return m_GO.getMeasure(idx);
	}

	public int getMeasureCount() {
		return m_GO.getMeasureCount();
	}

	public void removeAllMeasures() {
		m_GO.removeAllMeasures();
	}

	public DataSchema getCachedSchema() {
		return m_GO.getCachedSchema();
	}

	public void setCachedSchema(DataSchema cubeSchema) {
		m_GO.setCachedSchema(cubeSchema);
	}

	public void setDirty() {
		m_GO.setDirty();
	}

	public DataSchema getDataSchema() {
		return m_GO.getDataSchema();
	}

	public InOutGO getInput() {
		return m_GO.getInput();
	}

	/**
	 * An absent or empty Cube_Row gives an empty array. Otherwise names split on commas set the
	 * count, and each parallel list is loaded for that count with a default: Ascending, Each
	 * Value, empty group data and Yes for totals. Only a show-totals entry equal to "Yes" turns
	 * totals on.
	 */
	public SortNode[] getCubeRows() {
		String rows = m_GO.getUserProperty("Cube_Row");
		if (StringUtil.notEmpty(rows)) {
			String[] names = rows.split(",");
			String[] sorts = CubeBuilder.loadUserProperty(m_GO, "Cube_Row_Sort",
				"Ascending", names.length);
			String[] groupOns = CubeBuilder.loadUserProperty(m_GO, "Cube_Row_GroupOn",
				"Each Value", names.length);
			String[] groupDatas = CubeBuilder.loadUserProperty(m_GO, "Cube_Row_GroupData",
				"", names.length);
			String[] showTotals = CubeBuilder.loadUserProperty(m_GO, "Cube_Row_ShowTotals",
				"Yes", names.length);
			SortNode[] ret = new SortNode[names.length];
			for (int i = 0; i < names.length; i++) {
				ret[i] = new SortNode();
				ret[i].setName(names[i]);
				ret[i].setSortOrder(sorts[i]);
				ret[i].setGroupOn(groupOns[i]);
				ret[i].setGroupData(groupDatas[i]);
				ret[i].setShowTotals("Yes".equals(showTotals[i]));
			}
			return ret;
		} else {
			return new SortNode[0];
		}
	}

	/**
	 * Same reading as getCubeRows, using the Cube_Column keys.
	 */
	public SortNode[] getCubeColumns() {
		String cols = m_GO.getUserProperty("Cube_Column");
		if (StringUtil.notEmpty(cols)) {
			String[] names = cols.split(",");
			String[] sorts = CubeBuilder.loadUserProperty(m_GO, "Cube_Column_Sort",
				"Ascending", names.length);
			String[] groupOns = CubeBuilder.loadUserProperty(m_GO, "Cube_Column_GroupOn",
				"Each Value", names.length);
			String[] groupDatas = CubeBuilder.loadUserProperty(m_GO, "Cube_Column_GroupData",
				"", names.length);
			String[] showTotals = CubeBuilder.loadUserProperty(m_GO, "Cube_Column_ShowTotals",
				"Yes", names.length);
			SortNode[] ret = new SortNode[names.length];
			for (int i = 0; i < names.length; i++) {
				ret[i] = new SortNode();
				ret[i].setName(names[i]);
				ret[i].setSortOrder(sorts[i]);
				ret[i].setGroupOn(groupOns[i]);
				ret[i].setGroupData(groupDatas[i]);
				ret[i].setShowTotals("Yes".equals(showTotals[i]));
			}
			return ret;
		} else {
			return new SortNode[0];
		}
	}

	/**
	 * Writes the Cube_Row keys in the form getCubeRows reads: names joined with ',' and the other
	 * lists with '#', with totals stored as "Yes" or "No". Example: Region with totals on and Year
	 * with totals off store Cube_Row "Region,Year" and Cube_Row_ShowTotals "Yes#No". An empty
	 * array writes empty joins, which reads back as no rows.
	 */
	public void setCubeRows(SortNode[] rowDimensions) {
		String[] names = new String[rowDimensions.length];
		String[] sorts = new String[rowDimensions.length];
		String[] groupOns = new String[rowDimensions.length];
		String[] groupDatas = new String[rowDimensions.length];
		String[] showTotals = new String[rowDimensions.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = rowDimensions[i].getName();
			sorts[i] = rowDimensions[i].getSortOrder();
			groupOns[i] = rowDimensions[i].getGroupOn();
			groupDatas[i] = rowDimensions[i].getGroupData();
			showTotals[i] = rowDimensions[i].isShowTotals() ? "Yes" : "No";
		}
		m_GO.setUserProperty("Cube_Row", StringUtil.concat(names, ','));
		m_GO.setUserProperty("Cube_Row_Sort", StringUtil.concat(sorts, '#'));
		m_GO.setUserProperty("Cube_Row_GroupOn", StringUtil.concat(
			groupOns, '#'));
		m_GO.setUserProperty("Cube_Row_GroupData", StringUtil.concat(
			groupDatas, '#'));
		m_GO.setUserProperty("Cube_Row_ShowTotals", StringUtil.concat(
			showTotals, '#'));
	}

	/**
	 * Same writing as setCubeRows, using the Cube_Column keys.
	 */
	public void setCubeColumns(SortNode[] columnDimensions) {
		String[] names = new String[columnDimensions.length];
		String[] sorts = new String[columnDimensions.length];
		String[] groupOns = new String[columnDimensions.length];
		String[] groupDatas = new String[columnDimensions.length];
		String[] showTotals = new String[columnDimensions.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = columnDimensions[i].getName();
			sorts[i] = columnDimensions[i].getSortOrder();
			groupOns[i] = columnDimensions[i].getGroupOn();
			groupDatas[i] = columnDimensions[i].getGroupData();
			showTotals[i] = columnDimensions[i].isShowTotals() ? "Yes" : "No";
		}
		m_GO.setUserProperty("Cube_Column", StringUtil.concat(names, ','));
		m_GO.setUserProperty("Cube_Column_Sort", StringUtil.concat(
			sorts, '#'));
		m_GO.setUserProperty("Cube_Column_GroupOn", StringUtil.concat(
			groupOns, '#'));
		m_GO.setUserProperty("Cube_Column_GroupData", StringUtil.concat(
			groupDatas, '#'));
		m_GO.setUserProperty("Cube_Column_ShowTotals", StringUtil.concat(
			showTotals, '#'));
	}

	public void setCollapseRows(boolean b) {
		m_GO.setCollapseRows(b);
	}

	public boolean isCollapseRows() {
		return m_GO.isCollapseRows();
	}

	public void setCollapseColumns(boolean b) {
		m_GO.setCollapseColumns(b);
	}

	public boolean isCollapseColumns() {
		return m_GO.isCollapseColumns();
	}

	public boolean canControlTotals() {
		return true;
	}

	/**
	 * Total and collapse flags, as well as the row and column titles, live on the graphic object;
	 * the wrapper holds no state of its own.
	 */
	public void setKeepRowTotals(boolean b) {
		m_GO.setKeepRowTotals(b);
	}

	public boolean isKeepRowTotals() {
		return m_GO.isKeepRowTotals();
	}

	public void setKeepColumnTotals(boolean b) {
		m_GO.setKeepColumnTotals(b);
	}

	public boolean isKeepColumnTotals() {
		return m_GO.isKeepColumnTotals();
	}

	public void setShowColumnTotalsAfterDetails(boolean b) {
		m_GO.setShowColumnTotalsAfterDetails(b);
	}

	public boolean isShowColumnTotalsAfterDetails() {
		return m_GO.isShowColumnTotalsAfterDetails();
	}

	public void setShowRowTotalsAfterDetails(boolean b) {
		m_GO.setShowRowTotalsAfterDetails(b);
	}

	public boolean isShowRowTotalsAfterDetails() {
		return m_GO.isShowRowTotalsAfterDetails();
	}

	public void setRowTitle(String title) {
		m_GO.setRowTitle(title);
	}

	public void setColumnTitle(String title) {
		m_GO.setColumnTitle(title);
	}

	public String getRowTitle() {
		return m_GO.getRowTitle();
	}

	public String getColumnTitle() {
		return m_GO.getColumnTitle();
	}

	/**
	 * UI titles are never shown, and totals titles are not stored: the getters return an empty
	 * string and the setters discard their argument.
	 */
	public boolean isShowUITitles() {
		return false;
	}

	public String getColumnTotalsTitle() {
		return "";
	}

	public void setColumnTotalsTitle(String columnTotalsTitle) {
	}

	public String getRowTotalsTitle() {
		return "";
	}

	public void setRowTotalsTitle(String rowTotalsTitle) {
	}
}
