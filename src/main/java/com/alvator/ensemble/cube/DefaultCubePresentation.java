package com.alvator.ensemble.cube;

/**
 * The default cube look: default header styles, parent levels shown and totals before their
 * details unless set otherwise.
 */
public class DefaultCubePresentation implements ICubePresentation {

	public DefaultCubePresentation() {
	}

	@Override
	public IStyleCallback getColumnStyle() {
		return m_Style;
	}

	@Override
	public IStyleCallback getRowStyle() {
		return m_Style;
	}

	@Override
	public boolean isShowRowParents() {
		return true;
	}

	@Override
	public boolean isShowColumnParents() {
		return true;
	}

	@Override
	public int getLineHeight() {
		return DefaultStyleCallback.DEFAULT_LABEL_HEIGHT;
	}

	@Override
	public boolean isColumnTotalsAfter() {
		return m_ColumnTotalsAfter;
	}

	@Override
	public boolean isRowTotalsAfter() {
		return m_RowTotalsAfter;
	}

	@Override
	public void setColumnTotalsAfter(boolean b) {
		m_ColumnTotalsAfter = b;
	}

	@Override
	public void setRowTotalsAfter(boolean b) {
		m_RowTotalsAfter = b;
	}

	@Override
	public String getColumnTotalsTitle() {
		return m_ColumnTotalsTitle;
	}

	@Override
	public void setColumnTotalsTitle(String title) {
		m_ColumnTotalsTitle = title;
	}

	@Override
	public String getRowTotalsTitle() {
		return m_RowTotalsTitle;
	}

	@Override
	public void setRowTotalsTitle(String title) {
		m_RowTotalsTitle = title;
	}

	private final IStyleCallback m_Style = new DefaultStyleCallback();
	private boolean m_ColumnTotalsAfter;
	private boolean m_RowTotalsAfter;
	private String m_ColumnTotalsTitle;
	private String m_RowTotalsTitle;
}
