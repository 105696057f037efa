package com.alvator.ers2.jmx;

import java.lang.reflect.Method;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanRegistration;
import javax.management.MBeanServer;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.management.StandardMBean;

/**
 * A standard mbean whose descriptions come from the {@link JMXDescription} annotations of its
 * management interface: the interface's own annotation describes the mbean, a method's annotation
 * its operation, and a getter's (else setter's) annotation its attribute. Anything without an
 * annotation keeps the default description. The registration callbacks are handed on to the
 * implementation when it is an {@link MBeanRegistration}.
 */
public class AnnotatedStandardMBean extends StandardMBean {

    @SuppressWarnings({"unchecked", "rawtypes"})
    public AnnotatedStandardMBean(Object implementation, Class mbeanInterface) throws NotCompliantMBeanException {
        super(implementation, mbeanInterface);
        m_Interface = mbeanInterface;
    }

    @Override
    protected String getDescription(MBeanInfo info) {
        JMXDescription d = m_Interface.getAnnotation(JMXDescription.class);
        return d != null ? d.value() : super.getDescription(info);
    }

    @Override
    protected String getDescription(MBeanAttributeInfo info) {
        String name = info.getName();
        String[] accessors = info.isIs()
                ? new String[] {"is" + name, "get" + name, "set" + name}
                : new String[] {"get" + name, "set" + name};
        for (String accessor : accessors) {
            for (Method m : m_Interface.getMethods()) {
                if (m.getName().equals(accessor)) {
                    JMXDescription d = m.getAnnotation(JMXDescription.class);
                    if (d != null) {
                        return d.value();
                    }
                }
            }
        }
        return super.getDescription(info);
    }

    @Override
    protected String getDescription(MBeanOperationInfo info) {
        Method m = findMethod(info);
        if (m != null) {
            JMXDescription d = m.getAnnotation(JMXDescription.class);
            if (d != null) {
                return d.value();
            }
        }
        return super.getDescription(info);
    }

    @Override
    public ObjectName preRegister(MBeanServer server, ObjectName name) throws Exception {
        return registration() != null ? registration().preRegister(server, name) : super.preRegister(server, name);
    }

    @Override
    public void postRegister(Boolean registrationDone) {
        if (registration() != null) {
            registration().postRegister(registrationDone);
        }
    }

    @Override
    public void preDeregister() throws Exception {
        if (registration() != null) {
            registration().preDeregister();
        }
    }

    @Override
    public void postDeregister() {
        if (registration() != null) {
            registration().postDeregister();
        }
    }

    /** The implementation as an MBeanRegistration, or null. */
    private MBeanRegistration registration() {
        Object impl = getImplementation();
        return impl instanceof MBeanRegistration ? (MBeanRegistration) impl : null;
    }

    /** The interface method with the operation's name and parameter types, or null. */
    private Method findMethod(MBeanOperationInfo info) {
        javax.management.MBeanParameterInfo[] sig = info.getSignature();
        for (Method m : m_Interface.getMethods()) {
            if (!m.getName().equals(info.getName()) || m.getParameterTypes().length != sig.length) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            boolean same = true;
            for (int i = 0; i < types.length && same; i++) {
                same = types[i].getName().equals(sig[i].getType());
            }
            if (same) {
                return m;
            }
        }
        return null;
    }

    private final Class<?> m_Interface;
}
