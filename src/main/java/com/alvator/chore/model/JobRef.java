package com.alvator.chore.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

/**
 * Reference to another job in the repository by path, with the parameters passed to it.
 */
public class JobRef extends Identifier implements IBean
{
    public static boolean isHidden(String methodName)
    {
        return false;
    }

    public String getTagName()
    {
        return "job-ref";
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
        super.copyAttrs(out);
    }

    public Object shallowCopy() throws InstantiationException, IllegalAccessException
    {
        JobRef copy = (JobRef) super.shallowCopy();
        return copy;
    }

    public JobRef deepCopy()
    {
        JobRef copy = new JobRef();
        copyInto(copy);
        return copy;
    }

    protected void copyInto(JobRef copy)
    {
        super.copyInto(copy);
    }
}
