/*
 * Writes a Parameter bean as one element under "param" or a tag the caller gives. It carries
 * xml:space, key and enabled attributes, with the value as its text content.
 */
package com.alvator.chore.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class ParameterSAXOut implements IBeanSAXOut
{
  public String getTagName()
  {
    return "param";
  }

  public void output(ISAXOut outputter, IBean b)
  {
    Parameter bean = (Parameter)b;
    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean,attrs);
    outputter.startElement(b.getTagName(),attrs);
    outputChild(outputter,bean);
    outputChildren(outputter,bean);
    // The text follows the empty child hooks, so the value is the element's only content.
    outputter.characters( bean.getText() );
    outputter.endElement(b.getTagName());
  }

  public void output(ISAXOut outputter, IBean b, String tag)
  {
    Parameter bean = (Parameter)b;
    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean,attrs);
    outputter.startElement(tag,attrs);
    outputChild(outputter,bean);
    outputChildren(outputter,bean);
    outputter.characters( bean.getText() );
    outputter.endElement(tag);
  }

  public void buildAttributes(Parameter bean, AttributesImpl attrs)
  {
    String name;
    String value;

    // xml:space="preserve" asks readers to keep the whitespace in the value exactly.
    attrs.addAttribute("http://www.w3.org/XML/1998/namespace","space","xml:space","CDATA","preserve");

    value = bean.getKey();

    // The key is left out when null; an empty key is still written, as key="".
    if (value != null) {
      name = "key";
      attrs.addAttribute("",name,name,"CDATA",value);
    }

    name = "enabled";
    Boolean bvalue = bean.isEnabled();

    if (bvalue != null) {
      // Writes "Yes" or "No", which ParameterSAX reads back as TRUE and FALSE, so a round trip
      // keeps the flag; null writes nothing.
      attrs.addAttribute("",name,name,"CDATA",bvalue.booleanValue() ? "Yes" : "No");
    }
  }

  public void outputChild(ISAXOut outputter, Parameter bean)
  {

  }

  public void outputChildren(ISAXOut outputter, Parameter bean)
  {

  }
}
