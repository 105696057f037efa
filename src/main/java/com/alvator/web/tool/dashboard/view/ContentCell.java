/*
 * Holds the display properties of one table cell and writes them either as attributes of an XML
 * element or as a styled HTML td. Span defaults of one mean no spanning, and empty strings and a
 * zero width are left out of the output.
 */
package com.alvator.web.tool.dashboard.view;

import org.jdom2.Element;
import org.jdom2.Namespace;
import com.alvator.util.StringUtil;
import com.alvator.web.html.HTMLElement;
import com.alvator.web.html.Style;

import java.util.Locale;

public class ContentCell extends CellStructure.Cell
{
   public int rowSpan = 1;
   public int colSpan = 1;
   public String style;
   /**
    * Null means no text; an empty string is still written.
    */
   public String text;
   public String background;
   public String foreground;
   public String icon;
   public String textAlign;
   /**
    * Only "left" or "right" place the icon in HTML; any other value leaves it out there.
    */
   public String iconAlign;
   /**
    * Pixels; zero or less writes no width.
    */
   public int width;
   public String id;

   public void buildXML(Element e)
   {
      if (StringUtil.notEmpty(style))
         e.setAttribute("class", style);
      e.setAttribute("rowspan", String.valueOf(rowSpan));
      e.setAttribute("colspan", String.valueOf(colSpan));
      if (width > 0)
         e.setAttribute("width", String.valueOf(width));
      if (StringUtil.notEmpty(textAlign))
         e.setAttribute("textAlign", textAlign.toLowerCase(Locale.ENGLISH));
      if (StringUtil.notEmpty(iconAlign))
         e.setAttribute("iconAlign", iconAlign.toLowerCase(Locale.ENGLISH));
      if (StringUtil.notEmpty(background))
         e.setAttribute("bgcolor", background);
      if (StringUtil.notEmpty(foreground))
         e.setAttribute("color", foreground);
      if (StringUtil.notEmpty(id))
         e.setAttribute("id", id);
      if (text != null)
      {
         // important for whitespace sensitive tags to preserve any
         // whitespace provided by the user
         e.setAttribute("space", "preserve", Namespace.XML_NAMESPACE);
         e.setText(text);
      }
      if (StringUtil.notEmpty(icon))
         e.setAttribute("icon", icon);
   }

   /**
    * Unlike the XML form, width, alignment and colors become inline CSS, and the icon is placed
    * before or after the text according to iconAlign.
    */
   public void buildHTML(HTMLElement e)
   {
      if (StringUtil.notEmpty(style))
         e.setAttribute("class", style);
      e.setAttribute("rowspan", String.valueOf(rowSpan));
      e.setAttribute("colspan", String.valueOf(colSpan));
      if (StringUtil.notEmpty(id))
         e.setAttribute("id", id);
      // This local hides the style field, which the class attribute above already used.
      Style style = new Style();
      if (width > 0) style.addpx("width", width);
      if (StringUtil.notEmpty(textAlign))
         style.add("text-align", textAlign.toLowerCase(Locale.ENGLISH));
      if (StringUtil.notEmpty(background))
         style.add("background-color", background);
      if (StringUtil.notEmpty(foreground))
         style.add("color", foreground);
      e.addStyle(style);
      if (StringUtil.notEmpty(icon) && "left".equalsIgnoreCase(iconAlign))
         e.addChild(getIcon());
      if (text != null)
         e.addText(text);
      if (StringUtil.notEmpty(icon) && "right".equalsIgnoreCase(iconAlign))
         e.addChild(getIcon());
   }

   private HTMLElement getIcon()
   {
      HTMLElement img = new HTMLElement("img");
      img.setAttribute("src", icon);
      // Icons are always shown at 16 by 16 pixels.
      img.setAttribute("width", "16");
      img.setAttribute("height", "16");
      return (img);
   }
}
