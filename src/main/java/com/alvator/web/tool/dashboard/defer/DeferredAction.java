/*
 * Base for queued actions: each one reports whether it concerns a named view and adds its reply to
 * an XML element.
 */
package com.alvator.web.tool.dashboard.defer;

import org.jdom2.Element;

public abstract class DeferredAction {

  public abstract boolean concernsView(String name);

  public abstract void reply(Element root);
}
