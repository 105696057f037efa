package com.alvator.arch.security;

/**
 * A group the user belongs to.
 */
public class GroupPrincipal extends NamedPrincipal
{
    private static final long serialVersionUID = 1L;

    public GroupPrincipal(String name)
    {
        super(name);
    }
}
