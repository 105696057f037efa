/*
 * The renderer interface offers page breaks, access to the raw and logical report models and their
 * elements by name, running or evaluating a named method of a named class with a parameter string,
 * and the output MIME type.
 */
package com.alvator.report2.logical;

import com.alvator.report2.RenderException;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.LogicalReport;
import com.alvator.report2.raw.model.RawElement;
import com.alvator.report2.raw.model.RawReport;

/**
 * Operations a report renderer provides.
 */
public interface IRenderer
{
   /**
    * Forces a page break.
    */
   public void pageBreak() throws RenderException;
   
   public void pageBreak(boolean watermark) throws RenderException;
   
   public RawReport getRawReport();
   
   public LogicalReport getLogicalReport();

   public RawElement getRawElementByName(String name);
   
   public LogicalElement getLogicalElementByName(String name);

   public void exec(String className, String methodName, String params);
   
   public Object eval(String className, String methodName, String params);
   
   public String getMimeType();
   
}
