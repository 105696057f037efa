/*
 * Runs an XML task by looking up a runnable class from the document root's taskType attribute and
 * handing the same task and context to a fresh instance of that class. A missing document, an
 * unknown type or a class that cannot be instantiated is logged to both the job context and the
 * class logger. In those cases run returns normally instead of throwing; only exceptions from the
 * delegate's run reach the caller.
 */
package com.alvator.ers2.job;

import com.alvator.chore.model.Task;
import com.alvator.chore.model.XML;
import org.jdom2.Document;
import org.jdom2.Element;

import org.apache.log4j.Logger;

public class XMLRunnable implements TaskRunnable
{
    public static final String TYPE = "XML";

    public Task getTask()
    {
        return m_Task;
    }

    public void run(JobContext cxt) throws TaskException
    {
        cxt.debug(TYPE, "begin");
        Document doc = m_Task.getDocument();
        if (doc != null)
        {
            Element root = doc.getRootElement();
            String type = root.getAttributeValue("taskType");
            Class<? extends TaskRunnable> cls = RunJob.getRunnable(type);
            if (cls != null)
            {
                try
                {
                    // newInstance needs an accessible no-argument constructor on the class.
                    TaskRunnable r = cls.newInstance();
                    r.setTask(m_Task);
                    r.run(cxt);
                }
                catch (IllegalAccessException ex)
                {
                    cxt.error(TYPE, "Can't build runnable: "+ex);
                    m_Log.error("Can't build runnable: "+ex, ex);
                }
                catch (InstantiationException ex)
                {
                    cxt.error(TYPE, "Can't build runnable: "+ex);
                    m_Log.error("Can't build runnable: "+ex, ex);
                }
            }
            else
            {
                cxt.warn(TYPE, "Don't know how to run task "+type);
                m_Log.warn("Don't know how to run task "+type);
            }
        }
        else
        {
            cxt.warn(TYPE, "No XML document available");
            m_Log.warn("No XML document available");
        }
        cxt.debug(TYPE, "end");
    }

    public void setTask(Task t)
    {
        m_Task = (XML)t;
    }

    private XML m_Task;

    private static final Logger m_Log = Logger.getLogger(XMLRunnable.class);
}
