/*
 * Keeps the runtime state of one perspective: a registry of named view states, the dynamic
 * parameters, the JavaScript scope shared by its scripts, and a set of UI commands that are passed
 * straight on to the host. Data source names are resolved by prefix: slice: intersects grid
 * selections, view: reads a registered state, temp: goes to the temporary handler, and anything
 * else goes to the repository. A view event refreshes every state that depends on the changed
 * view, in dependency order, and then invokes the matching actions. onRenderBegin builds the
 * global script scope, so the execute methods see the globals only after it has run.
 */
package com.alvator.perspective.state;

import com.alvator.arch.Elixir;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DataTable;
import com.alvator.data2.DataType;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.NullDataSource;
import com.alvator.data2.datasource.filter.FilteredDataSource;
import com.alvator.data2.datasource.filter.SelectionFilter;
import com.alvator.js.BasicScope;
import com.alvator.js.ScriptException;
import com.alvator.js.ScriptManager;
import com.alvator.js.TopLevelBasicScope;
import com.alvator.perspective.model.Action;
import com.alvator.perspective.model.ActionPath;
import com.alvator.perspective.model.JavaScriptAction;
import com.alvator.perspective.model.Parameter;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.model.Script;
import com.alvator.perspective.util.ParamWrapper;
import com.alvator.perspective.view.ViewActionEvent;
import com.alvator.report2.data.IDataCacheManager;
import com.alvator.util.PrivilegedProxy;
import com.alvator.util.StringUtil;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

public class PerspectiveState implements ArgumentMap.ICallback
{
///////////////////////////////////////////////////////////////////////////////

	public PerspectiveState (Perspective perspective, IPerspectiveHost host)
	{
		m_Perspective = perspective;
		// Host commands below go through this proxy instance rather than the raw host, while the
		// temp data source handler is taken from the raw host object.
		m_Host = (IPerspectiveHost) PrivilegedProxy.newInstance
			(IPerspectiveHost.class, host);
		m_TempDSHandler = host.getTempDSHandler ();
		// The cache manager receives this state and is also exposed to scripts as
		// DataCacheManager.
		m_DataCacheManager = new PerspectiveDataCacheManager (this);
		m_ScriptManager = new ScriptManager (m_Perspective.getName ());
	}

///////////////////////////////////////////////////////////////////////////////

	public Perspective getPerspective ()
	{
		return (m_Perspective);
	}
	
	public String getCurrentCard ()
	{
		return (m_Host.getCurrentCard ());
	}

///////////////////////////////////////////////////////////////////////////////

	public void reset ()
	{
		m_Host.reset ();
	}

	public void refresh (String state)
	{
		m_Host.refresh (state);
	}
	
	public void maximize (String view)
	{
		m_Host.maximize (view);
	}
	
	public void restore ()
	{
		m_Host.restore ();
	}
	
	public void restore (String view)
	{
		m_Host.restore (view);
	}
	
	public void toggle (String view)
	{
		m_Host.toggle (view);
	}

	public void show (String frame, String portlet)
	{
		m_Host.show (frame, portlet);
	}

	public void showCard (String view, String card)
	{
		m_Host.showCard (view, card);
	}

	public void render (String state)
	{
		m_Host.render (state);
	}

	public void generate (String state)
	{
		m_Host.generate (state);
	}
	
	public void excelCube (String name)
	{
		m_Host.excelCube (name);
	}

	public String getCurrentContent (String state)
	{
		return (m_Host.getCurrentContent (state));
	}

	public void setStoredValue (String key, Object value)
	{
		m_Host.setStoredValue (key, value);
	}

	public Object getStoredValue (String key)
	{
		return (m_Host.getStoredValue (key));
	}

///////////////////////////////////////////////////////////////////////////////

