/*
 * Models an abstract perspective content element as a bean. It holds scalar display settings
 * (name, data location, title, border, padding, margins and more), five child lists and three
 * optional child objects. Callers fill it through the setters and add methods, then call loaded(),
 * which sets a flag and forwards loaded() to every child. dispose() later disposes every child and
 * nulls the lists, so it has to be the last call. copyAttrs writes the scalar settings onto a JDOM
 * element, shallowCopy and copyInto make copies at two depths, and only four setters notify change
 * listeners.
 */
package com.alvator.perspective.model;

import org.jdom2.Element;
import com.alvator.sax.ChangeListener;
import com.alvator.sax.ChangeNotifier;
import com.alvator.sax.IBean;
import com.alvator.ui.IRenderable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

import org.apache.log4j.Logger;

/**
 * Subclasses must implement deepCopy, and copyInto gives them the shared part of that copy. The
 * defaults here report "Content" as the type, no icon, filtering allowed and not selectable, and
 * subclasses may override each of these.
 */
public abstract class Content implements IBean, ChangeNotifier, IRenderable
{
    /**
     * One logger is shared by every Content subclass, so messages from the static helpers below
     * are logged under Content rather than under the concrete class.
     */
    private static Logger m_Log = Logger.getLogger(Content.class);

    /**
     * Static logging helpers that write through the shared logger at error or info level.
     */
    protected static void logError(String msg)
    {
        m_Log.error(msg);
    }

    protected static void logError(String msg, Throwable t)
    {
        m_Log.error(msg, t);
    }

    protected static void logInfo(String msg)
    {
        m_Log.info(msg);
    }

    /**
     * Returns false for every name, including null, because the parameter is never read.
     */
    public static boolean isHidden(String name)
    {
        return false;
    }

    /**
     * Gives each new instance a default border path and a border title holding the literal text
     * "${ContentName}". Both are stored as is, and the setters, shallowCopy and copyInto overwrite
     * them.
     */
    public Content()
    {
        m_BorderName = "/ElixirSamples/Resources/Borders/Seashell";
        m_BorderTitle = "${ContentName}";
    }

    public String getTagName()
    {
        return "content";
    }

    /**
     * Sets the loaded flag first, then walks the children in a fixed order: initial selection,
     * render-begin script, render-end script, filters, discards, depends, parameters and group
     * definitions.
     */
    public void loaded()
    {
        m_IsLoaded = true;

        if (m_InitialSelection != null) {
            m_InitialSelection.loaded();
        }

        if (m_OnRenderBegin != null) {
            m_OnRenderBegin.loaded();
        }

        if (m_OnRenderEnd != null) {
            m_OnRenderEnd.loaded();
        }

        // Each loop casts its elements to IBean. An element that does not implement IBean throws
        // ClassCastException, and a null element throws NullPointerException, either of which
        // stops the walk partway through.
        for (Iterator it = m_Filter.iterator(); it.hasNext(); )
            ((IBean)it.next()).loaded();

        for (Iterator it = m_Discard.iterator(); it.hasNext(); )
            ((IBean)it.next()).loaded();

        for (Iterator it = m_Depend.iterator(); it.hasNext(); )
            ((IBean)it.next()).loaded();

        for (Iterator it = m_Parameter.iterator(); it.hasNext(); )
            ((IBean)it.next()).loaded();

        for (Iterator it = m_GroupDefinition.iterator(); it.hasNext(); )
            ((IBean)it.next()).loaded();
    }

