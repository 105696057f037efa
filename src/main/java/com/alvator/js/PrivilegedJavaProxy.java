package com.alvator.js;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

/**
 * A proxy that exposes only an interface of an object to scripts and runs each call with the
 * privileges of this code rather than those of the calling script.
 */
public class PrivilegedJavaProxy implements InvocationHandler
{
    /**
     * Returns an object implementing iface whose calls go to target. The target should implement
     * iface; otherwise methods are matched by name and parameter types.
     */
    public static Object getProxy(Class<?> iface, Object target)
    {
        return Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[] { iface },
            new PrivilegedJavaProxy(target));
    }

    private PrivilegedJavaProxy(Object target)
    {
        m_Target = target;
    }

    @SuppressWarnings("removal")
    public Object invoke(Object proxy, Method method, final Object[] args) throws Throwable
    {
        String name = method.getName();
        if (method.getDeclaringClass() == Object.class)
        {
            if ("equals".equals(name))
            {
                return Boolean.valueOf(proxy == args[0]);
            }
            if ("hashCode".equals(name))
            {
                return Integer.valueOf(System.identityHashCode(proxy));
            }
            return "Proxy[" + m_Target + "]";
        }
        final Method target = method.getDeclaringClass().isInstance(m_Target)
            ? method
            : m_Target.getClass().getMethod(name, method.getParameterTypes());
        try
        {
            return AccessController.doPrivileged(new PrivilegedExceptionAction<Object>()
            {
                public Object run() throws Exception
                {
                    return target.invoke(m_Target, args);
                }
            });
        }
        catch (PrivilegedActionException ex)
        {
            Throwable cause = ex.getException();
            if (cause instanceof InvocationTargetException && cause.getCause() != null)
            {
                throw cause.getCause();
            }
            throw cause;
        }
    }

    private final Object m_Target;
}
