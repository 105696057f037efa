/*
 * Declares the JMX management interface of a launcher configured through one port, one host and a
 * secure flag, unlike the separate HttpEnabled and HttpsEnabled flags of
 * AdvancedJettyLauncherMBean. Standard MBean introspection makes each getter/setter pair a
 * read-write attribute, a setter without a getter a write-only attribute, and start and stop
 * operations. It also has keystore password, header buffer size and queue notification settings
 * that the advanced interface lacks.
 */
package com.alvator.jetty;

import com.alvator.ers2.jmx.JMXDescription;

public interface JettyLauncherMBean {
  @JMXDescription("Set the server port. Usually 80/8080 for non-secure, or 443/8443 for secure")
  public void setPort(int port);

  @JMXDescription("Get the server port")
  public int getPort();

  @JMXDescription("Set the server host (blank for any IP)")
  public void setHost(String host);

  @JMXDescription("Get the server host (blank for any IP)")
  public String getHost();

  @JMXDescription("Enable secure mode")
  public void setSecure(boolean b);
  
  /**
   * ExcludeSSLProtocols has no getter, so it is write-only over JMX.
   */
  @JMXDescription("Set exclude SSL protocol (list of comma separated protocols string to exclude i.e. SSLv2, SSLv3)")
  public void setExcludeSSLProtocols(String protocol);
  
  @JMXDescription("Is server running in secure mode")
  public boolean isSecure();

  @JMXDescription("Set the accept IP pattern")
  public void setAccept(String pattern);
  @JMXDescription("Get the accept IP pattern")
  public String getAccept();

  @JMXDescription("Get the server status")
  public String getStatus();

  /**
   * Password has both a getter and a setter here, so unlike HTTPSConnectorMBean this interface
   * lets the keystore password be read.
   */
  @JMXDescription("Set the password for the secure mode keystore")
  public void setPassword(String password);
  @JMXDescription("Get the password for the secure mode keystore")
  public String getPassword();
  @JMXDescription("Get the maximum queue count")
  public int getMaxQueueCount();
  @JMXDescription("Set the maximum queue count")
  public void setMaxQueueCount(int count);
  
  @JMXDescription("Get the maximum render count")
  public int getMaxRenderCount();
  @JMXDescription("Set the maximum render count")
  public void setMaxRenderCount(int count);
  
	@JMXDescription("Get Server information")
	public String getServerInfo();
	
  @JMXDescription("Start the Jetty server")
	public void start();
	@JMXDescription("Stop the Jetty server")
	public void stop();
	
	/**
	 * This interface shares the affinity flag and IP with AdvancedJettyLauncherMBean but has no
	 * AffinityPort attribute.
	 */
	@JMXDescription("Check if server affinity enabled")
	public boolean isServerAffinityEnabled();
	@JMXDescription("Set server affinity enable")
	public void setServerAffinityEnabled(boolean serverAffinityEnabled);
	
	@JMXDescription("Set server affinity. Optional value. If IP is set, it use IP address to bind to session ip.")
	public void setAffinityIP(String ip);
	@JMXDescription("Get affinity IP address")
	public String getAffinityIP();
		
	@JMXDescription("Set the machine name reported by /query/machine")
	public void setMachineName(String value);
	@JMXDescription("Get the machine name reported by /query/machine")
	public String getMachineName();
	
	/**
	 * getAdminRestriction matches the method in IJettyLauncher, so a class implementing both
	 * interfaces needs only one method for it.
	 */
	@JMXDescription("Set the admin restriction IP pattern")
	public void setAdminRestriction(String pattern);
	@JMXDescription("Get the admin restriction IP pattern or null if not set")
	public String getAdminRestriction();
	/**
	 * Same attribute name and type as on HTTPConnectorMBean and HTTPSConnectorMBean, whose
	 * connectors apply it to both request and response header sizes.
	 */
	@JMXDescription("Set HTTP Socket Connector Header buffer size.")
  public void setSocketConnectorHeaderBufferSize(int bufferSz);
	@JMXDescription("Get HTTP Socket Connector Header buffer size.")
  public int getSocketConnectorHeaderBufferSize();
  
  /**
   * NotifyMaxQueueCountExceeded is a boolean attribute; it is read through the is-getter below and
   * paired with this setter.
   */
  @JMXDescription("Set notification count exceeded enabled")
  public void setNotifyMaxQueueCountExceeded(boolean enabled);
  
  @JMXDescription("Set notification count exceeded enabled, if it is enabled, the message will be sent all the notification service.")
  public boolean isNotifyMaxQueueCountExceeded();
  
  /**
   * The percentage is an int attribute, and nothing in this interface limits its range.
   */
  @JMXDescription("Set threshold notification queue count percentage")
  public void setNotifyThresholdQueueCountExceededPercentage(int percentage);
  
  @JMXDescription("Get threshold notification queue count percentage.")
  public int getNotifyThresholdQueueCountExceededPercentage();
  
  @JMXDescription("Set Repertoire's web server to increase the level security like hide server version, http-only mode etc.")
  public void setWebServerEnchancedSecureMode(boolean enabled);
  @JMXDescription("Is Repertoire's web server in enchanced secure mode.")
  public boolean isWebServerEnchancedSecureMode();
}
