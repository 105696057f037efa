/*
 * Holds the settings of a JMS trigger and controls the thread that acts on them. Setters only
 * store values. start builds a new JMSTriggerThread that reads this object when it runs, and stop
 * tells that thread to end. The listener list, seeded in the constructor, is read by that thread
 * after each processed job.
 */
package com.alvator.ers2.jms;

import com.alvator.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

public class JMSTrigger implements JMSTriggerMBean
{
    /**
     * Built from m_JndiPropertiesArray by setJndiProperties and passed to InitialContext when the
     * thread starts; the two fields are only set together.
     */
    private Properties m_JndiProperties;
    private String[] m_JndiPropertiesArray;
    private String m_JmsConnectionFactory;
    private String m_JmsQueue;
    private String m_JmsUserName;
    private String m_JmsPassword;
    private JMSTriggerThread m_TriggerThread;

    public JMSTrigger()
    {
        addListener( new JMSTriggerListener() );
    }

    @Override
    public String getJmsConnectionFactory()
    {
        return m_JmsConnectionFactory;
    }

    @Override
    public String getJmsQueue()
    {
        return m_JmsQueue;
    }

    @Override
    public String getJmsPassword()
    {
        return m_JmsPassword;
    }

    @Override
    public String getJmsUser()
    {
        return m_JmsUserName;
    }

    @Override
    public String[] getJndiProperties()
    {
        return m_JndiPropertiesArray;
    }

    public Properties getJndiPropertiesObj()
    {
        return m_JndiProperties;
    }

    @Override
    public void setJmsConnectionFactory(String jndiName)
    {
        this.m_JmsConnectionFactory = jndiName;
    }

    @Override
    public void setJmsQueue(String jndiName)
    {
        this.m_JmsQueue = jndiName;
    }

    @Override
    public void setJmsPassword(String password)
    {
        this.m_JmsPassword = password;
    }

    @Override
    public void setJmsUser(String userName)
    {
        this.m_JmsUserName = userName;
    }

    @Override
    public void setJndiProperties(String[] properties)
    {
        // The array is stored before validation, so a rejected entry leaves it replaced while the
        // Properties object keeps only the entries before the bad one.
        m_JndiPropertiesArray = properties;
        m_JndiProperties = new Properties();

        for (String property : properties)
        {
            String[] nameValue = StringUtil.keyAndValue(property);

            // An entry whose value part, as split by StringUtil.keyAndValue, is empty is rejected.
            if (StringUtil.isEmpty(nameValue[1]))
            {
                throw new IllegalArgumentException("Invalid JNDI property format: '"
                        + property + "'. Expected 'name=value'.");
            }

            m_JndiProperties.put(nameValue[0], nameValue[1]);
        }
    }

    @Override
    public void start()
    {
        m_TriggerThread = new JMSTriggerThread( this );
        m_TriggerThread.start();
        m_Log.info( "JMS trigger monitoring thread started successfully." );
    }

    @Override
    public void stop()
    {
        // threadStop raises the stop flag and closes the JMS connection, which ends a blocking
        // receive; the interrupt is sent afterwards.
        m_TriggerThread.threadStop();
        m_TriggerThread.interrupt();
    }

    @Override
    public void pause()
    {
        // Pausing closes the connection entirely; resume then starts a fresh thread that repeats
        // the JNDI lookup and connect.
        stop();
    }

    @Override
    public void resume()
    {
        start();
    }

    public void addListener(TriggerListener listener)
    {
        // Duplicates by equals are skipped, so a listener is notified once per job.
        if (!m_Listeners.contains( listener ))
        {
            m_Listeners.add( listener );
        }
    }

    public void removeListener(TriggerListener listener)
    {
        m_Listeners.remove( listener );
    }

    public List<TriggerListener> getListeners()
    {
        return( m_Listeners );
    }
    
    private List<TriggerListener> m_Listeners = new ArrayList<TriggerListener>();
    private static final Logger m_Log = Logger.getLogger(JMSTrigger.class);
}
