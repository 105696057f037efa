package com.alvator.chore.model;

import com.alvator.sax.IBean;

/**
 Task holding the text of a command.
*/
public class Command extends Task implements IBean
{
    /**
     * Returns whether the specified method is hidden from the bean interface.
     * @param methodName the name of the method, such as "getName" or "setName"
     * @return true if the method is NOT intended to appear in a bean editor,
     *         or false if it is intended to appear in a bean editor.
     **/
    public static boolean isHidden(String methodName)
    {
    	return false;
    }

    public Command()
    {
		super();
    }



/// Implementations of the IBean interface follow ... 
	public String getTagName()
	{
		return "command";
	}

	public void loaded()
	{
		super.loaded();
	}	

	public void dispose()
	{
	}	

	/**
	 * Copier--copies property values into supplied document object
	 * @param out JDOM element to copy attributes into
	 */
	public void copyAttrs(final org.jdom2.Element out)
	{
		super.copyAttrs(out);
	}

	/**
	 * Returns a shallow copy of this object.
	 * @return Object shallow copy of this object.
	 */
	public Object shallowCopy() throws InstantiationException, IllegalAccessException
	{
		Command copy = (Command) super.shallowCopy();
		return copy;
	}


/// Implementations of bean properties and behavior follow ... 
	
	/**
	 * Constructor with text.
	 * @param text text to set as text
	 */
    public Command(final String text)
    {
		super();
        setText(text);
    }
    
    public String getTypeName()
    {
    	return "Command";
    }
    
	/**
	 * Add additional text at the end of existing.
	 * Useful for parser classes such as SAX.
	 * @param text text to add
	 */
    public void addText(String text)
    {
        // SAX may deliver one text run in several chunks, so pieces are appended. After
        // setText(null), the first piece replaces the null rather than being joined to it.
        if (m_Text == null)
        {
            m_Text = text;
        }
        else
        {
            m_Text = m_Text + text;
        }
    }

    /**
     * Sets the command text.
     * @param text text to set
     */
    public void setText(String text)
    {
        m_Text = text;
    }


    /**
     Returns the command text.
     @return The text that was set for this object.  
    */
    public String getText()
    {
        return m_Text;
    }
    public Command deepCopy()
    {
        Command copy = new Command();
        copyInto(copy);
        return copy;
    }

    /**
     * Copies the Task state and the text into a fresh instance. Strings are immutable, so sharing
     * the reference is enough.
     */
    protected void copyInto(Command copy)
    {
        super.copyInto(copy);
        copy.m_Text = m_Text;
    }
    
	/**
	 * Starts empty rather than null, so parsed text builds on "" and getText returns "" when
	 * nothing was set.
	 */
	protected String m_Text = "";

}
