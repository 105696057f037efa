/*
 * A text element with capability flags and one or two background colours; FontTab reads the flags
 * to choose which controls to show and save.
 */
package com.alvator.perspective.view;

import com.alvator.report2.raw.model.ITextElement;

public interface IFontHolder extends ITextElement {
	public boolean supportsDecorations();

	public boolean supportsGradient();

	public String getBackgroundColor();

	public void setBackgroundColor(String backgroundColor);
	
	public String getBackgroundColor2();
	
	public void setBackgroundColor2(String backgroundColor2);	
}
