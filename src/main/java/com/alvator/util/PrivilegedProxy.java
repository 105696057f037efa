package com.alvator.util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

/**
 * Wraps an object in a proxy for one of its interfaces so that every call runs with the
 * permissions of this code (inside AccessController.doPrivileged), not those of the caller.
 * Used where less trusted code (e.g. scripts) calls into the host.
 */
public final class PrivilegedProxy {

    private PrivilegedProxy() {
    }

    /**
     * A proxy implementing iface that forwards each call to target. Exceptions thrown by the
     * target are passed on unchanged.
     */
    @SuppressWarnings("removal")
    public static Object newInstance(Class<?> iface, final Object target) {
        if (target == null) {
            return null;
        }
        ClassLoader cl = iface.getClassLoader();
        if (cl == null) {
            cl = target.getClass().getClassLoader();
        }
        return Proxy.newProxyInstance(cl, new Class<?>[] { iface }, new InvocationHandler() {
            public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
                try {
                    return AccessController.doPrivileged(new PrivilegedExceptionAction<Object>() {
                        public Object run() throws Exception {
                            return method.invoke(target, args);
                        }
                    });
                } catch (PrivilegedActionException ex) {
                    Throwable t = ex.getException();
                    if (t instanceof InvocationTargetException) {
                        throw ((InvocationTargetException) t).getCause();
                    }
                    throw t;
                }
            }
        });
    }
}
