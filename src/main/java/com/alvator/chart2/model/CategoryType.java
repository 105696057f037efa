/*
 * Model for a category chart on top of ChartType. It holds group-on, key and value sources, a
 * CategoryUi, an ordered list of interval markers, and the inverted and retain-key-order flags.
 * loaded, dispose and deepCopy each walk every child, while shallowCopy copies only the two flags.
 * The marker list is exposed by reference through getIntervalMarkerList and replaced outright by
 * setIntervalMarkerList.
 */
package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.sax.IBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CategoryType extends ChartType
	implements IBean, ICategoryType, IGroupSourceProvider
{
  public CategoryType()
  {
  }
	public static boolean isHidden(String methodName)
	{
		return false;
	}
	public String getTagName()
	{
		return "category";
	}
	public void loaded()
	{
		super.loaded();
		if (m_GroupOnSource != null) m_GroupOnSource.loaded();
		if (m_KeySource != null) m_KeySource.loaded();
		if (m_ValueSource != null) m_ValueSource.loaded();
		if (m_CategoryUi != null) m_CategoryUi.loaded();
		// This loop needs m_IntervalMarker to be non-null. After dispose sets it to null, loaded
		// throws NullPointerException unless a new list was set first.
		for(Iterator it = m_IntervalMarker.iterator(); it.hasNext();)
		{
		  ((IBean)it.next()).loaded();
		}
	}

	public void dispose()
	{
		if (m_GroupOnSource != null)
		{
		  if (m_GroupOnSource != null) m_GroupOnSource.dispose();
		  m_GroupOnSource = null;
		}
		if (m_KeySource != null)
		{
		  if (m_KeySource != null) m_KeySource.dispose();
		  m_KeySource = null;
		}
		if (m_ValueSource != null)
		{
		  if (m_ValueSource != null) m_ValueSource.dispose();
		  m_ValueSource = null;
		}
		if (m_CategoryUi != null)
		{
		  if (m_CategoryUi != null) m_CategoryUi.dispose();
		  m_CategoryUi = null;
		}
		if (m_IntervalMarker != null)
		{
		  for(Iterator it = m_IntervalMarker.iterator(); it.hasNext();)
		  {
		    ((IBean)it.next()).dispose();
		  }
		}
		// Leaving the list null means every marker add, get or count call throws until
		// setIntervalMarkerList supplies a new list.
		m_IntervalMarker = null;
	}

	public void copyAttrs(Element out)
	{
		// The two flags are always written as "Yes" or "No", and before the base-class attributes.
		out.setAttribute("inverted", m_Inverted?"Yes":"No");
		out.setAttribute("retain-key-order", m_RetainKeyOrder?"Yes":"No");
		super.copyAttrs(out);
	}

	public Object shallowCopy() throws InstantiationException, IllegalAccessException
	{
		CategoryType copy = (CategoryType) super.shallowCopy();
		copy.m_Inverted = m_Inverted;
		copy.m_RetainKeyOrder = m_RetainKeyOrder;
		return copy;
	}
  /**
   * This constructor attaches the new type to the given chart through setChartType. A null chart
   * throws NullPointerException.
   */
  public CategoryType(Chart chart)
  {
      chart.setChartType(this);
  }
  public ControlSource getGroupOnSource()
  {
    return m_GroupOnSource;
  }
  public void setGroupOnSource(ControlSource groupOnSource)
  {
    m_GroupOnSource = groupOnSource;
  }
  public ControlSource getKeySource()
  {
    return m_KeySource;
  }
  public void setKeySource(ControlSource keySource)
  {
    m_KeySource = keySource;
  }
  public ControlSourceList getValueSource()
  {
    return m_ValueSource;
  }
  public void setValueSource(ControlSourceList valueSource)
  {
    m_ValueSource = valueSource;
  }
  public CategoryUi getCategoryUi()
  {
    return m_CategoryUi;
  }
  public void setCategoryUi(CategoryUi categoryUi)
  {
    m_CategoryUi = categoryUi;
  }
  public void addIntervalMarker(IntervalMarker intervalMarker)
  {
    m_IntervalMarker.add(intervalMarker);
  }
  public void addIntervalMarker(int idx, IntervalMarker intervalMarker)
  {
    // idx must be between 0 and the current count inclusive, or ArrayList throws
    // IndexOutOfBoundsException. For example, with 2 markers, idx 2 appends.
    m_IntervalMarker.add(idx, intervalMarker);
  }
  public void addAllIntervalMarkers(Collection<IntervalMarker> collection)
  {
    m_IntervalMarker.addAll(collection);
  }
  public int indexOfIntervalMarker(IntervalMarker intervalMarker)
  {
    // Matching uses equals, and the result is -1 when the marker is absent.
    return m_IntervalMarker.indexOf(intervalMarker);
  }
  public void removeIntervalMarker(IntervalMarker intervalMarker)
  {
    // Only the first equal element is removed; later duplicates stay.
    m_IntervalMarker.remove(intervalMarker);
  }
  public void removeAllIntervalMarkers(Collection collection)
  {
    m_IntervalMarker.removeAll(collection);
  }
  public void removeAllIntervalMarkers()
  {
    m_IntervalMarker.clear();
  }
  public IntervalMarker getIntervalMarker(int idx)
  {
    return m_IntervalMarker.get(idx);
  }
  public int getIntervalMarkerCount()
  {
    return m_IntervalMarker.size();
  }
  public Iterator<IntervalMarker> getIntervalMarkerIterator()
  {
    return m_IntervalMarker.iterator();
  }
    public List<IntervalMarker> getIntervalMarkerList()
    {
      // The returned list is the live field, so changes made through it change this object.
      return m_IntervalMarker;
    }

    public void setIntervalMarkerList(List<IntervalMarker> list)
    {
      // The list is stored as given, not copied, so the caller and this object share it
      // afterwards.
      m_IntervalMarker = list;
    }
  public boolean isInverted()
  {
    return m_Inverted;
  }

  public void setInverted(boolean inverted)
  {
    m_Inverted = inverted;
  }

  public boolean isRetainKeyOrder()
  {
    return m_RetainKeyOrder;
  }

  public void setRetainKeyOrder(boolean retainKeyOrder)
  {
    m_RetainKeyOrder = retainKeyOrder;
  }
	protected ControlSource m_GroupOnSource;
	protected ControlSource m_KeySource;
	protected ControlSourceList m_ValueSource;
	protected CategoryUi m_CategoryUi;
	/**
	 * Markers are kept in insertion order, and duplicates are allowed.
	 */
	protected List<IntervalMarker> m_IntervalMarker = new ArrayList<IntervalMarker>();
	protected boolean m_Inverted;
	protected boolean m_RetainKeyOrder;

	public CategoryType deepCopy()
	{
		// copyInto copies every field onto a fresh instance. Each child is deep-copied rather than
		// shared, so editing the copy leaves this object unchanged.
		CategoryType copy = new CategoryType();
		copyInto(copy);
		return copy;
	}
	protected void copyInto(CategoryType copy)
	{
		super.copyInto(copy);
		copy.m_Inverted = m_Inverted;
		copy.m_RetainKeyOrder = m_RetainKeyOrder;
		if (m_GroupOnSource != null) copy.m_GroupOnSource = m_GroupOnSource.deepCopy();
		if (m_KeySource != null) copy.m_KeySource = m_KeySource.deepCopy();
		if (m_ValueSource != null) copy.m_ValueSource = m_ValueSource.deepCopy();
		if (m_CategoryUi != null) copy.m_CategoryUi = m_CategoryUi.deepCopy();
		// A fresh list keeps the copy from sharing this object's list. Each marker is deep-copied
		// in order, so positions match the original.
		copy.m_IntervalMarker = new ArrayList<IntervalMarker>();
		for (IntervalMarker e : m_IntervalMarker)
			copy.addIntervalMarker(e.deepCopy());
	}
}