	public void onRenderBegin ()
	{
		// A new top-level scope is built on every render, so globals that scripts set during an
		// earlier render are dropped.
		m_JavaScriptScope = new TopLevelBasicScope ();
		m_JavaScriptScope.put ("Perspective", m_Perspective);		
		m_JavaScriptScope.put ("PerspectiveState", this);		
		m_JavaScriptScope.put ("DataCacheManager", m_DataCacheManager);
		// The two script-facing wrappers are built while a Rhino Context is entered for this
		// thread; the exit call must stay paired with this enter.
		Context.enter ();
		m_JavaScriptScope.put ("State", new JSStateObject (m_JavaScriptScope, this));
		// Parameters is a snapshot taken now, because getDynamicParameters returns a new map; a
		// later setDynamicParameters call is not reflected until the next render.
		m_JavaScriptScope.put ("Parameters", new ParamWrapper (getDynamicParameters ()));
		Context.exit ();

		Script script = m_Perspective.getOnRenderBegin ();
		if (script != null) {
			String txt = script.getText ();
			// An empty script is skipped, and a script error is only logged as a warning on the
			// JavaScript logger, so rendering carries on.
			if (StringUtil.notEmpty (txt)) {
				try {
				m_ScriptManager.evaluate (m_JavaScriptScope, "OnRenderBegin", txt);
				} catch (ScriptException ex) {
					m_JSLog.warn ("OnRenderBegin: " + ex);
				}
			}
		}
	}

	public Object execute (IState state, String name, String code)
	{
		return (execute (null, state, name, code));
	}

	/**
	 * The scopes are listed as perspective globals, then thisState, then the caller's scope if
	 * there is one. On a script error the method returns null, so a null result can mean either an
	 * error or a script that yielded null.
	 */
	public Object execute (BasicScope scope, IState state, String name, String code)
	{
		try {
			BasicScope thisScope = new BasicScope ();
			if (state != null)
				thisScope.put ("thisState", state);
			
			List<Scriptable> scopes = new ArrayList<Scriptable> ();
			scopes.add (m_JavaScriptScope);
			scopes.add (thisScope);
			if (scope != null)
				scopes.add (scope);

			return (m_ScriptManager.evaluate (scopes, name, code));
		} catch (ScriptException ex) {
			m_JSLog.warn (name + ": " + ex);
		}
		return (null);
	}

	/**
	 * Unlike the overload above, thisState is bound even when state is null, and every entry of
	 * variables is added to the same per-call scope.
	 */
	public Object execute (IState state, String name, String code,
			Map<String, Object> variables) 
	{
		try {

			BasicScope thisScope = new BasicScope ();
			thisScope.put ("thisState", state);
			if (variables != null) {
				for (Map.Entry<String, Object> e: variables.entrySet ())
					thisScope.put (e.getKey (), e.getValue ());
			}
			
			List<Scriptable> scopes = new ArrayList<Scriptable> ();
			scopes.add (m_JavaScriptScope);
			scopes.add (thisScope);
			
			return (m_ScriptManager.evaluate (scopes, name, code));

		} catch (ScriptException ex) {
			m_JSLog.warn (name + ": " + ex);
		}
		return (null);
	}

	/**
	 * thisEvent holds the event name, for example "click:page2" for a report click, so the
	 * action's script can branch on it.
	 */
	public void execute (ViewActionEvent ev, JavaScriptAction action)
	{
		try {
			BasicScope thisScope = new BasicScope ();
			thisScope.put ("thisState", ev.getState ());
			thisScope.put ("thisEvent", ev.getName());

			List<Scriptable> scopes = new ArrayList<Scriptable> ();
			scopes.add (m_JavaScriptScope);
			scopes.add (thisScope);

			m_ScriptManager.evaluate (scopes, "JavaScriptAction", action.getScript ().getText ());
		} catch (ScriptException ex) {
			m_JSLog.warn ("JavaScriptAction: " + ex);
		}
	}



///////////////////////////////////////////////////////////////////////////////
	
