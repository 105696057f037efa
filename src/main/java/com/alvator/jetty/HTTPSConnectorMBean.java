/*
 * Standard MBean interface for HTTPSConnector, exposing its listener and SSL settings as JMX
 * attributes.
 */
package com.alvator.jetty;

import com.alvator.ers2.jmx.JMXDescription;

public interface HTTPSConnectorMBean {
  @JMXDescription("Set the server port. Usually 443/8443 for https")
  public void setPort(int port);

  @JMXDescription("Get the server port")
  public int getPort();

  @JMXDescription("Set the server host (blank for any IP)")
  public void setHost(String host);

  @JMXDescription("Get the server host (blank for any IP)")
  public String getHost();

  /**
   * The key, keystore and truststore passwords have setters only, so JMX shows them as write-only
   * attributes. A key password left null falls back to the keystore password when the connector is
   * built.
   */
  @JMXDescription("Set the key password")
  public void setKeyPassword(String password);

  @JMXDescription("Set the connection protocol")
  public void setProtocol(String protocol);

  @JMXDescription("Get the connection protocol")
  public String getProtocol();

  /**
   * If this is left empty, the connector is built from the file keystore in the ssl folder of the
   * config directory.
   */
  @JMXDescription("Set the filename for the secure mode keystore")
  public void setKeystoreFilename(String filename);

  @JMXDescription("Get the filename for the secure mode keystore")
  public String getKeystoreFilename();

  @JMXDescription("Set the password for the secure mode keystore")
  public void setKeystorePassword(String password);

  @JMXDescription("Set the type for the secure mode keystore")
  public void setKeystoreType(String type);

  @JMXDescription("Get the type for the secure mode keystore")
  public String getKeystoreType();

  /**
   * If this is left empty, the keystore file is also used as the truststore.
   */
  @JMXDescription("Set the filename for the secure mode truststore")
  public void setTruststoreFilename(String filename);

  @JMXDescription("Get the filename for the secure mode truststore")
  public String getTruststoreFilename();

  /**
   * A truststore password left null falls back to the keystore password.
   */
  @JMXDescription("Set the password for the secure mode truststore")
  public void setTruststorePassword(String password);

  @JMXDescription("Set the type for the secure mode truststore")
  public void setTruststoreType(String type);

  @JMXDescription("Get the type for the secure mode truststore")
  public String getTruststoreType();

  @JMXDescription("Set whether client authentication is required")
  public void setNeedClientAuth(boolean needClientAuth);

  @JMXDescription("Get whether client authentication is required")
  public boolean getNeedClientAuth();

  /**
   * The script runs on each build with the connector as its scope; script errors are logged and do
   * not stop the build.
   */
  @JMXDescription("Set scripted customization of the connector")
  public void setInitScript(String script);

  @JMXDescription("Get scripted customization of the connector")
  public String getInitScript();
  
  /**
   * The size applies to both request and response headers.
   */
  @JMXDescription("Set HTTP Socket Connector Header buffer size.")
  public void setSocketConnectorHeaderBufferSize(int bufferSz);

  @JMXDescription("Get HTTP Socket Connector Header buffer size.")
  public int getSocketConnectorHeaderBufferSize();
}
