/*
 * Reads a task element's name and enabled attributes into the Task given through setTask, and
 * parses a nested notes element with a NotesSAX delegate whose result becomes the task's notes
 * when that element closes.
 */
package com.alvator.chore.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class TaskSAX extends BasicSAXDelegate
{

    protected Task m_Task;
    private String m_Tag;

    protected void setTask(Task obj)
    {
        m_Task = obj;
    }

    @Override
    public Object getObject()
    {
        return (m_Task);
    }

    @Override
    protected void doStart(String localName, Attributes atts)
    {
        if (!m_AttributesInitialized && (localName.equals(m_Tag)))
        {
            initAttributes(atts);
        } else if (localName.equals("notes"))
        {
            m_Delegate = new NotesSAX("notes");
        } else
        {
            super.doStart(localName, atts);
        }
    }

    @Override
    protected void initAttributes(Attributes atts)
    {
        m_Task.setName(atts.getValue("name"));
        String tmpEnabled = atts.getValue("enabled");
        if (tmpEnabled != null)
            m_Task.setEnabled("Yes".equals(tmpEnabled) ? Boolean.TRUE : Boolean.FALSE);
        super.initAttributes(atts);
    }

    @Override
    protected void doEnd(String localName)
    {
        if (localName.equals("notes"))
        {
            m_Task.setNotes((Notes) m_Delegate.getObject());
        } else
        {
            super.doEnd(localName);
        }
    }
}
