/*
 * Holds one parsed report: its header attributes, page setups keyed by name, parameters keyed by
 * key, and page sequences in document order. It also holds a map of render details by MIME type,
 * supplied from outside. LogicalReportSAX fills it while parsing, and loaded then cascades to
 * every page setup, parameter and page sequence. dispose releases those children and nulls the
 * three collections, after which the adders, getters and loaded must not be used. copyAttrs writes
 * the header attributes onto a JDOM element, and shallowCopy and deepCopy differ in whether the
 * child collections are carried over.
 */
package com.alvator.report2.logical.model;

import org.jdom2.Element;
import org.jdom2.Namespace;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.raw.model.Parameter;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.sax.IBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

public class LogicalReport implements IBean {

    protected static void logError(String msg) {
        m_Log.error(msg);
    }

    protected static void logError(String msg, Throwable t) {
        m_Log.error(msg, t);
    }

    protected static void logInfo(String msg) {
        m_Log.info(msg);
    }

    public static boolean isHidden(String methodName) {
        return false;
    }

    @Override
    public String getTagName() {
        return "report";
    }

    @Override
    public void loaded() {
        m_IsLoaded = true;
        // Cascades in a fixed order: page setups, then parameters, then page sequences. Order
        // within the two maps follows the HashMap and is unspecified.
        for (IBean bean : m_PageSetup.values()) {
            bean.loaded();
        }
        for (IBean bean : m_Parameter.values()) {
            bean.loaded();
        }
        for (Iterator it = m_PageSequence.iterator(); it.hasNext();) {
            ((IBean) it.next()).loaded();
        }
    }

    @Override
    public void dispose() {
        // Each collection is null-checked because a second dispose call finds them already
        // cleared.
        if (null != m_PageSetup) {
            for (IBean bean : m_PageSetup.values()) {
                bean.dispose();
            }
        }
        m_PageSetup = null;

        if (null != m_Parameter) {
            for (IBean bean : m_Parameter.values()) {
                bean.dispose();
            }
        }
        m_Parameter = null;

        if (null != m_PageSequence) {
            for (Iterator it = m_PageSequence.iterator(); it.hasNext();) {
                ((IBean) it.next()).dispose();
            }
        }
        m_PageSequence = null;
    }

    /**
     * Only non-null text attributes are set. Width and RecordCount are always written, so a report
     * that never had them gets "0". The locale is written in its toString form, for example
     * "en_US", and base goes into the XML namespace, giving xml:base.
     */
    public void copyAttrs(Element out) {
        if (null != m_Phase) {
            out.setAttribute("Phase", m_Phase);
        }
        if (null != m_Caption) {
            out.setAttribute("Caption", m_Caption);
        }
        if (null != m_ModelName) {
            out.setAttribute("Model_Name", m_ModelName);
        }
        if (null != m_Name) {
            out.setAttribute("Name", m_Name);
        }
        if (null != m_Locale) {
            out.setAttribute("Locale", m_Locale.toString());
        }
        if (null != m_RecordSource) {
            out.setAttribute("Record_Source", m_RecordSource);
        }
        if (null != m_PageHeaderFlags) {
            out.setAttribute("Page_Header", m_PageHeaderFlags);
        }
        if (null != m_PageFooterFlags) {
            out.setAttribute("Page_Footer", m_PageFooterFlags);
        }
        out.setAttribute("Width", Integer.toString(m_Width));

        out.setAttribute("RecordCount", Integer.toString(m_RecordCount));
        if (null != m_XmlBase) {
            out.setAttribute("base", m_XmlBase, Namespace.XML_NAMESPACE);
        }
    }

    /**
     * Makes a shallow copy of this object. The field values are copied but
     * objects which are fields are not copied. That is, all fields which
     * reference objects point to their objects in both versions of the object.
     * <p>
     * Creates an empty object through its default constructor and then copies
     * the attribute fields into it; page setups, parameters and page sequences
     * are not copied.
     * 
     * @return the shallow copy
     * @throws InstantiationException
     *         if the class cannot be instantiated.
     * @throws IllegalAccessException
     *         if the default constructor is not accessible.
     */
    public Object shallowCopy() throws InstantiationException, IllegalAccessException {
        // The new instance starts with the empty collections from its field initializers and no
        // render details map, so page setups, parameters and page sequences are not carried over.
        LogicalReport copy = ((LogicalReport) getClass().newInstance());

        copy.m_Phase = m_Phase;
        copy.m_Caption = m_Caption;
        copy.m_ModelName = m_ModelName;
        copy.m_Name = m_Name;
        copy.m_Locale = m_Locale;
        copy.m_RecordSource = m_RecordSource;
        copy.m_PageHeaderFlags = m_PageHeaderFlags;
        copy.m_PageFooterFlags = m_PageFooterFlags;
        copy.m_Width = m_Width;
        copy.m_RecordCount = m_RecordCount;
        copy.m_XmlBase = m_XmlBase;
        return copy;
    }