    /**
     * Disposes each child and drops the references. Afterwards all five lists are null, so any
     * later list method such as addFilter or getFilterCount throws NullPointerException. The
     * loaded flag is left as it was.
     */
    public void dispose()
    {
        if (m_InitialSelection != null) {
            if (m_InitialSelection != null) {
                m_InitialSelection.dispose();
            }

            m_InitialSelection = null;
        }

        if (m_OnRenderBegin != null) {
            if (m_OnRenderBegin != null) {
                m_OnRenderBegin.dispose();
            }

            m_OnRenderBegin = null;
        }

        if (m_OnRenderEnd != null) {
            if (m_OnRenderEnd != null) {
                m_OnRenderEnd.dispose();
            }

            m_OnRenderEnd = null;
        }

        if (m_Filter != null) {
            for (Iterator it = m_Filter.iterator(); it.hasNext(); ) {
                ((IBean)it.next()).dispose();
            }
        }
        m_Filter = null;

        if (m_Discard != null) {
            for (Iterator it = m_Discard.iterator(); it.hasNext(); ) {
                ((IBean)it.next()).dispose();
            }
        }
        m_Discard = null;

        if (m_Depend != null) {
            for (Iterator it = m_Depend.iterator(); it.hasNext(); ) {
                ((IBean)it.next()).dispose();
            }
        }
        m_Depend = null;

        if (m_Parameter != null) {
            for (Iterator it = m_Parameter.iterator(); it.hasNext(); ) {
                ((IBean)it.next()).dispose();
            }
        }
        m_Parameter = null;

        if (m_GroupDefinition != null) {
            for (Iterator it = m_GroupDefinition.iterator(); it.hasNext(); ) {
                ((IBean)it.next()).dispose();
            }
        }
        m_GroupDefinition = null;
    }

    /**
     * Writes the scalar settings as string attributes on the given element; child lists and
     * scripts are not written. Null strings are skipped, while numbers and booleans are always
     * written.
     */
    public void copyAttrs(Element out)
    {
        if (m_Name != null)
            out.setAttribute("name", m_Name);

        if (m_DataURL != null)
            out.setAttribute("data", m_DataURL);

        if (m_Title != null)
            out.setAttribute("title", m_Title);

        // Booleans are written as "Yes" or "No" rather than as true or false.
        out.setAttribute("auto-refresh", ((m_AutoRefresh) ? "Yes" : "No"));

        if (m_BackgroundColor != null)
            out.setAttribute("background-color", m_BackgroundColor);

        if (m_BorderName != null)
            out.setAttribute("border-name", m_BorderName);

        if (m_BorderTitle != null)
            out.setAttribute("border-title", m_BorderTitle);

        if (m_ToolTip != null)
            out.setAttribute("tool-tip", m_ToolTip);

        // With the field defaults, every padding and margin attribute comes out as "5". A value of
        // -3 would be written as "-3", because nothing checks the range.
        out.setAttribute("padding-left", Integer.toString(m_PaddingLeft));
        out.setAttribute("padding-right", Integer.toString(m_PaddingRight));
        out.setAttribute("padding-top", Integer.toString(m_PaddingTop));
        out.setAttribute("padding-bottom", Integer.toString(m_PaddingBottom));
        out.setAttribute("margin-left", Integer.toString(m_MarginLeft));
        out.setAttribute("margin-right", Integer.toString(m_MarginRight));
        out.setAttribute("margin-top", Integer.toString(m_MarginTop));
        out.setAttribute("margin-bottom", Integer.toString(m_MarginBottom));
        out.setAttribute("", ((m_NeedsRefresh) ? "Yes" : "No"));

        if (m_Extract != null)
            out.setAttribute("extract", m_Extract);
    }

    /**
     * Builds a new instance of the runtime class through its no-argument constructor, which must
     * exist and be accessible or one of the declared exceptions is thrown. Only scalar fields are
     * copied. The copy keeps its own empty lists, a null selection and null scripts, and no
     * listeners are carried over.
     */
    public Object shallowCopy()
        throws InstantiationException, IllegalAccessException
    {
        // Reflection creates the concrete subclass, so the result has this object's runtime type
        // rather than plain Content.
        Content copy = (Content)getClass().newInstance();
        copy.m_Name = m_Name;
        copy.m_DataURL = m_DataURL;
        copy.m_Title = m_Title;
        copy.m_AutoRefresh = m_AutoRefresh;
        copy.m_BackgroundColor = m_BackgroundColor;
        copy.m_BorderName = m_BorderName;
        copy.m_BorderTitle = m_BorderTitle;
        copy.m_ToolTip = m_ToolTip;
        copy.m_PaddingLeft = m_PaddingLeft;
        copy.m_PaddingRight = m_PaddingRight;
        copy.m_PaddingTop = m_PaddingTop;
        copy.m_PaddingBottom = m_PaddingBottom;
        copy.m_MarginLeft = m_MarginLeft;
        copy.m_MarginRight = m_MarginRight;
        copy.m_MarginTop = m_MarginTop;
        copy.m_MarginBottom = m_MarginBottom;
        copy.m_NeedsRefresh = m_NeedsRefresh;
        copy.m_Extract = m_Extract;
        return copy;
    }