	public void registerState (String name, IState state)
	{
		// A null state removes the name, which lets a view unregister itself.
		m_Log.info ("registering state: " + name);
		if (state != null)
			m_StateMap.put (name, state);
		else
			m_StateMap.remove (name);
	}

	public IState getQuietState (String name)
	{
		// Same lookup as getState but without the debug message, for callers that expect the name
		// may be missing.
		IState state = m_StateMap.get (name);
		return (state);
	}
	
	public IState getState (String name)
	{
		IState state = m_StateMap.get (name);
		if (state == null)
			m_Log.debug ("state " + name + " not found");
		return (state);
	}

	public String addTempDataSource (IDataSource src)
	{
		return (m_TempDSHandler.addTempDataSource (src));
	}
	
	public void removeTempDataSource (String name)
	{
		m_TempDSHandler.removeTempDataSource (name);
	}

	public IDataSource loadDataSource (DataSourceManager context, String name)
		throws DataException
	{
		// For example, "slice:gridA & gridB" splits on "&", trims each name, and ANDs the two
		// grids' selection bits. The first grid found supplies the rows, and unknown or non-grid
		// names are skipped.
		if (name.startsWith ("slice:")) {
			// intersect the selections of all named grids
			String[] slices = name.substring (6).split ("&");
			BitSet result = null;
			DataTable data = null;
			for (int i = 0; i < slices.length; i++) {
				IState state = m_StateMap.get (slices[i].trim ());
				if (state != null) {
					if (!(state instanceof GridState)) {
						m_Log.warn ("Slice " + slices[i] + " is not a grid");
					} else {
						BitSet bs = ((GridState) state).getSelection ();
						if (result == null) {
							result = new BitSet ();
							// OR-ing into a fresh BitSet copies the first selection, so the AND
							// below never changes the grid's own BitSet.
							result.or (bs);
							data = ((GridState) state).getDataSource ();
						} else {
							result.and (bs);
						}
					}
				}
			}
			// Nothing usable was named, so an empty source is returned instead of an error.
			if (result == null)
				return (new NullDataSource ());
			SelectionFilter filter = new SelectionFilter ("Keep", result);
			return (new FilteredDataSource ("selection", data, filter));
		} else if (name.startsWith ("view:")) {
			String viewName = name.substring (5);
			// For example, "view:sales.selected" drops the 9 characters of ".selected" and leaves
			// "sales"; ".unselected" is 11 characters. The name is not trimmed here.
			boolean selected = viewName.endsWith (".selected");
			boolean unselected = viewName.endsWith (".unselected");
			if (selected) {
				viewName = viewName.substring (0, viewName.length () - 9);	
			} else if (unselected) {
				viewName = viewName.substring (0, viewName.length () - 11);	
			}
			IState state = m_StateMap.get (viewName);
			if (state != null) {
				if (selected)
					return (state.getSelectedDataSource ());
				else if (unselected)
					return (state.getUnselectedDataSource ());
				else
					return (state.getDataSource ());
			} else {
				m_Log.warn ("View " + viewName + " not in PerspectiveState stateMap");
				return (new NullDataSource ());
			}
		} else if (name.startsWith("temp:")) {
			// The full name, including the temp: prefix, is the key passed to the handler, and a
			// missing entry is an error rather than an empty source.
			IDataSource ret = m_TempDSHandler.getTempDataSource(name);
			if (ret == null)
				throw new DataException("DataSource not found: " + name);
			return (ret);
		} else {
			String localName = name;
			// "repository:" is 11 characters. Other names are used as they are, and the global
			// manager does the lookup in either case, with context only choosing the manager it is
			// given.
			if (name.startsWith ("repository:"))
				localName = name.substring (11);
			DataSourceManager dsm = Elixir.get (DataSourceManager.class);
			DataSourceManager local = context == null ? dsm : context;
			return (dsm.getDataSource (local, localName));
		} 
	}
	
///////////////////////////////////////////////////////////////////////////////
	
