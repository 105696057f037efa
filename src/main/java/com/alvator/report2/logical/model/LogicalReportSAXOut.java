/*
 * Turns a LogicalReport into a stream of SAX events, producing one element whose attributes come
 * from the report's fields and whose children are its page setups, parameters and page sequences.
 * Both output overloads follow the same order: cast the bean, fill an AttributesImpl in
 * buildAttributes, open the element, call outputChild and then outputChildren, and close the
 * element. String attributes are added only when non-null. Width and RecordCount are added every
 * time, so they appear even when zero. The two overloads differ only in the element name used.
 */
package com.alvator.report2.logical.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import java.util.Locale;

import org.xml.sax.helpers.AttributesImpl;

public class LogicalReportSAXOut
  extends java.lang.Object
  implements IBeanSAXOut
{

  public String getTagName()
  {
    return "report";
  }

  public void output( 
    ISAXOut outputter,
    IBean b )
  {
    // The cast throws ClassCastException if a bean other than a LogicalReport is passed in.
    final LogicalReport bean = ( LogicalReport)b;
    final AttributesImpl attrs = new AttributesImpl();
    buildAttributes( bean,attrs );
    // The name comes from the bean's own getTagName rather than this class's "report", so the two
    // can differ and the start and end tags still match.
    outputter.startElement( b.getTagName(),attrs );
    outputChild( outputter,bean );
    outputChildren( outputter,bean );
    outputter.endElement( b.getTagName() );
  }

  /**
   * Lets a parent write the same report content under a caller-chosen element name. Start and end
   * both use the tag argument.
   */
  public void output( 
    ISAXOut outputter,
    IBean b,
    String tag )
  {
    final LogicalReport bean = ( LogicalReport)b;
    final AttributesImpl attrs = new AttributesImpl();
    buildAttributes( bean,attrs );
    outputter.startElement( tag,attrs );
    outputChild( outputter,bean );
    outputChildren( outputter,bean );
    outputter.endElement( tag );
  }

  public void buildAttributes( 
    LogicalReport bean,
    AttributesImpl attrs )
  {
    String phase;
    String caption;
    String modelName;
    String name;
    String attrName;
    Locale locale;
    String recordSource;
    String pageHeaderFlags;
    String pageFooterFlags;
    String uri;
    String localName;
    String qName;
    String xmlBase;
    phase = bean.getPhase();
    if ( phase != null )
    {
      attrs.addAttribute( "","Phase","Phase","CDATA",phase );
    }
    caption = bean.getCaption();
    if ( caption != null )
    {
      attrs.addAttribute( "","Caption","Caption","CDATA",caption );
    }
    modelName = bean.getModelName();
    if ( modelName != null )
    {
      attrs.addAttribute( "","Model_Name","Model_Name","CDATA",modelName );
    }
    name = bean.getName();
    if ( name != null )
    {
      attrs.addAttribute( "","Name","Name","CDATA",name );
    }
    // The Locale is written with its toString form; for example, Locale.US becomes "en_US".
    attrName = "Locale";
    locale = bean.getLocale();
    if ( locale != null )
    {
      attrs.addAttribute( "",attrName,attrName,"CDATA",locale.toString() );
    }
    recordSource = bean.getRecordSource();
    if ( recordSource != null )
    {
      attrs.addAttribute( "","Record_Source","Record_Source","CDATA",
        recordSource );
    }
    pageHeaderFlags = bean.getPageHeaderFlags();
    if ( pageHeaderFlags != null )
    {
      attrs.addAttribute( "","Page_Header","Page_Header","CDATA",
        pageHeaderFlags );
    }
    pageFooterFlags = bean.getPageFooterFlags();
    if ( pageFooterFlags != null )
    {
      attrs.addAttribute( "","Page_Footer","Page_Footer","CDATA",
        pageFooterFlags );
    }
    // Width is an int and has no null case, so it is written unconditionally. A width of 0 is
    // written as "0".
    uri = "";
    localName = "Width";
    qName = "Width";
    attrName = "CDATA";
    attrs.addAttribute( uri,localName,qName,attrName,
      Integer.toString( bean.getWidth() ) );
    uri = "";
    localName = "RecordCount";
    qName = "RecordCount";
    attrName = "CDATA";
    attrs.addAttribute( uri,localName,qName,attrName,
      Integer.toString( bean.getRecordCount() ) );
    xmlBase = bean.getXmlBase();
    if ( xmlBase != null )
    {
      // Using the reserved XML namespace URI with the prefixed qName makes the value come out as
      // the standard xml:base attribute rather than a plain attribute named base.
      uri = "http://www.w3.org/XML/1998/namespace";
      localName = "base";
      qName = "xml:base";
      attrName = "CDATA";
      attrs.addAttribute( uri,localName,qName,attrName,xmlBase );
    }
  }

  public void outputChild( 
    ISAXOut outputter,
    LogicalReport bean )
  {
  }

  /**
   * Children are written in a fixed order: page setups, then parameters, then page sequences.
   */
  public void outputChildren( 
    ISAXOut outputter,
    LogicalReport bean )
  {
    // Wrapper elements with no attributes group each collection. Each iterator is handed to the
    // outputter between the wrapper's start and end, so its items nest inside the wrapper.
    outputter.startElement( "layout-master-set",new AttributesImpl() );
    outputter.output( bean.getPageSetupIterator() );
    outputter.endElement( "layout-master-set" );
    outputter.startElement( "parameters",new AttributesImpl() );
    outputter.output( bean.getParameterIterator() );
    outputter.endElement( "parameters" );
    // Page sequences get no wrapper, so they sit directly under the report element after the
    // parameters block.
    outputter.output( bean.getPageSequenceIterator() );
  }

}
