/*
 * Implements Callback with empty render and design-time render methods, so this element draws
 * nothing at either stage.
 */
package com.alvator.report2.logical.callback;

import com.alvator.report2.raw.model.CallbackElement;

import java.awt.Graphics2D;
import java.awt.Rectangle;

public class BoxedInTextCallback implements Callback
{
	public void render(CallbackElement e, CallbackContext cxt)
	{
	}

	public void renderDesign(CallbackElement e, Graphics2D g,
		Rectangle rc)
	{
	}
}
