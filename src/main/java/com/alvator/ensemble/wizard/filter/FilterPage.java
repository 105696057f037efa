/*
 * A wizard page that edits a FilterGO's filters in three numbered filter sets plus a JavaScript
 * tab. setWizard loads the GO's existing filters into each set's FilterSchemaPanel, matching them
 * by column name. performFinish commits any open cell edits, clears the GO's filters and re-adds
 * every column that has a When other than NONE or a non-empty condition, tagged with its set
 * number. The inner VP supplies the suggested values shown in the condition combo boxes. This is a
 * one-page wizard, and it counts as complete only when the GO has a schema.
 */
package com.alvator.ensemble.wizard.filter;

import com.alvator.arch.Elixir;
import com.alvator.arch.IViewModel;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.DataType;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.IDataSource;
import com.alvator.data2.attributes.Enumeration;
import com.alvator.data2.datasource.filter.FilteredDataSource;
import com.alvator.data2.datasource.filter.When;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.FilterGO;
import com.alvator.ensemble.canvas.FilterNode;
import com.alvator.ensemble.ds.DSPanel;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.util.CodeBlock;
import com.alvator.wizard.GOFirstPage;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JTabbedPane;

class FilterPage extends GOFirstPage<FilterGO>
{
	public FilterPage(FilterGO go)
	{
		super(go, "Filter", null);
		I18N.ENSEMBLE_MAP.injectObject(null, this, "FilterPage");
	}
	
	public void setWizard(IWizard newWizard)
	{
		super.setWizard(newWizard);
		
		JTabbedPane tabs = new JTabbedPane();
		tabs.addChangeListener(new CodeBlock(this, "tabChanged"));
		DataSchema schema = m_GO.getSchema();
		// Without a schema the three panels get no rows, but the tabs are still added so the page
		// lays out. isPageComplete then returns false.
		if(schema != null) {
			config(m_FilterPanel0, 0, schema);
			config(m_FilterPanel1, 1, schema);
			config(m_FilterPanel2, 2, schema);
		} else
			setError(I18N.ENSEMBLE.getString("FilterPage.CANT_READ_SCHEMA"));
		tabs.addTab(I18N.ENSEMBLE.getString("FilterPage.FILTER_1"), m_FilterPanel0);
		tabs.addTab(I18N.ENSEMBLE.getString("FilterPage.FILTER_2"), m_FilterPanel1);
		tabs.addTab(I18N.ENSEMBLE.getString("FilterPage.FILTER_3"), m_FilterPanel2);
		m_JSPanel = new JSPanel();
		// The script is kept as a user property on the GO, not as a filter.
		m_JSPanel.setText(m_GO.getUserProperty("Filter_JavaScript"));
		tabs.addTab(I18N.ENSEMBLE.getString("FilterPage.JAVASCRIPT"), m_JSPanel);
		
		m_Component.add("tabs", tabs);
		putRight("GOFirstPage.name", "GOFirstPage.name-label", 10);
		putBelow("tabs", "GOFirstPage.name", 5);
		stickLeft("tabs");
		stickRight("tabs");
		stickBottom("tabs");
		I18N.ENSEMBLE_MAP.injectComponents("FilterPage", m_Component);
	}
	
	public void performFinish()
	{
		super.performFinish();
		// disposeEditor calls stopCellEditing, which stores a value still being typed into its
		// FilterColumn. That is why it must run before finish reads the columns.
		m_FilterPanel0.disposeEditor();
		m_FilterPanel1.disposeEditor();
		m_FilterPanel2.disposeEditor();
		// Filters are rebuilt only from panel rows. Any filter whose column name was missing from
		// the schema in config is therefore dropped here.
		m_GO.removeAllFilters();
		finish(m_FilterPanel0, 0);
		finish(m_FilterPanel1, 1);
		finish(m_FilterPanel2, 2);
		m_GO.setUserProperty("Filter_JavaScript", m_JSPanel.getText());
	}
	
