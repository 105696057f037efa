/*
 * Holds a logical element with a block of text and a Show_As_Image flag. The text can be built up
 * in pieces through addText, and deepCopy copies it whole. shallowCopy copies only the flag on top
 * of the superclass copy.
 */
package com.alvator.report2.logical.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

public class RTF extends LogicalElement implements IBean {
	public RTF() {
	}

	public static boolean isHidden(java.lang.String property) {
		return false;
	}

	public String getTagName() {
		return "rtf";
	}

	public void loaded() {
		super.loaded();
	}

	public void dispose() {
	}

	public void copyAttrs(Element out) {
		out.setAttribute("Show_As_Image", m_ShowAsImage ? "Yes" : "No");
		super.copyAttrs(out);
	}

	public Object shallowCopy()
		throws InstantiationException, IllegalAccessException
	{
		RTF copy = (RTF)super.shallowCopy();
		copy.m_ShowAsImage = m_ShowAsImage;
		return copy;
	}

	public boolean isShowAsImage() {
		return m_ShowAsImage;
	}

	public void setShowAsImage(boolean showAsImage) {
		m_ShowAsImage = showAsImage;
	}

	public void addText(String txt) {
		// Appends to the existing text, or starts fresh when the text is null. For example,
		// addText("ab") followed by addText("c") gives "abc".
		if( m_Text == null ) m_Text = txt;
		else m_Text += txt;
	}

	public void setText(String txt) {
		m_Text = txt;
	}

	public String getText() {
		return m_Text;
	}

	protected boolean m_ShowAsImage;

	/**
	 * Starts as an empty string, so the first addText appends to "" rather than hitting the null
	 * branch.
	 */
	protected String m_Text = "";

	public RTF deepCopy() {
		RTF copy = new RTF();
		copyInto(copy);
		return copy;
	}

	protected void copyInto(RTF copy) {
		super.copyInto(copy);
		copy.m_ShowAsImage = m_ShowAsImage;
		copy.m_Text = m_Text;

	}
}
