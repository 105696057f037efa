package com.alvator.data2.olap;

/**
 * The root of a row or column tree: all records of the cube, named by the axis title.
 */
public class RootTreeNode extends TreeNode {

	public RootTreeNode(String title, Index all, boolean showTotals) {
		super(title, new DataSet(null, all), null, showTotals);
	}
}
