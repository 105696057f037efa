package com.alvator.chore.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

/**
 * Task that runs one target of an Ant build file from the repository. The build file and the
 * properties passed to it are held by the AntFile; an unset target means the project's default.
 */
public class Ant extends Task implements IBean
{
    public static boolean isHidden(String methodName)
    {
        return false;
    }

    /**
     * A new Ant task always has an AntFile; it is null only after dispose or setAntFile(null).
     */
    protected AntFile m_AntFile = new AntFile();

    protected String m_Target;

    public String getTagName()
    {
        return "ant";
    }

    public void loaded()
    {
        super.loaded();
        if (m_AntFile != null)
        {
            m_AntFile.loaded();
        }
    }

    public void dispose()
    {
        if (m_AntFile != null)
        {
            m_AntFile.dispose();
            m_AntFile = null;
        }
    }

    public void copyAttrs(Element out)
    {
        if (m_Target != null)
        {
            out.setAttribute("target", m_Target);
        }
        super.copyAttrs(out);
    }

    public Object shallowCopy() throws InstantiationException, IllegalAccessException
    {
        Ant copy = (Ant) super.shallowCopy();
        copy.m_Target = m_Target;
        return copy;
    }

    public String getTypeName()
    {
        return "Ant";
    }

    public AntFile getAntFile()
    {
        return m_AntFile;
    }

    public void setAntFile(AntFile antFile)
    {
        m_AntFile = antFile;
    }

    public String getTarget()
    {
        return m_Target;
    }

    public void setTarget(String target)
    {
        m_Target = target;
    }

    public Ant deepCopy()
    {
        Ant copy = new Ant();
        copyInto(copy);
        return copy;
    }

    protected void copyInto(Ant copy)
    {
        super.copyInto(copy);
        copy.m_Target = m_Target;
        if (m_AntFile != null)
        {
            copy.m_AntFile = m_AntFile.deepCopy();
        }
    }
}
