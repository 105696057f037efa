package com.alvator.ers2;

import java.util.Iterator;
import java.util.Set;

import javax.management.MBeanRegistration;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.log4j.Logger;

/**
 * MBean that shuts down the server.
 */

public class ShutdownManager implements ShutdownManagerMBean, MBeanRegistration {
    /**
     * Initiates the shutdown process.
     */
    public void shutdown() {
        // The flag makes shutdown run once. If this bean is itself in an ERS2 domain,
        // unregistering it calls postDeregister, and the flag stops that call from re-entering.
        if (!m_IsShuttingDown) {
            m_IsShuttingDown = true;
            
            m_Log.info("Shutting Down...");

            // A null name and a null query match every MBean. Only domains starting with "ERS2"
            // are removed. A failure on one bean is logged and the loop goes on.
            Set<ObjectName> set = m_MBeanServer.queryNames(null, null);
            Iterator<ObjectName> it = set.iterator();
            while (it.hasNext()) {
                ObjectName name = it.next();
                if (name.getDomain().startsWith("ERS2")) {
                    try {
                        m_MBeanServer.unregisterMBean(name);
                    } catch(Exception ex) {
                        m_Log.warn("Unregister exception: " + ex + " : " + name);
                    }
                }
            }
            m_Log.info("All components unregistered");
            // The JVM then runs Main's shutdown hook.
            Main.exit(0);
        }
    }

    /**
     * preRegister is called before this object is registered in MBeanServer.
     */
    public ObjectName preRegister(MBeanServer server, ObjectName name) {
        // Keeps the server for use in shutdown and leaves the name unchanged.
        m_MBeanServer = server;
        return name;
    }

    /**
     * postRegister is called after this object is registered in MBeanServer.
     */
    public void postRegister(Boolean registrationDone) {}

    /**
     * preDeregister is called before this object is deregistered from MBeanServer.
     */
    public void preDeregister() {}

    /**
     * postDeregister is called after this object is deregistered from MBeanServer.
     */
    public void postDeregister() {
        // Unregistering this bean from outside also shuts the server down.
        if (!m_IsShuttingDown) {
            shutdown();
        }
    }

    private static final Logger m_Log = Logger.getLogger(ShutdownManager.class);

    private MBeanServer m_MBeanServer;
    
    private boolean m_IsShuttingDown;
}
