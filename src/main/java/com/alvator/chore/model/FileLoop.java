/*
 * A composite task that describes a loop over the files in a folder. The loop can be recursive, is
 * filtered by an ordered list of FileCriteria, and exposes each file under a parameter name that
 * defaults to "FileName". It passes loaded and dispose on to its criteria, writes its settings as
 * JDOM attributes, and offers a shallow copy and a deep copy. The list-style helpers below act
 * directly on the criteria list.
 */
package com.alvator.chore.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class FileLoop extends CompositeTask implements IBean
{

	static public boolean isHidden(String methodName)
	{
		return false;
	}

	/**
	 * Created empty for each instance. After dispose it is null, and from then on every criteria
	 * method throws NullPointerException.
	 */
	protected List<FileCriteria> m_Criteria;
	{
		m_Criteria = new ArrayList<FileCriteria>();
	}

	protected String m_Folder;
	protected boolean m_Recursive;
	protected String m_ParameterName;
	{
		m_ParameterName = "FileName";
	}

	public String getTagName()
	{
		return "file-loop";
	}

	/**
	 * The parent task is marked loaded first, then each criterion in list order.
	 */
	public void loaded()
	{
		super.loaded();
		Iterator it = m_Criteria.iterator();
		while (it.hasNext())
		{
			((IBean) it.next()).loaded();
		}
	}

	public void dispose()
	{
		if (m_Criteria != null)
		{
			Iterator it = m_Criteria.iterator();
			while (it.hasNext())
			{
				((IBean) it.next()).dispose();
			}
		}
		m_Criteria = null;
	}

	public void copyAttrs(Element out)
	{
		if (m_Folder != null)
		{
			out.setAttribute("folder", m_Folder);
		}
		// The recursive attribute is always written, as "Yes" or "No", the same spelling the SAX
		// reader compares against.
		out.setAttribute("recursive", m_Recursive ? "Yes" : "No");
		if (m_ParameterName != null)
		{
			out.setAttribute("parameter-name", m_ParameterName);
		}
		super.copyAttrs(out);
	}

	public Object shallowCopy() throws InstantiationException,
			IllegalAccessException
	{
		// Copies only the loop settings; the criteria are not copied here.
		FileLoop copy = (FileLoop) super.shallowCopy();
		copy.m_Folder = m_Folder;
		copy.m_Recursive = m_Recursive;
		copy.m_ParameterName = m_ParameterName;
		return copy;
	}

	public String getTypeName()
	{
		return "FileLoop";
	}

	public void addCriteria(FileCriteria content)
	{
		m_Criteria.add(content);
	}

	public void addCriteria(int idx, FileCriteria content)
	{
		m_Criteria.add(idx, content);
	}

	public void addAllCriterias(Collection<FileCriteria> collection)
	{
		m_Criteria.addAll(collection);
	}

	public int indexOfCriteria(FileCriteria content)
	{
		return m_Criteria.indexOf(content);
	}

	public void removeCriteria(FileCriteria content)
	{
		m_Criteria.remove(content);
	}

	public void removeAllCriterias(Collection collection)
	{
		m_Criteria.removeAll(collection);
	}

	public void removeAllCriterias()
	{
		m_Criteria.clear();
	}

	public FileCriteria getCriteria(int idx)
	{
		return m_Criteria.get(idx);
	}

	public int getCriteriaCount()
	{
		return m_Criteria.size();
	}

	public Iterator<FileCriteria> getCriteriaIterator()
	{
		return m_Criteria.iterator();
	}

	/**
	 * Returns the live list, not a copy, so changes made through it affect this loop.
	 * setCriteriaList likewise stores the list it is given.
	 */
	public List<FileCriteria> getCriteriaList()
	{
		return m_Criteria;
	}

	public void setCriteriaList(List<FileCriteria> newList)
	{
		m_Criteria = newList;
	}

	public String getFolder()
	{
		return m_Folder;
	}

	public void setFolder(String folder)
	{
		m_Folder = folder;
	}

	public boolean isRecursive()
	{
		return m_Recursive;
	}

	public void setRecursive(boolean recursive)
	{
		m_Recursive = recursive;
	}

	public String getParameterName()
	{
		return m_ParameterName;
	}

	public void setParameterName(String parameterName)
	{
		m_ParameterName = parameterName;
	}

	public FileLoop deepCopy()
	{
		FileLoop copy = new FileLoop();
		copyInto(copy);
		return copy;
	}

	protected void copyInto(FileLoop copy)
	{
		super.copyInto(copy);
		copy.m_Folder = m_Folder;
		copy.m_Recursive = m_Recursive;
		copy.m_ParameterName = m_ParameterName;
		// A fresh list holding a deep copy of each criterion keeps the two loops independent:
		// editing a criterion in one leaves the other unchanged.
		copy.m_Criteria = new ArrayList<FileCriteria>();
		for (FileCriteria e : m_Criteria)
		{
			copy.addCriteria(e.deepCopy());
		}
	}
}
