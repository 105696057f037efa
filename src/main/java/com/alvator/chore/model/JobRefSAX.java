package com.alvator.chore.model;

import org.xml.sax.Attributes;

/**
 * Reads a job-ref element: the job name and its param children.
 */
public class JobRefSAX extends IdentifierSAX
{
    public JobRefSAX()
    {
        this("job-ref");
    }

    public JobRefSAX(String tag)
    {
        m_Tag = tag;
        setJobRef(new JobRef());
    }

    public String getTag()
    {
        return m_Tag;
    }

    protected void setJobRef(JobRef obj)
    {
        m_JobRef = obj;
        setIdentifier(obj);
    }

    public Object getObject()
    {
        return m_JobRef;
    }

    protected void doStart(String localName, Attributes atts)
    {
        if (!m_AttributesInitialized && localName.equals(m_Tag))
        {
            initAttributes(atts);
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
        super.doEnd(localName);
    }

    protected JobRef m_JobRef;
    private String m_Tag;
}
