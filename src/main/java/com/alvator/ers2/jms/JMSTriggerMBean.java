/*
 * Management contract for the JMS trigger: JNDI, connection factory, queue and credential
 * settings, plus lifecycle calls. The thread reads the settings when it begins running, so changes
 * apply from the next start or resume.
 */
package com.alvator.ers2.jms;

public interface JMSTriggerMBean
{
    public void setJndiProperties(String[] properties);

    public String[] getJndiProperties();

    public void setJmsConnectionFactory(String jndiName);

    public String getJmsConnectionFactory();

    public void setJmsQueue(String jndiName);

    public String getJmsQueue();

    public void setJmsUser(String userName);

    public String getJmsUser();

    public void setJmsPassword(String password);

    public String getJmsPassword();

    public void start();

    public void pause();

    public void resume();

    public void stop();

}