    public void setRenderDetailsMap(Map map) {
        m_RenderDetails = map;
    }

    /**
     * Requires setRenderDetailsMap to have been called first. Returns null for a MIME type with no
     * entry.
     */
    public RenderDetails getRenderDetails(String mimeType) {
        return (RenderDetails)m_RenderDetails.get(mimeType);
    }

    /**
     * Keyed by the setup's name at the time of adding, so a second setup with the same name
     * replaces the first.
     */
    public void addPageSetup(PageSetup pageSetup) {
        String name = pageSetup.getName();
        m_PageSetup.put(name, pageSetup);
    }

    /**
     * Removes whatever entry has this setup's name, even if a different object with that name is
     * stored there.
     */
    public void removePageSetup(PageSetup pageSetup) {
        String name = pageSetup.getName();
        m_PageSetup.remove(name);
    }

    /**
     * Returns null when no setup has that name.
     */
    public PageSetup getPageSetup(String name) {
        return m_PageSetup.get(name);
    }

    public Iterator<PageSetup> getPageSetupIterator() {
        return  m_PageSetup.values().iterator();
    }

    public int getPageSetupCount() {
        return m_PageSetup.size();
    }

    /**
     * Returns the live map, so changes made through it act on this report directly.
     */
    public Map<String, PageSetup> getPageSetupMap() {
        return m_PageSetup;
    }

    public void setPageSetupMap(Map<String, PageSetup> map) {
        m_PageSetup = map;
    }

    /**
     * Keyed by getKey, so a duplicate key replaces the earlier parameter.
     */
    public void addParameter(Parameter parameter) {
        String key = parameter.getKey();
        m_Parameter.put(key, parameter);
    }

    public void removeParameter(Parameter parameter) {
        String key = parameter.getKey();
        m_Parameter.remove(key);
    }

    public Parameter getParameter(String key) {
        return m_Parameter.get(key);
    }

    public Iterator<Parameter> getParameterIterator() {
        return m_Parameter.values().iterator();
    }

    public int getParameterCount() {
        return m_Parameter.size();
    }

    public Map<String, Parameter> getParameterMap() {
        return m_Parameter;
    }

    public void setParameterMap(Map<String, Parameter> map) {
        m_Parameter = map;
    }

    public void addPageSequence(PageSequence pageSequence) {
        m_PageSequence.add(pageSequence);
    }

    /**
     * idx must lie between 0 and the current count inclusive, or ArrayList throws
     * IndexOutOfBoundsException.
     */
    public void addPageSequence(int idx, PageSequence pageSequence) {
        m_PageSequence.add(idx, pageSequence);
    }

    /**
     * Appends in the collection's iteration order.
     */
    public void addAllPageSequences(Collection<PageSequence> collection) {
        m_PageSequence.addAll(collection);
    }

    public int indexOfPageSequence(PageSequence pageSequence) {
        return m_PageSequence.indexOf(pageSequence);
    }

    /**
     * Removes only the first element equal to the argument.
     */
    public void removePageSequence(PageSequence pageSequence) {
        m_PageSequence.remove(pageSequence);
    }

    /**
     * Removes every element equal to any member of collection.
     */
    public void removeAllPageSequences(Collection collection) {
        m_PageSequence.removeAll(collection);
    }

    public void removeAllPageSequences() {
        m_PageSequence.clear();
    }

    public PageSequence getPageSequence(int idx) {
        return m_PageSequence.get(idx);
    }

    public int getPageSequenceCount() {
        return m_PageSequence.size();
    }

