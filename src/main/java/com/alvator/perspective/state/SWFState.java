/*
 * Keeps the state of a plain SWF view, refreshing and registering it at construction and taking
 * its file path from the content.
 */
package com.alvator.perspective.state;

import com.alvator.perspective.model.SWFContent;

import org.apache.log4j.Logger;

public class SWFState extends AbstractSWFState implements ISelectableState
{
///////////////////////////////////////////////////////////////////////////////
        
	public SWFState (PerspectiveState pstate, SWFContent content, String name)
	{
		super (pstate, content, name, m_StateLog);

		refresh ();
		registerState ();
	}

///////////////////////////////////////////////////////////////////////////////

	public String getSWFFile ()
	{
		return (((SWFContent) m_Content).getFile ());
	}
	
	public String toString ()
	{
		return ("SWFState(" + m_Content.getName () + ")");
	}
	

///////////////////////////////////////////////////////////////////////////////
        
	private static final Logger m_StateLog = Logger.getLogger (SWFState.class);
}
