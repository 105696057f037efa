/*
 * Keeps the state of a report view: the constructor builds the report once and registers the
 * state, and each later refresh rebuilds it through the report builder and notifies listeners. The
 * report exposes no data sources, so it can only consume views, either through the base dependency
 * check or through aliases that rename report data sources to view names. Clicks become view
 * actions named after the clicked URL.
 */
package com.alvator.perspective.state;

import com.alvator.arch.Elixir;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataTable;
import com.alvator.data2.IDataSource;
import com.alvator.glint.IEye;
import com.alvator.perspective.model.Alias;
import com.alvator.perspective.model.Parameter;
import com.alvator.perspective.model.ReportContent;
import com.alvator.perspective.view.IReportBuilder;
import com.alvator.perspective.view.ViewActionEvent;
import com.alvator.report2.raw.ReportLoader;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ReportState extends AbstractState
{
///////////////////////////////////////////////////////////////////////////////

	public ReportState (PerspectiveState pstate, ReportContent content, String name)
	{
		super (pstate, content, name);
		refresh ();
		registerState ();
	}

///////////////////////////////////////////////////////////////////////////////

	public boolean dependsOn (String name)
	{
		if (super.dependsOn (name))
			return (true);
		
		// dependsOn receives names like "view:sales", so an alias whose new name is "view:sales",
		// "view:sales.selected" or "view:sales.unselected" makes this report a dependent of that
		// view.
		Iterator<Alias> it = ((ReportContent) m_Content).getAliasIterator ();
		while (it.hasNext ()) {
			Alias a = it.next ();
			String myName = a.getNewName ();
			if (myName.equals (name) || myName.equals (name + ".selected") || 
					myName.equals (name + ".unselected")) {
				return (true);
			}
		}
		return (false);
	}

///////////////////////////////////////////////////////////////////////////////

	public DataTable getDataSource ()
	{
		// A report has no table of its own, so a view: lookup of a report state yields null.
		return (null);
	}
	
	public IDataSource getSelectedDataSource ()
	{
		return (null);
	}
	
	public IDataSource getUnselectedDataSource ()
	{
		return (null);
	}
	
///////////////////////////////////////////////////////////////////////////////
	
	public void refresh (boolean force)
	{
		// force is not used, so every refresh rebuilds the report. Any failure is logged and the
		// previous m_Eye is kept, and notifyStateChanged runs only after a successful load.
		try {
			long start = System.currentTimeMillis ();

			loadReport ();
			notifyStateChanged ();
			
			if (m_Log.isDebugEnabled ()) {
				long stop = System.currentTimeMillis ();
				m_Log.debug ("Report refresh: " + getName () + " " + (stop - start));
			}
		} catch (Throwable t) {
			m_Log.error ("Error refreshing: " + t, t);
		}
	}
	
///////////////////////////////////////////////////////////////////////////////
	
	public void click (String url)
	{
		// Produces "click" or, for example, "click:detail"; because this is not "select",
		// viewAction invokes matching actions without refreshing dependents.
		String name = "click";
		if (StringUtil.notEmpty (url))
			name += ":" + url;
		m_PState.viewAction (new ViewActionEvent (this, name));
	}

	public void doubleClick (String url)
	{
		String name = "doubleClick";
		if (StringUtil.notEmpty (url))
			name += ":" + url;
		m_PState.viewAction (new ViewActionEvent (this, name));
	}

	public IEye getEye ()
	{
		return (m_Eye);
	}
	
	public RawReport getRawReport ()
		throws IOException
	{
		ReportContent content = (ReportContent) m_Content;
		Repository r = Elixir.get (Repository.class);
		FileObject fo = r.getFile (content.getReport ());
		// Unlike loadReport, a missing file is an error here.
		if (fo == null)
			throw new IOException ("Report file " + content.getReport () + " not found.");
		
		RawReport report = ReportLoader.readRML (fo);
		// The alias renaming below is applied to the deep copy.
		report = ReportLoader.deepCopy (report);
		
		Map<String, String> aliasMap = new HashMap<String, String> ();
		Iterator<Alias> it = content.getAliasIterator ();
		while (it.hasNext ()) {
			Alias a = it.next ();
			DataSource dsrc = report.getDataSource (a.getName ());
			if (dsrc != null) {
				String oldName = dsrc.getDataSourceName ();
				dsrc.setDataSourceName (a.getNewName ());
				// The map goes from the report's data source name to the alias's new name, and
				// only aliases found in the report are recorded.
				aliasMap.put (a.getName (), a.getNewName ());
				m_Log.info ("Replaced " + a.getName () + ": " + oldName + " -> " + a.getNewName ());
			} else {
				m_Log.warn ("Datasource " + a.getName () + "not found");
			}
		}
		
		report.setAliasMap (aliasMap);
		return (report);
	}
	
///////////////////////////////////////////////////////////////////////////////
	
	protected void loadReport ()
	{
		ReportContent content = (ReportContent) m_Content;
		Repository r = Elixir.get (Repository.class);
		FileObject fo = r.getFile (content.getReport ());
		// If the file is missing, the previous m_Eye is left in place without any message.
		if (fo != null) {
			IReportBuilder rb = Elixir.get (IReportBuilder.class);
			Map<String, String> params = new HashMap<String, String> ();
		    List<Parameter> parameters = content.getParameterList ();
		    
		    for (Parameter parameter: parameters) {
		    		String name = parameter.getKey ();
		    		// Parameter text is substituted with this state as the callback.
		    		String value = ArgumentMap.substitute (parameter.getText (), this);
		    		params.put (name, value);
		    }
		    // Perspective dynamic parameters are added last, so when a key appears in both, the
		    // perspective's value replaces the report parameter's value.
		    params.putAll (m_PState.getDynamicParameters ());
			m_Eye = rb.buildReport (content, fo, params);
		} 
	}

///////////////////////////////////////////////////////////////////////////////

	private IEye m_Eye;

	private static final Logger m_Log = Logger.getLogger (ReportState.class);
}
