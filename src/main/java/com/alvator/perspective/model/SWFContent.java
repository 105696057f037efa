/*
 * Content bean for an swf element: a file reference plus an ordered list of Parameter children.
 * The list is exposed directly through getSWFParameterList and can be replaced with
 * setSWFParameterList, so callers share it rather than get a copy. loaded and dispose pass down to
 * every parameter, and dispose then drops the list. deepCopy gives the copy a new list of
 * deep-copied parameters, while shallowCopy copies only the file itself.
 */
package com.alvator.perspective.model;

import com.alvator.icons.PerspectiveIcons;
import org.jdom2.Element;
import com.alvator.sax.IBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

public
class SWFContent
	extends Content
	implements IBean
{
    /*------------------------------------------------------------
    |  PUBLIC INSTANCE METHODS
    \-----------------------------------------------------------*/
    public static boolean isHidden (String methodName)
    {
        return false;
    }

    public String getTagName ()
    {
        return "swf";
    }

    public void loaded ()
    {
        super.loaded();
        // Requires a non-null list; dispose sets it to null.
        for (Iterator it = m_SWFParameter.iterator(); it.hasNext(); )
        {
            ((IBean)it.next()).loaded();
        }
    }

    public void dispose ()
    {
        if (m_SWFParameter != null)
        {
            for (Iterator it = m_SWFParameter.iterator(); it.hasNext(); )
            {
           ((IBean)it.next()).dispose();
            }
        }
        // After this, the parameter methods need a new list from setSWFParameterList before use.
        m_SWFParameter = null;
    }

    public void copyAttrs (Element out)
    {
        if (m_File != null)
            out.setAttribute("file", m_File);
        super.copyAttrs(out);
    }

    public Object shallowCopy () 
	throws InstantiationException, IllegalAccessException
    {
        final SWFContent copy = (SWFContent)super.shallowCopy();
        copy.m_File = m_File;
        return copy;
    }

    public String getType ()
    {
        return "SWF";
    }

    public Icon getIcon ()
    {
        return PerspectiveIcons.SWF;
    }

    public void addSWFParameter (Parameter sWFParameter)
    {
        m_SWFParameter.add(sWFParameter);
    }

    public void addSWFParameter (int idx, Parameter sWFParameter)
    {
        // Following the List contract, idx must be between 0 and the current count inclusive;
        // otherwise an IndexOutOfBoundsException is thrown.
        m_SWFParameter.add(idx, sWFParameter);
    }

    public void addAllSWFParameters (Collection<Parameter> collection)
    {
        m_SWFParameter.addAll(collection);
    }

    public int indexOfSWFParameter (Parameter sWFParameter)
    {
        return m_SWFParameter.indexOf(sWFParameter);
    }

    public void removeSWFParameter (Parameter sWFParameter)
    {
        // Removes only the first element equal to the argument; a parameter that is not in the
        // list is ignored.
        m_SWFParameter.remove(sWFParameter);
    }

    public void removeAllSWFParameters (Collection collection)
    {
        m_SWFParameter.removeAll(collection);
    }

    public void removeAllSWFParameters ()
    {
        m_SWFParameter.clear();
    }

    public Parameter getSWFParameter (int idx)
    {
        return m_SWFParameter.get(idx);
    }

    public int getSWFParameterCount ()
    {
        return m_SWFParameter.size();
    }

    public Iterator<Parameter> getSWFParameterIterator ()
    {
        return m_SWFParameter.iterator();
    }

    public List<Parameter> getSWFParameterList ()
    {
        // Returns the live list, so changes made through it bypass the add and remove methods.
        return m_SWFParameter;
    }
    
    public void setSWFParameterList (List<Parameter> list)
    {
    	// Keeps the caller's list as is, without copying, so later changes on either side are
    	// shared.
    	m_SWFParameter = list;
    }
    
    public String getFile ()
    {
        return m_File;
    }

    public void setFile (String file)
    {
        m_File = file;
        notifyChanged("SWFContent.File");
    }

    /*------------------------------------------------------------
    |  PROTECTED INSTANCE VARIABLES
    \-----------------------------------------------------------*/
    protected List<Parameter> m_SWFParameter = 
	new ArrayList<Parameter>();
    protected String m_File;

    public SWFContent deepCopy ()
    {
        final SWFContent copy = new SWFContent();
        copyInto(copy);
        return copy;
    }

    protected void copyInto (SWFContent copy)
    {
        super.copyInto(copy);
        copy.m_File = m_File;
        // A fresh list keeps the copy from sharing the source's list. Each parameter is
        // deep-copied, so edits to the copied parameters do not reach the original.
        copy.m_SWFParameter = new ArrayList<Parameter>();
        for (Parameter e : m_SWFParameter)
        {
            copy.addSWFParameter(e.deepCopy());
        }
    }
}
