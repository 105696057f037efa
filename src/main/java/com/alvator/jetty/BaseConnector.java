/*
 * Base for connector definitions, each of which adds itself to a shared static list when
 * constructed; getConnectors returns a read-only live view of that list, and nothing here removes
 * entries.
 */
package com.alvator.jetty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jetty.server.Connector;

public abstract class BaseConnector {

  public BaseConnector() {
    m_ConnectorList.add(this);
  }

  public static List<BaseConnector> getConnectors() {
    return Collections.unmodifiableList(m_ConnectorList);
  }

  public abstract boolean isSecure();

  public abstract Connector buildConnector();

  private static List<BaseConnector> m_ConnectorList = new ArrayList<BaseConnector>();
}
