package com.alvator.perspective;

import com.alvator.arch.ElixirAction;

/**
 * The Class PerspectiveAction.
 */
public abstract class PerspectiveAction extends ElixirAction
{
	/**
	 * Instantiates a new perspective action.
	 *
	 * @param name the name
	 */
	public PerspectiveAction(String name)
	{
		// Binds the action to the PERSPECTIVE bundle, so name must be a key in that bundle.
		// getName reads from the same bundle.
		super(I18N.PERSPECTIVE, name);
	}

	/**
	 * Gets the localized name.
	 *
	 * @param name the name
	 * @return the localized name
	 */
	public static String getName(String name)
	{
		return getString(I18N.PERSPECTIVE, name);
	}
}
