package com.alvator.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import org.apache.log4j.Logger;

/**
 * A listener (and Runnable) that calls a named no-argument method on a receiver whenever any of
 * the events it listens to fires, e.g. new CodeBlock(this, "ok") as a button's ActionListener
 * calls this.ok(). The method is looked up once, on first use, among the receiver's public
 * methods and then its declared methods up the class chain.
 */
public class CodeBlock implements Runnable, ActionListener, ItemListener, ChangeListener,
        DocumentListener, ListSelectionListener, TreeSelectionListener {

    private static final Logger m_Log = Logger.getLogger(CodeBlock.class);

    private final Object m_Receiver;
    private final String m_Message;
    private Method m_Method;

    public CodeBlock(Object receiver, String message) {
        m_Receiver = receiver;
        m_Message = message;
    }

    private Method findMethod() throws NoSuchMethodException {
        if (m_Method != null) {
            return m_Method;
        }
        Class<?> cls = m_Receiver.getClass();
        Method m = null;
        try {
            m = cls.getMethod(m_Message);
        } catch (NoSuchMethodException ex) {
            for (Class<?> c = cls; c != null && m == null; c = c.getSuperclass()) {
                try {
                    m = c.getDeclaredMethod(m_Message);
                } catch (NoSuchMethodException ignore) {
                    // try the superclass
                }
            }
        }
        if (m == null) {
            throw new NoSuchMethodException(cls.getName() + "." + m_Message + "()");
        }
        // The receiver is often a non-public (inner) class.
        m.setAccessible(true);
        m_Method = m;
        return m;
    }

    /**
     * Calls the named method on the receiver. A failure inside the method is rethrown unchecked;
     * a missing method is logged.
     */
    public void run() {
        try {
            findMethod().invoke(m_Receiver);
        } catch (NoSuchMethodException ex) {
            m_Log.error("CodeBlock: no method " + ex.getMessage());
        } catch (IllegalAccessException ex) {
            m_Log.error("CodeBlock: cannot call " + m_Message + ": " + ex);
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

    public void actionPerformed(ActionEvent e) {
        run();
    }

    public void itemStateChanged(ItemEvent e) {
        run();
    }

    public void stateChanged(ChangeEvent e) {
        run();
    }

    public void insertUpdate(DocumentEvent e) {
        run();
    }

    public void removeUpdate(DocumentEvent e) {
        run();
    }

    public void changedUpdate(DocumentEvent e) {
        run();
    }

    public void valueChanged(ListSelectionEvent e) {
        run();
    }

    public void valueChanged(TreeSelectionEvent e) {
        run();
    }
}
