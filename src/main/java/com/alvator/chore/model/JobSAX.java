package com.alvator.chore.model;

import org.xml.sax.Attributes;

/**
 * Reads a job element: its metadata, security, log and param children, then the tasks, which
 * CompositeTaskSAX reads.
 */
public class JobSAX extends CompositeTaskSAX
{
    public JobSAX()
    {
        this("job");
    }

    public JobSAX(String tag)
    {
        m_Tag = tag;
        setJob(new Job());
    }

    public String getTag()
    {
        return m_Tag;
    }

    protected void setJob(Job obj)
    {
        m_Job = obj;
        setCompositeTask(obj);
    }

    public Object getObject()
    {
        return m_Job;
    }

    protected void doStart(String localName, Attributes atts)
    {
        if (!m_AttributesInitialized && localName.equals(m_Tag))
        {
            initAttributes(atts);
        }
        else if (localName.equals("metadata"))
        {
            m_Delegate = new MetadataSAX("metadata");
        }
        else if (localName.equals("security"))
        {
            m_Delegate = new SecuritySAX("security");
        }
        else if (localName.equals("log"))
        {
            m_Delegate = new LogSAX("log");
        }
        else if (localName.equals("param"))
        {
            m_Delegate = new ParameterSAX("param");
        }
        else
        {
            super.doStart(localName, atts);
        }
    }

    protected void initAttributes(Attributes atts)
    {
        super.initAttributes(atts);
    }

    protected void doEnd(String localName)
    {
        if (localName.equals("metadata"))
        {
            m_Job.setMetadata((Metadata) m_Delegate.getObject());
        }
        else if (localName.equals("security"))
        {
            m_Job.setSecurity((Security) m_Delegate.getObject());
        }
        else if (localName.equals("log"))
        {
            m_Job.setLog((Log) m_Delegate.getObject());
        }
        else if (localName.equals("param"))
        {
            // Parameters are appended in document order.
            m_Job.addParameter((Parameter) m_Delegate.getObject());
        }
        else
        {
            super.doEnd(localName);
        }
    }

    protected Job m_Job;
    private String m_Tag;
}
