package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes a SectionInvocation as one element with its attributes, then a "parameters" wrapper
 * holding the parameters.
 */
public class SectionInvocationSAXOut implements IBeanSAXOut {

  public String getTagName() {
    return "section-invocation";
  }

  /**
   * output, write out the bean as an element named by its tag
   *
   *   @param outputter ISAXOut
   *     output destination
   *   @param b IBean
   *     the object
   */
  public void output(ISAXOut outputter, IBean b) {
    // Any other bean type throws ClassCastException.
    SectionInvocation bean = (SectionInvocation)b;
    AttributesImpl attrs = new AttributesImpl();

    buildAttributes(bean, attrs);
    // The element name comes from the bean and is always "section-invocation". Use the tag
    // overload to write "watermark".
    outputter.startElement(b.getTagName(), attrs);
    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.endElement(b.getTagName());
  }

  /**
   * output, write out the bean as an element with the given tag
   *
   *   @param outputter ISAXOut
   *     output destination
   *   @param b IBean
   *     the object
   *   @param tag String
   *     element name
   */
  public void output(ISAXOut outputter, IBean b, String tag) {
    SectionInvocation bean = (SectionInvocation)b;
    AttributesImpl attrs = new AttributesImpl();

    buildAttributes(bean, attrs);
    outputter.startElement(tag, attrs);
    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.endElement(tag);
  }
  
  /**
   * buildAttributes, build attributes
   *
   *   @param bean SectionInvocation
   *     the object
   *   @param attrs AttributesImpl
   *     output destination
   */
  public void buildAttributes(SectionInvocation bean, AttributesImpl attrs) {
    String name, value;
    Boolean val;
    // report
    int offset = SectionInvocation.getIndexOffset();
    // Reads local values only, so a null field writes no attribute and no default takes its place.
    // The index formula mirrors the getters.
    value = (String)bean.getLocalPropertyValue(offset + 1 - 1);
    if(value != null) {
      name = "report";
      attrs.addAttribute("", name, name, "CDATA", value);
    }
    // section
    offset = SectionInvocation.getIndexOffset();
    value = (String)bean.getLocalPropertyValue(offset + 2 - 1);
    if(value != null) {
      name = "section";
      attrs.addAttribute("", name, name, "CDATA", value);
    }
    // data-source
    offset = SectionInvocation.getIndexOffset();
    value = (String)bean.getLocalPropertyValue(offset + 3 - 1);
    if(value != null) {
      name = "data-source";
      attrs.addAttribute("", name, name, "CDATA", value);
    }
    // enabled
    name = "enabled";
    offset = SectionInvocation.getIndexOffset();
    val = (java.lang.Boolean)bean.getLocalPropertyValue(offset + 4 - 1);
    if(val != null) {
      // "Yes" and "No" match what SectionInvocationSAX reads.
      attrs.addAttribute("", name, name, "CDATA", val.booleanValue() ? "Yes" : "No");
    }
  }
  
  /**
   * outputChild subelements; this bean has none
   *
   *   @param outputter ISAXOut
   *     output
   *   @param bean SectionInvocation
   *     the object
   */
  public void outputChild(ISAXOut outputter, SectionInvocation bean) {
  }


  /**
   * outputChildren subelements
   *
   *   @param outputter ISAXOut
   *     output
   *   @param bean SectionInvocation
   *     the object
   */
  public void outputChildren(ISAXOut outputter, SectionInvocation bean) {
    // The wrapper is written even when there are no parameters. On reading, SectionInvocationSAX
    // passes "parameters" to the base delegate and handles each "param" itself.
    outputter.startElement("parameters", new AttributesImpl());
    outputter.output(bean.getParameterIterator());    
    outputter.endElement("parameters");
  }
  
}
