package com.alvator.arch;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Comparator;

import org.apache.log4j.Logger;

/**
 * Creates service implementations, filling constructor parameters with services.
 */
final class Injector
{
    /**
     * Supplies services by type.
     */
    interface Resolver
    {
        boolean canResolve(Class<?> type);

        Object resolve(Class<?> type);
    }

    private Injector()
    {
    }

    /**
     * Creates impl with the public constructor that has the most parameters all of which the
     * resolver can supply (a no-argument constructor always qualifies). Without a public
     * constructor, the declared ones are used.
     *
     * @throws IllegalStateException when no constructor fits or the constructor fails
     */
    static Object create(Class<?> impl, Resolver resolver)
    {
        Constructor<?>[] ctors = impl.getConstructors();
        if (ctors.length == 0)
        {
            ctors = impl.getDeclaredConstructors();
        }
        Arrays.sort(ctors, new Comparator<Constructor<?>>()
        {
            @Override
            public int compare(Constructor<?> c1, Constructor<?> c2)
            {
                return c2.getParameterCount() - c1.getParameterCount();
            }
        });
        Constructor<?> chosen = null;
        for (Constructor<?> ctor : ctors)
        {
            boolean resolvable = true;
            for (Class<?> type : ctor.getParameterTypes())
            {
                if (!resolver.canResolve(type))
                {
                    resolvable = false;
                    break;
                }
            }
            if (resolvable)
            {
                chosen = ctor;
                break;
            }
        }
        if (chosen == null)
        {
            String msg = "Unable to create " + impl.getName() + ": no constructor whose parameters are all registered";
            m_Log.error(msg);
            throw new IllegalStateException(msg);
        }
        try
        {
            Class<?>[] types = chosen.getParameterTypes();
            Object[] params = new Object[types.length];
            for (int i = 0; i < types.length; i++)
            {
                params[i] = resolver.resolve(types[i]);
            }
            chosen.setAccessible(true);
            return chosen.newInstance(params);
        }
        catch (InvocationTargetException ex)
        {
            Throwable cause = ex.getCause();
            m_Log.error("Unable to create " + impl.getName() + ": " + cause, cause);
            if (cause instanceof Error)
            {
                throw (Error) cause;
            }
            throw new IllegalStateException("Unable to create " + impl.getName() + ": " + cause, cause);
        }
        catch (Exception ex)
        {
            m_Log.error("Unable to create " + impl.getName() + ": " + ex, ex);
            throw new IllegalStateException("Unable to create " + impl.getName() + ": " + ex, ex);
        }
    }

    private static final Logger m_Log = Logger.getLogger(Injector.class);
}
