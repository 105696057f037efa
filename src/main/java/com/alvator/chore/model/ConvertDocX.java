package com.alvator.chore.model;

import com.alvator.sax.IBean;

/**
 * Task converting a DOCX source into a target.
*/
public class ConvertDocX extends Task implements IBean
{
	/**
	 * Returns whether the specified method is hidden from the bean interface.
	 * @param methodName the name of the method, such as "getName" or "setName"
	 * @return true if the method is NOT intended to appear in a bean editor,
	 *         or false if it is intended to appear in a bean editor.
	 */
	public static boolean isHidden(String methodName)
	{
		return false;
	}

/// Implementations of the IBean interface follow ... 
	public String getTagName()
	{
		return "convert-docx";
	}

	public void loaded()
	{
		super.loaded();

		if (m_Target != null)
			m_Target.loaded();
	}	

	public void dispose()
	{
		if (m_Target != null)
		{
			if (m_Target != null)
				m_Target.dispose();
			m_Target = null;
	    }
	}	

	/**
	 * Copier--copies property values into supplied document object
	 * @param out JDOM element to copy attributes into
	 */
	public void copyAttrs(final org.jdom2.Element out)
	{
		// Null values are omitted rather than written as empty attributes.
		if (m_Source != null)
			out.setAttribute("source", m_Source);
		if (m_Signer != null)
			out.setAttribute("signer", m_Signer);
		super.copyAttrs(out);
	}

	/**
	 * Returns a shallow copy of this object.
	 * @return Object shallow copy of this object.
	 */
	public Object shallowCopy() throws InstantiationException, IllegalAccessException
	{
		// Only source and signer are assigned here; the target is not touched.
		ConvertDocX copy = (ConvertDocX) super.shallowCopy();
		copy.m_Source = m_Source;
		copy.m_Signer = m_Signer;
		return copy;
	}


	public ConvertDocX()
	{
		super();
	}

    /**
	Returns the type name of this object.
	@return String of type name of this object.
	*/
	public String getTypeName()
	{
		return "ConvertDocX";
	}

    public Target getTarget()
    {
        return m_Target;
    }
    
    public void setTarget(final Target val)
    {
        m_Target = val;
    }
    	
    public String getSource()
    {
        return m_Source;
    }
    
    public void setSource(final String val)
    {
        m_Source = val;
    }
    	
    public String getSigner()
    {
        return m_Signer;
    }
    
    public void setSigner (final String val)
    {
        m_Signer = val;
    }
    	

    
	public ConvertDocX deepCopy()
	{
		ConvertDocX copy = new ConvertDocX();
		copyInto(copy);
		return copy;
	}

	protected void copyInto(ConvertDocX copy)
	{
		super.copyInto(copy);
		copy.m_Source = m_Source;
		copy.m_Signer = m_Signer;

		// The target is deep-copied, so the copy never shares it. When this target is null, the
		// copy keeps the fresh Target from its field initializer.
		if (m_Target != null)
			copy.m_Target = m_Target.deepCopy();
	}


    
    /**
     * A new instance always has a Target. It becomes null only through setTarget(null) or dispose,
     * hence the null checks in loaded and dispose.
     */
    protected Target m_Target = new Target();
    protected String m_Source;
    protected String m_Signer;

}
