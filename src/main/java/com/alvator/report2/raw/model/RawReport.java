/*
 * Holds one report as an in-memory bean tree. Its children are page setups, parameters, data
 * sources, named styles, stylesheet references, sections, sequence steps, per-mime-type render
 * details, a metadata and a security child, and three script slots. After a parse, loaded() walks
 * every child in a fixed order. dispose() releases the children and nulls the collections, so the
 * report cannot be used afterwards. Most list and map mutators call notifyChanged for change
 * listeners, and the rename and parameter setters mark the report dirty for dirty listeners. The
 * three scripts are also reachable as indexed properties numbered after those inherited from
 * StyledElement, with the offset computed once in the static block.
 */
package com.alvator.report2.raw.model;

import com.alvator.arch.IAdaptable;
import com.alvator.arch.ICachedFile;
import com.alvator.arch.IDirtyState;
import com.alvator.arch.ISecurity;
import org.jdom2.Element;
import com.alvator.property.Name;
import com.alvator.property.Property;
import com.alvator.property.PropertyImplementor;
import com.alvator.property.PropertyType;
import com.alvator.report2.raw.CacheBuilder;
import com.alvator.sax.BeanUtil;
import com.alvator.sax.ChangeListener;
import com.alvator.sax.ChangeNotifier;
import com.alvator.sax.IBean;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

/**
 * By default the report acts as its own resource provider, because m_ResourceProvider starts as
 * this. getFile resolves paths against the report's file object, and getProperty answers from the
 * enabled parameters.
 */
