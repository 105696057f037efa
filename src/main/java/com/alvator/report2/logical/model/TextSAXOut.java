/*
 * Writes a Text bean as one SAX element. The bean's styling becomes attributes, child elements
 * written by the base writer follow, and the bean's text is emitted as character data last, just
 * before the element closes. Both output overloads share buildAttributes and differ only in where
 * the element name comes from. buildAttributes adds this class's attributes before calling the
 * base version, so inherited attributes come after them.
 */
package com.alvator.report2.logical.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class TextSAXOut extends LogicalElementSAXOut
{
    public String getTagName()
    {
        return "text";
    }

    public void output(ISAXOut outputter, IBean obj)
    {
        // The cast means obj must be a Text; any other bean fails here with a ClassCastException.
        Text bean = (Text) obj;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        // The element name is taken from the bean itself, not from this writer's getTagName().
        outputter.startElement(obj.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
		// Character data goes after the children, so in the output the text follows any nested
		// elements rather than preceding them.
		outputter.characters(bean.getText());
        outputter.endElement(obj.getTagName());
    }
    
    public void output(ISAXOut outputter, IBean obj, String tag)
    {
        Text bean = (Text) obj;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        // This follows the same sequence as the other overload, but the caller chooses the element
        // name, which is used for both the start and end tags.
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
		outputter.characters(bean.getText());
        outputter.endElement(tag);
    }
    
    public void buildAttributes(Text bean, AttributesImpl attrs)
    {
 		// xml:space=preserve is always added first, so XML readers keep the text's spaces and line
 		// breaks as written.
 		attrs.addAttribute("http://www.w3.org/XML/1998/namespace", "space", "xml:space", "CDATA", "preserve");
 	    {
             String attrName = "Font_Name";
 		    String attrValue = bean.getFontName();
 	 	    // String-valued attributes like this one are left out entirely when the getter returns
 	 	    // null, rather than written as empty values.
 	 	    if (attrValue != null)
 	            attrs.addAttribute("", attrName, attrName, "CDATA", attrValue);
 	    }
        {
            String attrName = "Font_Size";
		    // Numeric attributes are always written; a font size of 12 becomes "12".
		    String attrValue = Integer.toString(bean.getFontSize());
	 		attrs.addAttribute("", attrName, attrName, "CDATA", attrValue);
	    }
        {
            String attrName = "Font_Bold";
		    // Flags are written as Yes or No and are never omitted.
		    String attrValue = bean.isFontBold()?"Yes":"No";
	 		attrs.addAttribute("", attrName, attrName, "CDATA", attrValue);
	    }
        {
            String attrName = "Font_Italic";
		    String attrValue = bean.isFontItalic()?"Yes":"No";
	 		attrs.addAttribute("", attrName, attrName, "CDATA", attrValue);
	    }
 	    {
             String attrName = "Font_Color";
 		    String attrValue = bean.getFontColor();
 	 	    if (attrValue != null)
 	            attrs.addAttribute("", attrName, attrName, "CDATA", attrValue);
 	    }
        {
            String attrName = "Font_Underline";
		    String attrValue = bean.isFontUnderline()?"Yes":"No";
	 		attrs.addAttribute("", attrName, attrName, "CDATA", attrValue);
	    }
        {
            String attrName = "Font_Strikethrough";
		    String attrValue = bean.isFontStrikethrough()?"Yes":"No";
	 		attrs.addAttribute("", attrName, attrName, "CDATA", attrValue);
	    }
 	    {
             String attrName = "Text_Align";
 		    String attrValue = bean.getTextAlign();
 	 	    if (attrValue != null)
 	            attrs.addAttribute("", attrName, attrName, "CDATA", attrValue);
 	    }
 	    {
             String attrName = "URL";
 		    String attrValue = bean.getURL();
 	 	    if (attrValue != null)
 	            attrs.addAttribute("", attrName, attrName, "CDATA", attrValue);
 	    }
        {
            String attrName = "URL_Description";
 		    String attrValue = bean.getURLDescription();
 	 	    if (attrValue != null)
 	            attrs.addAttribute("", attrName, attrName, "CDATA", attrValue);
 	    }
        {
            String attrName = "URL_Target";
 		    String attrValue = bean.getURLTarget();
 	 	    if (attrValue != null)
 	            attrs.addAttribute("", attrName, attrName, "CDATA", attrValue);
 	    }
        {
            String attrName = "Orientation";
		    String attrValue = Integer.toString(bean.getOrientation());
	 		attrs.addAttribute("", attrName, attrName, "CDATA", attrValue);
	    }
        // Inherited attributes are appended after the text-specific ones.
        super.buildAttributes(bean, attrs);
    }
    
    public void outputChild(ISAXOut outputter, Text bean)
	{
        super.outputChild(outputter, bean);
	}
	
	public void outputChildren(ISAXOut outputter, Text bean)
	{
        super.outputChildren(outputter, bean);
	}
}
