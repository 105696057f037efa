package com.alvator.report2.processor;

import org.jdom2.Element;
import org.jdom2.Namespace;
import com.alvator.report2.RenderConstants;

public class LabelCleaner
       extends DocumentProcessor
       implements RenderConstants {

  public void processElement(Element e) {
    // Turns an RML label into a field, copies its text into a Literal control-source child, and
    // maps its font weight to a yes/no bold flag.
    if (e.getName().equals("label")
        && e.getNamespace().equals(NS_RML)) {
      e.setName("field");

      Element cs;

      cs = new Element("control-source");

      cs.setAttribute("space", "preserve", Namespace.XML_NAMESPACE);

      cs.setAttribute("type", "Literal");

      // The label's text is copied here, and the shown code does not clear it from the element.
      cs.setText(e.getText());

      e.removeAttribute("caption");
      e.removeAttribute("space", Namespace.XML_NAMESPACE);

      e.addContent(cs);
      
      String fw = e.getAttributeValue("font-weight");
      
      // Only the exact value Bold gives Yes, and a missing or different weight gives No.
      e.setAttribute("font-bold", "Bold".equals(fw) ? "Yes" : "No");
      
      e.removeAttribute("font-weight");
    }
  }
}
