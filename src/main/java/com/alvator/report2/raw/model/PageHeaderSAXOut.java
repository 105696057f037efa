/*
 * Emits a PageHeader as SAX events: attributes are assembled before startElement because it takes
 * them, then child and children output run, and the element is closed last.
 */
package com.alvator.report2.raw.model;

public class PageHeaderSAXOut extends com.alvator.report2.raw.model.ChunkSAXOut
{
  public PageHeaderSAXOut( )
  {
  }

  public String getTagName()
  {
    return "page-header";
  }



  public void output( com.alvator.sax.ISAXOut outputter, com.alvator.sax.IBean b )
  {
    PageHeader bean;
    org.xml.sax.helpers.AttributesImpl attrs;

    // Passing a bean that is not a PageHeader makes this cast throw ClassCastException.
    bean = (PageHeader) b;
    attrs = new org.xml.sax.helpers.AttributesImpl();
    buildAttributes(bean,attrs);
    outputter.startElement(b.getTagName(), attrs);
    outputChild( outputter, bean );
    outputChildren( outputter, bean );
    outputter.endElement(b.getTagName());
  }

  public void output( com.alvator.sax.ISAXOut outputter, com.alvator.sax.IBean b, String tag )
  {
    PageHeader bean;
    org.xml.sax.helpers.AttributesImpl attrs;

    bean = (PageHeader) b;
    attrs = new org.xml.sax.helpers.AttributesImpl();
    buildAttributes(bean,attrs);
    // This overload names the element with the caller's tag instead of the bean's tag name, and
    // ends it with the same tag.
    outputter.startElement(tag, attrs);
    outputChild( outputter, bean );
    outputChildren( outputter, bean );
    outputter.endElement(tag);
  }

  public void buildAttributes( PageHeader bean, org.xml.sax.helpers.AttributesImpl attrs )
  {
    super.buildAttributes(bean,attrs);

  }

  public void outputChild( com.alvator.sax.ISAXOut outputter, PageHeader bean )
  {
    super.outputChild(outputter,bean);
  }

  public void outputChildren( com.alvator.sax.ISAXOut outputter, PageHeader bean )
  {
    super.outputChildren(outputter,bean);
  }
}