	public boolean canFlipToNextPage() { return false; }
	
	public IWizardPage getNextPage() { return null; }
	
	public boolean isPageComplete() { return m_GO.getSchema() != null; }
	
	/**
	 * Stops any open editor on every panel, so an edit is not left pending in a tab that is no
	 * longer visible.
	 */
	public void tabChanged()
	{
		m_FilterPanel0.disposeEditor();
		m_FilterPanel1.disposeEditor();
		m_FilterPanel2.disposeEditor();
	}
	
	/**
	 * setSchema adds one row per schema column in order, so panel row i is schema column i.
	 * Example: a filter in set 1 named "age", with age at schema index 2, fills row 2 of panel 1.
	 * If a set has two filters for the same column, the later one wins.
	 */
	private void config(FilterSchemaPanel fsp, int set, DataSchema schema)
	{
		fsp.setSchema(schema);
		fsp.setValueProvider(m_ValueProvider);
		
		int count = m_GO.getFilterCount();
		for(int i=0; i<count; i++) {
			FilterNode filter = m_GO.getFilter(i);
			if(filter.getSetId() == set) {
				int idx = schema.getColumnIndex(filter.getName());
				if(idx >= 0) {
					FilterColumn col = fsp.getColumn(idx);
					col.when = filter.getWhen();
					col.condition = filter.getValue();
				}
			}
		}
	}
	
	private void finish(FilterSchemaPanel fsp, int set)
	{
		int count = fsp.getColumnCount();
		for(int i=0; i<count; i++) {
			FilterColumn col = fsp.getColumn(i);
			// Example: when NONE with condition "" is skipped; when NONE with condition "x" is
			// kept, and so is any other When with an empty condition.
			if(col.when != When.NONE || col.condition.length() > 0)
				m_GO.addFilter(set, col.name, col.when, col.condition);
		}
	}
	
	private FilterSchemaPanel m_FilterPanel0 = new FilterSchemaPanel();
	private FilterSchemaPanel m_FilterPanel1 = new FilterSchemaPanel();
	private FilterSchemaPanel m_FilterPanel2 = new FilterSchemaPanel();
	private JSPanel m_JSPanel;
	
	FilterSchemaPanel.IValueProvider m_ValueProvider = new VP();
	
	private class VP implements FilterSchemaPanel.IValueProvider
	{
		/**
		 * Casts the current view to DSPanel and the GO's data source to FilteredDataSource. Values
		 * are read from that source's parent, so the filter's own conditions do not narrow the
		 * choices. An Enumeration attribute is used when present; otherwise the whole parent is
		 * built into a DataTable and its unique values are formatted. An unknown column yields an
		 * empty set.
		 */
		public Set<String> getChoices(String columnName)
		{
			IViewModel em = Elixir.get(IViewModel.class);
			DSPanel ds = (DSPanel)em.getCurrentView();
			FilteredDataSource filtered = (FilteredDataSource)ds.getDataSource(m_GO);
			IDataSource src = filtered.getParent();
			assert(src != null);
			DefaultPushContext cxt = new DefaultPushContext();
			try {
				Set<String> choices = new HashSet<String>();
				DataSchema schema = src.getSchema();
				int idx = schema.getColumnIndex(columnName);
				if(idx >= 0) {
					Enumeration e = schema.getAttribute(idx, Enumeration.class);
					if(e != null)
						choices.addAll(e.getChoices());
					else {
						DataType type = schema.getColumnType(idx);
						DataTable table = DataTable.build(cxt, src);
						Object[] data = table.getUniqueValues(idx);
						for(int i=0; i<data.length; i++) 
							choices.add(schema.format(type, data[i]));
					}
				}
				return choices;
			} catch (DataException ex) {
				// The read failure is reported and an empty set is returned.
				Elixir.error(I18N.ENSEMBLE.getString("FilterPage.CANT_READ_RECORDS"), ex);
				return new HashSet<String>();
			}
		}
	}
}