	public void viewAction (ViewActionEvent ev)
	{
		String eventName = ev.getName ();
		// "select" and "refresh" refresh the dependent states. "refresh" stops there, while every
		// other event, such as "click:x", invokes matching actions without refreshing anything.
		if (eventName.equals ("select") || eventName.equals ("refresh")) {
			refresh (ev.getState ());
		} 
		if (!eventName.equals ("refresh"))
			invokeActions (ev);
	}
	
	public void invokeActions (ViewActionEvent ev)
	{
    	for (Action a: getActions (ev)) {
    			m_Log.info ("invoking " + a.getTagName () + " : " + a.getPath ());
    			a.invoke (this, ev);
    	}
	}

///////////////////////////////////////////////////////////////////////////////
	
	public void refresh (IState state)
	{
		if (state != null) {

			Map<IState, Dependency> deps = new HashMap<IState, Dependency> ();
			getDependentStates (state, deps);
			List<IState> orderedDeps = sortDependentStates (state, deps.values ());
			mergeWithRefreshList (orderedDeps);

			while (m_RefreshList.size () > 0) {
				IState s = m_RefreshList.removeFirst ();
				s.refresh ();
			}
		}
	}

	private void getDependentStates (IState state, Map<IState, Dependency> deps)
	{
		// Dependents declare their dependency as "view:" plus the state name, the same form that
		// loadDataSource resolves.
		String name = "view:" + state.getName ();
		for (IState s: m_StateMap.values ()) {
			// For example, if A changes, B depends on A, and C depends on A and B, then C's
			// Dependency ends up holding both A and B. The recursion goes deeper only when a new
			// edge is recorded, which stops it on cycles.
			if (state != s && s.dependsOn (name)) {
				Dependency d = deps.get (s);
				if (d == null) {
					d = new Dependency (s);
					deps.put (s, d);
					d.addDependent (state);
					getDependentStates (s, deps);
				} else {
					if (!d.contains (state)) {
						d.addDependent (state);
						getDependentStates (s, deps);
					}
				}
			}
		}
	}
		
	private List<IState> sortDependentStates (IState start, Collection<Dependency> deps)
	{ 
		List<IState> order = new ArrayList<IState> ();
		// The start state is seeded into the order so that states depending only on it pass
		// isSatisfied on the first pass; it is removed again before returning.
		order.add (start);
		boolean handled;
		
		do {
			handled = false;
			for (Dependency d: deps) {
				// The first dependency that passes against the order so far is appended. The break
				// restarts iteration because the collection was just modified. Dependencies that
				// never pass, for instance in a cycle, are left out of the result.
				if (d.isSatisfied (order)) {
					order.add (d.getState ());
					deps.remove (d);
					handled = true;
					break;
				}
			}
		} while (handled);
		
		order.remove (0);
		
		return (order);
	}
	
	private void mergeWithRefreshList (List<IState> states)
	{
		for (IState s: states) {
			// Skips states that are already waiting from an earlier merge, so each state is
			// refreshed once per drain.
			if (!m_RefreshList.contains (s))
				m_RefreshList.add (s);
		}
	}

///////////////////////////////////////////////////////////////////////////////

	public String getParameterValue (String name)
	{
		return (getDynamicParameters ().get (name));
	}
	
	public void setDynamicParameters (Map<String, String> params)
	{
		m_DynamicParameters = params;
	}
	
	public Map<String, String> getDynamicParameters ()
	{
		// Only enabled parameters are included, and each value is substituted against the map set
		// by setDynamicParameters. A key whose parameter is disabled is absent, so
		// getParameterValue returns null for it.
		ArgumentMap.MapWrapper wrapper = new ArgumentMap.MapWrapper (m_DynamicParameters);
		Map<String, String> ret = new HashMap<String, String> ();
		for (Parameter p: m_Perspective.getParameterList ()) {
			if (Boolean.TRUE.equals (p.isEnabled ())) {
				String value = ArgumentMap.substitute (p.getValue (), (ArgumentMap.ICallback) wrapper);
				ret.put (p.getKey (), value);
			}
		}
		return (Collections.unmodifiableMap (ret));
	}
	
