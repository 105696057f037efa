/*
 * Represents one user-settable print option. Each option can be saved as a name and value string,
 * shown with localized text, edited through a Swing component, and turned into javax.print
 * attributes. A static registry maps saved names to subclasses, so create can rebuild an option
 * from its stored pair. extract goes the other way: it turns a javax.print Attribute into a
 * Parameter that uses the same names and value strings the subclasses accept. Each subclass holds
 * its own value and supplies its own editor, and setFromEditor reads back the component that
 * getEditor returned.
 */
package com.alvator.report2.print;

import com.alvator.arch.IRenderable2;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Parameter;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.print.attribute.Attribute;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Chromaticity;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.NumberUp;
import javax.print.attribute.standard.PageRanges;
import javax.print.attribute.standard.PrintQuality;
import javax.print.attribute.standard.PrinterResolution;
import javax.print.attribute.standard.SheetCollate;
import javax.print.attribute.standard.Sides;
import javax.swing.Icon;
import javax.swing.JComponent;

import org.apache.log4j.Logger;

//---------------------------------------------------------------
public abstract class PrintAttribute implements Comparable<PrintAttribute>, IRenderable2 {
  
   /**
    * Looks up the subclass registered under the name, builds it through its public no-argument
    * constructor, and passes it the string value. An unregistered name returns null. Any exception
    * while instantiating or setting the value is logged as a warning and also returns null, so
    * callers must handle null.
    */
   public static PrintAttribute create(String name, String value) {
      Class<? extends PrintAttribute> cls = m_Types.get(name);
      if (cls != null) {
         try {
            PrintAttribute attr = cls.newInstance();
            attr.setValue(value);
            return attr;
         }
         catch (Exception ex) {
            m_Log.warn("Unable to set print attribute: " + name + "=" + value + " : " + ex);
         }
      }
      return null;
   }

   /**
    * Identifies the attribute by its category name, compared against names taken from sample
    * instances of each standard class. It then casts the attribute and converts its value into the
    * string form that the matching subclass's setValue reads. For example, Sides.DUPLEX gives
    * Parameter("Sides", "Duplex"). Any other category gives null.
    */
   public static Parameter extract(Attribute attribute) {
      String name = attribute.getName();
      if (Chromaticity.COLOR.getName().equals(name)) {
         // This is an identity check, so only the COLOR singleton counts as color and every other
         // chromaticity is reported as Monochrome.
         if (attribute == Chromaticity.COLOR) {
            return new Parameter("Chromacity", "Color");
         }
         return new Parameter("Chromacity", "Monochrome");
      }
      if (new Copies(1).getName().equals(name)) {
         return new Parameter("Copies", String.valueOf(((Copies)attribute).getValue()));
      }
      if (new JobName("", Locale.UK).getName().equals(name)) {
         return new Parameter("JobName", ((JobName)attribute).getValue());
      }
      if (MediaTray.TOP.getName().equals(name)) {
         // The media category is shared with other Media subclasses such as media size names, so
         // only MediaTray instances produce a parameter and the rest return null.
         if (attribute instanceof MediaTray) {
            return new Parameter("MediaTray", PrintMediaTray.getValue(((MediaTray)attribute).getValue()));
         }
         return null;
      }
      if (new NumberUp(1).getName().equals(name)) {
         return new Parameter("NumberUp", String.valueOf(((NumberUp)attribute).getValue()));
      }
      if (new PageRanges(1, 1).getName().equals(name)) {
         return new Parameter("PageRange", ((PageRanges)attribute).toString());
      }
      if (new PrinterResolution(300, 300, 100).getName().equals(name)) {
         PrinterResolution res = (PrinterResolution)attribute;
         // The 100 is the dots-per-inch unit of ResolutionSyntax, so the stored value is the feed
         // resolution in dpi. This matches the dpi value that PrintPrinterResolution writes to
         // both directions.
         return new Parameter("PrinterResolution", String.valueOf(res.getFeedResolution(100)));
      }
      if (PrintQuality.NORMAL.getName().equals(name)) {
         return new Parameter("PrintQuality", PrintPrintQuality.getValue(((PrintQuality)attribute).getValue()));
      }
      if (Sides.ONE_SIDED.getName().equals(name)) {
         return new Parameter("Sides", PrintSides.getValue(((Sides)attribute).getValue()));
      }
      if (SheetCollate.COLLATED.getName().equals(name)) {
         // Any value other than COLLATED maps to "No".
         return new Parameter("SheetCollate", SheetCollate.COLLATED.equals(attribute) ? "Yes" : "No");
      }
      return null;
   }

   public abstract void buildAttributeSet(PrintRequestAttributeSet pSet);

   public abstract String getName();

   public abstract void setValue(String pValue);

   public abstract String getValue();

   public abstract String getValueKey();

   public abstract JComponent getEditor();

   public abstract void setFromEditor(JComponent pEditor);

   /**
    * Orders options by their localized display text, so the sort order follows the current
    * resource bundle rather than getName.
    */
   public int compareTo(PrintAttribute obj) {
      return toString().compareTo(obj.toString());
   }

   public String toString() {
      return getRenderableName() + " : " + getRenderableValue();
   }

   public String getRenderableName() {
      // The display name is looked up under "Print." plus the option name, for example
      // "Print.Copies".
      return I18N.ERD.getString("Print." + getName());
   }

   public String getRenderableValue() {
      // Uses the localized text for the value key when there is one. Any failure in that lookup is
      // swallowed and the raw value, such as "Monochrome", is shown instead.
      String key = getValueKey();
      if (key != null) {
         try {
            return I18N.ERD.getString(key);
         }
         catch (Throwable t) {
         }
      }
      return getValue();
   }

   public Icon getRenderableIcon() {
      return null;
   }

   /**
    * Registering under an existing name replaces the earlier class.
    */
   protected static void register(String name, Class<? extends PrintAttribute> cls) {
      m_Types.put(name, cls);
   }

   /**
    * This field must stay above the static block, because static initializers run in textual order
    * and the map has to exist when register is called.
    */
   private static Map<String, Class<? extends PrintAttribute>> m_Types = new HashMap<String, Class<? extends PrintAttribute>>();
   private static final Logger m_Log = Logger.getLogger(PrintAttribute.class);

   static {
      PrintAttribute.register("Chromacity", PrintChromacity.class);
      PrintAttribute.register("Copies", PrintCopies.class);
      PrintAttribute.register("JobName", PrintJobName.class);
      PrintAttribute.register("MediaTray", PrintMediaTray.class);
      PrintAttribute.register("NumberUp", PrintNumberUp.class);
      PrintAttribute.register("PageRange", PrintPageRange.class);
      // "Page Range" with a space is an alias that rebuilds the same PrintPageRange.
      PrintAttribute.register("Page Range", PrintPageRange.class);
      PrintAttribute.register("PrinterResolution", PrintPrinterResolution.class);
      PrintAttribute.register("PrintQuality", PrintPrintQuality.class);
      PrintAttribute.register("Sides", PrintSides.class);
      PrintAttribute.register("SheetCollate", PrintSheetCollate.class);
   }

} // End PrintAttribute
