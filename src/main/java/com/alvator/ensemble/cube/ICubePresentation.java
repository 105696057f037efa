package com.alvator.ensemble.cube;

/**
 * How a cube view looks: the styles of its headers, whether parent levels are shown, where
 * totals go and what they are called.
 */
public interface ICubePresentation {

	public IStyleCallback getColumnStyle();

	public IStyleCallback getRowStyle();

	public boolean isShowRowParents();

	public boolean isShowColumnParents();

	public int getLineHeight();

	public boolean isColumnTotalsAfter();

	public boolean isRowTotalsAfter();

	public void setColumnTotalsAfter(boolean b);

	public void setRowTotalsAfter(boolean b);

	public String getColumnTotalsTitle();

	public void setColumnTotalsTitle(String title);

	public String getRowTotalsTitle();

	public void setRowTotalsTitle(String title);
}
