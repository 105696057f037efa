/*
 * Standard MBean interface for HTTPConnector (the class name minus the MBean suffix), exposing
 * Port, Host and SocketConnectorHeaderBufferSize as read-write attributes.
 */
package com.alvator.jetty;

import com.alvator.ers2.jmx.JMXDescription;

public interface HTTPConnectorMBean {
  @JMXDescription("Set the server port. Usually 80/8080")
  public void setPort(int port);

  @JMXDescription("Get the server port")
  public int getPort();

  @JMXDescription("Set the server host (blank for any IP)")
  public void setHost(String host);

  @JMXDescription("Get the server host (blank for any IP)")
  public String getHost();
  
  @JMXDescription("Set HTTP Header buffer size.")
  public void setSocketConnectorHeaderBufferSize(int bufferSz);

  @JMXDescription("Get HTTP Header buffer size.")
  public int getSocketConnectorHeaderBufferSize();
}
