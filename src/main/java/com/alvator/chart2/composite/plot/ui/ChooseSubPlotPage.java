/*
 * Presents the chart category and type choice for one sub plot, with the choices drawn from a
 * registry that depends on the composite chart type. The selection panel reads and writes through
 * the inner CT adapter, which stores the values on the shared SubPlot and refreshes the wizard
 * buttons. On first display, on hiding and on finish, updateChartType gives the sub plot a fresh
 * chart type when it has none or has one of the wrong class for the composite. The page counts as
 * complete only once it has been shown and both a category and a type are set.
 */
package com.alvator.chart2.composite.plot.ui;

import com.alvator.arch.categorytype.CategoryTypeSelectionPanel;
import com.alvator.arch.categorytype.ICategoryType;
import com.alvator.arch.categorytype.ICategoryTypeRegistry;
import com.alvator.chart2.model.CategoryType;
import com.alvator.chart2.model.CategoryUi;
import com.alvator.chart2.model.ChartType;
import com.alvator.chart2.model.ControlSourceList;
import com.alvator.chart2.model.SubPlot;
import com.alvator.chart2.model.XYType;
import com.alvator.chart2.model.XYUi;
import com.alvator.chart2.ui.Messages;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;

import java.awt.BorderLayout;

public class ChooseSubPlotPage extends WizardPage implements IFinishPage {
	public static final String NAME = "ChooseSubChartPage";
	private SubPlotWizard m_ChartSubChartWiz;
	private SubPlot m_SubPlot;
	protected CategoryTypeSelectionPanel m_CategoryTypeSelectionPanel;

	public ChooseSubPlotPage() {
		// The second argument names the page that follows this one, just as DataSourcePage passes
		// this page's name and DataPage, the last page, passes null.
		super(NAME, DataPage.NAME);
		setTitle(Messages.getString("ChooseChartPage.CHART_TYPE_SELECTION"));
		setMessage(Messages.getString("ChooseChartPage.MESSAGE"));
	}

	@Override
	public void doFinish() {
		// Before the first display this page has not touched the sub plot, so finishing leaves its
		// chart type as it is.
		if (m_Initialized)
			updateChartType();
	}

	@Override
	public void setWizard(IWizard wizard) {
		super.setWizard(wizard);
		// Any wizard other than a SubPlotWizard fails this cast with a ClassCastException.
		m_ChartSubChartWiz = (SubPlotWizard) wizard;
		m_SubPlot = m_ChartSubChartWiz.getSubPlot();

		String compositeCharType = m_ChartSubChartWiz.getCompositeChartType();

		// Only a name ending in "CategoryPlot" selects the category registry; every other name,
		// including one ending in "XYPlot", gets the XY registry.
		if (compositeCharType.endsWith("CategoryPlot")) {
			// m_CategoryType is set by its field initializer before any constructor body runs, so
			// the panel never receives null here.
			m_CategoryTypeSelectionPanel = new SubPlotCategoryTypePanel(
					m_CategoryType, SubPlotRegistryCategory.REGISTRY);
		} else {
			m_CategoryTypeSelectionPanel = new SubPlotCategoryTypePanel(
					m_CategoryType, SubPlotRegistryXY.REGISTRY);
		}

		m_Component.setLayout(new BorderLayout());
		m_Component.add("Center", m_CategoryTypeSelectionPanel);
	}

	@Override
	public void setVisible(boolean b) {
		if (b) {
			// The first display fills in a default chart type only when the sub plot has none. It
			// sets m_Initialized afterwards, which also enables doFinish and the update on hide.
			if (!m_Initialized) {
				ChartType ct = m_SubPlot.getChartType();
				if (ct == null)
					updateChartType();
				m_Initialized = true;
			}
			// In a read-only wizard the choices stay visible but cannot be changed.
			m_CategoryTypeSelectionPanel.setEnabled(!m_Wizard.isReadOnly());
		} else if (m_Initialized)
			updateChartType();
		// This refresh runs on both show and hide, so the panel always reflects the sub plot's
		// current category and type.
		m_CategoryTypeSelectionPanel.updateFields();
	}