    public boolean canFilter()
    {
        return true;
    }

    public String getType()
    {
        return "Content";
    }

    public Icon getIcon()
    {
        return null;
    }

    ////////////////////////////////////////////////////////////////////
    // Discard list as a set of names.

    public void setDiscardSet(Set<String> set)
    {
        // Replaces rather than merges. The current discards are cleared without being disposed,
        // and one new Discard is built for each name in the set's iteration order. A null set
        // throws NullPointerException after the clear has already happened.
        m_Discard.clear();

        for (Iterator<String> it = set.iterator(); it.hasNext(); ) {
            String name = it.next();
            m_Discard.add(new Discard(name));
        }
    }

    public Set<String> getDiscardSet()
    {
        // Collects the current discard names into a new HashSet. Two discards with the same name
        // give one entry, so the result can be smaller than getDiscardCount, and a null name is
        // kept as a null entry.
        Set<String> ret = new HashSet();

        for (Iterator<Discard> it = m_Discard.iterator(); it.hasNext(); ) {
            Discard o = it.next();
            ret.add(o.getName());
        }

        return ret;
    }

    ////////////////////////////////////////////////////////////////////
    // Filter list as an array.

    public Filter[] getFilters()
    {
        // Sizing the array to the list lets toArray fill it in place. The caller gets a snapshot
        // that later list changes do not affect.
        Filter[] ret = new Filter[m_Filter.size()];
        m_Filter.toArray(ret);
        return ret;
    }

    public void setFilters(Filter[] fs)
    {
        // Clears and refills the existing list object, so a list reference handed out earlier by
        // getFilterList sees the new contents. A null array throws NullPointerException after the
        // clear, and null elements are added as they are.
        m_Filter.clear();

        for (int i = 0; i < fs.length; i += 1) {
            Filter f = fs[i];
            m_Filter.add(f);
        }
    }

    public boolean isSelectable()
    {
        return false;
    }

    public InitialSelection getInitialSelection()
    {
        return m_InitialSelection;
    }

    public void setInitialSelection(InitialSelection initialSelection)
    {
        m_InitialSelection = initialSelection;
    }

    public Script getOnRenderBegin()
    {
        return m_OnRenderBegin;
    }

    public void setOnRenderBegin(Script onRenderBegin)
    {
        // Storing a script renames the passed object itself to "on-render-begin"; null clears the
        // hook without renaming anything.
        m_OnRenderBegin = onRenderBegin;

        if (m_OnRenderBegin != null)
            m_OnRenderBegin.setTagName("on-render-begin");
    }

    public Script getOnRenderEnd()
    {
        return m_OnRenderEnd;
    }

    public void setOnRenderEnd(Script onRenderEnd)
    {
        // Works like setOnRenderBegin but with the tag name "on-render-end". If the same Script is
        // passed to both setters, its tag name is set by whichever setter ran last.
        m_OnRenderEnd = onRenderEnd;

        if (m_OnRenderEnd != null)
            m_OnRenderEnd.setTagName("on-render-end");
    }

    public void addFilter(Filter filter)
    {
        m_Filter.add(filter);
    }

    /**
     * idx must lie between 0 and the current count inclusive; inserting at the count appends. Any
     * other value makes the list throw IndexOutOfBoundsException.
     */
    public void addFilter(int idx, Filter filter)
    {
        m_Filter.add(idx, filter);
    }

