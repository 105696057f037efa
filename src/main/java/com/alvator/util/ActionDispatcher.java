package com.alvator.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.log4j.Logger;

/**
 * Turns action events into method calls on a target: an event with action command "add" calls
 * the target's public method add(ActionEvent) if it has one, else add(). Commands without a
 * matching method are logged and ignored.
 */
public class ActionDispatcher implements ActionListener {

    private static final Logger m_Log = Logger.getLogger(ActionDispatcher.class);

    private final Object m_Target;

    public ActionDispatcher(Object target) {
        m_Target = target;
    }

    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (cmd == null || m_Target == null) {
            return;
        }
        Class<?> cls = m_Target.getClass();
        try {
            Method m;
            Object[] args;
            try {
                m = cls.getMethod(cmd, ActionEvent.class);
                args = new Object[] { e };
            } catch (NoSuchMethodException ex) {
                m = cls.getMethod(cmd);
                args = new Object[0];
            }
            // public methods of non-public (inner) classes need this
            m.setAccessible(true);
            m.invoke(m_Target, args);
        } catch (NoSuchMethodException ex) {
            m_Log.warn("No method for action \"" + cmd + "\" in " + cls.getName());
        } catch (IllegalAccessException ex) {
            m_Log.warn("Cannot call " + cmd + " on " + cls.getName() + ": " + ex);
        } catch (InvocationTargetException ex) {
            Throwable t = ex.getCause();
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            }
            if (t instanceof Error) {
                throw (Error) t;
            }
            throw new RuntimeException(t);
        }
    }
}
