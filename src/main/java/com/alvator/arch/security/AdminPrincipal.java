package com.alvator.arch.security;

/**
 * Marks a subject with administrator rights. All instances are equal.
 */
public class AdminPrincipal extends NamedPrincipal
{
    private static final long serialVersionUID = 1L;

    public AdminPrincipal()
    {
        super("admin");
    }
}
