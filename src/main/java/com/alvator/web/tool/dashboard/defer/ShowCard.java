/*
 * Deferred action that adds a refresh element pointing at the plain dashboard URL with a card
 * parameter, not at dashboard-action. It concerns no view by name.
 */
package com.alvator.web.tool.dashboard.defer;

import org.jdom2.Element;
import com.alvator.web.tool.dashboard2.DashboardEngine;

public class ShowCard extends DeferredAction {

  public ShowCard(String pml, String name) {
    m_PML = pml;
    m_Name = name;
  }

  public boolean concernsView(String name) {
    return false;
  }

  public void reply(Element root) {
    Element e = new Element("refresh");
    String url = DashboardEngine.buildURL("/dashboard" + m_PML + "?card=" + m_Name);
    e.setAttribute("url", url);
    root.addContent(e);
  }

  public String toString() {
    return "ShowCard " + m_PML + ":" + m_Name;
  }

  /**
   * Equality is by toString text, built from pml and card name.
   */
  public boolean equals(Object other) {
    return toString().equals(other.toString());
  }

  private String m_PML;
  private String m_Name;
}
