package com.alvator.arch.security;

/**
 * The user's id in the user database; the name is the id as text.
 */
public class IdPrincipal extends NamedPrincipal
{
    private static final long serialVersionUID = 1L;

    public IdPrincipal(int id)
    {
        super(String.valueOf(id));
        m_Id = id;
    }

    public int getId()
    {
        return m_Id;
    }

    private final int m_Id;
}
