package com.alvator.arch.security;

/**
 * The session token of a logged-in subject; the name is the token.
 */
public class TokenPrincipal extends NamedPrincipal
{
    private static final long serialVersionUID = 1L;

    public TokenPrincipal(String token)
    {
        super(token);
    }
}
