/*
 * Models one report section: its own settings (name, page-setup reference, data-source name,
 * border, visibility and paging flags), its header, footer, page and detail bands, an ordered list
 * of groups, ruler marks, a watermark and three scripts. The three scripts are also exposed as
 * indexed bean properties placed after StyledElement's, so an index below m_IndexOffset goes to
 * the superclass and the next three map to RenderIf, OnRenderBegin and OnRenderEnd. Changes to the
 * group and ruler-mark lists are announced to listeners by name. loaded() and dispose() walk all
 * child fields, copyAttrs writes the settings to an XML element, and deepCopy clones the children
 * and points bands and groups at the new copy.
 */
package com.alvator.report2.raw.model;

import com.alvator.arch.Elixir;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import org.jdom2.Element;
import com.alvator.property.Name;
import com.alvator.property.Property;
import com.alvator.property.PropertyImplementor;
import com.alvator.property.PropertyType;
import com.alvator.sax.BeanUtil;
import com.alvator.sax.ChangeListener;
import com.alvator.sax.ChangeNotifier;
import com.alvator.sax.IBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Section
extends StyledElement
implements IBean, PropertyImplementor, ChangeNotifier, IRenderScriptHolder
{
    /**
     * Null means unset; the getters then fall back to getDefaultPropertyValue, which returns null
     * for these three, and the setters stamp a fixed tag name on any non-null script.
     */
    protected Script m_RenderIf;
    protected Script m_OnRenderBegin;
    protected Script m_OnRenderEnd;
    /**
     * Unlike the bands, the watermark gets no back-reference to this section when set; deepCopy
     * still clones it.
     */
    protected SectionInvocation m_Watermark;
    /**
     * Each band receives setSection(this) when assigned through its setter or through copyInto, so
     * it can reach this section.
     */
    protected SectionHeader m_SectionHeader;
    protected SectionFooter m_SectionFooter;
    protected PageHeader m_PageHeader;
    protected PageFooter m_PageFooter;
    protected Detail m_Detail;
    /**
     * Order is significant: groups are addressed by index, and every add path except setGroupList
     * sets the group's section back-reference.
     */
    protected List<Group> m_Group = new ArrayList();
    /**
     * Ruler marks are kept in order but get no back-reference to the section.
     */
    protected List<RulerMark> m_RulerMark = new ArrayList();
    /**
     * Transient, so Java serialization skips it; it supplies data sources for getSchema and the
     * parent for style lookup, and copies share the same instance.
     */
    protected transient IResourceProvider m_RawReport;
    
    /**
     * The name, page-setup and data-source setters trim their input; a null is kept as null, and
     * copyAttrs then omits the attribute.
     */
    protected String m_Name = "";
    protected String m_PageSetup = "";
    protected String m_DataSource = "";
    protected String m_BorderStyle = "None";
    protected String m_BorderColor = "Black";
    /**
     * Each flag is always written by copyAttrs as "Yes" or "No".
     */
    protected boolean m_ShowSectionHeader = true;
    protected boolean m_ShowSectionFooter = true;
    protected boolean m_ShowPageHeader = true;
    protected boolean m_ShowPageFooter = true;
    protected boolean m_KeepBlankPages = false;
    protected boolean m_ResetPageCount = false;
    
    /**
     * Created on the first addChangeListener and reset to null when the last listener is removed,
     * so notifyChanged must check for null.
     */
    private Set<ChangeListener> m_ChangeListeners;
    
    /**
     * Position in this array is the local property index (0, 1, 2), matching the switch cases in
     * setPropertyValue and getLocalPropertyValue; m_PropertyTypeStrings runs parallel to it.
     */
    private static String[] m_PropertyNameStrings = new String[]{"Section.RenderIf".intern(), "Section.OnRenderBegin".intern(), "Section.OnRenderEnd".intern()};
    private static String[] m_PropertyTypeStrings = new String[]{"Script", "Script", "Script"};
    
    /**
     * Number of StyledElement properties; global index equals this offset plus local index. If
     * StyledElement had 20 properties, RenderIf would be 20, OnRenderEnd 22, and getPropertyCount
     * 23.
     */
    private static int m_IndexOffset;
    private static Name[] m_PropertyNames;
    private static PropertyType[] m_PropertyTypes;
    
    
    /**
     * Runs once when the class loads; any failure is only logged, so class loading goes on and
     * later lookups may find these arrays null or partly filled.
     */
    static
    {
        try
        {
            // Read from the superclass first, so its static state must already be initialised.
            m_IndexOffset = StyledElement.getStaticPropertyCount();
            
            int len = m_PropertyNameStrings.length;
            
            m_PropertyNames = new Name[len];
            m_PropertyTypes = new PropertyType[len];

            for (int i = 0; i < len; ++ i)
            {
                m_PropertyNames[i] = BeanUtil.getName(m_PropertyNameStrings[i]);
                m_PropertyTypes[i] = BeanUtil.getType(m_PropertyTypeStrings[i]);
            }
        }
        catch (Throwable t)
        {
            Section.logError("Error in property initialization", t);
        }
    }


    /**
     * Returns false for every method name passed in.
     */
    public static boolean isHidden(String methodName)
    {
        return (false);
    }

    public String getTagName()
    {
        return ("section");
    }
    
    /**
     * The superclass is handled first, then scripts, watermark, bands, groups and ruler marks in
     * that order; null children are skipped, but the lists themselves must not be null.
     */
    public void loaded()
    {
        super.loaded();
        
        if (m_RenderIf != null) m_RenderIf.loaded();
        if (m_OnRenderBegin != null) m_OnRenderBegin.loaded();
        if (m_OnRenderEnd != null) m_OnRenderEnd.loaded();
        
        if (m_Watermark != null) m_Watermark.loaded();
        if (m_SectionHeader != null) m_SectionHeader.loaded();
        if (m_SectionFooter != null) m_SectionFooter.loaded();
        if (m_PageHeader != null) m_PageHeader.loaded();
        if (m_PageFooter != null) m_PageFooter.loaded();
        if (m_Detail != null) m_Detail.loaded();
        
        for (Iterator it = m_Group.iterator(); it.hasNext(); ) ((IBean)it.next()).loaded();

        for (Iterator it = m_RulerMark.iterator(); it.hasNext(); ) ((IBean)it.next()).loaded();

    }
    
    /**
     * Each child is disposed and its field nulled; the two lists are also set to null, so group
     * and ruler-mark methods cannot be used afterwards. A second call finds the fields null and
     * does nothing in this method.
     */
    public void dispose()
    {
        if (m_RenderIf != null)
        {
            if (m_RenderIf != null) m_RenderIf.dispose();
            m_RenderIf = null;
        }
        
        if (m_OnRenderBegin != null)
        {
            if (m_OnRenderBegin != null) m_OnRenderBegin.dispose();
            m_OnRenderBegin = null;
        }
        
        if (m_OnRenderEnd != null)
        {
            if (m_OnRenderEnd != null) m_OnRenderEnd.dispose();
            m_OnRenderEnd = null;
        }
        
        if (m_Watermark != null)
        {
            if (m_Watermark != null) m_Watermark.dispose();
            m_Watermark = null;
        }
        
        if (m_SectionHeader != null)
        {
            if (m_SectionHeader != null) m_SectionHeader.dispose();
            m_SectionHeader = null;
        }
        
        if (m_SectionFooter != null)
        {
            if (m_SectionFooter != null) m_SectionFooter.dispose();
            m_SectionFooter = null;
        }
        
        if (m_PageHeader != null)
        {
            if (m_PageHeader != null) m_PageHeader.dispose();
            m_PageHeader = null;
        }
        
        if (m_PageFooter != null)
        {
            if (m_PageFooter != null) m_PageFooter.dispose();
            m_PageFooter = null;
        }
        
        if (m_Detail != null)
        {
            if (m_Detail != null) m_Detail.dispose();
            m_Detail = null;
        }
        
        if (m_Group != null)
        {
            for (Iterator it = m_Group.iterator(); it.hasNext(); )
            {
                ((IBean)it.next()).dispose();
            }
        }
        // From here on the list is gone; only a new setGroupList would restore it.
        m_Group = null;

        if (m_RulerMark != null)
        {
            for (Iterator it = m_RulerMark.iterator(); it.hasNext(); )
            {
                ((IBean)it.next()).dispose();
            }
        }
        m_RulerMark = null;

   }

    
    
    /**
     * Writes this section's attributes before the superclass adds its own. Null strings are
     * skipped; each boolean is always written, so m_ShowPageHeader false gives
     * show-page-header="No".
     */
    public void copyAttrs(Element out)
    {
        if (m_Name != null) out.setAttribute("name", m_Name);
        if (m_PageSetup != null) out.setAttribute("page-setup-ref", m_PageSetup);
        if (m_DataSource != null) out.setAttribute("data-source", m_DataSource);
        if (m_BorderStyle != null) out.setAttribute("border-style", m_BorderStyle);
        if (m_BorderColor != null) out.setAttribute("border-color", m_BorderColor);
        out.setAttribute("show-header", (m_ShowSectionHeader ? "Yes" : "No"));
        out.setAttribute("show-footer", (m_ShowSectionFooter ? "Yes" : "No"));
        out.setAttribute("show-page-header", (m_ShowPageHeader ? "Yes" : "No"));
        out.setAttribute("show-page-footer", (m_ShowPageFooter ? "Yes" : "No"));
        out.setAttribute("keep-blank-pages", (m_KeepBlankPages ? "Yes" : "No"));
        out.setAttribute("reset-page-count", (m_ResetPageCount ? "Yes" : "No"));
        

        super.copyAttrs(out);
    }
    
    /**
     * This method itself copies only the scalar settings and the shared report reference onto the
     * object from super.shallowCopy; it assigns no scripts, bands, groups or ruler marks.
     */
    public Object shallowCopy()
        throws InstantiationException, IllegalAccessException
    {
        Section copy = (Section)super.shallowCopy();
        copy.m_RawReport = m_RawReport;
        copy.m_Name = m_Name;
        copy.m_PageSetup = m_PageSetup;
        copy.m_DataSource = m_DataSource;
        copy.m_BorderStyle = m_BorderStyle;
        copy.m_BorderColor = m_BorderColor;
        copy.m_ShowSectionHeader = m_ShowSectionHeader;
        copy.m_ShowSectionFooter = m_ShowSectionFooter;
        copy.m_ShowPageHeader = m_ShowPageHeader;
        copy.m_ShowPageFooter = m_ShowPageFooter;
        copy.m_KeepBlankPages = m_KeepBlankPages;
        copy.m_ResetPageCount = m_ResetPageCount;
        return (copy);
    }
    


    /**
     * Returns the name as stored, which is null after setName(null).
     */
    public String toString()
    {
        return (m_Name);
    }

    public void renameSection(String oldName, String newName)
    {
    }
    
    public IResourceProvider getResourceProvider()
    {
        return (m_RawReport);
    }
    
    /**
     * The report acts as parent only when it implements IStyledElement; otherwise there is no
     * parent and null is returned.
     */
    public IStyledElement getParentStyledElement()
    {
        if (m_RawReport instanceof IStyledElement)
        {
            return ((IStyledElement)m_RawReport);
        }        
        return (null);
    }
    

    /**
     * Resolves in two steps: the report maps m_DataSource to a DataSource definition, then the
     * DataSourceManager from the Elixir registry looks up the live source by that definition's
     * name. Any exception on the way, such as a NullPointerException when no report is set, makes
     * the method return null.
     */
    public DataSchema getSchema()
    {
        try
        {
            DataSource ds = m_RawReport.getDataSource(m_DataSource);
            DataSourceManager dsm = Elixir.get(DataSourceManager.class);
            IDataSource src = dsm.getDataSource(dsm, ds.getDataSourceName());
            return(src.getSchema());
        }
        catch (Exception ex)
        {
            return(null); 
        }
    }
    
    public SectionInvocation getWatermark()
    {
        return (m_Watermark);
    }
    
    public void setWatermark(SectionInvocation watermark)
    {
        m_Watermark = watermark;
    }
    
    public SectionHeader getSectionHeader()
    {
        return (m_SectionHeader);
    }
    
    /**
     * Precondition: the argument is non-null, since setSection is called on it right after the
     * field is assigned; the same holds for the other band setters below.
     */
    public void setSectionHeader(SectionHeader sectionHeader)
    {
        m_SectionHeader = sectionHeader;
        m_SectionHeader.setSection(this);
    }
    
    public SectionFooter getSectionFooter()
    {
        return (m_SectionFooter);
    }
    
    public void setSectionFooter(SectionFooter sectionFooter)
    {
        m_SectionFooter = sectionFooter;
        m_SectionFooter.setSection(this);
    }
    
    public PageHeader getPageHeader()
    {
        return (m_PageHeader);
    }
    
    public void setPageHeader(PageHeader pageHeader)
    {
        m_PageHeader = pageHeader;
        m_PageHeader.setSection(this);
    }
    
    public PageFooter getPageFooter()
    {
        return (m_PageFooter);
    }
    
    public void setPageFooter(PageFooter pageFooter)
    {
        m_PageFooter = pageFooter;
        m_PageFooter.setSection(this);
    }
    
    public Detail getDetail()
    {
        return (m_Detail);
    }
    
    public void setDetail(Detail detail)
    {
        m_Detail = detail;
        m_Detail.setSection(this);
    }
    
    /**
     * Appends, sets the back-reference, then notifies listeners with "Section.Group".
     */
    public void addGroup(Group group)
    {
        m_Group.add(group);
        group.setSection(this);
        notifyChanged("Section.Group");
    }
    
	/**
	 * idx must lie in 0..size; otherwise List.add throws before the back-reference or notification
	 * happen.
	 */
	public void addGroup(int idx, Group group)
    {
        m_Group.add(idx, group);
        group.setSection(this);
        notifyChanged("Section.Group");
    }
	
	/**
	 * All groups are added first, then each gets its back-reference, then a single notification is
	 * sent.
	 */
	public void addAllGroups(Collection<Group> collection)
    {
        m_Group.addAll(collection);
        for (Group child : collection) child.setSection(this);
        notifyChanged("Section.Group");
    }
    
    public int indexOfGroup(Group group)
    {
        return (m_Group.indexOf(group));
    }
    
	/**
	 * The back-reference is cleared and listeners notified even if the group was not in the list.
	 */
	public void removeGroup(Group group)
    {
        m_Group.remove(group);
        group.setSection(null);
        notifyChanged("Section.Group");
    }
	
	/**
	 * List.removeAll drops every element equal to one in the collection; each element of the
	 * collection then has its section cleared, present in the list or not, so all must be Group
	 * instances.
	 */
	public void removeAllGroups(Collection collection)
    {
        m_Group.removeAll(collection);
        for (Iterator it = collection.iterator(); it.hasNext(); )
        {
            Group item = (Group)it.next();
            item.setSection(null);
        }
        notifyChanged("Section.Group");
    }
	
	/**
	 * Back-references are cleared before the list is emptied, since the loop needs the elements.
	 */
	public void removeAllGroups()
    {
        for (Iterator it = m_Group.iterator(); it.hasNext(); )
        {
            Group item = (Group)it.next();
            item.setSection(null);
        }
        m_Group.clear();
        notifyChanged("Section.Group");
    }
    
	public Group getGroup(int idx)
    {
    	return m_Group.get(idx);
    }
	
    public int getGroupCount()
    {
    	return (m_Group.size());
    }
    
    public Iterator<Group> getGroupIterator()
    {
    	return (m_Group.iterator());
    }
    
    /**
     * Returns the live list; edits made through it set no back-references and send no
     * notification.
     */
    public List<Group> getGroupList()
    {
    	return (m_Group);
    }
    
    /**
     * Keeps the given list by reference; its groups get no back-reference here, though listeners
     * are notified.
     */
    public void setGroupList(List<Group> list)
    {
        m_Group = list;
        notifyChanged("Section.Group");
    }
    
    /**
     * Ruler-mark changes are announced as "Section.RulerMark", with no back-reference set on the
     * mark.
     */
    public void addRulerMark(RulerMark rulerMark)
    {
        m_RulerMark.add(rulerMark);
        notifyChanged("Section.RulerMark");
    }

    public void addRulerMark(int idx, RulerMark rulerMark)
    {
        m_RulerMark.add(idx, rulerMark);
        notifyChanged("Section.RulerMark");
    }

    public void addAllRulerMarks(Collection<RulerMark> collection)
    {
        m_RulerMark.addAll(collection);
        notifyChanged("Section.RulerMark");
    }

    public int indexOfRulerMark(RulerMark rulerMark)
    {
        return (m_RulerMark.indexOf(rulerMark));
    }

    public void removeRulerMark(RulerMark rulerMark)
    {
        m_RulerMark.remove(rulerMark);
        notifyChanged("Section.RulerMark");
    }

    /**
     * Removes every element equal to one in the collection, then notifies once.
     */
    public void removeAllRulerMarks(Collection collection)
    {
        m_RulerMark.removeAll(collection);
        notifyChanged("Section.RulerMark");
    }

    public void removeAllRulerMarks()
    {
        m_RulerMark.clear();
        notifyChanged("Section.RulerMark");
    }

    public RulerMark getRulerMark(int idx)
    {
        return m_RulerMark.get(idx);
    }

    public int getRulerMarkCount()
    {
        return (m_RulerMark.size());
    }

    public Iterator<RulerMark> getRulerMarkIterator()
    {
        return (m_RulerMark.iterator());
    }

    /**
     * Returns the live list; direct edits send no notification.
     */
    public List<RulerMark> getRulerMarkList()
    {
        return (m_RulerMark);
    }

    public void setRulerMarkList(List<RulerMark> list)
    {
        m_RulerMark = list;
        notifyChanged("Section.RulerMark");
    }
    
    
    public IResourceProvider getRawReport()
    {
        return (m_RawReport);
    }
    
    /**
     * Not announced to listeners; getSchema and getParentStyledElement read this value on each
     * call.
     */
    public void setRawReport(IResourceProvider rawReport)
    {
        m_RawReport = rawReport;
    }
    
    public String getName()
    {
        return (m_Name);
    }
    
    /**
     * " Report " is stored as "Report"; null stays null.
     */
    public void setName(String name)
    {
        m_Name = name;
        if (m_Name != null) m_Name = m_Name.trim();
    }
    
    public String getPageSetup()
    {
        return (m_PageSetup);
    }
    
    public void setPageSetup(String pageSetup)
    {
        m_PageSetup = pageSetup;
        if (m_PageSetup != null) m_PageSetup = m_PageSetup.trim();
    }
    
    public String getDataSource()
    {
        return (m_DataSource);
    }
    
    public void setDataSource(String dataSource)
    {
        m_DataSource = dataSource;
        if (m_DataSource != null) m_DataSource = m_DataSource.trim();
    }
    
    public String getBorderStyle()
    {
        return (m_BorderStyle);
    }
    
    /**
     * Stored as given, without trimming.
     */
    public void setBorderStyle(String borderStyle)
    {
        m_BorderStyle = borderStyle;
    }
    
    public String getBorderColor()
    {
        return (m_BorderColor);
    }
    
    public void setBorderColor(String borderColor)
    {
        m_BorderColor = borderColor;
    }
    
    public boolean isShowSectionHeader()
    {
        return (m_ShowSectionHeader);
    }
    
    public void setShowSectionHeader(boolean showSectionHeader)
    {
        m_ShowSectionHeader = showSectionHeader;
    }
    
    public boolean isShowSectionFooter()
    {
        return (m_ShowSectionFooter);
    }
    
    public void setShowSectionFooter(boolean showSectionFooter)
    {
        m_ShowSectionFooter = showSectionFooter;
    }
    
    public boolean isShowPageHeader()
    {
        return (m_ShowPageHeader);
    }
    
    public void setShowPageHeader(boolean showPageHeader)
    {
        m_ShowPageHeader = showPageHeader;
    }
    
    public boolean isShowPageFooter()
    {
        return (m_ShowPageFooter);
    }
    
    public void setShowPageFooter(boolean showPageFooter)
    {
        m_ShowPageFooter = showPageFooter;
    }
    
    public boolean isKeepBlankPages()
    {
    	return (m_KeepBlankPages);
    }
    
    public void setKeepBlankPages(boolean keepBlankPages)
    {
        m_KeepBlankPages = keepBlankPages;
    }
    
    public boolean isResetPageCount()
    {
    	return (m_ResetPageCount);
    }
    
    public void setResetPageCount(boolean resetPageCount)
    {
        m_ResetPageCount = resetPageCount;
    }
    

    /**
     * A HashSet, so adding the same listener twice keeps one entry, and the order of notification
     * is not defined.
     */
    public void addChangeListener(ChangeListener cl)
    {
        if (m_ChangeListeners == null)
        {
            m_ChangeListeners = new HashSet();
        }
        m_ChangeListeners.add(cl);
    }
    
    /**
     * Precondition: at least one listener was added earlier, because the set is null before that.
     * Emptying the set resets it to null.
     */
    public void removeChangeListener(ChangeListener cl)
    {
        m_ChangeListeners.remove(cl);
        if (m_ChangeListeners.size() == 0) m_ChangeListeners = null;
    }
    
    /**
     * Listeners should not add or remove listeners from inside beanChanged, since the HashSet
     * iterator would then throw ConcurrentModificationException.
     */
    public void notifyChanged(String name)
    {
        if (m_ChangeListeners != null)
        {
            for (Iterator it = m_ChangeListeners.iterator(); it.hasNext(); )
            {
                ChangeListener cl = (ChangeListener)it.next();
                cl.beanChanged(this, name);
            }
        }
    }
    
    /**
     * For each index 0..count-1 with no local value, the default is fetched and stored locally.
     * For this class's three scripts the default is null, so only superclass properties can
     * change.
     */
    public void cacheProperties()
    {
        int count = getPropertyCount();
        for (int i = 0; i < count; ++ i)
        {
            Object ret = getLocalPropertyValue(i);
            if (ret == null)
            {
                ret = getDefaultPropertyValue(i);
                setPropertyValue(i, ret);
            }
        }
    }
    
    /**
     * When unset, falls back to the default at index m_IndexOffset, which this class returns as
     * null.
     */
    public Script getRenderIf()
    {
        if (m_RenderIf != null) return (m_RenderIf);
        return ((Script)getDefaultPropertyValue(m_IndexOffset + 1 - 1));
    }
    
    /**
     * The tag name is set only for a non-null script; passing null clears the property.
     */
    public void setRenderIf(Script renderIf)
    {
        m_RenderIf = renderIf;
        if (m_RenderIf != null) m_RenderIf.setTagName("render-if");
    }
    
    public Script getOnRenderBegin()
    {
        if (m_OnRenderBegin != null) return (m_OnRenderBegin);
        return ((Script)getDefaultPropertyValue(m_IndexOffset + 2 - 1));
    }
    
    public void setOnRenderBegin(Script onRenderBegin)
    {
        m_OnRenderBegin = onRenderBegin;
        if (m_OnRenderBegin != null) m_OnRenderBegin.setTagName("on-render-begin");
    }
    
    public Script getOnRenderEnd()
    {
        if (m_OnRenderEnd != null) return (m_OnRenderEnd);
        return ((Script)getDefaultPropertyValue(m_IndexOffset + 3 - 1));
    }
    
    public void setOnRenderEnd(Script onRenderEnd)
    {
        m_OnRenderEnd = onRenderEnd;
        if (m_OnRenderEnd != null) m_OnRenderEnd.setTagName("on-render-end");
    }
    
    
    /**
     * Adds this class's three names, then lets the superclass add its own to the same set.
     */
    public void getPropertyNames(Set<Name> set)
    {
        set.addAll(Arrays.asList(m_PropertyNames));
        super.getPropertyNames(set);
    }
    
    
    public int getPropertyCount()
    {
        return (m_IndexOffset + m_PropertyNameStrings.length);
    }

    public static int getStaticPropertyCount()
    {
        return (m_IndexOffset + m_PropertyNameStrings.length);
    }

    /**
     * Checks local names first; "Section.OnRenderBegin" has local index 1, giving m_IndexOffset +
     * 1. Unknown names go to the superclass.
     */
    public int getPropertyIndex(String name)
    {
        int idx = BeanUtil.indexOf(name, m_PropertyNameStrings);
        if (idx < 0) return (super.getPropertyIndex(name));
        idx += m_IndexOffset;
        return (idx);
    }
    
    /**
     * The returned Property is bound to this object and the global index.
     */
    public Property getProperty(Name name)
    {
        int idx = BeanUtil.indexOf(name.getName(), m_PropertyNameStrings);
        if (idx < 0) return (super.getProperty(name));
        idx += m_IndexOffset;
        return (new Property(this, idx));
    }

    /**
     * A negative index also goes to the superclass; an index of m_IndexOffset + 3 or more runs
     * past the local array.
     */
    public Name getPropertyName(int idx)
    {
        if (idx < m_IndexOffset) return (super.getPropertyName(idx));
        return (m_PropertyNames[idx - m_IndexOffset]);
    }

    public PropertyType getPropertyType(int idx)
    {
        if (idx < m_IndexOffset) return (super.getPropertyType(idx));
        return (m_PropertyTypes[idx - m_IndexOffset]);
    }
    
    /**
     * Indexes below the offset go to the superclass. For local ones a value of the wrong type
     * fails the Script cast, and any error, including an unknown index, is rethrown as
     * IllegalArgumentException whose message carries the local index.
     */
    public void setPropertyValue(int idx, Object value)
    {
        if (idx < m_IndexOffset)
        {
            super.setPropertyValue(idx, value);
            return;
        }
        
        try
        {
            idx -= m_IndexOffset;
            
            switch (idx)
            {
                case 0:
                    m_RenderIf = (Script)value;
                    if (m_RenderIf != null) m_RenderIf.setTagName("render-if");
                    break;
               case 1:
                    m_OnRenderBegin = (Script)value;
                    if (m_OnRenderBegin != null) m_OnRenderBegin.setTagName("on-render-begin");
                    break;
               case 2:
                    m_OnRenderEnd = (Script)value;
                    if (m_OnRenderEnd != null) m_OnRenderEnd.setTagName("on-render-end");
                    break;
                default:
                    throw (new IllegalArgumentException("No such property index: " + idx + " in " + getClass()));
            }
       }
       catch (Exception ex)
       {
           throw (new IllegalArgumentException("Error setting " + idx + " with " + value + "(" + (value == null ? null : value.getClass()) + ") : " + ex));
       }
    }
   
    /**
     * Maps the name to a global index and reads it through the inherited int overload; names not
     * found here go to the superclass.
     */
    public Object getPropertyValue(Name name)
    {
        String nameString = name.getName();
        int idx = BeanUtil.indexOf(nameString, m_PropertyNameStrings);
        if (idx < 0) return (super.getPropertyValue(name));
        return (getPropertyValue(m_IndexOffset + idx));
    }

    /**
     * Returns true when a local value is held at the index, inherited ones included.
     */
    public boolean isLocalPropertyValue(int idx)
    {
        return (getLocalPropertyValue(idx) != null);
    }
   
    /**
     * Returns the raw field with no fallback, so null means unset; indexes past the three locals
     * throw IllegalArgumentException.
     */
    protected Object getLocalPropertyValue(int idx)
    {
        if (idx < m_IndexOffset) return (super.getLocalPropertyValue(idx));
        
        switch (idx - m_IndexOffset)
        {
            case 0: return (m_RenderIf);
            case 1: return (m_OnRenderBegin);
            case 2: return (m_OnRenderEnd);
            default: throw (new IllegalArgumentException("No such property index " + idx + " in " + getClass()));
        }
    }
    
    /**
     * None of this class's three properties has a default.
     */
    protected Object getDefaultPropertyValue(int idx)
    {
        if (idx < m_IndexOffset) return (super.getDefaultPropertyValue(idx));
        
        return (null);
    }

    public static int getIndexOffset()
    {
        return (m_IndexOffset);
    }

    /**
     * Builds a plain Section and fills it through copyInto.
     */
    public Section deepCopy()
    {
        Section copy = new Section();
        copyInto(copy);
        return (copy);
    }

    /**
     * The superclass copy runs first, then scalars, then child objects.
     */
    protected void copyInto(Section copy)
    {
        super.copyInto(copy);
        
        // The report is shared between original and copy.
        copy.m_RawReport = m_RawReport;
        copy.m_Name = m_Name;
        copy.m_PageSetup = m_PageSetup;
        copy.m_DataSource = m_DataSource;
        copy.m_BorderStyle = m_BorderStyle;
        copy.m_BorderColor = m_BorderColor;
        copy.m_ShowSectionHeader = m_ShowSectionHeader;
        copy.m_ShowSectionFooter = m_ShowSectionFooter;
        copy.m_ShowPageHeader = m_ShowPageHeader;
        copy.m_ShowPageFooter = m_ShowPageFooter;
        copy.m_KeepBlankPages = m_KeepBlankPages;
        copy.m_ResetPageCount = m_ResetPageCount;
        

        // Scripts are cloned, so editing the copy's script leaves the original's untouched.
        if (m_RenderIf != null)
        {
            copy.m_RenderIf = m_RenderIf.deepCopy();
        }

        if (m_OnRenderBegin != null)
        {
            copy.m_OnRenderBegin = m_OnRenderBegin.deepCopy();
        }

        if (m_OnRenderEnd != null)
        {
            copy.m_OnRenderEnd = m_OnRenderEnd.deepCopy();
        }

        if (m_Watermark != null)
        {
            copy.m_Watermark = m_Watermark.deepCopy();
        }

        // Each cloned band is re-pointed at the copy; otherwise it would still refer to this
        // section.
        if (m_SectionHeader != null)
        {
            copy.m_SectionHeader = m_SectionHeader.deepCopy();
            copy.m_SectionHeader.setSection(copy);
        }

        if (m_SectionFooter != null)
        {
            copy.m_SectionFooter = m_SectionFooter.deepCopy();
            copy.m_SectionFooter.setSection(copy);
        }

        if (m_PageHeader != null)
        {
            copy.m_PageHeader = m_PageHeader.deepCopy();
            copy.m_PageHeader.setSection(copy);
        }

        if (m_PageFooter != null)
        {
            copy.m_PageFooter = m_PageFooter.deepCopy();
            copy.m_PageFooter.setSection(copy);
        }

        if (m_Detail != null)
        {
            copy.m_Detail = m_Detail.deepCopy();
            copy.m_Detail.setSection(copy);
        }

        // A fresh list keeps the copy from sharing this section's list; addGroup sets each clone's
        // back-reference and notifies the copy's listeners, of which a new Section has none.
        copy.m_Group = new ArrayList();
        for (Group e :  m_Group)
        {
            copy.addGroup(e.deepCopy());
        }

        // Ruler marks are cloned into a fresh list the same way, without back-references.
        copy.m_RulerMark = new ArrayList();
        for (RulerMark e :  m_RulerMark)
        {
            copy.addRulerMark(e.deepCopy());
        }

    }

}
