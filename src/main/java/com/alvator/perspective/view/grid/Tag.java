package com.alvator.perspective.view.grid;

/**
 * One value of a tag cloud: its text, its position in the grid state's values, how many records
 * have it, and the weight (0 to 100) the cloud gives it from that count. Tags sort by text.
 */
public class Tag implements Comparable<Tag>
{
	public Tag (String text, int index, int count)
	{
		m_Text = text;
		m_Index = index;
		m_Count = count;
	}

	public String getText ()
	{
		return m_Text;
	}

	public int getIndex ()
	{
		return m_Index;
	}

	public int getCount ()
	{
		return m_Count;
	}

	public int getWeight ()
	{
		return m_Weight;
	}

	public void setWeight (int weight)
	{
		m_Weight = weight;
	}

	public boolean isSelected ()
	{
		return m_Selected;
	}

	public void setSelected (boolean selected)
	{
		m_Selected = selected;
	}

	/**
	 * By text, ignoring case, then by index; a null text sorts first.
	 */
	public int compareTo (Tag other)
	{
		String a = m_Text == null ? "" : m_Text;
		String b = other.m_Text == null ? "" : other.m_Text;
		int c = a.compareToIgnoreCase (b);
		if (c == 0)
		{
			c = Integer.compare (m_Index, other.m_Index);
		}
		return c;
	}

	@Override
	public String toString ()
	{
		return m_Text;
	}

	private final String m_Text;
	private final int m_Index;
	private final int m_Count;
	private int m_Weight;
	private boolean m_Selected;
}
