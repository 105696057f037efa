/*
 * Parses a file-loop element into a FileLoop. The loop's own attributes come from its start tag.
 * Each nested file-criteria element is handed to a new FileCriteriaSAX, and the finished criteria
 * are appended in document order.
 */
package com.alvator.chore.model;

import org.xml.sax.Attributes;

public class FileLoopSAX extends CompositeTaskSAX
{

	protected FileLoop m_FileLoop;
	private String m_Tag;

	public FileLoopSAX()
	{
		this("file-loop");
	}

	public FileLoopSAX(String tag)
	{
		m_Tag = tag;
		setFileLoop(new FileLoop());
	}

	public String getTag()
	{
		return m_Tag;
	}

	protected void setFileLoop(FileLoop obj)
	{
		m_FileLoop = obj;
		setCompositeTask(obj);
	}

	public Object getObject()
	{
		return m_FileLoop;
	}

	protected void doStart(String localName, Attributes atts)
	{
		if (!m_AttributesInitialized && localName.equals(m_Tag))
		{
			initAttributes(atts);
		}
		else if (localName.equals("file-criteria"))
		{
			m_Delegate = new FileCriteriaSAX("file-criteria");
		}
		else
		{
			super.doStart(localName, atts);
		}
	}

	protected void initAttributes(Attributes atts)
	{
		m_FileLoop.setFolder(atts.getValue("folder"));
		// Only the exact text "Yes" sets recursive to true, so "yes" or "No" both give false. A
		// missing attribute leaves the current value unchanged.
		String recursive = atts.getValue("recursive");
		if (recursive != null)
		{
			m_FileLoop.setRecursive("Yes".equals(recursive));
		}
		// A missing parameter-name attribute stores null, which replaces the "FileName" default.
		m_FileLoop.setParameterName(atts.getValue("parameter-name"));
		super.initAttributes(atts);
	}

	protected void doEnd(String localName)
	{
		if (localName.equals("file-criteria"))
		{
			FileCriteria value = (FileCriteria) m_Delegate.getObject();
			m_FileLoop.addCriteria(value);
		}
		else
		{
			super.doEnd(localName);
		}
	}
}
