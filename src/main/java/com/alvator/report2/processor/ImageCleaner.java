/*
 * Rewrites an RML image element's picture attribute into a child control-source element. A value
 * beginning with an equals sign becomes a Script source, and any other value becomes a URL source.
 */
package com.alvator.report2.processor;

import org.jdom2.Element;
import org.jdom2.Namespace;
import com.alvator.report2.RenderConstants;

public class ImageCleaner
       extends DocumentProcessor
       implements RenderConstants {
  public void processElement(Element e) {
    if (e.getName().equals("image")
        && e.getNamespace().equals(NS_RML)) {
      String pic = e.getAttributeValue("picture");
      if (pic == null) {
        // Images without a picture attribute are left untouched.
        return;
      }

      Element cs;

      cs = new Element("control-source");

      cs.setAttribute("space", "preserve", Namespace.XML_NAMESPACE);

      if (pic.startsWith("=")) {
        cs.setAttribute("type", "Script");

        // The whole value, equals sign included, becomes the script text.
        cs.setText(pic);
      }
      else {
        cs.setAttribute("type", "URL");
        cs.setAttribute("url", pic);
      }

      e.removeAttribute("picture");

      e.addContent(cs);
    }
  }
}
