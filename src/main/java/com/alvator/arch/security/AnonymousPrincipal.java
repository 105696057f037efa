package com.alvator.arch.security;

/**
 * Marks the anonymous user's subject. All instances are equal.
 */
public class AnonymousPrincipal extends NamedPrincipal
{
    private static final long serialVersionUID = 1L;

    public AnonymousPrincipal()
    {
        super("anonymous");
    }
}
