package com.alvator.arch.security;

/**
 * Stands for every user, for example in an access list that grants access to all. All instances are equal.
 */
public class AllPrincipal extends NamedPrincipal
{
    private static final long serialVersionUID = 1L;

    public AllPrincipal()
    {
        super("*");
    }
}
