/*
 * Holds SSL listener settings and assembles a new Jetty SslSocketConnector from them on each
 * buildConnector call. An unset keystore path, truststore path or password falls back to a default
 * worked out in local variables inside buildConnector. The fields and their getters therefore keep
 * reporting what was configured, not what was used. A missing keystore or truststore file makes
 * the build throw, and an optional script can adjust the connector before it is returned.
 */
package com.alvator.jetty;

import com.alvator.arch.Elixir;
import com.alvator.js.JavaScriptEngine;
import com.alvator.js.ScriptException;
import com.alvator.util.StringUtil;

import java.io.File;

import org.apache.log4j.Logger;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.ssl.SslSocketConnector;

public class HTTPSConnector extends BaseConnector implements HTTPSConnectorMBean {

  public Connector buildConnector() {
    SslSocketConnector connector = new SslSocketConnector();
    if (StringUtil.notEmpty(m_Host)) {
      connector.setHost(m_Host);
    }
    connector.setPort(m_Port);
    if (StringUtil.notEmpty(m_Protocol)) {
      connector.setProtocol(m_Protocol);
    }

    connector.setRequestHeaderSize(m_SocketConnectorHeaderBufferSize);
    connector.setResponseHeaderSize(m_SocketConnectorHeaderBufferSize);
    m_Log.info("Build HTTPSConnector " + m_Host + ":" + m_Port + ", SSL Socket Header buffer size:"
        + m_SocketConnectorHeaderBufferSize);

    String ksFilename = m_KeystoreFilename;
    String tsFilename = m_TruststoreFilename;
    // The default keystore is the file keystore in the ssl folder under Elixir.getConfigDir(); for
    // example, a config dir /opt/app/conf gives /opt/app/conf/ssl/keystore.
    if (StringUtil.isEmpty(ksFilename)) {
      File ssl = new File(Elixir.getConfigDir(), "ssl");
      ksFilename = new File(ssl, "keystore").getAbsolutePath();
    }
    // With no truststore file configured, the keystore file also serves as the truststore, so a
    // single file holding both keys and trusted certificates is enough.
    if (StringUtil.isEmpty(tsFilename)) {
      tsFilename = ksFilename;
    }

    // Both file checks run before any password is applied, and the RuntimeException propagates out
    // of buildConnector to its caller.
    if (!new File(ksFilename).exists()) {
      throw new RuntimeException("keystore " + ksFilename + " not found");
    }
    if (!new File(tsFilename).exists()) {
      throw new RuntimeException("truststore " + tsFilename + " not found");
    }

    if (StringUtil.notEmpty(m_KeystoreType)) {
      connector.setKeystoreType(m_KeystoreType);
    }
    connector.setKeystore(ksFilename);
    connector.setPassword(m_KeystorePassword);
    // Only a null key password falls back to the keystore password; any other value set through
    // setKeyPassword is used as given.
    connector.setKeyPassword(m_KeyPassword == null ? m_KeystorePassword : m_KeyPassword);
    connector.setNeedClientAuth(m_NeedClientAuth);
    if (StringUtil.notEmpty(m_TruststoreType)) {
      connector.setTruststoreType(m_TruststoreType);
    }
    connector.setTruststore(tsFilename);
    // The truststore password follows the same rule and falls back to the keystore password only
    // when it is null.
    connector.setTrustPassword(m_TruststorePassword == null ? m_KeystorePassword : m_TruststorePassword);

    // The connector is pushed as the script's scope so the script can call its setters directly.
    // popScope runs in finally, which keeps the engine's scope stack balanced even when the script
    // fails.
    if (StringUtil.notEmpty(m_InitScript)) {
      JavaScriptEngine js = Elixir.get(JavaScriptEngine.class);
      js.pushScope(js.toScriptable(connector));
      try {
        js.execute("httpsconnector.initscript", m_InitScript, JavaScriptEngine.getSystemCodeSource());
      } catch (ScriptException ex) {
        // A ScriptException is logged and swallowed, so the connector is still returned with
        // whatever changes the script made before failing; other exceptions propagate after the
        // scope is popped.
        m_Log.error("InitScript error: " + ex, ex);
      } finally {
        js.popScope();
      }
    }
    return connector;
  }

  public boolean isSecure() {
    return true;
  }

  public String getHost() {
    return m_Host;
  }

  public String getInitScript() {
    return m_InitScript;
  }

  public String getKeystoreFilename() {
    return m_KeystoreFilename;
  }

  public String getKeystoreType() {
    return m_KeystoreType;
  }

  public int getPort() {
    return m_Port;
  }

  public String getProtocol() {
    return m_Protocol;
  }

  public String getTruststoreFilename() {
    return m_TruststoreFilename;
  }

  public String getTruststoreType() {
    return m_TruststoreType;
  }

  public boolean getNeedClientAuth() {
    return m_NeedClientAuth;
  }

  public void setHost(String host) {
    m_Host = host;
  }

  public void setInitScript(String value) {
    m_InitScript = value;
  }

  public void setKeystoreFilename(String value) {
    m_KeystoreFilename = value;
  }

  public void setKeystorePassword(String value) {
    m_KeystorePassword = value;
  }

  public void setKeystoreType(String value) {
    m_KeystoreType = value;
  }

  public void setKeyPassword(String value) {
    m_KeyPassword = value;
  }

  public void setPort(int port) {
    m_Port = port;
  }

  public void setProtocol(String value) {
    m_Protocol = value;
  }

  public void setTruststoreFilename(String value) {
    m_TruststoreFilename = value;
  }

  public void setTruststorePassword(String value) {
    m_TruststorePassword = value;
  }

  public void setTruststoreType(String value) {
    m_TruststoreType = value;
  }

  public void setNeedClientAuth(boolean needClientAuth) {
    m_NeedClientAuth = needClientAuth;

  }

  @Override
  public void setSocketConnectorHeaderBufferSize(int bufferSz) {
    // Stored as given; the new size applies only to connectors built after the call.
    m_SocketConnectorHeaderBufferSize = Integer.valueOf(bufferSz);;
  }
  @Override
   public int getSocketConnectorHeaderBufferSize() {
     return m_SocketConnectorHeaderBufferSize;
   }

  private int m_SocketConnectorHeaderBufferSize = 4096;
  private String m_Host;
  private String m_KeyPassword;
  private int m_Port;
  private String m_Protocol;
  private String m_KeystoreFilename;
  private String m_KeystorePassword;
  private String m_KeystoreType;
  private String m_TruststoreFilename;
  private String m_TruststorePassword;
  private String m_TruststoreType;
  private boolean m_NeedClientAuth;
  private String m_InitScript;
  private static final Logger m_Log = Logger.getLogger(HTTPSConnector.class);
}
