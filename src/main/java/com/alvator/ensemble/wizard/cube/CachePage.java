/*
 * Wizard page that works out and stores the result schema of the cube being edited. setWizard
 * takes the cube and its cached schema from the wizard and builds an infer button above a schema
 * panel. Pressing the button gathers these inputs: row and column dimensions from the Axis and
 * Dimension pages, measures from the Measure page, and total and title flags from the Flags page
 * if it exists. It may then ask for parameter values and starts a background worker. The worker
 * builds a table from the cube's input data source, wraps it in a CubeDataSource and returns that
 * source's schema. finished() stores the schema in m_CubeSchema and shows it, and performFinish
 * writes that field back to the cube.
 */
package com.alvator.ensemble.wizard.cube;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IErrorHandler;
import com.alvator.arch.IPanelView;
import com.alvator.arch.IViewModel;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceDSL;
import com.alvator.data2.DataTable;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.data2.ParameterUtil;
import com.alvator.data2.datasource.composite.CompositeDataSource;
import com.alvator.data2.function.Function;
import com.alvator.data2.function.IFunctionFactory;
import com.alvator.data2.olap.Cube;
import com.alvator.data2.olap.CubeDataSource;
import com.alvator.data2.olap.CubeHelper;
import com.alvator.data2.olap.Dimension;
import com.alvator.data2.olap.Hierarchy;
import com.alvator.data2.olap.IDimension;
import com.alvator.data2.olap.Level;
import com.alvator.data2.olap.Measure;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.CompositeDiagram;
import com.alvator.ensemble.canvas.InOutGO;
import com.alvator.ensemble.canvas.SortNode;
import com.alvator.ensemble.cube.ICubeWrapper;
import com.alvator.ensemble.cube.IMeasure;
import com.alvator.ensemble.ds.DSPanel;
import com.alvator.ensemble.wizard.ParameterUI;
import com.alvator.ensemble.wizard.result.ResultSchemaPanel;
import com.alvator.js.JavaScriptEngine;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingWorker;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.util.StringUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;

/**
 * Last page of the cube wizard: it never offers a next page, yet always counts as complete, so the
 * wizard can finish even if no schema was ever inferred.
 */