	public String getValue (String name, String format)
	{
		// A leading "=" runs the rest as script. A null result comes back as the string "null".
		if (name.startsWith ("=")) {
			String code = name.substring (1);
			return (String.valueOf (execute (null, "script", code)));

		} else if (name.startsWith ("view:")) {
			// For example, "view:sales:region" splits at the last colon into the source
			// "view:sales" and the field "region". The field's unique values are formatted by
			// column type and joined with commas.
			int idx = name.lastIndexOf (':');
			if (idx >= 0) {
				String view = name.substring (0, idx).trim ();
				DataSourceManager dsm = Elixir.get (DataSourceManager.class);
				try {
					IDataSource src = loadDataSource (dsm, view);
					String field = name.substring (idx + 1).trim (); 
					DataSchema schema = src.getSchema ();
					int fieldIdx = schema.getColumnIndex (field);
					if (fieldIdx >= 0) {
						DataTable data = DataTable.build (src);
						Object[] values = data.getUniqueValues (fieldIdx);
						// With no values the substitution yields null. A missing field or a data
						// error is logged and falls through to a parameter lookup under the full
						// name.
						if (values.length == 0)
							return (null);
						DataType dt = schema.getColumnType (fieldIdx);
						StringBuilder sb = new StringBuilder ();
						for (int i = 0; i < values.length; i++) {
							sb.append (schema.format (dt, values [i]));
							if (i < values.length - 1)
								sb.append (',');
						}
						return (sb.toString ());
					} else {
						m_Log.error ("Can't locate field " + field + " in substitution: \"" + name + "\"");
					}
				} catch (DataException ex) {
					m_Log.error ("Can't processes substitution: \"" + name + "\"");
				}
			}
		}
		return (getParameterValue (name));
	}

///////////////////////////////////////////////////////////////////////////////

	public List<IState> getStates (Class<? extends IState> cls)
	{
		List<IState> list = new ArrayList<IState> ();
		for (IState state: m_StateMap.values ()) {
			Class<?> c = state.getClass ();
			// isAssignableFrom also matches subclasses and implementors of cls.
			if (cls.isAssignableFrom (c))
				list.add (state);
		}
		return (list);
	}
	
	protected List<Action> getActions (ViewActionEvent ev)
	{
		List<Action> ret = new ArrayList<Action> ();
		ActionPath path = ev.getPath ();
		for (Action a: m_Perspective.getActionList ()) {
			// Actions are returned in the order of the perspective's action list, keeping only
			// those that are enabled and whose path matches the event's path.
			if (Boolean.TRUE.equals (a.isEnabled ())) {
				if (path.matches (a.getPath ()))
					ret.add (a);
			}
		}
		return (ret);
	}

///////////////////////////////////////////////////////////////////////////////
	
	private Perspective m_Perspective;
	/**
	 * Keyed by view name; registerState adds and removes entries, and the view:, slice: and
	 * dependency lookups read from it.
	 */
	private Map<String, IState> m_StateMap = new HashMap<String, IState> ();
	private IPerspectiveHost m_Host;
	private ITempDSHandler m_TempDSHandler;
	private Map<String, String> m_DynamicParameters = new HashMap<String, String> ();
	private ScriptManager m_ScriptManager;
	/**
	 * A queue that persists across calls, so nested refreshes share it.
	 */
	private LinkedList<IState> m_RefreshList = new LinkedList<IState> ();
	/**
	 * Null until onRenderBegin runs.
	 */
	private BasicScope m_JavaScriptScope;
	private IDataCacheManager m_DataCacheManager;
	
	private static final Logger m_Log = Logger.getLogger (PerspectiveState.class);
	private static final Logger m_JSLog = Logger.getLogger ("JavaScript");
}
