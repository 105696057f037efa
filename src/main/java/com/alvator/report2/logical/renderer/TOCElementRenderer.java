package com.alvator.report2.logical.renderer;

import com.alvator.report2.data.ControlSourceProcessor;
import com.alvator.report2.logical.LogicalRenderContext;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.Format;
import com.alvator.report2.raw.model.FormatUtil;
import com.alvator.report2.raw.model.TOCElementHolder;

import org.apache.log4j.Logger;

/**
 * Provides various static processing methods for TOCElements.
 */
public abstract class TOCElementRenderer
{
  /**
   * Process the control source associated with a
   * TOCElementHolder.
   *
   * @param cxt a <code>LogicalRenderContext</code> value
   * @param eh a <code>TOCElementHolder</code> value
   * @return a <code>String</code> value
   */
  public static String processControlSource(LogicalRenderContext cxt,TOCElementHolder eh)
  {
    // A missing control source, or one that yields no data, falls through to String.valueOf(null),
    // so the caller gets the text "null" rather than a null reference.
    Object value = null;

    ControlSource cs = eh.getControlSource();
    if(cs != null) {
      // Try retrieving the data from the control source.
      value = ControlSourceProcessor.getData(cs);
      
      if(value != null) {
        // Now check for a format.
        Format format = eh.getFormat();
        if(format != null && !"None".equals(format.getType())) {
          java.text.Format formatter = format.getFormatter();
          // The formatter is built once and stored on the Format, so later elements sharing that
          // Format reuse it.
          if(formatter == null) {
            formatter = FormatUtil.buildFormatter(format,eh.getLocale());
            format.setFormatter(formatter);
          }
          // If no formatter could be built, the raw value is printed as-is.
          if(formatter != null) {
            value = formatter.format(value);
          }
        }
      } 
    }
     
    return String.valueOf(value);
  }

  // -----------------------------------------------------------------------
  // PROTECTED INTERFACE
  // -----------------------------------------------------------------------

  protected abstract Logger getLog();
}