public class CachePage extends WizardPage
			implements ActionListener, ItemListener {

	public static final String NAME = "Cache";

	private ICubeWrapper	m_ICube;
	private ArchLayout 		m_Layout;

	private JButton			m_Infer;

	ResultSchemaPanel	m_SchemaPanel;

	/**
	 * Schema shown in the panel and written back on finish; starts as the cube's cached schema and
	 * is replaced only by a non-null inferred schema.
	 */
	DataSchema			m_CubeSchema;
	

	public CachePage() {
		super(NAME, null);
		I18N.ENSEMBLE_MAP.injectObject(null, this, "CubeCachePage");
	}

	/**
	 * The wizard must be an ICubeWizard; buildComponent has to run after both fields are set
	 * because its updateButtons call reads m_Wizard pages and m_ICube.
	 */
	public void setWizard(IWizard wiz) {
		super.setWizard(wiz);
		m_ICube	= ((ICubeWizard)(wiz)).getCube();
		m_CubeSchema 	= m_ICube.getCachedSchema();
		buildComponent();
	}

	public void performFinish() {
	  m_ICube.setCachedSchema(m_CubeSchema);
	}

	public boolean canFlipToNextPage() {
		return false;
	}

	public boolean isPageComplete() {
		return true;
	}

	public IWizardPage getNextPage() {
		return null;
	}

	
	/**
	 * Each time the page is shown, the infer button is re-evaluated, since the measure count on
	 * the Measure page may have changed; the panel is reloaded with its own current discard set so
	 * user discards survive.
	 */
	public void setVisible(boolean b) {
		if (b) {
			updateButtons();
			Set<String> discardSet = m_SchemaPanel.getDiscardSet();
			m_SchemaPanel.setSchema(m_CubeSchema, discardSet);
		}
	}



  /**
   * Each measure's column index is looked up by name in the cube's input schema, and its function
   * name is resolved through the function factory for the cube data type. Without a Flags page,
   * column totals are dropped and both titles default to "All".
   */
  public void actionPerformed(ActionEvent ev) {
		DataSchema	inSchema = m_ICube.getDataSchema();
		IFunctionFactory ff = Elixir.get(IFunctionFactory.class);

		AxisPage	axisPage	= (AxisPage)m_Wizard.getPage("Axis");
		MeasurePage	measurePage	= (MeasurePage)m_Wizard.getPage("Measure");
		FlagsPage	flagsPage	= (FlagsPage)m_Wizard.getPage("Flags");

		IDimension[]	rows  = buildDimensions(axisPage.getRowDimensions());
		IDimension[]	cols  = buildDimensions(axisPage.getColumnDimensions());

		IMeasure[]	mms = measurePage.getMeasures();
		Measure[] ms  = new Measure[mms.length];

		for (int i = 0; i < ms.length; i++) {
			String name = mms[i].getName();
			int idx = inSchema.getColumnIndex(name);

			Function fn = ff.getFunction(CubeHelper.CUBE_DATA_TYPE, mms[i].getFunction());
			String pattern = mms[i].getPattern();

			ms[i]	= new Measure(name, idx, fn, pattern);
		}

		boolean keepColumnTotals	= false;
		String rowTitle 			= "All";
		String colTitle 			= "All";

		if (flagsPage != null) {
			keepColumnTotals 	= flagsPage.isKeepColumnTotals();
			rowTitle			= flagsPage.getRowTitle();
			colTitle			= flagsPage.getColumnTitle();
		}

		CubeInfo info = new CubeInfo(rows, cols, ms);
		inferCubeSchema(inSchema, info, keepColumnTotals, rowTitle, colTitle);
  }


	public void itemStateChanged(ItemEvent e) {
	  updateButtons();
	}

	/**
	 * Converts sort nodes to dimensions in the same order. A name the Dimension page marks as a
	 * hierarchy becomes a Hierarchy with one Level per path entry, in path order, each keeping its
	 * derived field. Any other name becomes a one-level Dimension with no derived field. Example:
	 * nodes Region and Date, where only Date is a hierarchy with path Year, Month, give a
	 * Dimension for Region and a Hierarchy for Date with levels Year then Month.
	 */
	protected IDimension[] buildDimensions(SortNode[] ss) {
		HierarchyPage hierarchyPage	= (HierarchyPage)m_Wizard.getPage("Dimension");

		IDimension[]	ret = new IDimension[ss.length];
		for (int i = 0; i < ss.length; i++) {
			if (isHierarchy(ss[i].getName())) {
				Hierarchy h = new Hierarchy(ss[i].getName());

				HierarchyPanel.Dimension hdim =
					hierarchyPage.getHierarchy(ss[i].getName());

				for (int j = 0; j < hdim.path.length; j++) {
					LevelChoice ch = hdim.path[j];
					h.addLevel(new Level(
						ch.getName(),
						ch.getSortOrder(),
						ch.getGroupOn(),
						ch.getGroupData(),
						ch.getDerivedField()
					));
				}
				ret[i] = h;
			} else {
				Level l = new Level(
					ss[i].getName(),
					ss[i].getSortOrder(),
					ss[i].getGroupOn(),
					ss[i].getGroupData(),
					null
				);
				ret[i] = new Dimension(l);
			}
		}
		return ret;
	}

	/**
	 * 传入名字判断是否是一个层次结构
	 */
	protected boolean isHierarchy(String name) {
		HierarchyPage hierarchyPage = (HierarchyPage)m_Wizard.getPage("Dimension");
		return hierarchyPage.isHierarchy(name);
	}

	/**
	 * The infer button is centred at the top, and the schema panel fills the remaining width and
	 * height 3 pixels below it; localized text is injected after both components are added so they
	 * receive it.
	 */
	protected void buildComponent() {
		m_Component.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

		m_Layout = new ArchLayout();
		m_Component.setLayout(m_Layout);

		m_Infer			= SwingFactory.newButton("infer");
		m_Infer.addActionListener(this);
		m_Component.add("infer", m_Infer);

		m_SchemaPanel = new ResultSchemaPanel(true);
		m_Component.add("schema", m_SchemaPanel);

		m_Layout.hCenter("infer");
		m_Layout.stickTop("infer");

		m_Layout.stickLeft("schema");
		m_Layout.stickRight("schema");
		m_Layout.putBelow("schema", "infer", 3);
		m_Layout.stickBottom("schema");

		I18N.ENSEMBLE_MAP.injectComponents("CubeCachePage.", m_Component);

		updateButtons();
	}

	/**
	 * Infer is enabled only when the current view is a DSPanel, at least one measure exists and
	 * the cube has an input schema. The error is cleared when enabled and set only when there are
	 * no measures; other disabled cases leave the previous message as it was.
	 */
	protected void updateButtons() {
		MeasurePage measurePage = (MeasurePage)m_Wizard.getPage("Measure");

		DataSchema inSchema = m_ICube.getDataSchema();
		int mCount = measurePage.getMeasureCount();

		IViewModel em = Elixir.get(IViewModel.class);
		IPanelView view = (em == null ? null : em.getCurrentView());

		boolean canInfer = (view instanceof DSPanel)
									&& (mCount > 0)
									&& (inSchema != null);

		m_Infer.setEnabled(canInfer);
		if (canInfer) {
			setError(null);
		} else if (mCount == 0) {
			setError("No measures defined");
		}

		// The container may be absent, for example before the wizard is shown, so the message
		// refresh is guarded.
		IWizardContainer c = m_Wizard.getContainer();
		if (c != null) {
			c.updateMessage();
		}
	}


	/**
	 * Does nothing unless the current view is a DSPanel that has a data source for the cube's
	 * input. Parameters come from the input's argument map when the cube has an input, otherwise
	 * from the data source itself.
	 */
	protected void inferCubeSchema(
		DataSchema schema,
		CubeInfo info, 
		boolean keepColumnTotals,
		String rowTitle,
		String colTitle) 
	{
		ElixirFrame f = Elixir.get(ElixirFrame.class);
		IViewModel em = Elixir.get(IViewModel.class);
		IPanelView view = em.getCurrentView();
		if (view instanceof DSPanel) {
			DSPanel ds = (DSPanel)(em.getCurrentView());
			IDataSource src = ds.getDataSource(m_ICube.getInput());

			if (src != null) {
				Map<String, String> 	values = null;
				List<Parameter> 		params = null;

				// 全部的参数
				InOutGO in = m_ICube.getInput();
				if (in != null) {
					ArgumentMap argMap = new ArgumentMap();
					in.buildParameters(argMap);
					params = argMap.getParameters();
				} else {
					params = src.getParameters();
				}

				// With parameters, a parameter wizard is shown over the combined data source; if
				// it is not finished, inference is abandoned. Without parameters, values stays
				// null and no parameters are pushed.
				if (params.size() > 0) {
					IDataSource csrc = ds.getDataSource();
					ParameterUtil.DSLookup dsl = new DataSourceDSL(csrc);
					ParameterUI ui = new ParameterUI(params, dsl);
					f.showWizard(ui);
					if (!ui.isFinished()) {
						return;
					}
					values = new HashMap<String, String>();
					ui.populateProperties(values);
				}

				// The worker starts itself in its constructor, so no reference is kept.
				new InferSchema(src, info, keepColumnTotals, values, rowTitle, colTitle);
			}
		}
	}


	/**
	 * Background inference job: the constructor runs on the caller's thread, clearing the panel
	 * and showing progress and a wait cursor before starting; construct does the work and finished
	 * restores the UI.
	 */
	private class InferSchema extends SwingWorker {		
		private DefaultPushContext		m_Context;
		private IDataSource				m_DataSource;
		private IDimension[]			m_Rows;
		private IDimension[] 			m_Columns;
		private Measure[]				m_Measures;
		private boolean					m_KeepColumnTotals;
		private Map<String, String>		m_Values;
		private String					m_RowTitle;
		private String					m_ColumnTitle;


		public InferSchema(
			IDataSource src,
			CubeInfo info, 
			boolean keepColumnTotals,
			Map<String, String> values,
			String rowTitle,
			String colTitle) {

			m_DataSource 		= src;
			m_Rows 				= info.rows;
			m_Columns 			= info.cols;
			m_Measures 			= info.measures;
			m_KeepColumnTotals 	= keepColumnTotals;
			m_Values			= values;
			m_RowTitle				= rowTitle;
			m_ColumnTitle			= colTitle;

			Set<String> discardSet = m_SchemaPanel.getDiscardSet();
			m_SchemaPanel.setSchema(null, discardSet);

			IErrorHandler eh = Elixir.get(IErrorHandler.class);
			eh.setProgress("Inferring Schema");

			ElixirFrame f = Elixir.get(ElixirFrame.class);
			f.setWaitCursor();
			start();
		}

		/**
		 * Creates a fresh push context carrying the parameter values. If the input diagram's
		 * composite data source has a non-empty script, the script runs in the shared engine. A
		 * script error is reported but inference continues, and the engine is still returned so
		 * construct disposes it. Must run before the table is built, since it sets m_Context.
		 */
		private JavaScriptEngine prepareEngine() {
			JavaScriptEngine engine = null;

			m_Context = new DefaultPushContext();

			if (m_Values != null) {
				m_Context.setParameters(m_Values);
			}

			InOutGO in = m_ICube.getInput();
			if (in != null) {
				CompositeDiagram diagram = (CompositeDiagram)in.getDiagram();
				CompositeDataSource csrc = diagram.getDataSource();
				String script = csrc.getJavaScript();
				if (StringUtil.notEmpty(script)) {
					engine = JavaScriptEngine.getInstance();
					try {
						engine.execute("Composite Script", script);
					} catch (Throwable t) {
						Elixir.error(
							I18N.ENSEMBLE.getString("CachePage.COMPOSITE_SCRIPT_ERROR"), t);
					}
				}
			}
			return engine;
		}

		/**
		 * Returns the inferred schema, or null after reporting a DataException; the shared engine
		 * is disposed in finally only when prepareEngine obtained one.
		 */
		public Object construct() {
			JavaScriptEngine engine = prepareEngine();

			try {
				Cube cube = new Cube(DataTable.build(m_Context, m_DataSource));
				CubeDataSource csrc = new CubeDataSource("infer", cube,
														 m_Rows, m_Columns,
														 m_Measures);
				csrc.setKeepColumnTotals(m_KeepColumnTotals);
				csrc.setRowTitle(m_RowTitle);
				csrc.setColumnTitle(m_ColumnTitle);

				return csrc.getSchema();
			} catch (DataException ex) {
				Elixir.error(I18N.ENSEMBLE.getString("Error.CANT_INFER_SCHEMA"), ex);
				return null;		
			} finally {
				if (engine != null) {
					JavaScriptEngine.disposeInstance();
				}
			}
		}

		/**
		 * A null result keeps the previous m_CubeSchema, so a failed run shows the old schema
		 * again instead of an empty panel.
		 */
		public void finished() {
			DataSchema	ds = (DataSchema)getValue();
			if (ds != null) {
				m_CubeSchema = ds;
			}
			Set<String> discardSet = m_SchemaPanel.getDiscardSet();
			m_SchemaPanel.setSchema(m_CubeSchema, discardSet);

			IErrorHandler eh = Elixir.get(IErrorHandler.class);
			eh.setProgress(null);

			ElixirFrame f = Elixir.get(ElixirFrame.class);
			f.setArrowCursor();
		}
	}
}
