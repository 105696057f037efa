package com.alvator.arch.security;

/**
 * The name of the logged-in user.
 */
public class UserPrincipal extends NamedPrincipal
{
    private static final long serialVersionUID = 1L;

    public UserPrincipal(String name)
    {
        super(name);
    }
}
