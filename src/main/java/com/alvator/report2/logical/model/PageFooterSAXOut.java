/*
 * Writes a PageFooter as one SAX element. Attributes and children all come from
 * LogicalElementHolderSAXOut, and the class adds only the tag name. The two output overloads
 * follow the same order of attributes, start element, child, children and end element, and differ
 * only in where the element name comes from.
 */
package com.alvator.report2.logical.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class PageFooterSAXOut
  extends LogicalElementHolderSAXOut
{

  public String getTagName()
  {
    return "page-footer";
  }

  public void output( 
    ISAXOut outputter,
    IBean b )
  {
    // Casting fails with ClassCastException for any bean that is not a PageFooter.
    final PageFooter bean = ( PageFooter)b;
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
    final PageFooter bean = ( PageFooter)b;
    final AttributesImpl attrs = new AttributesImpl();
    buildAttributes( bean,attrs );
    outputter.startElement( tag,attrs );
    outputChild( outputter,bean );
    outputChildren( outputter,bean );
    outputter.endElement( tag );
  }

  public void buildAttributes( 
    PageFooter bean,
    AttributesImpl attrs )
  {
    super.buildAttributes( bean,attrs );
  }

  public void outputChild( 
    ISAXOut outputter,
    PageFooter bean )
  {
    super.outputChild( outputter,bean );
  }

  public void outputChildren( 
    ISAXOut outputter,
    PageFooter bean )
  {
    super.outputChildren( outputter,bean );
  }

}
