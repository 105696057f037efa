package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes a Section as an element. The order is fixed: attributes, then single children, then
 * repeated children, and the ruler last.
 */
public class SectionSAXOut extends StyledElementSAXOut
{
	public SectionSAXOut()
	{
	}

	/**
	 * Gets the name of this tag we handle.
	 *
	 * @return The tag name
	 */
	public String getTagName()
	{
		return "section";
	}

	/**
	 * Outputs the object to the XML stream.
	 *
	 * @param b the bean to output
         */
	public void output(ISAXOut outputter, IBean b)
	{
		Section bean = (Section)b;
		AttributesImpl attrs = new AttributesImpl();

		// Attributes are built before startElement because a SAX start tag carries its attributes
		// and cannot take more later.
		buildAttributes(bean, attrs);
		outputter.startElement(b.getTagName(), attrs);
		// Single children come before repeated children, so in the output the header, footer and
		// detail elements precede the groups and the ruler.
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(b.getTagName());
	}

	/**
	 * Outputs the object to the XML stream using the given tag
	 * instead of the bean's own tag name.
	 * 
	 * @param b the bean
	 * @param tag the tag to write
         */
	public void output(ISAXOut outputter, IBean b, String tag)
	{
		Section bean = (Section)b;
		AttributesImpl attrs = new AttributesImpl();

		buildAttributes(bean, attrs);
		outputter.startElement(tag, attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(tag);
	}

	/**
	 * Builds attribute elements.
	 *
	 * @param bean the bean whose attributes are built
	 * @param attrs the attributes to add to
         */
	public void buildAttributes(Section bean, AttributesImpl attrs)
	{
		String s;
		final String n1 = "name";
		// Null string properties are left out entirely rather than written as empty attributes.
		if((s = bean.getName()) != null)
			attrs.addAttribute("", n1, n1, "CDATA", s);

		final String n2 = "page-setup-ref";
		if((s = bean.getPageSetup()) != null)
			attrs.addAttribute("", n2, n2, "CDATA", s);

		final String n3 = "data-source";
		if((s = bean.getDataSource()) != null)
			attrs.addAttribute("", n3, n3, "CDATA", s);

		final String n4 = "border-style";
		if((s = bean.getBorderStyle()) != null)
			attrs.addAttribute("", n4, n4, "CDATA", s);

		final String n5 = "border-color";
		if((s = bean.getBorderColor()) != null)
			attrs.addAttribute("", n5, n5, "CDATA", s);

		final String n6 = "show-header";
		// The flag attributes are always written, as "Yes" or "No", even when they are false.
		s = bean.isShowSectionHeader() ? "Yes" : "No";
		attrs.addAttribute("", n6, n6, "CDATA", s);

		final String n7 = "show-footer";
		s = bean.isShowSectionFooter() ? "Yes" : "No";
		attrs.addAttribute("", n7, n7, "CDATA", s);

		final String n8 = "show-page-header";
		s = bean.isShowPageHeader() ? "Yes" : "No";
		attrs.addAttribute("", n8, n8, "CDATA", s);

		final String n9 = "show-page-footer";
		s = bean.isShowPageFooter() ? "Yes" : "No";
		attrs.addAttribute("", n9, n9, "CDATA", s);

		final String n10 = "keep-blank-pages";
		s = bean.isKeepBlankPages() ? "Yes" : "No";
		attrs.addAttribute("", n10, n10, "CDATA", s);

		final String n11 = "reset-page-count";
		s = bean.isResetPageCount() ? "Yes" : "No";
		attrs.addAttribute("", n11, n11, "CDATA", s);

		// The superclass attributes are appended after this class's, so they follow them in the
		// attribute list.
		super.buildAttributes(bean, attrs);
	}

	/**
	 * Outputs a single element child of the element represented by the bean.
	 *
	 * @param bean the bean we are outputting
         */
	public void outputChild(ISAXOut outputter, Section bean)
	{
		super.outputChild(outputter, bean);
		// Section's own properties start at the index offset. idx + 1 - 1 is its first local slot,
		// so render-if, on-render-begin and on-render-end are local slots 0, 1 and 2. A slot with
		// a null local value is skipped.
		int idx = Section.getIndexOffset();
		IBean ib;

		ib = (IBean)bean.getLocalPropertyValue(idx + 1 - 1);
		if(ib != null) outputter.output(ib, "render-if");

		ib = (IBean)bean.getLocalPropertyValue(idx + 2 - 1);
		if(ib != null) outputter.output(ib, "on-render-begin");

		ib = (IBean)bean.getLocalPropertyValue(idx + 3 - 1);
		if(ib != null) outputter.output(ib, "on-render-end");

		outputter.output(bean.getWatermark(), "watermark");
		outputter.output(bean.getSectionHeader(), "section-header");
		outputter.output(bean.getSectionFooter(), "section-footer");
		outputter.output(bean.getPageHeader(), "page-header");
		outputter.output(bean.getPageFooter(), "page-footer");
		outputter.output(bean.getDetail(), "detail");
	}

	/**
	 * Outputs a multiple element children of the element represented by the bean
	 * (such as arrays in properties).
	 *
	 * @param bean the bean we are outputting
         */
	public void outputChildren(ISAXOut outputter, Section bean)
	{
		super.outputChildren(outputter, bean);

		outputter.output(bean.getGroupIterator());

		// The ruler wrapper is always written, so a section with no ruler marks still gets an
		// empty ruler element.
		String n = "ruler";
		outputter.startElement(n, new AttributesImpl());
		outputter.output(bean.getRulerMarkIterator());
		outputter.endElement(n);
	}
}
