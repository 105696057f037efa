/*
 * Declares the JMX management interface of a launcher that has separate HttpEnabled and
 * HttpsEnabled flags instead of one port, host and secure flag. Under the standard MBean naming
 * rules, each get/is/set pair becomes an attribute of the implementing class. Because start and
 * stop are not getters or setters, they become operations. There are no host, port or keystore
 * attributes here; those are on HTTPConnectorMBean and HTTPSConnectorMBean.
 */
package com.alvator.jetty;

import com.alvator.ers2.jmx.JMXDescription;

public interface AdvancedJettyLauncherMBean {
	/**
	 * Boolean attributes use is-getters, which standard MBean introspection pairs with the
	 * matching setter to form one read-write attribute.
	 */
	@JMXDescription("Enable http mode")
	public void setHttpEnabled(boolean b);
	@JMXDescription("Is server running in secure mode")
	public boolean isHttpEnabled();
	
	@JMXDescription("Enable secure mode")
	public void setHttpsEnabled(boolean b);
	@JMXDescription("Is server running in secure mode")
	public boolean isHttpsEnabled();
	
	@JMXDescription("Set the accept IP pattern")
	public void setAccept(String pattern);
	@JMXDescription("Get the accept IP pattern")
	public String getAccept();
	
	@JMXDescription("Get the server status")
	public String getStatus();
	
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
	
	@JMXDescription("Check if server affinity enabled")
	public boolean isServerAffinityEnabled();
	@JMXDescription("Set server affinity enable")
	public void setServerAffinityEnabled(boolean serverAffinityEnabled);
	
	@JMXDescription("Set server affinity. Optional value. If IP is set, it use IP address to bind to session ip.")
	public void setAffinityIP(String ip);
	@JMXDescription("Get affinity IP address")
	public String getAffinityIP();
	
	/**
	 * AffinityPort appears only in this interface; JettyLauncherMBean has the affinity flag and IP
	 * but no port attribute.
	 */
	@JMXDescription("Set affinity port")
	public void setAffinityPort(int affinityPort);	
	@JMXDescription("Get affinity port")
	public int getAffinityPort();
	
	@JMXDescription("Set the machine name reported by /query/machine")
	public void setMachineName(String value);
	@JMXDescription("Get the machine name reported by /query/machine")
	public String getMachineName();
	
	/**
	 * getAdminRestriction has the same signature as the method in IJettyLauncher, so a class
	 * implementing both interfaces answers both with one method.
	 */
	@JMXDescription("Set the admin restriction IP pattern")
	public void setAdminRestriction(String pattern);
	@JMXDescription("Get the admin restriction IP pattern or null if not set")
	public String getAdminRestriction();
	
	@JMXDescription("Set Repertoire's web server to increase the level security like hide server version, http-only mode etc.")
	public void setWebServerEnchancedSecureMode(boolean enabled);
	@JMXDescription("Is Repertoire's web server in enchanced secure mode.")
	public boolean isWebServerEnchancedSecureMode();
}
