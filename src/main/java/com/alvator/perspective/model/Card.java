/*
 * Card is a SplitPanel with a background color and a custom width and height. The size getters
 * fall back to the defaults of the Perspective at the root of the card's tree when the custom
 * value is zero or less. Two copy routes, shallowCopy and deepCopy through copyInto, each add
 * these three fields on top of the parent's copy. copyAttrs writes the same fields onto a JDOM
 * element ahead of the parent's attributes.
 */
package com.alvator.perspective.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

public class Card extends SplitPanel implements IBean {

	// Parameter names
	public final static String FACET_BACKGROUND_COLOR = "BackgroundColor";

	public static boolean isHidden(String methodName){
		return false;
	}

	protected String m_BackgroundColor;
	protected int m_CustomWidth = 0;
	protected int m_CustomHeight = 0;

	public Card(){ }
	public String getTagName(){ return "card"; }


	public void loaded()
	{
		super.loaded();
	}

	public void dispose()
	{
	}

	public void copyAttrs(Element out) {

		// The color is written only when set, but width and height are always written, with 0
		// standing for the default.
		if(m_BackgroundColor != null)
			out.setAttribute("background-color", m_BackgroundColor);
		out.setAttribute("width", Integer.toString(m_CustomWidth));
		out.setAttribute("height", Integer.toString(m_CustomHeight));
	  	super.copyAttrs(out);
	}

	public Object shallowCopy() throws InstantiationException, IllegalAccessException{
        Card copy = (Card)super.shallowCopy();
		copy.m_BackgroundColor = m_BackgroundColor;
		copy.m_CustomWidth = m_CustomWidth;
		copy.m_CustomHeight = m_CustomHeight;
        return copy;
  	}

	public int getWidth()
	{
		// Zero or negative counts as unset: with custom width 0 and a root default of 800 this
		// returns 800. The root is cast to Perspective, so the card must sit in a tree whose root
		// is one.
		if(m_CustomWidth > 0)
		{
			return m_CustomWidth;
		}
		else
		{
			return ((Perspective)Card.this.getTreeModel().getRoot()).getDefaultWidth();
		}
	}

	public int getHeight()
	{
		if(m_CustomHeight > 0)
		{
			return m_CustomHeight;
		}
		else
		{
			return ((Perspective)Card.this.getTreeModel().getRoot()).getDefaultHeight();
		}
	}

	public String getBackgroundColor() { 
		return m_BackgroundColor; 
	}

	public void setBackgroundColor(String backgroundColor) {
		this.m_BackgroundColor = backgroundColor;
		// Only a color change notifies the holder; the size setters do not.
		if(m_Holder != null) m_Holder.panelChanged(FACET_BACKGROUND_COLOR);
	}

	public int getCustomWidth() {
		return m_CustomWidth;
	}

	public void setCustomWidth(int customWidth) {
		this.m_CustomWidth = customWidth;
	}

	public int getCustomHeight() {
		return m_CustomHeight;
	}

	public void setCustomHeight(int customHeight) {
		this.m_CustomHeight = customHeight;
	}

	/**
	 * copyInto runs the SplitPanel copy first and then sets the card's own fields.
	 */
	public Card deepCopy(){
		Card copy = new Card();
		copyInto(copy);
		return copy;
	}

	protected void copyInto(Card copy){
		super.copyInto(copy);
		copy.m_BackgroundColor = m_BackgroundColor;
		copy.m_CustomWidth = m_CustomWidth;
		copy.m_CustomHeight = m_CustomHeight;
	}
}
