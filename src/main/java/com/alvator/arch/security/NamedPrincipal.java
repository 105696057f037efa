package com.alvator.arch.security;

import java.io.Serializable;
import java.security.Principal;

/**
 * A principal identified by its class and name: two principals are equal when both match.
 */
abstract class NamedPrincipal implements Principal, Serializable
{
    private static final long serialVersionUID = 1L;

    protected NamedPrincipal(String name)
    {
        m_Name = name;
    }

    @Override
    public String getName()
    {
        return m_Name;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (obj == null || obj.getClass() != getClass())
        {
            return false;
        }
        String other = ((NamedPrincipal) obj).m_Name;
        return m_Name == null ? other == null : m_Name.equals(other);
    }

    @Override
    public int hashCode()
    {
        return getClass().hashCode() * 31 + (m_Name == null ? 0 : m_Name.hashCode());
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + ": " + m_Name;
    }

    private final String m_Name;
}
