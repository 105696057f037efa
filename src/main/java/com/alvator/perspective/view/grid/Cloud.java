package com.alvator.perspective.view.grid;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;

/**
 *  A collection of tags along with functionality to support operations
 *  on tags as a collection.
 *  
 */
public class Cloud
{
	public void clear ()
	{
		m_Tags.clear ();
	}
	
	public void addTag (Tag tag)
	{
		m_Tags.add (tag);
	}
	
	/**
	 * Sorts the live list in place and recomputes weights from 0 to 100 on every call, e.g. counts
	 * 2, 5, 12 give range 10 and weights 0, 30, 100.
	 */
	public List<Tag> getTags ()
	{
		Collections.sort (m_Tags);
		
		int minScore = Integer.MAX_VALUE;
		int maxScore = Integer.MIN_VALUE;
		
		for (Tag tag : m_Tags)
		{
			int score = tag.getCount ();
			
			if (score < minScore)
			{
				minScore = score;
			}
			
			if (score > maxScore)
			{
				maxScore = score;
			}
		}
		
		// At least 1, so equal counts or a single tag give weight 0 with no division by zero. With
		// no tags the difference overflows to 1 and no weight is set.
		int range = Math.max (1, maxScore - minScore);
		
		for (Tag tag : m_Tags)
		{
			tag.setWeight (((tag.getCount () - minScore) * 100) / range);
		}
		
		// Read-only view of the live list; later addTag calls show through.
		return (Collections.unmodifiableList (m_Tags));
	}
	
	/**
	 * Set the selection values on the tags that are in the selection set.
	 * 
	 * @param set
	 */
	public void setSelection (BitSet set)
	{
		// Matches tags by getIndex, not by sorted position; this call also re-sorts and reweights.
		List<Tag> tags = getTags ();
		int tagCount = tags.size ();

		for (int i = 0; i < tagCount; i++)
		{
			Tag tag = tags.get (i);
			
			tag.setSelected (set.get (tag.getIndex ()));
		}
	}

	/**
	 * Set all tags in this cloud to selected state
	 */
	public void selectAll ()
	{
		for (Tag tag : m_Tags)
		{
			tag.setSelected (true);
		}
	}

	/**
	 * Set all tags in this cloud to unselected state
	 */
	public void clearSelection ()
	{
		for (Tag tag : m_Tags)
		{
			tag.setSelected (false);
		}
	}

	private List<Tag> m_Tags = new ArrayList<Tag> ();
}
