/*
 * Models a cell as a RectHolder with one extra Integer property, the weight, in an index-based
 * property scheme. Indices below m_IndexOffset belong to RectHolder, and the rest map onto Cell's
 * own name and type tables, which the static initializer builds. Lookups by name or index check
 * Cell's tables first and otherwise delegate to the superclass. The weight setters clamp negatives
 * to zero and notify registered change listeners with the property name. Added child elements take
 * the cell's rectangle, and the parent's lock-handle and fill properties are hidden.
 */
package com.alvator.report2.raw.model;

import org.jdom2.Element;
import com.alvator.property.Name;
import com.alvator.property.Property;
import com.alvator.property.PropertyImplementor;
import com.alvator.property.PropertyType;
import com.alvator.sax.BeanUtil;
import com.alvator.sax.ChangeListener;
import com.alvator.sax.ChangeNotifier;
import com.alvator.sax.IBean;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class Cell 
	extends RectHolder
	implements IBean, PropertyImplementor, ChangeNotifier
{
	/**
	 * Returns true for exactly the two parent properties that getPropertyNames removes from the
	 * property set.
	 */
	public static boolean isHidden(String methodName)
	{
		if (BeanUtil.methodMatches(methodName, "RawModelElement.LockHandles")) return true;
		if (BeanUtil.methodMatches(methodName, "RawModelElement.Fill")) return true;
		return false;
	}

	/**
	 * The default constructor used when building from a SAX parse
	 */
	public Cell()
	{
		// The weight is set locally to 100, so m_Weight is non-null after construction and
		// copyAttrs writes a weight attribute. No listeners exist yet, so the notification does
		// nothing.
		setWeight(100);
	}

	public String getTagName()
	{
		return "cell";
	}

	public void loaded()
	{
		super.loaded();
	}
	
	public void dispose()
	{
	}
	
	public void copyAttrs(Element out)
	{
		// Only record a weight that has been set
		if (m_Weight != null)
		{
			out.setAttribute("weight", m_Weight.toString());
		}		
		// Output parents attributes
		super.copyAttrs(out);
	}

	public Object shallowCopy() throws InstantiationException, IllegalAccessException
	{
		Cell copy = (Cell) super.shallowCopy();
		return copy;
	}
	
	public Cell(int weight)
	{
		// A negative argument is stored as 0 by setWeight.
		setWeight(weight);
	}

	public void addRawElement(RawModelElement e)
	{
		super.addRawElement(e);
		// Contained element takes the cell's bounds
		Shape s = e.getShape();
		// Each child that has a shape gets its rectangle set to this cell's current rectangle.
		// Children without a shape are left unchanged.
		if (s != null) s.setRect(getShape().getRect());
	}

	/**
	 * The cell doesn't have its own fill. Its contained elements will fill
	 */
	protected void doFill()
	{
		// Do nothing
	}
	
	public boolean isPropertyEditable(int idx)
	{
		// Left, top, width and height are reported as not editable. Every other index, including
		// the weight, is editable.
		if (idx == getPropertyIndex("Common.Left")) return false;
		if (idx == getPropertyIndex("Common.Top")) return false;
		if (idx == getPropertyIndex("Common.Width")) return false;
		if (idx == getPropertyIndex("Common.Height")) return false;
		return true;
	}
	
	/**
	 * Created on the first add and reset to null when the last listener is removed, so null means
	 * there are no listeners. Because it is a HashSet, a listener added twice is held once.
	 */
	private Set<ChangeListener> m_ChangeListeners;
	
	public void addChangeListener(ChangeListener cl)
	{
		if (m_ChangeListeners == null)
		{
			m_ChangeListeners = new HashSet<ChangeListener>();
		}
		m_ChangeListeners.add(cl);
	}

	public void removeChangeListener(ChangeListener cl)
	{
		if (m_ChangeListeners == null) return;
		m_ChangeListeners.remove(cl);
		if (m_ChangeListeners.size() == 0)
		{
			m_ChangeListeners = null;
		}		
	}
	
	public void notifyChanged(String name)
	{
		if (m_ChangeListeners != null)
		{
			for (ChangeListener cl : m_ChangeListeners)
			{
				cl.beanChanged(this, name);
			}
		}
	}

	/**
	 * For every index, covering both parent and cell, a null local value is replaced by its
	 * default through setPropertyValue. The weight's default is null, so an unset weight calls
	 * setWeight(Integer) with null and stays null.
	 */
	public void cacheProperties()
	{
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
	
	// Weight	
	protected Integer m_Weight;
	
	public int getWeight()
	{
		Integer value = m_Weight;
		if (value == null)
		{
			// m_IndexOffset + 1 - 1 is the weight's own global index. Its default is null, so an
			// unset weight reads as 0.
			value = (Integer) getDefaultPropertyValue(m_IndexOffset + 1 - 1);
		}	
		return (value == null) ? 0 : value.intValue();
	}

	public void setWeight(int weight)
	{
		// Enforce minimum of zero	
		if (weight < 0) weight = 0;

		m_Weight = Integer.valueOf(weight);
		// m_PropertyNameStrings[0] is "Cell.Weight", which is the name passed to listeners.
		notifyChanged(m_PropertyNameStrings[1 - 1]);
	}

	/**
	 * Unlike the int overload, null is accepted and clears the weight, so getWeight returns 0 and
	 * copyAttrs omits the attribute. For example, -5 is stored as 0.
	 */
	public void setWeight(Integer weight)
	{
		// Enforce minimum of zero	
		if ((weight != null) && (weight.intValue() < 0)) weight = 0;

		m_Weight = weight;
		notifyChanged(m_PropertyNameStrings[1 - 1]);
	}

	public void getPropertyNames(Set<Name> set)
	{
		// Cell's names are added before the parent's, and the removals then drop the parent's
		// lock-handle and fill entries.
		set.addAll(Arrays.asList(m_PropertyNames));
		super.getPropertyNames(set);
		// Hide the parent's lock handles and fill properties
		set.remove(new Name("RawModelElement.LockHandles", ""));
		set.remove(new Name("RawModelElement.Fill", ""));
	}

	public int getPropertyCount()
	{
		// For example, if RectHolder reports 10 properties, the offset is 10, the count is 11, and
		// the weight sits at index 10.
		return m_IndexOffset + m_PropertyNameStrings.length;
	}
	
	public static int getStaticPropertyCount()
	{
		return m_IndexOffset + m_PropertyNameStrings.length;
	}

	
	public int getPropertyIndex(String name)
	{
		// A negative result means the name is not in Cell's table. "Cell.Weight" gives 0.
		int idx = BeanUtil.indexOf(name, m_PropertyNameStrings);
		if (idx < 0)
		{
			// Not my property, delegate to superior for processing
			return super.getPropertyIndex(name);
		}
		else
		{
			// Converts the local position into a global index by adding the parent's property
			// count.
			idx += m_IndexOffset;
		}		
		return idx;
	}

	public Property getProperty(Name name)
	{
		int idx = BeanUtil.indexOf(name.getName(), m_PropertyNameStrings);
		if (idx < 0)
		{
			// Not my property, delegate to superior for processing
			return super.getProperty(name);
		}
		else
		{
			idx += m_IndexOffset;
		}		
		return new Property(this, idx);
	}
	
	public Name getPropertyName(int idx)
	{
		// Indices at or above the offset index the local arrays after subtracting it. An index
		// past the count raises ArrayIndexOutOfBoundsException.
		if (idx < m_IndexOffset) 
		{
			// Return my parent's property
			return super.getPropertyName(idx);
		}
		return m_PropertyNames[idx - m_IndexOffset];
	}
	
	public PropertyType getPropertyType(int idx)
	{
		if (idx < m_IndexOffset) 
		{
			// Return my parent's property
			return super.getPropertyType(idx);
		}
		return m_PropertyTypes[idx - m_IndexOffset];
	}
	
	public void setPropertyValue(int idx, Object value)
	{
		if (idx < m_IndexOffset)
		{
			// Parent's property
			super.setPropertyValue(idx, value);
		}
		else
		{
			// Any failure inside, including a ClassCastException from a non-Integer value, is
			// rethrown as IllegalArgumentException. By then idx already holds the local index, so
			// the message shows that index.
			try
			{
				idx -= m_IndexOffset;
				switch(idx)
				{
					case 0: setWeight((Integer) value); break;
					default: throw new IllegalArgumentException("No such property index: " + idx + " in " + getClass());
				}
			} 
			catch (Exception ex)
			{
				throw new IllegalArgumentException("Error setting " + idx + " with " + value + "(" + (value == null ? null : value.getClass()) + ") : " + ex);
			}
		}
	}

	public Object getPropertyValue(Name name)
	{
		String nameString = name.getName();
		int idx = BeanUtil.indexOf(nameString, m_PropertyNameStrings);
		if (idx < 0)
		{
			// Not my property, delegate to superior for processing
			return super.getPropertyValue(name);
		}
		// Converts the name to its global index and reads the value through the inherited
		// index-based getter.
		return getPropertyValue(m_IndexOffset + idx);
	}
	
	public boolean isLocalPropertyValue(int idx)
	{
		return false;
	}	
	
	/**
	 * Returns the raw field, which is null when the weight is unset, unlike getWeight which maps
	 * null to 0. CellSAXOut relies on this null to omit the weight attribute.
	 */
	protected Object getLocalPropertyValue(int idx)
	{
		if (idx < m_IndexOffset)
		{
			// Still parents local value
			return super.getLocalPropertyValue(idx);
		}
		switch(idx - m_IndexOffset)
		{
			case 0: return m_Weight;
			default: throw new IllegalArgumentException("No such property index " + idx + " in " + getClass());
		}
	}

	protected Object getDefaultPropertyValue(int idx)
	{
		if (idx < m_IndexOffset)
		{
			// Return parents value
			return super.getDefaultPropertyValue(idx);
		}
		// The weight has no default, so every index owned by Cell yields null here.
		return null;
	}

	/**
	 * An entry's position is its local index, and its type sits at the same position in
	 * m_PropertyTypeStrings.
	 */
	private static String[] m_PropertyNameStrings =
	{
	 	/**  0*/ "Cell.Weight".intern()
	};

	private static String[] m_PropertyTypeStrings =
	{
	 	/**  0*/ "Integer"
	};
	
	/**
	 * Equals RectHolder's property count, which is the first global index owned by Cell.
	 */
	private static int m_IndexOffset;
	private static Name[] m_PropertyNames;
	private static PropertyType[] m_PropertyTypes;
			
	static
	{
		try
		{
			// Reads RectHolder's static count, so that class's tables must already be built.
			// Failures are logged rather than thrown, so class loading still completes.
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

	/**
	 * Implementation of copy that doesn't use reflection
	 */
	public Cell deepCopy()
	{
		// The new Cell starts with weight 100, but copyInto then overwrites m_Weight, including
		// with null.
		Cell copy = new Cell();
		copyInto(copy);
		return copy;
	}
	
	protected void copyInto(Cell copy)
	{
		// Parent state is copied first. The weight field is then assigned directly, which bypasses
		// clamping and listener notification.
		super.copyInto(copy);
		copy.m_Weight = m_Weight;
	}
	
	
}
