package com.alvator.ensemble.cube;

import com.alvator.data2.DataSchema;
import com.alvator.ensemble.canvas.DimensionNode;
import com.alvator.ensemble.canvas.InOutGO;
import com.alvator.ensemble.canvas.SortNode;

import java.awt.Color;

/**
 * What the cube wizard edits, whether a cube of a data flow or a cube table of a report: its
 * title and color, dimensions (hierarchies), row and column axes, measures, totals and titles.
 */
public interface ICubeWrapper {

	/** Whether the cube has a name of its own that the wizard shows. */
	public boolean hasIdentifier();

	public boolean isReadOnly();

	public String getText();

	public void setText(String text);

	public Color getFillColor();

	public void setFillColor(Color c);

	/** The schema of the records the cube is computed from. */
	public DataSchema getDataSchema();

	/**
	 * Sets the schema of the records the cube is computed from. Does nothing for a cube whose
	 * records come from its input node.
	 */
	public default void setDataSchema(DataSchema schema) {
	}

	/** The schema of the cube's result as last inferred, or null. */
	public DataSchema getCachedSchema();

	public void setCachedSchema(DataSchema schema);

	/** Marks the cube as changed. */
	public void setDirty();

	/** The node whose records the cube is computed from, or null. */
	public InOutGO getInput();

	/** Adds a hierarchy of the given name whose levels are the path. */
	public void addDimension(String name, SortNode[] path);

	public DimensionNode getDimension(int idx);

	public int getDimensionCount();

	public void removeAllDimensions();

	public SortNode[] getCubeRows();

	public void setCubeRows(SortNode[] rows);

	public SortNode[] getCubeColumns();

	public void setCubeColumns(SortNode[] cols);

	public void addMeasure(IMeasure m);

	public IMeasure getMeasure(int idx);

	public int getMeasureCount();

	public void removeAllMeasures();

	public boolean isCollapseRows();

	public void setCollapseRows(boolean b);

	public boolean isCollapseColumns();

	public void setCollapseColumns(boolean b);

	/** Whether the totals settings can be changed. */
	public boolean canControlTotals();

	public boolean isKeepRowTotals();

	public void setKeepRowTotals(boolean b);

	public boolean isKeepColumnTotals();

	public void setKeepColumnTotals(boolean b);

	public boolean isShowRowTotalsAfterDetails();

	public void setShowRowTotalsAfterDetails(boolean b);

	public boolean isShowColumnTotalsAfterDetails();

	public void setShowColumnTotalsAfterDetails(boolean b);

	/** Whether the row header labels setting applies. */
	public boolean canShowRowHeaderLabels();

	public boolean isShowRowHeaderLabels();

	public void setShowRowHeaderLabels(boolean b);

	/** Whether the wizard shows the title fields. */
	public boolean isShowUITitles();

	public String getRowTitle();

	public void setRowTitle(String title);

	public String getColumnTitle();

	public void setColumnTitle(String title);

	public String getRowTotalsTitle();

	public void setRowTotalsTitle(String title);

	public String getColumnTotalsTitle();

	public void setColumnTotalsTitle(String title);
}
