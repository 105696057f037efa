/*
 * Base of the view states, holding the perspective, the content model, a registered name, state
 * listeners and lazily created user objects. As the ArgumentMap callback, getValue resolves
 * placeholders in titles, filter conditions, parameters and extracts. It handles script
 * expressions and a few built-in names, and passes anything else to the perspective. The data
 * pipeline is set up by buildFilters, then buildSorters and DataTable.build inside buildData, with
 * dynamic and content parameters in the push context. dependsOn tells whether another view's name
 * appears in this content's dependencies, data URL, filters, parameters or extract.
 */
package com.alvator.perspective.state;

import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataException;
import com.alvator.data2.DataTable;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.discard.DiscardDataSource;
import com.alvator.data2.datasource.filter.FilteredDataSource;
import com.alvator.data2.datasource.filter.FilteredDefinition;
import com.alvator.data2.grouping.GroupDataSource2;
import com.alvator.js.JavaScriptEngine;
import com.alvator.perspective.model.Content;
import com.alvator.perspective.model.Depends;
import com.alvator.perspective.model.Filter;
import com.alvator.perspective.model.GroupDefinition;
import com.alvator.perspective.model.InitialSelection;
import com.alvator.perspective.model.Parameter;
import com.alvator.perspective.view.ViewActionEvent;
import com.alvator.util.FastDateFormat;
import com.alvator.util.StringUtil;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

abstract public class AbstractState implements IState, ArgumentMap.ICallback {
    protected final PerspectiveState m_PState;
    protected final Content m_Content;

    /**
     * The constructor does not register the state; subclasses call registerState once they are
     * ready.
     */
    public AbstractState(PerspectiveState pstate, Content content, String name) {
        if (pstate == null) {
            throw new IllegalArgumentException("pstate==null");
        }

        if (content == null) {
            throw new IllegalArgumentException("content==null");
        }

        m_PState = pstate;
        m_Content = content;
        m_Name = name;
    }

    protected void registerState() {
        m_PState.registerState(m_Name, this);
    }

    public PerspectiveState getPerspectiveState() {
        return m_PState;
    }

    public Content getContent() {
        return m_Content;
    }

    public String getName() {
        return m_Name;
    }

    final public void refresh() {
        refresh(false);
    }

    /**
     * name must not be null. The same name is a no-op; otherwise the old name is mapped to null
     * before the new one is registered.
     */
    public void rename(String name) {
        if (!name.equals(m_Name)) {
            m_PState.registerState(m_Name, null);
            m_Name = name;
            m_PState.registerState(m_Name, this);
        }
    }

    public String getTitle() {
        String title = m_Content.getBorderTitle();
        title = ArgumentMap.substitute(title, this);

        return title;
    }

    public void addStateListener(StateListener sl) {
        m_Listeners.add(sl);
    }

    public boolean removeStateListener(StateListener sl) {
        return m_Listeners.remove(sl);
    }

    /**
     * Checks run in this order: explicit Depends entries by short name, the data URL, "In DataSet"
     * filter conditions, and finally "view:" placeholders gathered from other filters, the
     * parameters and the extract. For example, "view:Sales" is compared as "Sales" against each
     * Depends view.
     */
    public boolean dependsOn(String name) {
        String shortName = name.startsWith("view:") ? name.substring(5) : name;

        for (Depends d : m_Content.getDependList()) {
            if (shortName.equals(d.getView())) {
                return true;
            }
        }

        String myName = m_Content.getDataURL();

        if (dependsOn(myName, name)) {
            return true;
        }

        ArgumentMap map = new ArgumentMap();

        for (Filter f : m_Content.getFilterList()) {
            // Conditions of "In DataSet" filters are tested as data source names; other conditions
            // are templates, so only their placeholders are collected.
            if ("In DataSet".equals(f.getType())) {
                String condition = f.getCondition();

                if (dependsOn(condition, name)) {
                    return true;
                }
            } else {
                map.extractParameters(f.getCondition());
            }
        }

        for (Parameter p : m_Content.getParameterList()) {
            map.extractParameters(p.getValue());
        }

        map.extractParameters(m_Content.getExtract());

		for (com.alvator.data2.Parameter p : map.getParameters()) {
			String test = p.getName();

			if (test.startsWith("view:") && dependsOn(test, name)) {
				return true;
			}
		}

        return false;
    }

    /**
     * A "slice:" value lists names joined by "&": "slice: A & B" matches "view:B" because the
     * prefix is dropped and "B" matches after trim. Other values match the name or its .selected
     * or .unselected forms, with or without a trailing ":suffix".
     */
    private boolean dependsOn(String test, String name) {
        if (test == null) {
            return false;
        }

        if (test.startsWith("slice:")) {
            String shortName = name.startsWith("view:") ? name.substring(5)
                                                        : name;

            String[] slices = test.substring(6).split("&");

            for (int ii = 0; ii < slices.length; ii++) {
                if (shortName.equals(slices[ii].trim())) {
                    return true;
                }
            }

            return false;
        }

        String sel = name + ".selected";
        String unsel = name + ".unselected";

        if (test.equals(name) || test.equals(sel) || test.equals(unsel)) {
            return true;
        }

        int idx = test.lastIndexOf(':');
        // The idx >= 5 guard keeps the colon of a "view:" prefix from being taken as the suffix
        // separator. "view:Sales" has its last colon at 4 and stays whole.
        // "view:Sales.selected:Region" has it at 19, so it reduces to "view:Sales.selected".
        String view = (idx >= 5) ? test.substring(0, idx) : test;

        if (view.equals(name) || view.equals(sel) || view.equals(unsel)) {
            return true;
        }

        return false;
    }

