/*
 * Runs a JavaScript snippet through the shared engine when the action fires, passing the action
 * name along with it. The script comes from the constructor or, on first use, from the I18N.ERD
 * resource "<name>.Action", and is then kept in m_Script; a missing resource is logged and looked
 * up again on the next firing. Script errors are logged to the "JavaScript" logger instead of
 * being thrown.
 */
package com.alvator.erd.reportdesigner;

import com.alvator.arch.Elixir;
import com.alvator.js.JavaScriptEngine;
import com.alvator.js.ScriptException;
import com.alvator.report2.I18N;

import java.awt.event.ActionEvent;
import java.util.MissingResourceException;

import org.apache.log4j.Logger;

public class
ScriptedAction extends ERDAction
{
//  ##################
//  # Instance Methods
//  ##################

//
//  # Constructors
//

	public
	ScriptedAction(String action)
	{
		super(action);
		m_ActionName = action;
	}

	public
	ScriptedAction(String action, String script)
	{
		super(action);
		m_ActionName = action;
		m_Script = script;
	}

	public void
	actionPerformed(ActionEvent ev)
	{
		if (m_Script == null)
		{
			m_Script = getAction(m_ActionName);
		}

		if (m_Script != null)
		{
			try
			{
	m_Log.debug("Executing " + m_Script);
	JavaScriptEngine engine =
		Elixir.get(JavaScriptEngine.class);
	engine.execute(m_ActionName, m_Script);
			}
			catch (ScriptException ex)
			{
m_JSLog.warn("Script error: " + ex, ex);
			}
		}
	}

	protected String
	getAction(String name)
	{
		String s = null;
		try
		{
			s = getString(I18N.ERD, name + ".Action");
		}
		catch (MissingResourceException ex)
		{
			m_Log.error("ScriptedAction missing script: " + name);
		}

		return s;
	}

//
//  # Instance fields
//

	private String	m_ActionName;
	private String	m_Script;


//  ###
//  # The private static Logger instance for this class
//  ###

	private static final Logger m_Log =
		Logger.getLogger(ERDAction.class);

	/**
	 * Debug and lookup messages go to the ERDAction category, script errors to this separate one.
	 */
	private static final Logger m_JSLog =
		Logger.getLogger("JavaScript");

} // End of ScriptedAction class.