    public void addAllFilters(Collection<Filter> collection)
    {
        m_Filter.addAll(collection);
    }

    /**
     * Matches with the element's equals and returns the first matching index, or -1 when there is
     * none.
     */
    public int indexOfFilter(Filter filter)
    {
        return m_Filter.indexOf(filter);
    }

    public void removeFilter(Filter filter)
    {
        // Removes only the first equal element and does not dispose it.
        m_Filter.remove(filter);
    }

    /**
     * Removes every element equal to any member of the collection, not just the first of each.
     */
    public void removeAllFilters(Collection collection)
    {
        m_Filter.removeAll(collection);
    }

    public void removeAllFilters()
    {
        m_Filter.clear();
    }

    /**
     * Throws IndexOutOfBoundsException when idx lies outside 0 to count minus one.
     */
    public Filter getFilter(int idx)
    {
        return m_Filter.get(idx);
    }

    public int getFilterCount()
    {
        return m_Filter.size();
    }

    public Iterator<Filter> getFilterIterator()
    {
        return m_Filter.iterator();
    }

    public List<Filter> getFilterList()
    {
        // Returns the live list rather than a copy, so changes made through it fire no change
        // notification.
        return m_Filter;
    }

    public void setFilterList(List<Filter> list)
    {
        // Stores the caller's list object as is, so this bean and the caller share it. A null list
        // makes the other filter methods throw NullPointerException.
        m_Filter = list;
    }

    public void addDiscard(Discard discard)
    {
        // The discard, depends, parameter and group definition methods mirror the filter ones,
        // each working directly on its own list with the same index and equality rules.
        m_Discard.add(discard);
    }

    public void addDiscard(int idx, Discard discard)
    {
        m_Discard.add(idx, discard);
    }

    public void addAllDiscards(Collection<Discard> collection)
    {
        m_Discard.addAll(collection);
    }

    public int indexOfDiscard(Discard discard)
    {
        return m_Discard.indexOf(discard);
    }

    public void removeDiscard(Discard discard)
    {
        m_Discard.remove(discard);
    }

    public void removeAllDiscards(Collection collection)
    {
        m_Discard.removeAll(collection);
    }

    public void removeAllDiscards()
    {
        m_Discard.clear();
    }

    public Discard getDiscard(int idx)
    {
        return m_Discard.get(idx);
    }

    public int getDiscardCount()
    {
        return m_Discard.size();
    }

    public Iterator<Discard> getDiscardIterator()
    {
        return m_Discard.iterator();
    }

    public List<Discard> getDiscardList()
    {
        return m_Discard;
    }

    public void setDiscardList(List<Discard> list)
    {
        // As with setFilterList, the given list is shared, not copied; the same holds for the
        // depends, parameter and group definition list setters.
        m_Discard = list;
    }

    public void addDepend(Depends depend)
    {
        m_Depend.add(depend);
    }

    public void addDepend(int idx, Depends depend)
    {
        m_Depend.add(idx, depend);
    }

    public void addAllDepends(Collection<Depends> collection)
    {
        m_Depend.addAll(collection);
    }

    public int indexOfDepend(Depends depend)
    {
        return m_Depend.indexOf(depend);
    }

    public void removeDepend(Depends depend)
    {
        m_Depend.remove(depend);
    }

    public void removeAllDepends(Collection collection)
    {
        m_Depend.removeAll(collection);
    }

    public void removeAllDepends()
    {
        m_Depend.clear();
    }

    public Depends getDepend(int idx)
    {
        return m_Depend.get(idx);
    }

    public int getDependCount()
    {
        return m_Depend.size();
    }

    public Iterator<Depends> getDependIterator()
    {
        return m_Depend.iterator();
    }

    public List<Depends> getDependList()
    {
        return m_Depend;
    }

    public void setDependList(List<Depends> list)
    {
        m_Depend = list;
    }

    public void addParameter(Parameter parameter)
    {
        m_Parameter.add(parameter);
    }

