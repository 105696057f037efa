/*
 * Holds one label sheet's settings, read from the child elements of an XML element: type,
 * description, label size, gaps, layout offsets, paper and page margins. build fills every field
 * from the trimmed text of a same-named child. Numbers pass through Integer.decode, so a missing
 * child ends in a NullPointerException and a malformed number throws NumberFormatException. The
 * fields are public so the label panels can read and write them directly.
 */
package com.alvator.wizard.report.labels;

import org.jdom2.Element;

public class Label {

	public static Label build(Element e) {
		Label label = new Label();
		label.m_Type = getString(e, "type");
		label.m_Description = getString(e, "description");
		label.m_Width = getInteger(e, "width");
		label.m_Height = getInteger(e, "height");
		label.m_GapHorizontal = getInteger(e, "gap-horizontal");
		label.m_GapVertical = getInteger(e, "gap-vertical");
		label.m_OffsetLeft = getInteger(e, "layout-offset-left");
		label.m_OffsetTop = getInteger(e, "layout-offset-top");
		label.m_PaperMedia = getString(e, "paper-media");
		label.m_PaperOrientation = getString(e, "paper-orientation");
		label.m_PaperWidth = getInteger(e, "paper-width");
		label.m_PaperHeight = getInteger(e, "paper-height");
		label.m_PageMarginTop = getInteger(e, "page-margin-top");
		label.m_PageMarginLeft = getInteger(e, "page-margin-left");
		label.m_PageMarginBottom = getInteger(e, "page-margin-bottom");
		label.m_PageMarginRight = getInteger(e, "page-margin-right");
		return label;
	}

	private static String getString(Element e, String name) {
		return e.getChild(name).getTextTrim();
	}

	private static Integer getInteger(Element e, String name) {
		// decode also accepts hex and octal forms: "0x10" gives 16 and "010" gives 8.
		return Integer.decode(e.getChild(name).getTextTrim());
	}

	/**
	 * Returning the type makes a Label show by its type wherever it is rendered with toString.
	 */
	public String toString() {
		return m_Type;
	}

	public String m_Type;
	public String m_Description;
	public Integer m_Width;
	public Integer m_Height;
	public Integer m_GapHorizontal;
	public Integer m_GapVertical;
	public Integer m_OffsetTop;
	public Integer m_OffsetLeft;
	public String m_PaperMedia;
	public String m_PaperOrientation;
	public Integer m_PaperWidth;
	public Integer m_PaperHeight;
	public Integer m_PageMarginTop;
	public Integer m_PageMarginLeft;
	public Integer m_PageMarginBottom;
	public Integer m_PageMarginRight;
}
