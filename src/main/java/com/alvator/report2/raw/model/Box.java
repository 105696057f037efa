/*
 * Abstract raw-model container that owns an ordered list of Cell children and adds three
 * properties (name, visibility, keep-together) on top of those it inherits from RectHolder.
 * Properties use one flat index: indices below m_IndexOffset go to the superclass, and the next
 * three map to m_Name, m_Visible and m_KeepTogether. A null field means the value is not set
 * locally, and reads then fall back through getDefaultPropertyValue. The add and remove methods
 * for cells set or clear each child's parent pointer alongside the list change.
 */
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
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This class holds other raw elements and defines common properties for raw
 * elements.
 * 
 */
public abstract class Box extends RectHolder implements IBean, PropertyImplementor, IRawElementHolder,
		ISplittableElement
{
	/**
	 * Boxes have no hidden property, so this always returns false.
	 */
	public static boolean isHidden(String prefix)
	{
		if ((prefix == null) || prefix.endsWith("_"))
			return false;
		else
			return false;
	}

	public String getTagName()
	{
		return "box";
	}

	public void loaded()
	{
		// The superclass is notified first, then every cell in list order.
		super.loaded();
		Iterator iter = m_Cell.iterator();
		while (iter.hasNext())
			((IBean) iter.next()).loaded();
	}

	public void dispose()
	{
		// The guard lets a second dispose pass harmlessly; after dispose m_Cell is null, so the
		// cell accessors throw NullPointerException.
		if (m_Cell != null)
		{
			Iterator iter = m_Cell.iterator();
			while (iter.hasNext())
				((IBean) iter.next()).dispose();
		}
		m_Cell = null;
	}

	public void copyAttrs(Element out)
	{
		// Only locally set values become attributes, with booleans written as "Yes" or "No", the
		// same spellings BoxSAX reads back.
		if (m_Name != null)
			out.setAttribute("name", m_Name);
		if (m_Visible != null)
			out.setAttribute("visible", m_Visible.booleanValue() ? "Yes" : "No");
		if (m_KeepTogether != null)
			out.setAttribute("Keep_Together", m_KeepTogether.booleanValue() ? "Yes" : "No");
		super.copyAttrs(out);
	}

	public Object shallowCopy() throws InstantiationException, IllegalAccessException
	{
		Box copy = (Box) super.shallowCopy();

		return copy;
	}

	public int getRawElementCount()
	{
		return getCellCount();
	}

	public RawModelElement getRawElement(int idx)
	{
		return getCell(idx);
	}

	public Iterator getRawElementIterator()
	{
		return getCellIterator();
	}

	public List getRawElementList()
	{
		return getCellList();
	}

	public int indexOfRawElement(RawModelElement e)
	{
		// Only Cell instances can be in m_Cell, so any other element gets -1.
		if (e instanceof Cell)
			return indexOfCell((Cell) e);
		return -1;
	}

	public boolean isGrowable()
	{
		return true;
	}

	public boolean isShrinkable()
	{
		return true;
	}

	// accessor methods for the cells
	public void addCell(Cell child)
	{
		// The parent is set after the list insert so the child points back to the box that now
		// holds it.
		m_Cell.add(child);
		child.setParent(this);
	}

	public void addCell(int idx, Cell child)
	{
		m_Cell.add(idx, child);
		child.setParent(this);
	}

	public void addAllCells(Collection<Cell> c)
	{
		// Every element of c is given this box as parent, one by one, after the bulk insert.
		m_Cell.addAll(c);
		Iterator iter = c.iterator();
		while (iter.hasNext())
		{
			Cell child = (Cell) iter.next();
			child.setParent(this);
		}
	}

	public int indexOfCell(Cell child)
	{
		return m_Cell.indexOf(child);
	}

	public void removeCell(Cell child)
	{
		m_Cell.remove(child);
		child.setParent(null);
	}

	public void removeAllCells(Collection c)
	{
		// removeAll matches by equals, and the parent is cleared for every element of c, whether
		// or not it was in this box.
		m_Cell.removeAll(c);
		Iterator iter = c.iterator();
		while (iter.hasNext())
		{
			Cell child = (Cell) iter.next();
			child.setParent(null);
		}
	}

	public void removeAllCells()
	{
		// Parents are cleared before clear() because the list is the only way to reach the
		// children.
		Iterator iter = m_Cell.iterator();
		while (iter.hasNext())
		{
			Cell child = (Cell) iter.next();
			child.setParent(null);
		}
		m_Cell.clear();
	}

	public Cell getCell(int idx)
	{
		return m_Cell.get(idx);
	}

	public int getCellCount()
	{
		return m_Cell.size();
	}

	public Iterator<Cell> getCellIterator()
	{
		return m_Cell.iterator();
	}

	public List<Cell> getCellList()
	{
		// This is the live list, so edits made through it do not update the children's parents.
		return m_Cell;
	}

	public void setCellList(List<Cell> l)
	{
		// The list is replaced as given; no parent pointers are changed.
		m_Cell = l;
	}

	protected List<Cell> m_Cell = new ArrayList<Cell>();

	// Property Implementation
	protected String m_Name;
	protected Boolean m_Visible;
	protected Boolean m_KeepTogether;

	/**
	 * Cache the property values on a given entity to speed up access to the
	 * appearance of element.
	 */
	public void cacheProperties()
	{
		// Covers every index, superclass ones included; each unset value is resolved through the
		// default chain and stored locally, so later reads skip the style lookups. If the chain
		// gives null, the stored value stays null.
		int count = getPropertyCount();
		for (int i = 0; i < count; i++)
		{
			Object ret = getLocalPropertyValue(i);
			if (ret == null)
			{
				ret = getDefaultPropertyValue(i);
				setPropertyValue(i, ret);
			}
		}
	}

	public String getName()
	{
		if (m_Name != null)
			return m_Name;
		// (0 + m_IndexOffset + 1) - 1 is just m_IndexOffset, the first own index; with an offset
		// of 10, name is 10, visible 11 and keep-together 12.
		return (String) getDefaultPropertyValue((0 + m_IndexOffset + 1) - 1);
	}

	public void setName(String v)
	{
		m_Name = v;
	}

	public boolean isVisible()
	{
		Boolean v = m_Visible;
		if (v == null)
			v = (Boolean) getDefaultPropertyValue((1 + m_IndexOffset + 1) - 1);
		// Unboxing throws NullPointerException if neither the field nor any level of the default
		// chain gives a value.
		return v;
	}

	public void setVisible(boolean v)
	{
		// The primitive overload always sets a local value; only the Boolean overload can pass
		// null and so clear it back to the default.
		m_Visible = v;
	}

	public void setVisible(Boolean v)
	{
		m_Visible = v;
	}

	public boolean isKeepTogether()
	{
		Boolean v = m_KeepTogether;
		if (v == null)
			v = (Boolean) getDefaultPropertyValue((2 + m_IndexOffset + 1) - 1);
		return v;
	}

	public void setKeepTogether(boolean v)
	{
		m_KeepTogether = v;
	}

	public void setKeepTogether(Boolean v)
	{
		m_KeepTogether = v;
	}

	/**
	 * Get property names
	 */
	public void getPropertyNames(Set<Name> v)
	{
		// first add our own properties
		v.addAll(Arrays.asList(m_PropertyNames));
		// next add the parents
		super.getPropertyNames(v);
	}

	public int getPropertyCount()
	{
		// The inherited count plus the three own properties, so valid indices run from 0 to
		// m_IndexOffset + 2.
		return m_IndexOffset + m_PropertyNameStrings.length;
	}

	public static int getStaticPropertyCount()
	{
		return m_IndexOffset + m_PropertyNameStrings.length;
	}

	public int getPropertyIndex(String colName)
	{
		// Own names are checked first; a match is a local position 0 to 2 and gets the offset
		// added to become absolute.
		int idx = BeanUtil.indexOf(colName, m_PropertyNameStrings);
		if (idx < 0)
			return super.getPropertyIndex(colName);
		else
			idx += m_IndexOffset;
		return idx;
	}

	public Property getProperty(Name name)
	{
		int idx = BeanUtil.indexOf(name.getName(), m_PropertyNameStrings);
		if (idx < 0)
			return super.getProperty(name);
		else
			idx += m_IndexOffset;
		return new Property(this, idx);
	}

	public Name getPropertyName(int idx)
	{
		// Indices below the offset go to the superclass; the rest index the local arrays after the
		// offset is subtracted.
		if (idx < m_IndexOffset)
			return super.getPropertyName(idx);
		else
			return m_PropertyNames[idx - m_IndexOffset];
	}

	public PropertyType getPropertyType(int idx)
	{
		if (idx < m_IndexOffset)
			return super.getPropertyType(idx);
		else
			return m_PropertyTypes[idx - m_IndexOffset];
	}

	public void setPropertyValue(int idx, Object val)
	{
		if (idx < m_IndexOffset)
			super.setPropertyValue(idx, val);
		else
			try
			{
				// From here on idx is the local index, so both error messages report 0 to 2, not
				// the absolute index.
				idx -= m_IndexOffset;
				switch (idx)
				{
				case 0:
					m_Name = (String) val;
					break;
				case 1:
					m_Visible = (Boolean) val;
					break;
				case 2:
					m_KeepTogether = (Boolean) val;
					break;
				default:
					throw new IllegalArgumentException("No such property index: " + idx + " in "
							+ getClass());
				}
			}
			catch (Exception ex)
			{
				// This wraps both a ClassCastException from a value of the wrong type and the
				// unknown-index exception above.
				throw new IllegalArgumentException("Error setting " + idx + " with " + val + "("
						+ (val == null ? null : val.getClass()) + ") : " + ex);
			}
	}

	public Object getPropertyValue(Name name)
	{
		String nam = name.getName();
		// The name is turned into an absolute index and read through the index-based
		// getPropertyValue.
		int idx = BeanUtil.indexOf(nam, m_PropertyNameStrings);
		if (idx < 0)
			return super.getPropertyValue(name);
		else
			return getPropertyValue(m_IndexOffset + idx);
	}

	public boolean isLocalPropertyValue(int idx)
	{
		// True only when the field itself is set, whatever the default chain would give.
		return getLocalPropertyValue(idx) != null;
	}

	protected Object getLocalPropertyValue(int idx)
	{
		if (idx < m_IndexOffset)
			return super.getLocalPropertyValue(idx);
		else
			switch (idx - m_IndexOffset)
			{
			case 0: // Name (name)
				return m_Name;
			case 1: // Visible (visible)
				return m_Visible;
			case 2: // KeepTogether (Keep_Together)
				return m_KeepTogether;
			default:
				throw new IllegalArgumentException("No such property index " + idx + " in "
						+ getClass());
			}
	}

	protected Object getDefaultPropertyValue(int idx)
	{
		if (idx < m_IndexOffset)
			return super.getDefaultPropertyValue(idx);
		else
		{
			// first check our own property
			Object ret = null;
			// Lookup order is this element's own style, then the parent element for inherited
			// names, then the resource provider's default style, and last DefaultStyle.current();
			// the first non-null value wins.
			Name name = m_PropertyNames[idx - m_IndexOffset];
			if (m_Style != null)
				ret = m_Style.getValue(name);
			// now check parent container
			if (ret == null && StyleManager.isInherited(name))
			{
				IStyledElement parent = getParentStyledElement();
				if (parent != null)
					ret = parent.getPropertyValue(name);
			}
			if (ret == null)
			{
				// Check the document default resource
				IResourceProvider rp = getResourceProvider();
				if (rp != null)
				{
					IStyle style = rp.getStyle(getDefaultStyle());
					if (style != null)
						ret = style.getValue(name);
				}
			}
			if (ret == null)
				ret = DefaultStyle.current().getValue(name);

			return ret;
		}
	}

	/**
	 * Array order sets the local indices 0, 1 and 2; it must match the switch cases above and
	 * m_PropertyTypeStrings position by position.
	 */
	private static String[] m_PropertyNameStrings = new String[] { "RawElement.Name".intern(),
			"RawElement.Visible".intern(),
			"Common.KeepTogether".intern() };
	private static String[] m_PropertyTypeStrings = new String[] { "String", "Boolean", "Boolean" };
	private static int m_IndexOffset;
	private static Name[] m_PropertyNames;
	private static PropertyType[] m_PropertyTypes;

	/**
	 * The offset comes from RectHolder's static count, which the superclass's class initialization
	 * has set up by now. A failure is only logged, and the name and type arrays may be left null
	 * or partly filled.
	 */
	static
	{
		try
		{
			m_IndexOffset = RectHolder.getStaticPropertyCount();
			int len = m_PropertyNameStrings.length;
			m_PropertyNames = new Name[len];
			m_PropertyTypes = new PropertyType[len];
			for (int i = 0; i < len; i++)
			{
				m_PropertyNames[i] = BeanUtil.getName(m_PropertyNameStrings[i]);
				m_PropertyTypes[i] = BeanUtil.getType(m_PropertyTypeStrings[i]);
			}
		}
		catch (Throwable t)
		{
			logError("Error in property initialization", t);
		}
	}

	public static int getIndexOffset()
	{
		return m_IndexOffset;
	}

	public abstract Box deepCopy();

	/**
	 * Copy the contents of this box into the given copy.
	 */
	protected void copyInto(Box copy)
	{
		super.copyInto(copy);

		copy.m_Name = m_Name;
		copy.m_Visible = m_Visible;
		copy.m_KeepTogether = m_KeepTogether;

		// A fresh list keeps the copy from sharing cells; each cell is deep-copied, and addCell
		// makes the copy its parent.
		copy.m_Cell = new ArrayList();
		Iterator iter = m_Cell.iterator();
		while (iter.hasNext())
		{
			Cell e = (Cell) iter.next();
			copy.addCell(e.deepCopy());
		}
	}

}
