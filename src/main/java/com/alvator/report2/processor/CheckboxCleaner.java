/*
 * Turns RML model elements of the checkbox plugin class into checkbox elements. After the model
 * attributes are removed, the comma-separated property pairs choose the on and off images. A
 * control-source attribute, if present, is copied into a control-source child typed Script or
 * Field. Children are appended in the order on-image, off-image, control-source.
 */
package com.alvator.report2.processor;

import org.jdom2.Element;
import com.alvator.report2.RenderConstants;

import java.util.HashMap;
import java.util.Map;

public class CheckboxCleaner extends DocumentProcessor implements RenderConstants {

  private static final String CHECKBOX = "com.alvator.report.customplugin.checkbox.CheckBoxPluginComponent";

  public static final String TYPE_CHECKBOX = "CB";
  public static final String COLOR = "CL";
  public static final String TICK = "TL";
  public static final String CROSS = "CL";

  public void processElement(Element e)
  {
    if (e.getName().equals("model") && e.getNamespace() == NS_RML) {
      String name = e.getAttributeValue("class-name");
      if (CHECKBOX.equals(name)) {
        String property = e.getAttributeValue("property");
        e.setName("checkbox");
        e.removeAttribute("model-name");
        e.removeAttribute("class-name");
        e.removeAttribute("version");
        e.removeAttribute("property");
        e.removeAttribute("embedded-storage");
        addParametersFromModel(e, property);
        String csrc = e.getAttributeValue("control-source");
        // A leading "=" marks a script, so "=a+b" gives type Script, while "Qty" gives type Field
        // with field="Qty"; the text holds the raw value in both cases.
        if (csrc != null) {
          Element cs = new Element("control-source", NS_RML);
          if (csrc.startsWith("=")) {
            cs.setAttribute("type", "Script");
          }
          else {
            cs.setAttribute("type", "Field");
            cs.setAttribute("field", csrc);
          }
          cs.setText(csrc);
          e.addContent(cs);
        }
      }
    }
  }

  protected void addParametersFromModel(Element e, String property)
  {
    Map<String,String> paramMap = new HashMap<String,String>();
    String[] values = property.split(",");
    for (int index = 0; index < values.length - 1; index += 2) {
      paramMap.put(values[index], values[index + 1]);
    }

    Element onImage = new Element("on-image", NS_RML);
    onImage.setAttribute("type", "URL");
    Element offImage = new Element("off-image", NS_RML);
    offImage.setAttribute("type", "URL");
    // Only CB=TL selects the tick image; any other value, or no CB key, selects the cross, and the
    // off image is the empty box in both cases.
    boolean isTick = "TL".equals(paramMap.get(TYPE_CHECKBOX));
    if (isTick) {
      onImage.setAttribute("url", "resource:images/tick.gif");
      offImage.setAttribute("url", "resource:images/box.gif");
    }
    else
    {
      onImage.setAttribute("url", "resource:images/cross.gif");
      offImage.setAttribute("url", "resource:images/box.gif");
    }
    e.addContent(onImage);
    e.addContent(offImage);
  }

}
