/*
 * Watchdog that ends the JVM unless a named server MBean reports the status Running. preRegister
 * stores the MBean server that run uses later, so this object must be registered before start is
 * called. start launches a new thread that sleeps m_WaitSecs seconds and reads the Status
 * attribute of the MBean named by m_ServerId. It calls Main.exit(-1) for any other value or any
 * error, including a bad object name or a missing MBean.
 */
package com.alvator.ers2;

import javax.management.MBeanRegistration;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.log4j.Logger;

public class EnsureServerStarted implements EnsureServerStartedMBean, MBeanRegistration, Runnable
{
    @Override
    public String getServerName()
    {
        return m_ServerId;
    }

    @Override
    public void setServerName(String id)
    {
        m_ServerId = id;
    }

    @Override
    public void setWaitSecs(int wait)
    {
        m_WaitSecs = wait;
    }

    @Override
    public int getWaitSecs()
    {
        return m_WaitSecs;
    }

    @Override
    public ObjectName preRegister(MBeanServer server, ObjectName name)
    {
        m_MBeanServer = server;
        return name;
    }

    @Override
    public void postDeregister()
    {
    }

    @Override
    public void postRegister(Boolean registrationDone)
    {
    }

    @Override
    public void preDeregister()
    {
    }

    @Override
    public void start()
    {
        new Thread(this).start();
    }

    @Override
    public void run()
    {
        Logger log = Logger.getLogger(EnsureServerStarted.class);

        log.info("Checking server status");

        try
        {
            // The 1000L keeps the product in long arithmetic, so 30 seconds sleeps 30000 ms. A
            // negative wait makes sleep throw, which leads to the catch and an exit.
            Thread.sleep(m_WaitSecs * 1000L);

            ObjectName objName = new ObjectName(m_ServerId);

            Object status = m_MBeanServer.getAttribute(objName, "Status");

            log.debug("Status is " + status);

            // Putting the literal first also treats a null status as not running.
            if (!"Running".equals(status))
            {
                final String msg = "Server status is : " + status + ". Exiting the Java Virtual Machine";

                log.warn(msg);

                System.out.println(msg);
                Main.exit(-1);
            }
        }
        catch (Throwable t)
        {
            final String msg = "Error obtaining server status: " + t;
            final String msg2 = "Exiting the Java Virtual Machine";

            log.warn(msg);
            log.warn("Exiting the Java Virtual Machine");

            System.out.println(msg);
            System.out.println("Exiting the Java Virtual Machine");
            Main.exit(-1);
        }
    }

    private String m_ServerId;
    private int m_WaitSecs;
    private MBeanServer m_MBeanServer;
}

// EOF //