    public Iterator<PageSequence> getPageSequenceIterator() {
        return  m_PageSequence.iterator();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<PageSequence> getPageSequenceList() {
        return m_PageSequence;
    }

    public void setPageSequenceList(List<PageSequence> list) {
        m_PageSequence = list;
    }

    public String getPhase() {
        return m_Phase;
    }

    public void setPhase(String phase) {
        m_Phase = phase;
    }

    public String getCaption() {
        return m_Caption;
    }

    public void setCaption(String caption) {
        m_Caption = caption;
    }

    public String getModelName() {
        return m_ModelName;
    }

    public void setModelName(String modelName) {
        m_ModelName = modelName;
    }

    public String getName() {
        return m_Name;
    }

    public void setName(String name) {
        m_Name = name;
    }

    public Locale getLocale() {
        return m_Locale;
    }

    public void setLocale(Locale locale) {
        m_Locale = locale;
    }

    public String getRecordSource() {
        return m_RecordSource;
    }

    public void setRecordSource(String recordSource) {
        m_RecordSource = recordSource;
    }

    public String getPageHeaderFlags() {
        return m_PageHeaderFlags;
    }

    public void setPageHeaderFlags(String pageHeaderFlags) {
        m_PageHeaderFlags = pageHeaderFlags;
    }

    public String getPageFooterFlags() {
        return m_PageFooterFlags;
    }

    public void setPageFooterFlags(String pageFooterFlags) {
        m_PageFooterFlags = pageFooterFlags;
    }

    public int getWidth() {
        return m_Width;
    }

    public void setWidth(int width) {
        m_Width = width;
    }

    public int getRecordCount() {
        return m_RecordCount;
    }

    public void setRecordCount(int recordCount) {
        m_RecordCount = recordCount;
    }

    public String getXmlBase() {
        return m_XmlBase;
    }

    public void setXmlBase(String xmlBase) {
        m_XmlBase = xmlBase;
    }

    private static Logger m_Log = Logger.getLogger(LogicalReport.class);
    protected boolean m_IsLoaded;

    /**
     * Map iteration order is unspecified; only the page sequence list keeps insertion order.
     */
    protected Map<String,PageSetup> m_PageSetup = new HashMap<>();
    protected Map<String, Parameter> m_Parameter = new HashMap<>();
    protected List<PageSequence> m_PageSequence = new ArrayList<>();


    /**
     * Raw map from MIME type to RenderDetails. It is null until setRenderDetailsMap is called, and
     * neither copy method carries it over.
     */
    private Map m_RenderDetails;

    protected String m_Phase;
    protected String m_Caption;
    protected String m_ModelName;
    protected String m_Name;
    protected Locale m_Locale;
    protected String m_RecordSource;
    protected String m_PageHeaderFlags;
    protected String m_PageFooterFlags;
    /**
     * Holds the value after LogicalReportSAX's suffix scaling, so "10pt" is kept as 200.
     */
    protected int m_Width;
    protected int m_RecordCount;
    protected String m_XmlBase;

    /**
     * Creates a deep copy of this report.
     * 
     * @return a deep copy of this object.
     * @see #copyInto
     */
    public LogicalReport deepCopy() {
        // Always builds a plain LogicalReport, so a subclass instance is copied as the base type.
        // The render details map and the loaded flag are left unset.
        LogicalReport copy = new LogicalReport();
        copyInto(copy);
        return copy;
    }

    /**
     * Copies the fields of this report into the supplied parameter
     * <code>copy</code>. Page setups, parameters and page sequences are
     * deep-copied into new collections.
     */
    protected void copyInto(LogicalReport copy) {
        copy.m_Phase = m_Phase;
        copy.m_Caption = m_Caption;
        copy.m_ModelName = m_ModelName;
        copy.m_Name = m_Name;
        copy.m_Locale = m_Locale;
        copy.m_RecordSource = m_RecordSource;
        copy.m_PageHeaderFlags = m_PageHeaderFlags;
        copy.m_PageFooterFlags = m_PageFooterFlags;
        copy.m_Width = m_Width;
        copy.m_RecordCount = m_RecordCount;
        copy.m_XmlBase = m_XmlBase;
        // Each child is deep-copied and re-added through the adders, so page setups and parameters
        // are keyed by the copies' own name and key, not by the original map keys.
        copy.m_PageSetup = new HashMap<String, PageSetup>();
        for (Map.Entry<String, PageSetup> e : m_PageSetup.entrySet()) {
            copy.addPageSetup(e.getValue().deepCopy());
        }
        copy.m_Parameter = new HashMap<String, Parameter>();
        for (Map.Entry<String, Parameter> e : m_Parameter.entrySet()) {
            copy.addParameter(e.getValue().deepCopy());
        }
        // Page sequences are appended in their original order.
        copy.m_PageSequence = new ArrayList<PageSequence>();
        for (PageSequence e : m_PageSequence) {
            copy.addPageSequence(e.deepCopy());
        }
    }
}
