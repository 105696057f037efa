/*
 * Deferred action that adds a refresh element pointing at the dashboard-action URL in excel-cube
 * mode, for one PML path and view. It never reports a view as concerned.
 */
package com.alvator.web.tool.dashboard.defer;

import org.jdom2.Element;
import com.alvator.web.tool.dashboard2.DashboardEngine;

public class GenerateExcelCube extends DeferredAction {

  public GenerateExcelCube(String pml, String view) {
    m_PML = pml;
    m_View = view;
  }

  public boolean concernsView(String name) {
    return false;
  }

  public void reply(Element root) {
    Element e = new Element("refresh");
    String url = DashboardEngine.buildURL("/dashboard-action" + m_PML + "?mode=excel-cube&name=" + m_View);
    e.setAttribute("url", url);
    root.addContent(e);
  }

  public String toString() {
    return "GenerateExcelCube " + m_PML + ":" + m_View;
  }

  /**
   * Equality is by toString text, which holds the class label, pml and view, so actions with the
   * same target compare equal.
   */
  public boolean equals(Object other) {
    return toString().equals(other.toString());
  }

  private String m_PML;
  private String m_View;
}
