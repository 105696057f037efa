package com.alvator.arch.security;

/**
 * The login domain (may be null when the login module has none).
 */
public class DomainPrincipal extends NamedPrincipal
{
    private static final long serialVersionUID = 1L;

    public DomainPrincipal(String domain)
    {
        super(domain);
    }
}