    public void addParameter(int idx, Parameter parameter)
    {
        m_Parameter.add(idx, parameter);
    }

    public void addAllParameters(Collection<Parameter> collection)
    {
        m_Parameter.addAll(collection);
    }

    public int indexOfParameter(Parameter parameter)
    {
        return m_Parameter.indexOf(parameter);
    }

    public void removeParameter(Parameter parameter)
    {
        m_Parameter.remove(parameter);
    }

    public void removeAllParameters(Collection collection)
    {
        m_Parameter.removeAll(collection);
    }

    public void removeAllParameters()
    {
        m_Parameter.clear();
    }

    public Parameter getParameter(int idx)
    {
        return m_Parameter.get(idx);
    }

    public int getParameterCount()
    {
        return m_Parameter.size();
    }

    public Iterator<Parameter> getParameterIterator()
    {
        // With the default ArrayList, changing the list except through this iterator while
        // iterating makes the next call throw ConcurrentModificationException.
        return m_Parameter.iterator();
    }

    public List<Parameter> getParameterList()
    {
        return m_Parameter;
    }

    public void setParameterList(List<Parameter> list)
    {
        m_Parameter = list;
    }

    public void addGroupDefinition(GroupDefinition groupDefinition)
    {
        m_GroupDefinition.add(groupDefinition);
    }

    public void addGroupDefinition(int idx, GroupDefinition groupDefinition)
    {
        m_GroupDefinition.add(idx, groupDefinition);
    }

    public void addAllGroupDefinitions(Collection<GroupDefinition> collection)
    {
        m_GroupDefinition.addAll(collection);
    }

    public int indexOfGroupDefinition(GroupDefinition groupDefinition)
    {
        return m_GroupDefinition.indexOf(groupDefinition);
    }

    public void removeGroupDefinition(GroupDefinition groupDefinition)
    {
        m_GroupDefinition.remove(groupDefinition);
    }

    public void removeAllGroupDefinitions(Collection collection)
    {
        m_GroupDefinition.removeAll(collection);
    }

    public void removeAllGroupDefinitions()
    {
        // Clears the list without disposing the removed definitions, unlike dispose.
        m_GroupDefinition.clear();
    }

    public GroupDefinition getGroupDefinition(int idx)
    {
        return m_GroupDefinition.get(idx);
    }

    public int getGroupDefinitionCount()
    {
        return m_GroupDefinition.size();
    }

    public Iterator<GroupDefinition> getGroupDefinitionIterator()
    {
        return m_GroupDefinition.iterator();
    }

    public List<GroupDefinition> getGroupDefinitionList()
    {
        return m_GroupDefinition;
    }

    public void setGroupDefinitionList(List<GroupDefinition> list)
    {
        m_GroupDefinition = list;
    }

    public String getName()
    {
        return m_Name;
    }

    public void setName(String name)
    {
        // Only the name, data location, title and auto-refresh setters notify listeners, passing a
        // key such as "Content.Name". The value is stored before the listeners run, so the getter
        // already returns the new value when they read it.
        m_Name = name;
        notifyChanged("Content.Name");
    }

    public String getDataURL()
    {
        return m_DataURL;
    }

    public void setDataURL(String dataURL)
    {
        m_DataURL = dataURL;
        notifyChanged("Content.DataURL");
    }

    public String getTitle()
    {
        return m_Title;
    }

    public void setTitle(String title)
    {
        m_Title = title;
        notifyChanged("Content.Title");
    }

    public boolean isAutoRefresh()
    {
        return m_AutoRefresh;
    }

    public void setAutoRefresh(boolean autoRefresh)
    {
        m_AutoRefresh = autoRefresh;
        notifyChanged("Content.AutoRefresh");
    }

    public String getBackgroundColor()
    {
        return m_BackgroundColor;
    }

    public void setBackgroundColor(String backgroundColor)
    {
        // Neither this setter nor any setter below notifies listeners, so display-setting changes
        // pass unannounced.
        m_BackgroundColor = backgroundColor;
    }

