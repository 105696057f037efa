/*
 * Deferred action that adds a view element naming a state's view, so that view is redrawn. An swf
 * attribute is added only when asked for. It is the only action here that concerns a view by name.
 */
package com.alvator.web.tool.dashboard.defer;

import org.jdom2.Element;
import com.alvator.perspective.state.AbstractSWFState;
import com.alvator.perspective.state.IState;

public class Refresh extends DeferredAction {
  
  public Refresh(IState state) {
    this(state, false);
  }

  public Refresh(IState state, boolean wasSWF) {
    m_State = state;
    m_WasSWF = wasSWF;
  }

  /**
   * Matches on the state's current name, the same value reply writes as the name attribute.
   */
  public boolean concernsView(String name) {
    return m_State.getName().equals(name);
  }

  public void reply(Element root) {
    Element viewElement = new Element("view");
    // The swf attribute appears only for an AbstractSWFState built with wasSWF true. The
    // one-argument constructor always passes false.
    if (m_State instanceof AbstractSWFState && m_WasSWF) {
      viewElement.setAttribute("swf", m_State.getName() + "-swf");
    }
    viewElement.setAttribute("name", m_State.getName());
    root.addContent(viewElement);
  }

  public String toString() {
    return "Refresh " + m_State.getName();
  }

  /**
   * Equal when the state names match, since toString holds only the name and not the wasSWF flag.
   */
  public boolean equals(Object other) {
    return toString().equals(other.toString());
  }
  
  private IState m_State;
  private boolean m_WasSWF;
}
