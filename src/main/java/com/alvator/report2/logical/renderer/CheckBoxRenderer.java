/*
 * Renders a check box as a rectangle holding one image, chosen between the element's on and off
 * image sources by the value of its control source. getValue turns that value into a boolean,
 * LogicalImageLoader resolves the chosen source, and the image is clipped rather than scaled,
 * using the element's own alignment.
 */
package com.alvator.report2.logical.renderer;

import com.alvator.report2.data.ControlSourceProcessor;
import com.alvator.report2.logical.LogicalRenderContext;
import com.alvator.report2.logical.model.Image;
import com.alvator.report2.logical.model.Rectangle;
import com.alvator.report2.raw.model.CheckBox;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.util.ImageLoader;
import com.alvator.report2.util.LogicalImageLoader;

import org.apache.log4j.Logger;

public class CheckBoxRenderer extends BasicLogicalRenderer
{
  private static Logger m_Log = Logger.getLogger(CheckBoxRenderer.class);

  public CheckBoxRenderer()
  {
  }

  public void render(LogicalRenderContext cxt, RawModelElement e)
  {
    CheckBox raw = (CheckBox)e;

    if(!raw.isVisible()) {
      return;
    }

    Rectangle rect = buildRect(raw);
    rect.setCurvedClip(false);
    rect.setPaddedClip(true);

    Image im = new Image();
    insetBorder(raw, im);

    boolean on = getValue(cxt, raw);
    ControlSource src = on ? raw.getOnImage() : raw.getOffImage();

    ImageLoader.Descriptor desc = LogicalImageLoader.resolve(cxt, src);
    // If the chosen source cannot be resolved, the method returns before adding the rectangle, so
    // the check box leaves nothing in the output.
    if(desc == null) {
      return;
    }

    // A descriptor without a loaded image still sets the picture name.
    if(desc.image != null) {
      im.setImage(desc.image);
    }
    im.setPicture(desc.name);
    im.setSizeMode("Clip");

    im.setHorizontalAlign(raw.getHorizontalAlign());
    im.setVerticalAlign(raw.getVerticalAlign());

    rect.addLogicalElement(im);
    cxt.addElement(rect);
  }

  protected java.awt.Image getImage(LogicalRenderContext cxt, String name)
  {
    return(ImageLoader.loadFromPath(cxt, name));
  }

  /**
   * The rule is type-sensitive: null, Boolean.FALSE, 0, 0.0 and " False " count as off. The string
   * "0" is not a Number, so it counts as on, as do "no" and 1.
   */
  protected static boolean getValue(LogicalRenderContext cxt, CheckBox raw)
  {
    Object value = ControlSourceProcessor.getData(raw.getControlSource());

    // Any non-null value other than Boolean.FALSE, a number equal to 0 or the string "false"
    // counts as on.
    return(value != null && !Boolean.FALSE.equals(value)
      && !(value instanceof Number && ((Number)value).doubleValue() == 0)
      && !(value instanceof String && "false".equalsIgnoreCase(((String)value).trim())));
  }

  protected Logger getLog()
  {
    return(m_Log);
  }
}
