/*
 * Holds plain HTTP listener settings that can be changed over JMX, and builds a new
 * blocking-socket Jetty Connector from them on each buildConnector call.
 */
package com.alvator.jetty;

import com.alvator.util.StringUtil;

import org.apache.log4j.Logger;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.bio.SocketConnector;

public class HTTPConnector extends BaseConnector implements HTTPConnectorMBean {

  public Connector buildConnector() {
    Connector connector = new SocketConnector();
    // A null or empty host leaves the host unset, so Jetty listens on all interfaces.
    if (StringUtil.notEmpty(m_Host)) {
      connector.setHost(m_Host);
    }
    connector.setPort(m_Port);
    // Request and response headers share one limit, 4096 bytes unless changed. The value is read
    // only here, so a setter call affects only connectors built after it.
    connector.setRequestHeaderSize(SocketConnectorHeaderBufferSize);
    connector.setResponseHeaderSize(SocketConnectorHeaderBufferSize);
    m_Log.info("Build HTTPConnector " + m_Host + ":" + m_Port + ", Socket Header buffer size:"
        + SocketConnectorHeaderBufferSize);
    return connector;
  }

  public boolean isSecure() {
    return false;
  }

  public String getHost() {
    return m_Host;
  }

  public int getPort() {
    return m_Port;
  }

  public void setHost(String host) {
    m_Host = host;
  }

  public void setPort(int port) {
    m_Port = port;
  }

  @Override
  public void setSocketConnectorHeaderBufferSize(int bufferSz) {
    // Stored as given, with no range check.
    SocketConnectorHeaderBufferSize = Integer.valueOf(bufferSz);;
  }

  @Override
  public int getSocketConnectorHeaderBufferSize() {
    return SocketConnectorHeaderBufferSize;
  }

  private int SocketConnectorHeaderBufferSize = 4096;
  private int m_Port;
  private String m_Host;
  private static final Logger m_Log = Logger.getLogger(HTTPConnector.class);
}