    /**
     * A name starting with "=" runs the rest as script through the perspective, and String.valueOf
     * turns a null result into "null". The date and time names format the current moment on every
     * call.
     */
    public String getValue(String name, String type) {
        if (name.startsWith("=")) {
            String code = name.substring(1);
            return String.valueOf(m_PState.execute(this, "script", code));
        } else if ("ContentName".equals(name)) {
            return m_Content.getName();
        } else if ("ViewName".equals(name)) {
            return getName();
        } else if ("ShortDate".equals(name)) {
            Date today = new Date();
            FastDateFormat f = FastDateFormat.getDateInstance(DateFormat.SHORT);

            return f.format(today);
        } else if ("ShortTime".equals(name)) {
            Date today = new Date();
            FastDateFormat f = FastDateFormat.getTimeInstance(DateFormat.SHORT);

            return f.format(today);
        }

        return m_PState.getValue(name, type);
    }

    public void setUserObject(String name, Object obj) {
        // The map is created on the first put; before that, getUserObject returns null for every
        // name.
        if (m_UserObjects == null) {
            m_UserObjects = new HashMap<String, Object>();
        }

        m_UserObjects.put(name, obj);
    }

    public Object getUserObject(String name) {
        if (m_UserObjects == null) {
            return null;
        }

        return m_UserObjects.get(name);
    }

    protected void notifyStateChanged() {
        // Listeners are copied first, so one can add or remove listeners during notification
        // without a ConcurrentModificationException.
        List<StateListener> list = new ArrayList<StateListener>();
        list.addAll(m_Listeners);

        for (StateListener sl : list) {
            sl.stateChanged(this);
        }
    }

    /**
     * Each condition is substituted when the chain is built, so placeholder values are read at
     * data preparation time. The chain has a null parent that the caller must set.
     */
    protected FilteredDataSource buildFilters() {
        FilteredDataSource ret = new FilteredDataSource("Filter", null);

        for (Iterator<Filter> it = m_Content.getFilterIterator();
                it.hasNext();) {
            Filter f = it.next();
            String condition = ArgumentMap.substitute(f.getCondition(), this);

            com.alvator.data2.datasource.filter.Filter filter = FilteredDefinition.getFilter(f.getName(), f.getType(), condition);

            ret.addFilter(filter);
        }

        return ret;
    }

    protected DiscardDataSource buildDiscards() {
        DiscardDataSource ret = new DiscardDataSource("Discard", null);
        Set<String> discardSet = m_Content.getDiscardSet();

        ret.setDiscardSet(discardSet);

        return ret;
    }

    protected IDataSource buildSorters(IDataSource parent) {
        int defs = m_Content.getGroupDefinitionList().size();
        String extract = m_Content.getExtract();

        // With no group definitions and an empty extract, the input goes through unchanged,
        // without a grouping layer.
        if ((defs <= 0) && !StringUtil.notEmpty(extract)) {
            return parent;
        }

        GroupDataSource2 src = new GroupDataSource2("content", parent);

        for (GroupDefinition gd : m_Content.getGroupDefinitionList()) {
            src.group(gd.toGroupDefinition());
        }

        src.setExtract(ArgumentMap.substitute(extract, this));

        return src;
    }

    protected DataTable buildData(IDataSource in) throws DataException {
        IDataSource sorters = buildSorters(in);

        // Add Dashboard dynamic (user) parameters to the context
        Map<String, String> params = m_PState.getDynamicParameters();
        DefaultPushContext cxt = new DefaultPushContext();

        cxt.setParameters(params);

        // Content parameters are applied after the dynamic parameters and are substituted through
        // this state.
        for (Parameter p : m_Content.getParameterList()) {
            cxt.setParameter(p.getKey(), ArgumentMap.substitute(p.getValue(), this));
        }

        JavaScriptEngine engine = JavaScriptEngine.getInstance();

        // Scripts run during the build can reach this state as thisState; the finally block
        // removes it even when the build throws.
        engine.declareBean("thisState", this);

        DataTable ret;

        try {
            ret = DataTable.build(cxt, sorters);
        } finally {
            engine.undeclareBean("thisState");
        }

        return ret;
    }

    public void click() {
        m_PState.viewAction(new ViewActionEvent(this, "click"));
    }

    public void doubleClick() {
        m_PState.viewAction(new ViewActionEvent(this,
                                                "doubleClick"));
    }

    /**
     * Listeners are told first, then the perspective receives the "select" action.
     */
    protected void fireSelectionChanged() {
        notifyStateChanged();
        m_PState.viewAction(new ViewActionEvent(this,
                                                "select"));
    }

    /**
     * Null-safe equality: two nulls are equal, and a null never equals a non-null value.
     */
    protected static boolean equal(Object o1, Object o2) {
        if (o1 == null) {
            return o2 == null;
        }

        return o1.equals(o2);
    }

    protected boolean hasOnRefreshBehaviour() {
        InitialSelection sel = m_Content.getInitialSelection();

        if (sel == null) {
            return false;
        }

        String type = sel.getType();

        // Only these two initial selection types make refresh apply the selection through
        // StateUtil instead of restoring records.
        return "AllOnRefresh".equals(type) ||
               "FirstOnRefresh".equals(type);
    }

    /*------------FIELDS---------------*/
    private final List<StateListener> m_Listeners = new ArrayList<StateListener>();
    private Map<String, Object> m_UserObjects;
    /**
     * Changed only through rename, which also moves the registration in the perspective.
     */
    protected String m_Name;
}
