/*
 * JMX interface for the startup watchdog, with a JMXDescription text on each member. The waiting
 * thread reads WaitSecs when it begins and ServerName only after the sleep, so both should be set
 * before start.
 */
package com.alvator.ers2;

import com.alvator.ers2.jmx.JMXDescription;

@JMXDescription("Test the server status to ensure it has been started")
public interface EnsureServerStartedMBean
{
    @JMXDescription("Set the JMX name of the server to test")
    public void setServerName(String id);

    @JMXDescription("Get the name of the server to test")
    public String getServerName();

    @JMXDescription("Set the number of seconds to wait before testing server status")
    public void setWaitSecs(int wait);

    @JMXDescription("Get the number of seconds to wait before testing server status")
    public int getWaitSecs();

    @JMXDescription("Start waiting")
    public void start();
}

// EOF //