	private void updateChartType() {
		// The chart type class is chosen from the composite chart's own type, not from the user's
		// selection. For example, a composite ending in "XYPlot" whose sub plot holds a
		// CategoryType gets a new XYType, category "XY-Category" and type "XY-Line". A chart type
		// already of the right class is kept with its sources.
		String compositeChartType = m_SubPlot.getCompositeChart().getType();

		com.alvator.chart2.model.ICategoryType ct = (com.alvator.chart2.model.ICategoryType) m_SubPlot
				.getChartType();
		if (compositeChartType.endsWith("XYPlot")) {
			XYType type = null;
			if ((ct == null) || (!(ct instanceof XYType))) {
				type = new XYType();
				// New empty key and value sources mean DataPage.init has objects to bind when it
				// reads them from this chart type.
				type.setKeySource(new ControlSource());
				type.setValueSource(new ControlSourceList());
				XYUi ui = new XYUi();
				ui.init();
				type.setXYUi(ui);
				m_SubPlot.setChartType(type);
				m_SubPlot.setCategory("XY-Category");
				m_SubPlot.setType("XY-Line");
			}
		} else {

			CategoryType type = null;
			if ((ct == null) || (!(ct instanceof CategoryType))) {
				type = new CategoryType();
				type.setKeySource(new ControlSource());
				type.setValueSource(new ControlSourceList());
				CategoryUi ui = new CategoryUi();
				ui.init();
				type.setCategoryUi(ui);

				m_SubPlot.setChartType(type);
				m_SubPlot.setCategory("Column-Category");
				m_SubPlot.setType("Column");
			}
		}
	}

	public boolean canFlipToNextPage() {
		return (isPageComplete()) && (getNextPage() != null);
	}

	@Override
	public boolean isPageComplete() {
		// Returning false before first display also keeps SubPlotWizard.canFinish false until the
		// user has reached this page.
		if (!m_Initialized)
			return false;
		// Any earlier error is cleared first. At most one reminder is then set, and a missing
		// category is reported ahead of a missing type.
		setError(null);

		boolean ok = true;

		if (m_CategoryType.getCategory() == null) {
			setError(Messages.getString("ChooseChartPage.REMINDER1"));
			ok = false;
		} else if (m_CategoryType.getType() == null) {
			setError(Messages.getString("ChooseChartPage.REMINDER2"));
			ok = false;
		}
		// Refreshes the container's message area so a newly set or cleared error shows at once.
		m_Wizard.getContainer().updateMessage();
		return ok;
	}

	public com.alvator.chart2.model.ICategoryType getChartType() {
		return (com.alvator.chart2.model.ICategoryType) m_SubPlot
				.getChartType();
	}

	protected ICategoryType m_CategoryType = new CT();
	protected ICategoryTypeRegistry m_CategoryRegistry;
	protected boolean m_Initialized;

	static class SubPlotCategoryTypePanel extends CategoryTypeSelectionPanel {
		public SubPlotCategoryTypePanel(ICategoryType categoryType,
				ICategoryTypeRegistry catetyperegistry) {
			super(categoryType, catetyperegistry);
		}
	}

	/**
	 * Routes every read and write from the selection panel to m_SubPlot, which setWizard assigns
	 * before creating the panel. Each setter also asks the container to update its buttons, so
	 * isPageComplete is checked again after each change.
	 */
	private class CT implements ICategoryType {
		public CT() {
		}

		@Override
		public String getCategory() {
			return m_SubPlot.getCategory();
		}

		public void setCategory(String category) {
			m_SubPlot.setCategory(category);
			m_Wizard.getContainer().updateButtons();
		}

		@Override
		public String getType() {
			return m_SubPlot.getType();
		}

		public void setType(String item) {
			m_SubPlot.setType(item);
			m_Wizard.getContainer().updateButtons();
		}
	}
}
