/*
 * Writes a PageBreak as one SAX element. It adds Reset_Page_Count first and then the attributes
 * from LogicalElementSAXOut, and leaves children to the superclass. The two output overloads
 * differ only in whether the element name comes from the bean or from the caller.
 */
package com.alvator.report2.logical.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class PageBreakSAXOut
  extends LogicalElementSAXOut
{

  public String getTagName()
  {
    return "page-break";
  }

  public void output( 
    ISAXOut outputter,
    IBean b )
  {
    // Casting fails with ClassCastException for any bean that is not a PageBreak.
    final PageBreak bean = ( PageBreak)b;
    final AttributesImpl attrs = new AttributesImpl();
    buildAttributes( bean,attrs );
    outputter.startElement( b.getTagName(),attrs );
    outputChild( outputter,bean );
    outputChildren( outputter,bean );
    outputter.endElement( b.getTagName() );
  }

  public void output( 
    ISAXOut outputter,
    IBean b,
    String tag )
  {
    final PageBreak bean = ( PageBreak)b;
    final AttributesImpl attrs = new AttributesImpl();
    buildAttributes( bean,attrs );
    outputter.startElement( tag,attrs );
    outputChild( outputter,bean );
    outputChildren( outputter,bean );
    outputter.endElement( tag );
  }

  public void buildAttributes( 
    PageBreak bean,
    AttributesImpl attrs )
  {
    String uri;
    String localName;
    String qName;
    String attrName;
    String attrValue;
    uri = "";
    localName = "Reset_Page_Count";
    qName = "Reset_Page_Count";
    attrName = "CDATA";
    // The flag is always written, as "Yes" when true and "No" when false, matching what
    // PageBreakSAX accepts.
    attrValue = bean.isResetPageCount() ? "Yes" : "No";
    attrs.addAttribute( uri,localName,qName,attrName,attrValue );
    // The superclass attributes follow Reset_Page_Count in the attribute list.
    super.buildAttributes( bean,attrs );
  }

  public void outputChild( 
    ISAXOut outputter,
    PageBreak bean )
  {
    super.outputChild( outputter,bean );
  }

  public void outputChildren( 
    ISAXOut outputter,
    PageBreak bean )
  {
    super.outputChildren( outputter,bean );
  }

}