public class RawReport extends StyledElement
    implements IBean, PropertyImplementor, ChangeNotifier,
        IAdaptable, IDirtyState, ICachedFile, IResourceProvider {

    /**
     * Timestamp taken from the file object in setFileObject; isUpToDate compares it with the
     * file's current value.
     */
    private long           m_LastModified;
    private FileObject     m_FileObject;
    /**
     * Changed only through setDirty, which fires dirty listeners only when the value actually
     * flips.
     */
    private boolean        m_IsDirty;

    /**
     * Returns false for every argument.
     */
    public static boolean isHidden(String s) {
        return false;
    }

    /**
     * A new report always starts with a Security child; the metadata and script children start
     * null.
     */
    public RawReport() {
        m_Security = new Security();
    }
    public String getTagName() {
        return "report";
    }

    /**
     * Calls super first, then each non-null single child, then every element of each collection in
     * declaration order. The collections are dereferenced without null checks, so this must not
     * run after dispose, which nulls them.
     */
    public void loaded() {
        super.loaded();

        if (m_Metadata != null)
            m_Metadata.loaded();

        if (m_Security != null)
            m_Security.loaded();

        if (m_FunctionDefinitions != null)
            m_FunctionDefinitions.loaded();

        if (m_OnRenderBegin != null)
            m_OnRenderBegin.loaded();

        if (m_OnRenderEnd != null)
            m_OnRenderEnd.loaded();

        // Raw iterator with a cast, so every element of each list must implement IBean or a
        // ClassCastException is thrown.
        for (Iterator it = m_PageSetup.iterator(); it.hasNext();)
            ((IBean) it.next()).loaded();

        for (Iterator it = m_Parameter.iterator(); it.hasNext();)
            ((IBean) it.next()).loaded();

        for (Iterator it = m_DataSource.iterator(); it.hasNext();)
            ((IBean) it.next()).loaded();

        // With the default TreeMap, styles are visited in key order; the lists are visited in
        // insertion order.
        for (IBean bean : m_Style.values())
            bean.loaded();

        for (Iterator it = m_Stylesheet.iterator(); it.hasNext();)
            ((IBean) it.next()).loaded();

        for (Iterator it = m_Section.iterator(); it.hasNext();)
            ((IBean) it.next()).loaded();

        for (Iterator it = m_SequenceStep.iterator(); it.hasNext();)
            ((IBean) it.next()).loaded();

        for (IBean bean : m_RenderDetails.values())
            bean.loaded();

    }

    /**
     * Each single child is disposed and its field nulled. Each collection's elements are disposed
     * and the collection reference set to null. The null checks make a second call harmless for
     * these fields, but any later add, get or loaded call on a collection would hit a null
     * reference.
     */
    public void dispose() {

        if (m_Metadata != null) {
            if (m_Metadata != null)
                m_Metadata.dispose();

            m_Metadata = null;
        }

        if (m_Security != null) {
            if (m_Security != null)
                m_Security.dispose();

            m_Security = null;
        }

        if (m_FunctionDefinitions != null) {
            if (m_FunctionDefinitions != null)
                m_FunctionDefinitions.dispose();

            m_FunctionDefinitions = null;
        }

        if (m_OnRenderBegin != null) {
            if (m_OnRenderBegin != null)
                m_OnRenderBegin.dispose();

            m_OnRenderBegin = null;
        }

        if (m_OnRenderEnd != null) {
            if (m_OnRenderEnd != null)
                m_OnRenderEnd.dispose();

            m_OnRenderEnd = null;
        }

        // The guard matters only on a repeated dispose, when the list was already set to null by
        // the first call.
        if (m_PageSetup != null)
            for (Iterator it = m_PageSetup.iterator(); it.hasNext();)
                ((IBean) it.next()).dispose();

        m_PageSetup = null;

        if (m_Parameter != null)
            for (Iterator it = m_Parameter.iterator(); it.hasNext();)
                ((IBean) it.next()).dispose();

        m_Parameter = null;

        if (m_DataSource != null)
            for (Iterator it = m_DataSource.iterator(); it.hasNext();)
                ((IBean) it.next()).dispose();

        m_DataSource = null;

        if (m_Style != null)
            for (IBean bean : m_Style.values())
                bean.dispose();

        m_Style = null;

        if (m_Stylesheet != null)
            for (Iterator it = m_Stylesheet.iterator(); it.hasNext();)
                ((IBean) it.next()).dispose();

        m_Stylesheet = null;

        if (m_Section != null)
            for (Iterator it = m_Section.iterator(); it.hasNext();)
                ((IBean) it.next()).dispose();

        m_Section = null;

        if (m_SequenceStep != null)
            for (Iterator it = m_SequenceStep.iterator(); it.hasNext();)
                ((IBean) it.next()).dispose();

        m_SequenceStep = null;

        if (m_RenderDetails != null)
            for (IBean bean : m_RenderDetails.values())
                bean.dispose();

        m_RenderDetails = null;

    }

    /**
     * Writes the report's own settings as attributes and then delegates to super. Booleans become
     * "Yes" or "No", and grid sizes become decimal strings, e.g. the default 100 gives
     * grid-x="100". Locale, repository-base and description are written only when non-null. Since
     * the description defaults to "", it is written as an empty attribute unless it was explicitly
     * set to null.
     */
    public void copyAttrs(Element out) {
        if (m_Locale != null)
            out.setAttribute("locale", m_Locale.toString());

        out.setAttribute("keep-page-count", m_KeepPageCount ? "Yes" : "No");

        out.setAttribute("cache-all-properties",
            m_CacheAllProperties ? "Yes" : "No");

        if (m_RepositoryBase != null)
            out.setAttribute("repository-base", m_RepositoryBase);

        out.setAttribute("grid-enabled", m_GridEnabled ? "Yes" : "No");
        out.setAttribute("grid-visible", m_GridVisible ? "Yes" : "No");
        out.setAttribute("grid-x", Integer.toString(m_GridX));
        out.setAttribute("grid-y", Integer.toString(m_GridY));

        if (m_Description != null)
            out.setAttribute("description", m_Description);

        out.setAttribute("disable-csv-auto-wrap",
            m_DisableCSVAutoWrap ? "Yes" : "No");

        out.setAttribute("disable-excel-auto-wrap",
            m_DisableExcelAutoWrap ? "Yes" : "No");

        super.copyAttrs(out);
    }

    /**
     * super.shallowCopy creates the instance and handles inherited state. Here only the scalar
     * settings and the resource-provider reference are copied; child lists, maps, scripts,
     * metadata and security are not touched by this method. When the provider is the default this,
     * the copy's provider is the original report, not the copy.
     */
    public Object shallowCopy() throws InstantiationException,
        IllegalAccessException {
        RawReport copy = (RawReport) super.shallowCopy();

        copy.m_ResourceProvider       = m_ResourceProvider;
        copy.m_Locale                 = m_Locale;
        copy.m_KeepPageCount          = m_KeepPageCount;
        copy.m_CacheAllProperties     = m_CacheAllProperties;
        copy.m_RepositoryBase         = m_RepositoryBase;
        copy.m_GridEnabled            = m_GridEnabled;
        copy.m_GridVisible            = m_GridVisible;
        copy.m_GridX                  = m_GridX;
        copy.m_GridY                  = m_GridY;
        copy.m_Description            = m_Description;
        copy.m_DisableCSVAutoWrap     = m_DisableCSVAutoWrap;
        copy.m_DisableExcelAutoWrap   = m_DisableExcelAutoWrap;

        return copy;

    }

    /**
     * Matches by exact class identity, so subinterfaces or superclasses passed in get null.
     * IResourceProvider yields m_ResourceProvider, which is this unless it was replaced. ISecurity
     * yields the security child, which may be null after dispose or setSecurity(null). Any other
     * type returns null.
     */
    public <T> T getAdapter(Class<T> type) {
        if (type == IResourceProvider.class)
            return type.cast(m_ResourceProvider);

        if (type == ISecurity.class)
            return type.cast(m_Security);

        if (type == IAdaptable.class)
            return type.cast(this);

        if (type == IDirtyState.class)
            return type.cast(this);

        return null;
    }

    /**
     * setFileObject must have been called first, since this dereferences m_FileObject.
     */
    public boolean isUpToDate() {
        return m_LastModified == m_FileObject.lastModified();
    }

    /**
     * fo must be non-null. Its modification time is captured now, so a later change to the file
     * makes isUpToDate return false.
     */
    public void setFileObject(FileObject fo) {
        m_FileObject = fo;
        m_LastModified = m_FileObject.lastModified();
    }

    public FileObject getFileObject() {
        return m_FileObject;
    }

    public boolean isDirty() {
        return m_IsDirty;
    }

    /**
     * Calling setDirty(true) twice notifies listeners once. A listener that adds or removes dirty
     * listeners during the callback would modify the list being iterated.
     */
    public void setDirty(boolean b) {
        if (m_IsDirty != b) {
            m_IsDirty = b;
            for (Listener ls : m_DirtyListeners)
                ls.dirtyStateChanged(this);
        }
    }

    public void addDirtyListener(Listener l) {
        m_DirtyListeners.add(l);
    }

    public void removeDirtyListener(Listener l) {
        m_DirtyListeners.remove(l);
    }

    /**
     * An ArrayList, so adding the same listener twice makes it be notified twice, and each remove
     * drops only one occurrence.
     */
    private List<Listener>     m_DirtyListeners  = new ArrayList();

    /**
     * Stored and returned by reference; nothing else in this class reads it.
     */
    private Map<String, String> m_AliasMap;
    protected Metadata m_Metadata;
    protected Security m_Security;
    protected Script   m_FunctionDefinitions;
    protected Script   m_OnRenderBegin;
    protected Script   m_OnRenderEnd;

    /**
     * Returns null, so nothing sits above the report in the styled-element chain.
     */
    public IStyledElement getParentStyledElement() {
        return null;
    }

    /**
     * Strips a trailing ".rml", e.g. "sales.rml" gives "sales". The check is case-sensitive, so
     * "sales.RML" is returned unchanged. Requires a file object.
     */
    public String getName() {
        String name = m_FileObject.getName();

        if (name.endsWith(".rml")) {
            name = name.substring(0, name.length() - 4);
        }

        return name;
    }

    /**
     * The array is one slot longer than the style count, and slot 0 holds "". For styles named "b"
     * and "a" the result is ["", "a", "b"]. The empty string always sorts first.
     */
    public String[] getStyleNames() {
        String[] ret = new String[getStyleCount() + 1];
        int i = 0;
        ret[i] = "";

        for (Iterator it = getStyleIterator(); it.hasNext();) {
            Style s = (Style) it.next();
            // Pre-increment, so the first style lands in slot 1 after the empty entry.
            ret[++i] = s.getName();
        }

        // Sorting uses each style's current name rather than its map key, so the order stays
        // alphabetical even if a style was renamed after being added.
        Arrays.sort(ret);

        return ret;
    }

    /**
     * Rewrites only the references held by sections; the PageSetup's own name is left alone.
     * oldName must be non-null. The report is marked dirty even when no section matched.
     */
    public void renamePageSetup(String oldName, String newName) {
        for (Iterator it = getSectionIterator(); it.hasNext();) {
            Section s = (Section) it.next();

            if (oldName.equals(s.getPageSetup())) {
                s.setPageSetup(newName);
            }
        }

        setDirty(true);
    }

    /**
     * Same pattern as renamePageSetup: only section references change, oldName must be non-null,
     * and the report is marked dirty unconditionally.
     */
    public void renameDataSource(String oldName, String newName) {
        for (Iterator it = getSectionIterator(); it.hasNext();) {
            Section s = (Section) it.next();

            if (oldName.equals(s.getDataSource())) {
                s.setDataSource(newName);
            }
        }

        setDirty(true);
    }

    /**
     * Updates sequence steps that invoke sections first, then lets every section update its own
     * references. The Section object named oldName keeps its name here.
     */
    public void renameSection(String oldName, String newName) {
        for (Iterator it = getSequenceStepIterator(); it.hasNext();) {
            ISequenceStep step = (ISequenceStep) it.next();

            if (step instanceof SectionInvocation)
                ((SectionInvocation) step).renameSection(oldName, newName);
        }

        for (Iterator it = getSectionIterator(); it.hasNext();) {
            Section s = (Section) it.next();
            s.renameSection(oldName, newName);
        }

        setDirty(true);
    }

    /**
     * Updates only the base-name references held by other styles. The keys of m_Style are not
     * changed here.
     */
    public void renameStyle(String oldName, String newName) {
        for (Iterator it = getStyleIterator(); it.hasNext();) {
            Style s = (Style) it.next();

            if (oldName.equals(s.getBaseName())) {
                s.setBaseName(newName);
            }
        }

        setDirty(true);
    }
    /**
     * Linear scan in list order, and the first match wins. A null name returns null straight away,
     * and data sources with a null name never match.
     */
    public DataSource getDataSource(String name) {
        if (name == null)
            return null;

        for (Iterator it = getDataSourceIterator(); it.hasNext();) {
            DataSource ds = (DataSource) it.next();

            if (name.equals(ds.getName())) {
                return ds;
            }
        }

        return null;
    }

    public Section getSection(String name) {
        if (name == null)
            return null;

        for (Iterator it = getSectionIterator(); it.hasNext();) {
            Section s = (Section) it.next();

            if (name.equals(s.getName())) {
                return s;
            }
        }

        return null;
    }

    /**
     * Unlike getDataSource, this calls getName() on each page setup, so every page setup must have
     * a non-null name. A null argument matches nothing.
     */
    public PageSetup getPageSetup(String name) {
        for (Iterator it = getPageSetupIterator(); it.hasNext();) {
            PageSetup ps = (PageSetup) it.next();

            if (ps.getName().equals(name)) {
                return ps;
            }
        }

        return null;
    }

    /**
     * A null name matches nothing, since equals(null) is false.
     */
    public Parameter getParameter(String name) {
        for (Iterator it = getParameterIterator(); it.hasNext();) {
            Parameter p = (Parameter) it.next();

            // Disabled parameters, and those read without "enabled", are skipped, and the first
            // enabled match wins. Each parameter's key must not be null.
            if (p.getKey().equals(name) && Boolean.TRUE.equals(p.isEnabled())) {
                return p;
            }
        }

        return null;
    }

    /**
     * If no enabled parameter has this key, a new enabled one is appended, even if a disabled one
     * with the same key exists, so keys can repeat in the list. This fires no change notification,
     * but it does mark the report dirty.
     */
    public void setParameter(String name, String value) {
        Parameter p = getParameter(name);

        if (p == null) {
            p = new Parameter(name, value);
            p.setEnabled(Boolean.TRUE);
            m_Parameter.add(p);
        }
        else {
            p.setValue(value);
        }

        setDirty(true);
    }

    /**
     * Walks only the keys stored directly in props, in hashtable order. Every key must be a String
     * because of the cast. Each key goes through setParameter, so each one updates or appends.
     */
    public void setParameters(Properties props) {
        for (Iterator it = props.keySet().iterator(); it.hasNext();) {
            String key = (String) it.next();
            String value = props.getProperty(key);
            setParameter(key, value);
        }
    }

    /**
     * Returns the value of the first enabled parameter with this key, or null when there is none.
     */
    public String getParameterValue(String name) {
        Parameter p = getParameter(name);

        if ((p != null) && p.isEnabled()) {
            return p.getValue();
        }

        return null;
    }

// for interface IResourceProvider
    public FileObject getFile(String path) {
        // Resolves the path relative to the report's file object. Both a missing file and an unset
        // file object give null rather than an exception.
        if (m_FileObject != null) {
            try {
                return m_FileObject.find(path);
            }
            catch (FileNotFoundException e) {
                return null;
            }
        }
        else {
            return null;
        }
    }

    /**
     * Same lookup as getParameterValue: enabled parameters act as the provider's properties.
     */
    public String getProperty(String name) {
        Parameter p = getParameter(name);

        if ((p != null) && p.isEnabled()) {
            return p.getValue();
        }

        return null;
    }

    /**
     * Returns the URL unchanged when it is empty, contains a colon, starts with "/", or no base is
     * set. Otherwise the base is prepended with no separator added. Base "/reports/" with
     * "img.png" gives "/reports/img.png", but base "/reports" would give "/reportsimg.png", so the
     * base must carry its own trailing separator.
     */
    public String resolveRepositoryURL(String url) {
        if (StringUtil.isEmpty(url)) {
            return url;
        }

        // Any colon counts, not just one after a scheme, so "c:img.png" is also returned as is.
        if (url.indexOf(':') >= 0) {
            return url;
        }

        if (url.startsWith("/")) {
            return url;
        }

        if (StringUtil.isEmpty(m_RepositoryBase)) {
            return url;
        }

        return m_RepositoryBase + url;
    }

    /**
     * Reverses resolveRepositoryURL by stripping a leading base. Base "/reports/" turns
     * "/reports/img.png" into "img.png", and URLs not under the base come back unchanged. url must
     * be non-null whenever a base is set.
     */
    public String getRelativeRepositoryURL(String url) {
        if (StringUtil.isEmpty(m_RepositoryBase)) {
            return url;
        }

        if (url.startsWith(m_RepositoryBase)) {
            return url.substring(m_RepositoryBase.length());
        }

        return url;
    }

    /**
     * Delegates the whole tree walk to CacheBuilder, passing this report.
     */
    public void cacheAllProperties() {
        CacheBuilder.build(this);
    }

    public Map<String, String> getAliasMap()
        {
        return m_AliasMap;
        }

    public void setAliasMap(Map<String, String> aliasMap)
        {
        m_AliasMap  = aliasMap;
        }

    /**
     *  Child of this bean.
     */
    public Metadata getMetadata() {
        return m_Metadata;
    }

    /**
     * Plain assignment, with no change notification or dirty marking.
     */
    public void setMetadata(Metadata metadata) {
        m_Metadata = metadata;
    }
    /**
     *  Child of this bean.
     */
    public Security getSecurity() {
        return m_Security;
    }

    public void setSecurity(Security security) {
        m_Security = security;
    }
    /**
     *  List of children of this bean.
     */
    public void addPageSetup(PageSetup pageSetup) {
        // The notification fires after the add, so listeners see the updated list.
        m_PageSetup.add(pageSetup);
        notifyChanged("RawReport.PageSetup");
    }

    /**
     * idx must be between 0 and the current size inclusive, or the list throws
     * IndexOutOfBoundsException.
     */
    public void addPageSetup(int idx, PageSetup pageSetup) {
        m_PageSetup.add(idx, pageSetup);
        notifyChanged("RawReport.PageSetup");
    }

    public void addAllPageSetups(Collection<PageSetup> collection) {
        m_PageSetup.addAll(collection);
        notifyChanged("RawReport.PageSetup");
    }

    public int indexOfPageSetup(PageSetup pageSetup) {
        return m_PageSetup.indexOf(pageSetup);
    }

    /**
     * Removes the first element equal to the argument. Listeners are notified even if nothing was
     * removed.
     */
    public void removePageSetup(PageSetup pageSetup) {
        m_PageSetup.remove(pageSetup);
        notifyChanged("RawReport.PageSetup");
    }

    public void removeAllPageSetups(Collection collection) {
        m_PageSetup.removeAll(collection);
        notifyChanged("RawReport.PageSetup");
    }

    public void removeAllPageSetups() {
        m_PageSetup.clear();
        notifyChanged("RawReport.PageSetup");
    }

    public PageSetup getPageSetup(int idx) {
        return m_PageSetup.get(idx);
    }

    public int getPageSetupCount() {
        return m_PageSetup.size();
    }

    public Iterator<PageSetup> getPageSetupIterator() {
        return m_PageSetup.iterator();
    }

    /**
     * Returns the live list, so edits made through it bypass change notifications.
     */
    public List<PageSetup> getPageSetupList() {
        return m_PageSetup;
    }

    /**
     * Keeps the given list by reference, without copying it.
     */
    public void setPageSetupList(List<PageSetup> list) {
        m_PageSetup = list;
        notifyChanged("RawReport.PageSetup");
    }
    /**
     *  List of children of this bean.
     */
    public void addParameter(Parameter parameter) {
        // Unlike the other child lists, parameter mutators fire no change notification and do not
        // mark the report dirty; only setParameter marks it dirty.
        m_Parameter.add(parameter);
    }

    public void addParameter(int idx, Parameter parameter) {
        m_Parameter.add(idx, parameter);
    }

    public void addAllParameters(Collection<Parameter> collection) {
        m_Parameter.addAll(collection);
    }

    public int indexOfParameter(Parameter parameter) {
        return m_Parameter.indexOf(parameter);
    }

    public void removeParameter(Parameter parameter) {
        m_Parameter.remove(parameter);
    }

    public void removeAllParameters(Collection collection) {
        m_Parameter.removeAll(collection);
    }

    public void removeAllParameters() {
        m_Parameter.clear();
    }

    public Parameter getParameter(int idx) {
        return m_Parameter.get(idx);
    }

    public int getParameterCount() {
        return m_Parameter.size();
    }

    public Iterator<Parameter> getParameterIterator() {
        return m_Parameter.iterator();
    }

    public List<Parameter> getParameterList() {
        return m_Parameter;
    }

    public void setParameterList(List<Parameter> list) {
        m_Parameter = list;
    }
    /**
     *  List of children of this bean.
     */
    public void addDataSource(DataSource dataSource) {
        // Same contract as the page-setup mutators, but under the change name
        // "RawReport.DataSource".
        m_DataSource.add(dataSource);
        notifyChanged("RawReport.DataSource");
    }

    public void addDataSource(int idx, DataSource dataSource) {
        m_DataSource.add(idx, dataSource);
        notifyChanged("RawReport.DataSource");
    }

    public void addAllDataSources(Collection<DataSource> collection) {
        m_DataSource.addAll(collection);
        notifyChanged("RawReport.DataSource");
    }

    public int indexOfDataSource(DataSource dataSource) {
        return m_DataSource.indexOf(dataSource);
    }

    public void removeDataSource(DataSource dataSource) {
        m_DataSource.remove(dataSource);
        notifyChanged("RawReport.DataSource");
    }

    public void removeAllDataSources(Collection collection) {
        m_DataSource.removeAll(collection);
        notifyChanged("RawReport.DataSource");
    }

    public void removeAllDataSources() {
        m_DataSource.clear();
        notifyChanged("RawReport.DataSource");
    }

    public DataSource getDataSource(int idx) {
        return m_DataSource.get(idx);
    }

    public int getDataSourceCount() {
        // Counts every data source, including any with null names that getDataSource(String)
        // cannot find.
        return m_DataSource.size();
    }

    public Iterator<DataSource> getDataSourceIterator() {
        return m_DataSource.iterator();
    }

    public List<DataSource> getDataSourceList() {
        return m_DataSource;
    }

    public void setDataSourceList(List<DataSource> list) {
        m_DataSource = list;
        notifyChanged("RawReport.DataSource");
    }
    /**
     * Adds a style to the style map.
     * @param style the style to add
     */
    public void addStyle(Style style) {
        // Keyed by the style's name at the moment it is added, so a style with the same name
        // replaces the earlier map entry. The style's parent is set to this report.
        String name = style.getName();
        m_Style.put(name, style);
        style.setParent(this);
        notifyChanged("RawReport.Style");
    }

    /**
     * Removes a style from the style map.
     * @param style the style to remove
     */
    public void removeStyle(Style style) {
        // Removes whatever entry is stored under the style's current name, which may be a
        // different instance. The passed style's parent is cleared in either case.
        String name = style.getName();
        m_Style.remove(name);
        style.setParent(null);
        notifyChanged("RawReport.Style");
    }

    /**
     * Lookup a style from the style map.
     * @param name style name
     * @return found style or null
     */
    public Style getStyle(String name) {
        // With the default TreeMap, name must be non-null, because natural ordering rejects null
        // keys.
        return m_Style.get(name);
    }

    public Iterator<Style> getStyleIterator() {
        return m_Style.values().iterator();
    }

    public int getStyleCount() {
        return m_Style.size();
    }

    public Map<String, Style> getStyleMap() {
        return m_Style;
    }

    /**
     * Styles in the new map do not get their parent set here, unlike with addStyle.
     */
    public void setStyleMap(Map<String, Style> map) {
        m_Style = map;
        notifyChanged("RawReport.Style");
    }
    /**
     *  List of children of this bean.
     */
    public void addStylesheet(StylesheetRef stylesheet) {
        m_Stylesheet.add(stylesheet);
        notifyChanged("RawReport.Stylesheet");
    }

    public void addStylesheet(int idx, StylesheetRef stylesheet) {
        m_Stylesheet.add(idx, stylesheet);
        notifyChanged("RawReport.Stylesheet");
    }

    public void addAllStylesheets(Collection<StylesheetRef> collection) {
        m_Stylesheet.addAll(collection);
        notifyChanged("RawReport.Stylesheet");
    }

    public int indexOfStylesheet(StylesheetRef stylesheet) {
        return m_Stylesheet.indexOf(stylesheet);
    }

    public void removeStylesheet(StylesheetRef stylesheet) {
        m_Stylesheet.remove(stylesheet);
        notifyChanged("RawReport.Stylesheet");
    }

    public void removeAllStylesheets(Collection collection) {
        m_Stylesheet.removeAll(collection);
        notifyChanged("RawReport.Stylesheet");
    }

    public void removeAllStylesheets() {
        m_Stylesheet.clear();
        notifyChanged("RawReport.Stylesheet");
    }

    public StylesheetRef getStylesheet(int idx) {
        return m_Stylesheet.get(idx);
    }

    public int getStylesheetCount() {
        return m_Stylesheet.size();
    }

    public Iterator<StylesheetRef> getStylesheetIterator() {
        return m_Stylesheet.iterator();
    }

    public List<StylesheetRef> getStylesheetList() {
        return m_Stylesheet;
    }

    public void setStylesheetList(List<StylesheetRef> list) {
        m_Stylesheet = list;
        notifyChanged("RawReport.Stylesheet");
    }
    /**
     *  List of children of this bean.
     */
    public void addSection(Section section) {
        // Besides storing the section, this sets its back-reference to this report.
        m_Section.add(section);
        section.setRawReport(this);
        notifyChanged("RawReport.Section");
    }

    public void addSection(int idx, Section section) {
        m_Section.add(idx, section);
        section.setRawReport(this);
        notifyChanged("RawReport.Section");
    }

    /**
     * All sections are added first, then each gets its back-reference.
     */
    public void addAllSections(Collection<Section> collection) {
        m_Section.addAll(collection);

        for (Section child : collection)
            child.setRawReport(this);

        notifyChanged("RawReport.Section");
    }

    public int indexOfSection(Section section) {
        return m_Section.indexOf(section);
    }

    public void removeSection(Section section) {
        m_Section.remove(section);
        section.setRawReport(null);
        notifyChanged("RawReport.Section");
    }

    /**
     * Clears the back-reference of every item in the collection, even items that were not in this
     * report. Every item must be a Section, because of the cast.
     */
    public void removeAllSections(Collection collection) {
        m_Section.removeAll(collection);

        for (Iterator it = collection.iterator(); it.hasNext();) {
            Section item = (Section) it.next();
            item.setRawReport(null);
        }

        notifyChanged("RawReport.Section");
    }

    /**
     * Back-references are cleared while the list still holds the sections, and only then is the
     * list emptied.
     */
    public void removeAllSections() {
        for (Iterator it = m_Section.iterator(); it.hasNext();) {
            Section item = (Section) it.next();
            item.setRawReport(null);
        }

        m_Section.clear();
        notifyChanged("RawReport.Section");
    }

    public Section getSection(int idx) {
        return m_Section.get(idx);
    }

    public int getSectionCount() {
        return m_Section.size();
    }

    public Iterator<Section> getSectionIterator() {
        return m_Section.iterator();
    }

    public List<Section> getSectionList() {
        return m_Section;
    }

    /**
     * The sections in the new list do not get their back-reference set here.
     */
    public void setSectionList(List<Section> list) {
        m_Section = list;
        notifyChanged("RawReport.Section");
    }
    /**
     *  List of children of this bean.
     */
    public void addSequenceStep(ISequenceStep sequenceStep) {
        // Sequence steps get no back-reference, but they do fire "RawReport.SequenceStep".
        m_SequenceStep.add(sequenceStep);
        notifyChanged("RawReport.SequenceStep");
    }

    public void addSequenceStep(int idx, ISequenceStep sequenceStep) {
        m_SequenceStep.add(idx, sequenceStep);
        notifyChanged("RawReport.SequenceStep");
    }

    public void addAllSequenceSteps(Collection<ISequenceStep> collection) {
        m_SequenceStep.addAll(collection);
        notifyChanged("RawReport.SequenceStep");
    }

    public int indexOfSequenceStep(ISequenceStep sequenceStep) {
        return m_SequenceStep.indexOf(sequenceStep);
    }

    public void removeSequenceStep(ISequenceStep sequenceStep) {
        m_SequenceStep.remove(sequenceStep);
        notifyChanged("RawReport.SequenceStep");
    }

    public void removeAllSequenceSteps(Collection collection) {
        m_SequenceStep.removeAll(collection);
        notifyChanged("RawReport.SequenceStep");
    }

    public void removeAllSequenceSteps() {
        m_SequenceStep.clear();
        notifyChanged("RawReport.SequenceStep");
    }

    public ISequenceStep getSequenceStep(int idx) {
        return m_SequenceStep.get(idx);
    }

    public int getSequenceStepCount() {
        return m_SequenceStep.size();
    }

    public Iterator<ISequenceStep> getSequenceStepIterator() {
        return m_SequenceStep.iterator();
    }

    public List<ISequenceStep> getSequenceStepList() {
        return m_SequenceStep;
    }

    public void setSequenceStepList(List<ISequenceStep> list) {
        m_SequenceStep = list;
        notifyChanged("RawReport.SequenceStep");
    }
    /**
     * Adds a RenderDetails to the render details map.
     * @param renderDetails the RenderDetails to add
     */
    public void addRenderDetails(RenderDetails renderDetails) {
        // Keyed by mime type, so a later entry with the same mime type replaces the earlier one.
        // No change notification is fired.
        String mimeType = renderDetails.getMimeType();
        m_RenderDetails.put(mimeType, renderDetails);
    }

    /**
     * Removes a RenderDetails from the render details map.
     * @param renderDetails the RenderDetails to remove
     */
    public void removeRenderDetails(RenderDetails renderDetails) {
        // Removes the entry under this mime type, even if it holds a different RenderDetails
        // instance.
        String mimeType = renderDetails.getMimeType();
        m_RenderDetails.remove(mimeType);
    }

    /**
     * Lookup a RenderDetails from the render details map.
     * @param mimeType RenderDetails mime type
     * @return found RenderDetails or null
     */
    public RenderDetails getRenderDetails(String mimeType) {
        return m_RenderDetails.get(mimeType);
    }

    public Iterator<RenderDetails> getRenderDetailsIterator() {
        return m_RenderDetails.values().iterator();
    }

    public int getRenderDetailsCount() {
        return m_RenderDetails.size();
    }

    public Map<String, RenderDetails> getRenderDetailsMap() {
        return m_RenderDetails;
    }

    public void setRenderDetailsMap(Map<String, RenderDetails> map) {
        m_RenderDetails = map;
    }

    public IResourceProvider getResourceProvider() {
        return m_ResourceProvider;
    }

    /**
     * Changes what getAdapter returns for IResourceProvider; it does not affect this object's own
     * getFile or getProperty.
     */
    public void setResourceProvider(IResourceProvider resourceProvider) {
        m_ResourceProvider = resourceProvider;
    }

    public Locale getLocale() {
        return m_Locale;
    }

    public void setLocale(Locale locale) {
        m_Locale = locale;
    }

    public boolean isKeepPageCount() {
        return m_KeepPageCount;
    }

    public void setKeepPageCount(boolean keepPageCount) {
        m_KeepPageCount = keepPageCount;
    }

    public boolean isCacheAllProperties() {
        return m_CacheAllProperties;
    }

    public void setCacheAllProperties(boolean cacheAllProperties) {
        m_CacheAllProperties = cacheAllProperties;
    }

    public String getRepositoryBase() {
        return m_RepositoryBase;
    }

    public void setRepositoryBase(String repositoryBase) {
        m_RepositoryBase = repositoryBase;
    }

    public boolean isGridEnabled() {
        return m_GridEnabled;
    }

    public void setGridEnabled(boolean gridEnabled) {
        m_GridEnabled = gridEnabled;
    }

    public boolean isGridVisible() {
        return m_GridVisible;
    }

    public void setGridVisible(boolean gridVisible) {
        m_GridVisible = gridVisible;
    }

    public int getGridX() {
        return m_GridX;
    }

    public void setGridX(int gridX) {
        m_GridX = gridX;
    }

    public int getGridY() {
        return m_GridY;
    }

    public void setGridY(int gridY) {
        m_GridY = gridY;
    }

    public String getDescription() {
        return m_Description;
    }

    public void setDescription(String description) {
        m_Description = description;
    }

    public boolean isDisableCSVAutoWrap() {
        return m_DisableCSVAutoWrap;
    }

    public void setDisableCSVAutoWrap(boolean disableCSVAutoWrap) {
        m_DisableCSVAutoWrap = disableCSVAutoWrap;
    }

    public boolean isDisableExcelAutoWrap() {
        return m_DisableExcelAutoWrap;
    }

    public void setDisableExcelAutoWrap(boolean disableExcelAutoWrap) {
        m_DisableExcelAutoWrap = disableExcelAutoWrap;
    }

    /**
     * Default state of a new report: empty children, keep-page-count and cache-all-properties on,
     * grid enabled but hidden at 100 by 100, and an empty description.
     */
    protected List<PageSetup> m_PageSetup = new ArrayList();
    protected List<Parameter> m_Parameter = new ArrayList();
    protected List<DataSource> m_DataSource = new ArrayList();
    /**
     * Keyed by the style's name as it was when the style was added.
     */
    protected Map<String, Style> m_Style = new TreeMap(); // Style.getName()
    protected List<StylesheetRef> m_Stylesheet = new ArrayList();
    protected List<Section> m_Section = new ArrayList();
    protected List<ISequenceStep> m_SequenceStep = new ArrayList();
    protected Map<String, RenderDetails> m_RenderDetails = new HashMap();
    /**
     * Starts as the report itself. Marked transient so Java serialization skips it.
     */
    protected transient IResourceProvider m_ResourceProvider = this;
    protected Locale m_Locale;
    protected boolean m_KeepPageCount = true;
    protected boolean m_CacheAllProperties = true;
    protected String m_RepositoryBase;
    protected boolean m_GridEnabled = true;
    protected boolean m_GridVisible;
    protected int m_GridX = 100;
    protected int m_GridY = 100;
    protected String m_Description = "";
    protected boolean m_DisableCSVAutoWrap;
    protected boolean m_DisableExcelAutoWrap;


// for interface ChangeNotifier
    private Set<ChangeListener> m_ChangeListeners;

    /**
     * The set is created on the first add, and adding the same listener twice has no effect.
     */
    public void addChangeListener(ChangeListener cl) {
        if (m_ChangeListeners == null)
            m_ChangeListeners = new HashSet();

        m_ChangeListeners.add(cl);
    }

    /**
     * Only valid after at least one addChangeListener, since the set is null otherwise. Removing
     * the last listener sets the set back to null.
     */
    public void removeChangeListener(ChangeListener cl) {
        m_ChangeListeners.remove(cl);

        if (m_ChangeListeners.size() == 0)
            m_ChangeListeners = null;
    }

    /**
     * Does nothing when no listener is registered. Listeners are called in HashSet order, which is
     * unspecified.
     */
    public void notifyChanged(String name) {
        if (m_ChangeListeners != null)
            for (ChangeListener cl : m_ChangeListeners)
                cl.beanChanged(this, name);
    }

// for interface PropertyImplementer        
    public void cacheProperties() {
        // Covers inherited and local indexes alike: any index whose local value is null gets its
        // default stored. For the three script indexes the default is null, so an unset script
        // stays null.
        int count = getPropertyCount();

        for (int i = 0; i < count; i++) {
            Object ret = getLocalPropertyValue(i);

            if (ret == null) {
                ret = getDefaultPropertyValue(i);
                setPropertyValue(i, ret);
            }
        }
    }

    /**
     * m_IndexOffset + 1 - 1 is local index 0. getDefaultPropertyValue returns null there, so an
     * unset slot yields null.
     */
    public Script getFunctionDefinitions() {
        if (m_FunctionDefinitions != null)
            return m_FunctionDefinitions;

        return (Script) getDefaultPropertyValue(m_IndexOffset + 1 - 1);
    }

    public void setFunctionDefinitions(Script functionDefinitions) {
        m_FunctionDefinitions = functionDefinitions;
    }
    /**
     * m_IndexOffset + 2 - 1 is local index 1, whose default is null.
     */
    public Script getOnRenderBegin() {
        if (m_OnRenderBegin != null)
            return m_OnRenderBegin;

        return (Script) getDefaultPropertyValue(m_IndexOffset + 2 - 1);
    }

    /**
     * The element name is set here so the script is written as on-render-begin. setPropertyValue
     * does the same for index 1.
     */
    public void setOnRenderBegin(Script onRenderBegin) {
        m_OnRenderBegin = onRenderBegin;

        if (m_OnRenderBegin != null)
            m_OnRenderBegin.setTagName("on-render-begin");
    }
    /**
     * m_IndexOffset + 3 - 1 is local index 2, whose default is null.
     */
    public Script getOnRenderEnd() {
        if (m_OnRenderEnd != null)
            return m_OnRenderEnd;

        return (Script) getDefaultPropertyValue(m_IndexOffset + 3 - 1);
    }

    public void setOnRenderEnd(Script onRenderEnd) {
        m_OnRenderEnd = onRenderEnd;

        if (m_OnRenderEnd != null)
            m_OnRenderEnd.setTagName("on-render-end");
    }

    /**
     * Adds the three local names, then lets super add the inherited ones.
     */
    public void getPropertyNames(Set<Name> set) {
        set.addAll(Arrays.asList(m_PropertyNames));
        super.getPropertyNames(set);
    }

    /**
     * Inherited indexes run from 0 to offset minus 1, and the three scripts take offset, offset+1
     * and offset+2.
     */
    public int getPropertyCount() {
        return m_IndexOffset + m_PropertyNameStrings.length;
    }

    public static int getStaticPropertyCount() {
        return m_IndexOffset + m_PropertyNameStrings.length;
    }

    /**
     * Local names are searched first. A local hit at position i becomes global index i plus the
     * offset, e.g. "RawReport.OnRenderEnd" maps to offset+2. A miss is delegated to super.
     */
    public int getPropertyIndex(String name) {
        int idx = BeanUtil.indexOf(name, m_PropertyNameStrings);

        if (idx < 0)
            return super.getPropertyIndex(name);

        idx += m_IndexOffset;
        return idx;
    }

    /**
     * Creates a new Property bound to this bean and the global index on each call.
     */
    public Property getProperty(Name name) {
        int idx = BeanUtil.indexOf(name.getName(), m_PropertyNameStrings);

        if (idx < 0)
            return super.getProperty(name);

        idx += m_IndexOffset;
        return new Property(this, idx);
    }

    /**
     * Indexes at or above offset+3 fall past the table and throw ArrayIndexOutOfBoundsException.
     */
    public Name getPropertyName(int idx) {
        if (idx < m_IndexOffset)
            return super.getPropertyName(idx);

        return m_PropertyNames[idx - m_IndexOffset];
    }

    public PropertyType getPropertyType(int idx) {
        if (idx < m_IndexOffset)
            return super.getPropertyType(idx);

        return m_PropertyTypes[idx - m_IndexOffset];
    }

    /**
     * Indexes below the offset go to super. Others are converted to local 0, 1 or 2. A value that
     * is not a Script fails the cast, and an unknown index throws. Both are caught and rethrown as
     * IllegalArgumentException reporting the local index. With offset 10, index 13 becomes local 3
     * and the message says "Error setting 3".
     */
    public void setPropertyValue(int idx, Object value) {
        if (idx < m_IndexOffset)
            super.setPropertyValue(idx, value);
        else
            try {
                idx -= m_IndexOffset;

                switch (idx) {
                case 0:
                    m_FunctionDefinitions = (Script) value;
                    break;

                case 1:
                    // Sets the element name the same way setOnRenderBegin does, so both ways of
                    // setting the script behave alike.
                    m_OnRenderBegin = (Script) value;

                    if (m_OnRenderBegin != null)
                        m_OnRenderBegin.setTagName("on-render-begin");

                    break;

                case 2:
                    // Sets the element name the same way setOnRenderEnd does.
                    m_OnRenderEnd = (Script) value;

                    if (m_OnRenderEnd != null)
                        m_OnRenderEnd.setTagName("on-render-end");

                    break;

                default:
                    throw new IllegalArgumentException(
                        "No such property index: " + idx + " in " +
                        getClass());
                }
            }
            catch (Exception ex) {
                throw new IllegalArgumentException("Error setting " + idx +
                    " with " + value + "(" + (value == null ? null : value.getClass()) + ") : " + ex);
            }
    }

    /**
     * Converts a local name to its global index and reads it through the index-based getter; any
     * other name goes to super.
     */
    public Object getPropertyValue(Name name) {
        String nameString = name.getName();
        int idx = BeanUtil.indexOf(nameString, m_PropertyNameStrings);

        if (idx < 0)
            return super.getPropertyValue(name);

        return getPropertyValue(m_IndexOffset + idx);
    }

// for interface PropertyImplementer
    public boolean isLocalPropertyValue(int idx) {
        // Returns false for every index, inherited ones included, without looking at any field.
        return false;
    }

    /**
     * Returns the raw fields with no default fallback, which is what lets cacheProperties detect
     * unset slots.
     */
    protected Object getLocalPropertyValue(int idx) {
        if (idx < m_IndexOffset)
            return super.getLocalPropertyValue(idx);

        switch (idx - m_IndexOffset) {
        case 0:
            return m_FunctionDefinitions;

        case 1:
            return m_OnRenderBegin;

        case 2:
            return m_OnRenderEnd;

        default:
            throw new IllegalArgumentException("No such property index " + idx +
                " in " + getClass());
        }
    }

    /**
     * None of the three script properties has a default, so the result is null.
     */
    protected Object getDefaultPropertyValue(int idx) {
        if (idx < m_IndexOffset)
            return super.getDefaultPropertyValue(idx);

        return null;
    }
    /**
     * The position in this table is the local property index. It must stay aligned with
     * m_PropertyTypeStrings and with the switch cases in the getters and setters.
     */
    private static String[] m_PropertyNameStrings = {
            "RawReport.FunctionDefinitions".intern(), // 0
            "RawReport.OnRenderBegin".intern(), // 1
            "RawReport.OnRenderEnd".intern(), // 2
        };
    /**
     * Parallel to m_PropertyNameStrings: entry i gives the type of property i.
     */
    private static String[] m_PropertyTypeStrings = {
            "Script", // 0
            "Script", // 1
            "Script", // 2
        };
    /**
     * Equals StyledElement's static property count and is set once in the static block. The local
     * indexes start here.
     */
    private static int m_IndexOffset;
    private static Name[] m_PropertyNames;
    private static PropertyType[] m_PropertyTypes;

    static {
        // Any Throwable is logged and not rethrown, so class loading goes on with whatever had
        // been assigned before the failure.
        try {
            m_IndexOffset = StyledElement.getStaticPropertyCount();

            int len = m_PropertyNameStrings.length;
            m_PropertyNames = new Name[len];
            m_PropertyTypes = new PropertyType[len];

            for (int i = 0; i < len; i++) {
                // Resolves each string to the shared Name and PropertyType objects used by the
                // property lookups.
                m_PropertyNames[i] = BeanUtil.getName(m_PropertyNameStrings[i]);
                m_PropertyTypes[i] = BeanUtil.getType(m_PropertyTypeStrings[i]);
            }
        }
        catch (Throwable t) {
            logError("Error in property initialization", t);
        }
    }

    public static int getIndexOffset() {
        return m_IndexOffset;
    }

    /**
     * The constructor's fresh Security is kept unless copyInto replaces it with a copy of the
     * source's security.
     */
    public RawReport deepCopy() {
        RawReport copy = new RawReport();
        copyInto(copy);

        return copy;
    }

    /**
     * Copies inherited state, the scalars and the scripts, then rebuilds each collection. The add
     * methods set back-references on the copy, such as section report links and style parents. Any
     * change notifications they fire reach no one, since the copy has no listeners yet. The file
     * object, timestamp, dirty flag, alias map and listeners are not copied, so the copy starts
     * clean and without a file.
     */
    protected void copyInto(RawReport copy) {
        super.copyInto(copy);

        copy.m_ResourceProvider       = m_ResourceProvider;
        copy.m_Locale                 = m_Locale;
        copy.m_KeepPageCount          = m_KeepPageCount;
        copy.m_CacheAllProperties     = m_CacheAllProperties;
        copy.m_RepositoryBase         = m_RepositoryBase;
        copy.m_GridEnabled            = m_GridEnabled;
        copy.m_GridVisible            = m_GridVisible;
        copy.m_GridX                  = m_GridX;
        copy.m_GridY                  = m_GridY;
        copy.m_Description            = m_Description;
        copy.m_DisableCSVAutoWrap     = m_DisableCSVAutoWrap;
        copy.m_DisableExcelAutoWrap   = m_DisableExcelAutoWrap;

        if (m_Metadata != null)
            copy.m_Metadata = m_Metadata.deepCopy();

        // When the source has no security, the copy keeps the Security created by its constructor.
        if (m_Security != null)
            copy.m_Security = m_Security.deepCopy();

        if (m_FunctionDefinitions != null)
            copy.m_FunctionDefinitions = m_FunctionDefinitions.deepCopy();

        if (m_OnRenderBegin != null)
            copy.m_OnRenderBegin = m_OnRenderBegin.deepCopy();

        if (m_OnRenderEnd != null)
            copy.m_OnRenderEnd = m_OnRenderEnd.deepCopy();

        // Each collection gets a fresh container, so the copy never shares a list or map with the
        // source.
        copy.m_PageSetup = new ArrayList();

        for (PageSetup e : m_PageSetup)
            copy.addPageSetup(e.deepCopy());

        copy.m_Parameter = new ArrayList();

        for (Parameter e : m_Parameter)
            copy.addParameter(e.deepCopy());

        copy.m_DataSource = new ArrayList();

        for (DataSource e : m_DataSource)
            copy.addDataSource(e.deepCopy());

        // Styles are re-keyed by each copied style's current name through addStyle.
        copy.m_Style = new TreeMap();

        for (Map.Entry<String, Style> e : m_Style.entrySet())
            copy.addStyle(e.getValue().deepCopy());

        copy.m_Stylesheet = new ArrayList();

        for (StylesheetRef e : m_Stylesheet)
            copy.addStylesheet(e.deepCopy());

        copy.m_Section = new ArrayList();

        for (Section e : m_Section)
            copy.addSection(e.deepCopy());

        copy.m_SequenceStep = new ArrayList();

        for (ISequenceStep e : m_SequenceStep)
            copy.addSequenceStep(e.deepCopy());

        // Render details are re-keyed by each copied entry's mime type through addRenderDetails.
        copy.m_RenderDetails = new HashMap();

        for (Map.Entry<String, RenderDetails> e : m_RenderDetails.entrySet())
            copy.addRenderDetails(e.getValue().deepCopy());

    }
}
