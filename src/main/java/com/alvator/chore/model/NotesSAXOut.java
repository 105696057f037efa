/*
 * Writes a Notes bean as one element whose body is the note text, under the bean's own tag or a
 * tag the caller gives.
 */
package com.alvator.chore.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class NotesSAXOut implements IBeanSAXOut
{
  public String getTagName()
  {
    return "notes";
  }

  public void output(ISAXOut outputter, IBean b)
  {
    Notes bean = (Notes)b;
    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean,attrs);
    outputter.startElement(b.getTagName(),attrs);
    outputChild(outputter,bean);
    outputChildren(outputter,bean);
    // The text goes after the child hooks, so any child elements a subclass writes come before the
    // note text.
    outputter.characters( bean.getText() );
    outputter.endElement(b.getTagName());
  }

  public void output(ISAXOut outputter, IBean b, String tag)
  {
    Notes bean = (Notes)b;
    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean,attrs);
    outputter.startElement(tag,attrs);
    outputChild(outputter,bean);
    outputChildren(outputter,bean);
    outputter.characters( bean.getText() );
    outputter.endElement(tag);
  }

  public void buildAttributes(Notes bean, AttributesImpl attrs)
  {
    // Marks the element with xml:space="preserve" so readers keep the note's whitespace as
    // written.
    attrs.addAttribute("http://www.w3.org/XML/1998/namespace","space","xml:space","CDATA","preserve");
  }

  /**
   * Empty hook, because Notes has no child elements to write.
   */
  public void outputChild(ISAXOut outputter, Notes bean)
  {

  }

  public void outputChildren(ISAXOut outputter, Notes bean)
  {

  }
}
