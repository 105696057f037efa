/*
 * HTML page listener whose generator writes XHTML through XHTMLOutputter and XHTMLNavigator,
 * configured from the page source's render details.
 */
package com.alvator.report2.engine;

import com.alvator.report2.html.HTMLGenerator;
import com.alvator.report2.html.XHTMLNavigator;
import com.alvator.report2.html.XHTMLOutputter;
import com.alvator.report2.raw.model.RenderDetails;

/**
 This class generates XHTML instead of HTML.
 */
public class XHTMLPageListener extends HTMLPageListener {
  public XHTMLPageListener(Result result) {
    super(result);
  }

  protected HTMLGenerator getGenerator(PageSource psrc) {
    boolean backgroundDiv = true;
    
    RenderDetails rd = psrc.getRenderDetails();

    // The initial true is always overwritten: background divs are used only when the Paged
    // parameter is exactly "Yes".
    backgroundDiv = "Yes".equals(rd.getParameterValue("Paged"));

    HTMLGenerator gen = 
      new HTMLGenerator(psrc.getLogicalReport(),
                        new XHTMLOutputter(),
                        new XHTMLNavigator());
    gen.setBackgroundDiv(backgroundDiv);

    // tree parameters
    if (rd.isSet("Tree")) {
      String highlight = rd.getParameterValue("TreeHighlightColor");
      String normal = rd.getParameterValue("TreeNormalColor");
      
      // Both tree colours must be present; if only one is given, setBackground is not called.
      if (highlight != null && normal != null) {
        gen.setBackground(highlight, normal);
      }
    }

    return gen;
  }
}