    public String getBorderName()
    {
        return m_BorderName;
    }

    public void setBorderName(String borderName)
    {
        m_BorderName = borderName;
    }

    public String getBorderTitle()
    {
        return m_BorderTitle;
    }

    public void setBorderTitle(String borderTitle)
    {
        m_BorderTitle = borderTitle;
    }

    public String getToolTip()
    {
        return m_ToolTip;
    }

    public void setToolTip(String toolTip)
    {
        m_ToolTip = toolTip;
    }

    public int getPaddingLeft()
    {
        return m_PaddingLeft;
    }

    public void setPaddingLeft(int paddingLeft)
    {
        m_PaddingLeft = paddingLeft;
    }

    public int getPaddingRight()
    {
        return m_PaddingRight;
    }

    public void setPaddingRight(int paddingRight)
    {
        m_PaddingRight = paddingRight;
    }

    public int getPaddingTop()
    {
        return m_PaddingTop;
    }

    public void setPaddingTop(int paddingTop)
    {
        m_PaddingTop = paddingTop;
    }

    public int getPaddingBottom()
    {
        return m_PaddingBottom;
    }

    public void setPaddingBottom(int paddingBottom)
    {
        m_PaddingBottom = paddingBottom;
    }

    public int getMarginLeft()
    {
        return m_MarginLeft;
    }

    public void setMarginLeft(int marginLeft)
    {
        m_MarginLeft = marginLeft;
    }

    public int getMarginRight()
    {
        return m_MarginRight;
    }

    public void setMarginRight(int marginRight)
    {
        m_MarginRight = marginRight;
    }

    public int getMarginTop()
    {
        return m_MarginTop;
    }

    public void setMarginTop(int marginTop)
    {
        m_MarginTop = marginTop;
    }

    public int getMarginBottom()
    {
        return m_MarginBottom;
    }

    public void setMarginBottom(int marginBottom)
    {
        m_MarginBottom = marginBottom;
    }

    public boolean isNeedsRefresh()
    {
        return m_NeedsRefresh;
    }

    public void setNeedsRefresh(boolean needsRefresh)
    {
        // The field is transient, so Java serialization skips it, yet copyAttrs and both copy
        // methods still carry it.
        m_NeedsRefresh = needsRefresh;
    }

    public String getExtract()
    {
        return m_Extract;
    }

