package com.alvator.report2.raw.model;

import org.jdom2.Element;
import com.alvator.property.DefaultStyle;
import com.alvator.property.IStyle;
import com.alvator.property.Name;
import com.alvator.property.Property;
import com.alvator.property.PropertyImplementor;
import com.alvator.property.PropertyType;
import com.alvator.report2.raw.StyleManager;
import com.alvator.sax.BeanUtil;
import com.alvator.sax.IBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Table raw element
 */

@SuppressWarnings({"unchecked", "rawtypes"})
public class Table extends RawElement
	implements IBean, PropertyImplementor, IRawElementHolder, ISplittableElement
{
    // <editor-fold defaultstate="collapsed" desc="header/body/footer">

	// are we a hidden method?
	public static boolean
	isHidden(String methodName)
	{
		// Every method name is reported as visible; TableBody, by contrast, hides its position and
		// size properties.
		return false;
	}

	public String
	getTagName()
	{
		return "table";
	}

	public void
	loaded()
	{
		// The table finishes its own loading before its sections. Each of header, body and footer
		// is optional and is skipped when null.
		super.loaded();

		if (m_Header != null) {
			m_Header.loaded();
		}
		if (m_Body != null) {
			m_Body.loaded();
		}
		if (m_Footer != null) {
			m_Footer.loaded();
		}
	}

	public void
	dispose()
	{
		// Each section is disposed and then dropped, so a second dispose call does nothing more to
		// it.
		if (m_Header != null) {
			if (m_Header != null) {
				m_Header.dispose();
			}
			m_Header = null;
		}
		if (m_Body != null) {
			if (m_Body != null) {
				m_Body.dispose();
			}
			m_Body = null;
		}
		if (m_Footer != null) {
			if (m_Footer != null) {
				m_Footer.dispose();
			}
			m_Footer = null;
		}
	}

	public void
	copyAttrs(Element out)
	{
		// Only locally set values are written; unset properties leave no attribute, so they
		// resolve through styles again when reloaded. Booleans are written as "Yes" or "No".
		if (m_ShowEmptyTable != null) {
			out.setAttribute("display-table", m_ShowEmptyTable.booleanValue() ? "Yes" : "No");
		}
		if (m_KeepTogether != null) {
			out.setAttribute("keep-together", m_KeepTogether.booleanValue() ? "Yes" : "No");
		}
		if (m_Cache != null) {
			out.setAttribute("cache", m_Cache);
		}
		if (m_DataRange != null) {
			out.setAttribute("datarange", m_DataRange);
		}
		super.copyAttrs(out);
	}

	public Object
	shallowCopy()
			throws java.lang.InstantiationException, java.lang.IllegalAccessException
	{
		Table copy = (Table) super.shallowCopy();
		return copy;
	}

	public int
	getRawElementCount()
	{
		// There are always three slots, 0 header, 1 body and 2 footer, and a slot holds null when
		// that section is absent.
		return 3;
	}

	public RawModelElement
	getRawElement(int idx)
	{
		if (idx == 0) {
			return getHeader();
		}
		if (idx == 1) {
			return getBody();
		}
		if (idx == 2) {
			return getFooter();
		}
		// An index outside 0 to 2 gives null rather than an exception.
		return null;
	}

	public Iterator<RawModelElement>
	getRawElementIterator()
	{
		// The list always has three entries in slot order and may contain nulls for missing
		// sections.
		List<RawModelElement> list = new ArrayList();
		list.add(getHeader());
		list.add(getBody());
		list.add(getFooter());
		return list.iterator();
	}

	public List<RawModelElement>
	getRawElementList()
	{
		List<RawModelElement> list = new ArrayList();
		list.add(getHeader());
		list.add(getBody());
		list.add(getFooter());
		return list;
	}

	public int
	indexOfRawElement(RawModelElement e)
	{
		// Sections are matched by identity, not equals. A null argument matches the first missing
		// section, and any other element gives -1.
		if (e == getHeader()) {
			return 0;
		}
		if (e == getBody()) {
			return 1;
		}
		if (e == getFooter()) {
			return 2;
		}
		return -1;
	}

	/**
	 * Get the TableHeader object.
	 */

	public TableHeader
	getHeader()
	{
		return m_Header;
	}

	/**
	 * Set the TableHeader object.
	 */

	public void
	setHeader(TableHeader header)
	{
		// The parent is reset on every set; copyInto does the same for copied sections.
		m_Header = header;
		m_Header.setParent(this);
	}

	/**
	 * Get the TableBody object.
	 */

	public TableBody
	getBody()
	{
		return m_Body;
	}

	/**
	 * Set the TableBody object.
	 */

	public void
	setBody(TableBody body)
	{
		m_Body = body;
		m_Body.setParent(this);
	}

	/**
	 * Get the TableFooter object.
	 */

	public TableFooter
	getFooter()
	{
		return m_Footer;
	}

	/**
	 * Set the TableFooter object.
	 */

	public void
	setFooter(TableFooter footer)
	{
		m_Footer = footer;
		m_Footer.setParent(this);
	}

	protected TableHeader m_Header;
	protected TableBody m_Body;
	protected TableFooter m_Footer;

    // </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="properties">

	// cache all properties values
	public void
	cacheProperties()
	{
		// Every index without a local value, including superclass indices below the offset, is
		// stored with its resolved default. Afterwards, changes to the style, parent or default
		// style no longer show through.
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
	 * Get the value of ShowEmptyTable property.
	 */

	public boolean
	isShowEmptyTable()
	{
		Boolean value = m_ShowEmptyTable;
		if (value == null) {
			value = (Boolean) getDefaultPropertyValue(m_IndexOffset + 0);
		}
		return value.booleanValue();
	}

	/**
	 * Set the value of ShowEmptyTable property.
	 */

	public void
	setShowEmptyTable(boolean showEmptyTable)
	{
		m_ShowEmptyTable = Boolean.valueOf(showEmptyTable);
	}

	/**
	 * Set the value of ShowEmptyTable property.
	 */

	public void
	setShowEmptyTable(Boolean showEmptyTable)
	{
		// Null clears the local value, so isShowEmptyTable falls back to the default chain.
		m_ShowEmptyTable = showEmptyTable;
	}

	/**
	 * Get the value of KeepTogether property.
	 */

	public boolean
	isKeepTogether()
	{
		Boolean value = m_KeepTogether;
		if (value == null) {
			value = (Boolean) getDefaultPropertyValue(m_IndexOffset + 1);
		}
		return value.booleanValue();
	}

	/**
	 * Set the value of KeepTogether property.
	 */

	public void
	setKeepTogether(boolean keepTogether)
	{
		m_KeepTogether = Boolean.valueOf(keepTogether);
	}

	/**
	 * Set the value of KeepTogether property.
	 */

	public void
	setKeepTogether(Boolean keepTogether)
	{
		m_KeepTogether = keepTogether;
	}

	/**
	 * Get the value of Cache property.
	 */

	public String
	getCache()
	{
		if (m_Cache != null) {
			return m_Cache;
		}
		return (String) getDefaultPropertyValue(m_IndexOffset + 2);
	}

	/**
	 * Set the value of Cache property.
	 */

	public void
	setCache(String cache)
	{
		m_Cache = cache;
	}

	/**
	 * Get the value of DataRange property.
	 */

	public String
	getDataRange()
	{
		if (m_DataRange != null) {
			return m_DataRange;
		}
		return (String) getDefaultPropertyValue(m_IndexOffset + 3);
	}

	/**
	 * Set the value of DataRange property.
	 */

	public void
	setDataRange(String dataRange)
	{
		m_DataRange = dataRange;
	}

	/**
	 * Put the names of all the properties of this table into the set.
	 */

	public void
	getPropertyNames(Set<Name> set)
	{
		set.addAll(Arrays.asList(m_PropertyNames));
		super.getPropertyNames(set);
	}

	/**
	 * Get the number of properties. This should be the same as the number
	 * of property names.
	 */

	public int
	getPropertyCount()
	{
		// Superclass properties take indices 0 to m_IndexOffset - 1, and the four Table properties
		// follow. For example, if RawElement reports 20, ShowEmptyTable is 20 and DataRange is 23,
		// giving a count of 24.
		return m_IndexOffset + m_PropertyNameStrings.length;
	}

	/**
	 * Get the number of properties. This should be the same as the number
	 * of property names.
	 */

	public static int
	getStaticPropertyCount()
	{
		return m_IndexOffset + m_PropertyNameStrings.length;
	}

	/**
	 * Get the index of the named property.
	 */

	public int
	getPropertyIndex(String name)
	{
		// Table names are searched first, so they take precedence over a same-named superclass
		// property.
		int idx = BeanUtil.indexOf(name, m_PropertyNameStrings);
		if (idx < 0) {
			return super.getPropertyIndex(name);
		}
		idx += m_IndexOffset;
		return idx;
	}

	/**
	 * Get the property.
	 */

	public Property
	getProperty(Name name)
	{
		int idx = BeanUtil.indexOf(name.getName(), m_PropertyNameStrings);
		if (idx < 0) {
			return super.getProperty(name);
		}
		idx += m_IndexOffset;
		return new Property(this, idx);
	}

	/**
	 * Get the name of the indexed property.
	 */

	public Name
	getPropertyName(int idx)
	{
		if (idx < m_IndexOffset) {
			return super.getPropertyName(idx);
		}
		return m_PropertyNames[idx - m_IndexOffset];
	}

	/**
	 * Get the type of the indexed property.
	 */

	public PropertyType
	getPropertyType(int idx)
	{
		if (idx < m_IndexOffset) {
			return super.getPropertyType(idx);
		}
		return m_PropertyTypes[idx - m_IndexOffset];
	}

	/**
	 * Set the value of the indexed property.
	 */

	public void
	setPropertyValue(int idx, Object value)
	{
		if (idx < m_IndexOffset) {
			super.setPropertyValue(idx, value);
			return;
		}
		try {
			idx -= m_IndexOffset;
			// Case numbers must follow the order of m_PropertyNameStrings: 0 ShowEmptyTable, 1
			// KeepTogether, 2 Cache, 3 DataRange.
			switch (idx) {
				case 0:
				{
					m_ShowEmptyTable = (Boolean) value;
					break;
				}
				case 1:
				{
					m_KeepTogether = (Boolean) value;
					break;
				}
				case 2:
				{
					m_Cache = (String) value;
					break;
				}
				case 3:
				{
					m_DataRange = (String) value;
					break;
				}
				default:
					throw new IllegalArgumentException("No such property index: " + idx + " in " + getClass());
			}
		} catch (Exception ex) {
			// Any failure, including a ClassCastException from a wrongly typed value, is rethrown
			// as IllegalArgumentException. The index in the message is relative to m_IndexOffset.
			throw new IllegalArgumentException("Error setting " + idx + " with " + value + "("
					+ (value == null ? null : value.getClass()) + ") : " + ex);
		}
	}

	/**
	 * Get the value of the named property, looking up the parent chain as required
	 * if no value exists at this level.
	 */

	public Object
	getPropertyValue(Name name)
	{
		String nameString = name.getName();

		int idx = BeanUtil.indexOf(nameString, m_PropertyNameStrings);
		if (idx < 0) {
			return super.getPropertyValue(name);
		}

		// The local index is turned into an absolute one before the indexed lookup.
		return getPropertyValue(m_IndexOffset + idx);
	}

	/**
	 * Does this table have a local property value (either set, or set to default),
	 * or must we use a default value or look up a parent chain.
	 */

	public boolean
	isLocalPropertyValue(int idx)
	{
		return getLocalPropertyValue(idx) != null;
	}

	/**
	 * Get the local property value if set.
	 * Return null if no value is present at this level.
	 */

	protected Object
	getLocalPropertyValue(int idx)
	{
		if (idx < m_IndexOffset) {
			return super.getLocalPropertyValue(idx);
		}

		Object ret;
		// Cases must stay in step with setPropertyValue and the name array. Null means unset at
		// this level.
		switch (idx - m_IndexOffset) {
			case 0:
			{
				ret = m_ShowEmptyTable;
				break;
			}
			case 1:
			{
				ret = m_KeepTogether;
				break;
			}
			case 2:
			{
				ret = m_Cache;
				break;
			}
			case 3:
			{
				ret = m_DataRange;
				break;
			}
			default:
				throw new IllegalArgumentException("No such property index "
						+ idx + " in " + getClass());
		}
		return ret;
	}

	/**
	 * Get the default property value for the indexed property.
	 * Default is figured from the following order.
	 * 1) PropertyStyle in this object.
	 * 2) If the property is inherited, the value of the parent styled element.
	 * 3) The resource provider's style named by the default style of this object.
	 * 4) The current default style.
	 */

	protected Object
	getDefaultPropertyValue(int idx)
	{
		if (idx < m_IndexOffset) {
			return super.getDefaultPropertyValue(idx);
		}

		Object ret = null;

		Name name = m_PropertyNames[idx - m_IndexOffset];

		if (m_Style != null) {
			ret = m_Style.getValue(name);
		}
		// The parent is consulted only for names that StyleManager marks as inherited.
		if (ret == null && StyleManager.isInherited(name)) {
			IStyledElement parent = getParentStyledElement();
			if (parent != null) {
				ret = parent.getPropertyValue(name);
			}
		}
		if (ret == null) {
			IResourceProvider rp = getResourceProvider();
			if (rp != null) {
				IStyle style = rp.getStyle(getDefaultStyle());
				if (style != null) {
					ret = style.getValue(name);
				}
			}
		}
		if (ret == null) {
			// This is the last resort, and the result can still be null if the current default
			// style has no value.
			ret = DefaultStyle.current().getValue(name);
		}
		return ret;
	}

	// Position i here is property index m_IndexOffset + i. The array must stay parallel with
	// m_PropertyTypeStrings and with the switch cases.
	private static String m_PropertyNameStrings[] = {
		("Table.ShowEmptyTable").intern(),
		("Common.KeepTogether").intern(),
		("Table.Cache").intern(),
		("Table.DataRange").intern()
	};

	private static String m_PropertyTypeStrings[] = {
		"Boolean",
		"Boolean",
		"String",
		"Choice.DataRange"
	};

	// static class initializition dependent of superclass static initialization
	private static int m_IndexOffset;
	private static Name m_PropertyNames[];
	private static PropertyType m_PropertyTypes[];
	static {
		try {
			// This reads RawElement's static count, so RawElement must be initialized first.
			// Errors are only logged, which leaves the fields below at their defaults.
			m_IndexOffset = RawElement.getStaticPropertyCount();
			int len = m_PropertyNameStrings.length;
			m_PropertyNames = new Name[len];
			m_PropertyTypes = new PropertyType[len];
			for (int i = 0; i < len; i++) {
				m_PropertyNames[i] = BeanUtil.getName(m_PropertyNameStrings[i]);
				m_PropertyTypes[i] = BeanUtil.getType(m_PropertyTypeStrings[i]);
			}
		} catch (Throwable t) {
			logError("Error in property initialization", t);
		}
	}

	public static int
	getIndexOffset()
	{
		return m_IndexOffset;
	}

    // </editor-fold>

	public Table()
	{
	}

	public Table
	deepCopy()
	{
		// Sections are deep-copied and re-parented to the copy, so the copy shares no section with
		// the source.
		Table copy = new Table();
		copyInto(copy);
		return copy;
	}

	protected void
	copyInto(Table copy)
	{
		super.copyInto(copy);

		copy.m_ShowEmptyTable = m_ShowEmptyTable;
		copy.m_KeepTogether = m_KeepTogether;
		copy.m_Cache = m_Cache;
		copy.m_DataRange = m_DataRange;

		if (m_Header != null) {
			copy.m_Header = m_Header.deepCopy();
			copy.m_Header.setParent(copy);
		}

		if (m_Body != null) {
			copy.m_Body = m_Body.deepCopy();
			copy.m_Body.setParent(copy);
		}

		if (m_Footer != null) {
			copy.m_Footer = m_Footer.deepCopy();
			copy.m_Footer.setParent(copy);
		}
	}

    public static final String RANGE_ALL = "All"; //$NON-NLS-1$
    public static final String RANGE_GROUP = "Group"; //$NON-NLS-1$
    public static final String RANGE_RECORD = "Record"; //$NON-NLS-1$

	// Null means not set locally; the getters then use getDefaultPropertyValue.
	protected Boolean m_ShowEmptyTable;
	protected Boolean m_KeepTogether;
	protected String m_Cache;
	protected String m_DataRange;

}
