/*
 * Supplies a base wizard page for setting filter conditions on the columns of a data source schema
 * and storing them as the content's filter list. Each time the page is shown it reloads the schema
 * if the subclass's data source path has changed. With no path, or when the source cannot be read,
 * it falls back to a schema built from the existing filter names. loadSchema lets the user pick
 * another data source for both the schema and the value lists. doFinish writes the filters back
 * only when the page has been shown and the set of filters has changed.
 */
package com.alvator.perspective.wizard.content;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.repository.RepositoryChooser;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.data2.DataAttributes;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DataType;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.IDataSource;
import com.alvator.data2.SchemaBuilder;
import com.alvator.data2.datasource.filter.SetExtractor;
import com.alvator.data2.datasource.filter.When;
import com.alvator.ensemble.wizard.filter.FilterColumn;
import com.alvator.perspective.I18N;
import com.alvator.perspective.cube.config.filter.IDataHolder;
import com.alvator.perspective.model.Content;
import com.alvator.perspective.model.Filter;
import com.alvator.perspective.model.Perspective;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;
import com.alvator.v2.repository.FileObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class AbstractFilterPage extends RelativeLayoutWizardPage 
	implements IFinishPage, IDataHolder
{
/*......................................................................*/

	public AbstractFilterPage(
		String		name,
		String		next)
	{
		super(name, next);
	}
/*......................................................................*/

	public void setWizard(IWizard	wizard)
	{
	
		super.setWizard(wizard);
		// The panel gets this page as its data holder and is anchored to all four sides so that it
		// fills the page.
		m_Panel = new FilterSchemaPanel2(this);
		m_Panel.setName("schema");
	
		m_Component.add(m_Panel);
		stickTop("schema");
		stickLeft("schema");
		stickRight("schema");
		stickBottom("schema");
	}
/*......................................................................*/
	
	protected abstract String getDataSourcePath();
	
/*......................................................................*/
	
	public void setVisible(boolean	visible)
	{
		String path;
		DataSourceManager dsm;
		IDataSource src;
		
		if (visible) {

			// In a read-only wizard the panel is shown disabled.
			boolean enabled =  !m_Wizard.isReadOnly();
			m_Panel.setEnabled(enabled);
			path = getDataSourcePath();
			if (path != null) {
				// An unchanged path keeps the current schema and the user's edits; a new path also
				// resets the value source chosen through loadSchema.
				if (!path.equals(m_SchemaPath)) {
					m_SchemaPath = path;
					m_ValuesPath = path;
					dsm = Elixir.get(DataSourceManager.class);
					try {
						src = dsm.getDataSource(dsm, path);
						fillPanel(src.getSchema());
					}
					catch (DataException ex) {
						// An unreadable data source falls back to a schema built from the
						// content's current filters.
						fillPanel(null);
					}
				}
			} else
				fillPanel(null);
			
			// Marks the page as shown, which lets doFinish save it.
			m_Initialized = true;
		}
	}
/*......................................................................*/
	
	public Perspective getPerspective()
	{
		return ((ContentWizard)m_Wizard).getPerspective();
	}
/*......................................................................*/

	public List<String> getUniqueValues(String column)
	{
		int idx;
		DataSourceManager dsm;
		IDataSource src; 
		SetExtractor extractor;
		List<String> ret;
		DataType type;
		
		
		ret = new ArrayList<String>();
		// A column not in the schema gives an empty list.
		idx = m_Schema.getColumnIndex(column);
		if (idx >= 0) {
			dsm = Elixir.get(DataSourceManager.class);
			try {
				src = dsm.getDataSource(dsm, m_ValuesPath);
				
				extractor = new SetExtractor(idx);
				// Pushes the whole data source through an extractor that collects the column's
				// distinct values; each value is then formatted by the column's type, and a read
				// error leaves the list empty.
				src.pushTo(new DefaultPushContext(), extractor);
			
				type = m_Schema.getColumnType(idx);
				for (Object obj : extractor.getSet()) {
					ret.add(m_Schema.format(type, obj));
				}
			}
			catch (DataException e) {
			}
		}

		
		return ret;
	}

/*......................................................................*/

	/** Next goes on whenever a next page exists; isPageComplete only decides Finish. */
	public boolean canFlipToNextPage()
	{
		return getNextPage() != null;
	}
/*......................................................................*/

	public boolean isPageComplete()
	{
		return true;
	}
/*......................................................................*/
	
	public void doFinish()
	{
		ContentWizard	wiz;
		Content			c;
		FilterColumn	col;
		Filter			f;
		int				i, count;
		Set<Filter>		oldFilters;
		List<Filter>	newFilters;
		
		// If the page was never shown, the content's filters stay as they were loaded.
		if (m_Initialized) {
			wiz = (ContentWizard)m_Wizard;
			c = wiz.getContent();
			oldFilters = new HashSet<Filter>(c.getFilterList());
			newFilters = new ArrayList<Filter>();
			count = m_Panel.getColumnCount();
			for (i = 0; i < count; i++) {
				col = m_Panel.getColumn(i);
				// Columns set to NONE are dropped; every other column becomes a filter made of its
				// name, the condition kind's name and the condition text.
				if (When.NONE != col.when) {
					f = new Filter(col.name, col.when.getName(),
						col.condition);
					newFilters.add(f);
				}
			}
			// The lists are compared as sets using Filter equality, so a list that differs only in
			// order leaves the content and its dirty flag alone.
			if (!new HashSet<Filter>(newFilters).equals(oldFilters)) {
				c.setFilterList(newFilters);
				wiz.getPerspective().setDirty(true);
			}
		}
	}
/*......................................................................*/
	
	public void loadSchema()
	{
		RepositoryExplorer	re;
		ElixirFrame			f;
		RepositoryChooser	ch;
		String				title;
		FileObject			fo;
		DataSourceManager	dsm;
		IDataSource			ds;
		
		re = Elixir.get(RepositoryExplorer.class);
		f = Elixir.get(ElixirFrame.class);
		title = I18N.PERSPECTIVE.getString("RepositoryChooser.DATASOURCE");
		ch = new RepositoryChooser(f.getFrame(), title,
			re.getFileType("text/x-datasource"));
		ch.pack();
		ch.setLocationRelativeTo(m_Component);
		f.showModal(ch);
		// Cancelling or selecting nothing leaves the schema and the value source unchanged.
		if (ch.isOk()) {
			fo = ch.getSelection();
			if (fo != null) {
				dsm = Elixir.get(DataSourceManager.class);
				try {
					ds = dsm.getDataSource(dsm, fo.getPath());
					fillPanel(ds.getSchema());
					// The value source is switched only after the schema has loaded, so a failed
					// read keeps the previous source; m_SchemaPath is left as it was.
					m_ValuesPath = fo.getPath();
				}
				catch (DataException ex) {
					Elixir.error(I18N.PERSPECTIVE.getString("Error.CANT_READ_DATASOURCE"), ex);
				}
			}
		}
	}
/*......................................................................*/

	public DataSchema getSchema()
	{
		return m_Schema;
	}
/*......................................................................*/
	
	protected void fillPanel(DataSchema schema)
	{
		ContentWizard wiz;
		Content c;
		SchemaBuilder sb;
		List<FilterColumn> list;
		int idx;
		FilterColumn fcol;
		
		wiz = (ContentWizard)m_Wizard;
		c = wiz.getContent();
		// With no schema and no content, m_Schema becomes null and the panel is not touched.
		if ((schema == null) && (c != null)) {
			// no data source schema: build one from the existing filter names
			sb = new SchemaBuilder(true);
			for (Iterator it = c.getFilterIterator(); it.hasNext(); ) {
				Filter f = (Filter)it.next();
				sb.add(f.getName(), DataType.UNKNOWN, new DataAttributes());
			}
			m_Schema = sb.getSchema();
		} else {
			m_Schema = schema;
		}
		if (m_Schema != null) {
			m_Panel.setSchema(m_Schema);
			if (c != null) {
				list = new ArrayList<FilterColumn>();
				for (Filter f : c.getFilterList()) {
					idx = m_Schema.getColumnIndex(f.getName());
					// Only filters whose column is in the schema are shown, each with the schema's
					// column type and its condition kind rebuilt from the stored type name.
					if (idx >= 0) {
						fcol = new FilterColumn();
						fcol.name = f.getName();
						fcol.type = m_Schema.getColumnType(idx);
						fcol.when = When.getInstance(f.getType());	
						fcol.condition = f.getCondition();
						list.add(fcol);
					}
				}
				m_Panel.setFilterColumns(list);
			}
		} 
	}
/*......................................................................*/

	private FilterSchemaPanel2	m_Panel;
	/**
	 * Starts as an empty schema rather than null, so column lookups made before the first load
	 * have a schema to use.
	 */
	private DataSchema			m_Schema = new DataSchema();
	/**
	 * Path the current schema was loaded from; setVisible compares against it to skip reloads.
	 */
	private String				m_SchemaPath;
	/**
	 * Source for the unique column values; it follows m_SchemaPath on a reload, and loadSchema can
	 * redirect it.
	 */
	private String				m_ValuesPath;
	/**
	 * Set on the first show; doFinish does nothing until then.
	 */
	private boolean				m_Initialized;
}
