package com.alvator.arch;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * A local service container, for example for one render. Services registered here hide those of
 * the application registry, which answers everything this container does not have. Implementation
 * classes are created on first use with their constructor parameters taken from this container
 * (and the registry); dispose disposes the services the container created.
 */
public class ElixirContainer
{
    /**
     * Registers a service: a Class value is the implementation to create on first use, any other
     * value is the service itself. A null value removes the registration.
     */
    public synchronized void register(Class<?> key, Object value)
    {
        if (value == null)
        {
            m_Entries.remove(key);
            m_Instances.remove(key);
        }
        else if (value instanceof Class)
        {
            m_Entries.put(key, (Class<?>) value);
            m_Instances.remove(key);
        }
        else
        {
            m_Entries.put(key, value.getClass());
            m_Instances.put(key, value);
        }
    }

    /**
     * The service registered here under cls (created on first use), else the registry's.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(Class<T> cls)
    {
        Class<?> impl;
        synchronized (this)
        {
            if (m_Disposed)
            {
                throw new IllegalStateException("Container disposed");
            }
            Object obj = m_Instances.get(cls);
            if (obj != null)
            {
                return (T) obj;
            }
            impl = m_Entries.get(cls);
        }
        if (impl == null)
        {
            return Elixir.get(cls);
        }
        if (!m_Creating.add(cls))
        {
            throw new IllegalStateException("Circular creation of " + impl.getName());
        }
        try
        {
            Object created = Injector.create(impl, m_Resolver);
            synchronized (this)
            {
                Object obj = m_Instances.get(cls);
                if (obj != null)
                {
                    return (T) obj;
                }
                m_Instances.put(cls, created);
                m_Created.add(created);
            }
            return (T) created;
        }
        finally
        {
            m_Creating.remove(cls);
        }
    }

    /**
     * Disposes the disposable services this container created, latest first, and forgets all
     * registrations.
     */
    public void dispose()
    {
        List<Object> created;
        synchronized (this)
        {
            created = new ArrayList<Object>(m_Created);
            m_Created.clear();
            m_Instances.clear();
            m_Entries.clear();
            m_Disposed = true;
        }
        for (int i = created.size() - 1; i >= 0; i--)
        {
            Object obj = created.get(i);
            if (obj instanceof IDisposable)
            {
                try
                {
                    ((IDisposable) obj).dispose();
                }
                catch (RuntimeException ex)
                {
                    m_Log.warn("Unable to dispose " + obj + ": " + ex, ex);
                }
            }
        }
    }

    private final Injector.Resolver m_Resolver = new Injector.Resolver()
    {
        @Override
        public boolean canResolve(Class<?> type)
        {
            synchronized (ElixirContainer.this)
            {
                if (m_Entries.containsKey(type))
                {
                    return true;
                }
            }
            return Elixir.GLOBAL.canResolve(type);
        }

        @Override
        public Object resolve(Class<?> type)
        {
            return get(type);
        }
    };

    private static final Logger m_Log = Logger.getLogger(ElixirContainer.class);

    private final Map<Class<?>, Class<?>> m_Entries = new LinkedHashMap<Class<?>, Class<?>>();
    private final Map<Class<?>, Object> m_Instances = new LinkedHashMap<Class<?>, Object>();
    private final List<Object> m_Created = new ArrayList<Object>();
    /** Keys being created; a container belongs to one thread (one render). */
    private final java.util.Set<Class<?>> m_Creating = java.util.Collections.synchronizedSet(new java.util.HashSet<Class<?>>());
    private boolean m_Disposed;
}