    public void setExtract(String extract)
    {
        m_Extract = extract;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Implementation
    ///////////////////////////////////////////////////////////////////////////

    protected boolean m_IsLoaded;
    /**
     * The three optional children may be null, and every method in this class that calls into them
     * checks for null first.
     */
    protected InitialSelection m_InitialSelection;
    protected Script m_OnRenderBegin;
    protected Script m_OnRenderEnd;
    /**
     * The five child lists start empty, not null, until dispose nulls them or a list setter
     * replaces them.
     */
    protected List<Filter> m_Filter = new ArrayList();
    protected List<Discard> m_Discard = new ArrayList();
    protected List<Depends> m_Depend = new ArrayList();
    protected List<Parameter> m_Parameter = new ArrayList();
    protected List<GroupDefinition> m_GroupDefinition = new ArrayList();
    protected String m_Name;
    protected String m_DataURL;
    protected String m_Title;
    protected boolean m_AutoRefresh;
    protected String m_BackgroundColor;
    protected String m_BorderName;
    protected String m_BorderTitle;
    protected String m_ToolTip;
    /**
     * Padding and margins default to 5 each, and no method limits their range.
     */
    protected int m_PaddingLeft = 5;
    protected int m_PaddingRight = 5;
    protected int m_PaddingTop = 5;
    protected int m_PaddingBottom = 5;
    protected int m_MarginLeft = 5;
    protected int m_MarginRight = 5;
    protected int m_MarginTop = 5;
    protected int m_MarginBottom = 5;
    protected transient boolean m_NeedsRefresh;
    protected String m_Extract;
    
    ////////////////////////////////////////////////////////////////////
    // ChangeNotifier implementation

    private Set<ChangeListener> m_ChangeListeners;

    /**
     * The listener set is created on the first add. Because it is a HashSet, adding the same
     * listener twice keeps one entry, so that listener is notified only once.
     */
    public void addChangeListener(ChangeListener cl)
    {
        if (m_ChangeListeners == null)
            m_ChangeListeners = new HashSet();

        m_ChangeListeners.add(cl);
    }

    /**
     * Dropping the set once it is empty returns the bean to its no-listener state, where
     * notifyChanged does nothing. Removing an unknown listener, or calling before any add, changes
     * nothing.
     */
    public void removeChangeListener(ChangeListener cl)
    {
        if (m_ChangeListeners == null)
            return;

        m_ChangeListeners.remove(cl);

        if (m_ChangeListeners.size() == 0)
            m_ChangeListeners = null;
    }

    /**
     * Listeners are called in HashSet order, which is unspecified. A listener must not add or
     * remove listeners inside beanChanged, because the set is being iterated and such a change
     * throws ConcurrentModificationException.
     */
    public void notifyChanged(String name)
    {
        if (m_ChangeListeners != null)
            for (ChangeListener cl : m_ChangeListeners)
                cl.beanChanged(this, name);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Deep Copy
    ///////////////////////////////////////////////////////////////////////////

    public abstract Content deepCopy();

    /**
     * Fills a copy that already exists, so a subclass's deepCopy can construct its own type and
     * then call this. It copies the same scalar fields as shallowCopy, then gives the copy new
     * lists filled with each child's deepCopy. The loaded flag and the listeners are not copied.
     */
    protected void copyInto(Content copy)
    {
        copy.m_Name = m_Name;
        copy.m_DataURL = m_DataURL;
        copy.m_Title = m_Title;
        copy.m_AutoRefresh = m_AutoRefresh;
        copy.m_BackgroundColor = m_BackgroundColor;
        copy.m_BorderName = m_BorderName;
        copy.m_BorderTitle = m_BorderTitle;
        copy.m_ToolTip = m_ToolTip;
        copy.m_PaddingLeft = m_PaddingLeft;
        copy.m_PaddingRight = m_PaddingRight;
        copy.m_PaddingTop = m_PaddingTop;
        copy.m_PaddingBottom = m_PaddingBottom;
        copy.m_MarginLeft = m_MarginLeft;
        copy.m_MarginRight = m_MarginRight;
        copy.m_MarginTop = m_MarginTop;
        copy.m_MarginBottom = m_MarginBottom;
        copy.m_NeedsRefresh = m_NeedsRefresh;
        copy.m_Extract = m_Extract;

        // The child copies are assigned directly rather than through setOnRenderBegin or
        // setOnRenderEnd, so their tag names are whatever their own deepCopy produced.
        if (m_InitialSelection != null)
            copy.m_InitialSelection = m_InitialSelection.deepCopy();

        if (m_OnRenderBegin != null)
            copy.m_OnRenderBegin = m_OnRenderBegin.deepCopy();

        if (m_OnRenderEnd != null)
            copy.m_OnRenderEnd = m_OnRenderEnd.deepCopy();

        // Each list on the copy is replaced with a fresh ArrayList before refilling, so a list the
        // copy held, even one shared through a list setter, is left untouched. A null element in a
        // source list throws NullPointerException at e.deepCopy().
        copy.m_Filter = new ArrayList();
        for (Filter e : m_Filter)
            copy.addFilter(e.deepCopy());

        copy.m_Discard = new ArrayList();
        for (Discard e : m_Discard)
            copy.addDiscard(e.deepCopy());

        copy.m_Depend = new ArrayList();
        for (Depends e : m_Depend)
            copy.addDepend(e.deepCopy());

        copy.m_Parameter = new ArrayList();
        for (Parameter e : m_Parameter)
            copy.addParameter(e.deepCopy());

        copy.m_GroupDefinition = new ArrayList();
        for (GroupDefinition e : m_GroupDefinition)
            copy.addGroupDefinition(e.deepCopy());
    }
}
