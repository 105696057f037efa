/*
 * Writes a PageHeader as one SAX element. Attributes and children all come from
 * LogicalElementHolderSAXOut, and the class adds only the tag name. The two output overloads
 * follow the same order of attributes, start element, child, children and end element, and differ
 * only in where the element name comes from.
 */
package com.alvator.report2.logical.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class PageHeaderSAXOut
  extends LogicalElementHolderSAXOut
{

  public String getTagName()
  {
    return "page-header";
  }

  public void output( 
    ISAXOut outputter,
    IBean b )
  {
    // Casting fails with ClassCastException for any bean that is not a PageHeader.
    final PageHeader bean = ( PageHeader)b;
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
    final PageHeader bean = ( PageHeader)b;
    final AttributesImpl attrs = new AttributesImpl();
    buildAttributes( bean,attrs );
    outputter.startElement( tag,attrs );
    outputChild( outputter,bean );
    outputChildren( outputter,bean );
    outputter.endElement( tag );
  }

  public void buildAttributes( 
    PageHeader bean,
    AttributesImpl attrs )
  {
    super.buildAttributes( bean,attrs );
  }

  public void outputChild( 
    ISAXOut outputter,
    PageHeader bean )
  {
    super.outputChild( outputter,bean );
  }

  public void outputChildren( 
    ISAXOut outputter,
    PageHeader bean )
  {
    super.outputChildren( outputter,bean );
  }

}
