/*
 * Keeps one Subject and the name of its first TokenPrincipal in plain instance fields, so every
 * caller of the same instance sees the same pair. setSubject replaces both together and returns
 * the previous Subject so a caller can restore it later. The user, admin and anonymous queries all
 * read the held Subject through SecurityUtil.
 */
package com.alvator.arch.security;

import java.util.Set;

import javax.security.auth.Subject;

public class BasicSubjectHolder implements ISubjectHolder
{
    @Override
    public Subject setSubject(Subject subject)
    {
        Subject prevSub = m_Subject;
        if (subject == null)
        {
            m_Subject = null;
            m_Token = null;
        }    
        else
        {
            // A Subject without any TokenPrincipal throws before either field is written, so the
            // held pair stays as it was.
            Set<TokenPrincipal> set = subject.getPrincipals(TokenPrincipal.class);
            if (set.isEmpty())
            {
                throw(new IllegalStateException("Token not available"));
            }
            // If the Subject carries several token principals, whichever the set's iterator yields
            // first is used.
            TokenPrincipal tok = set.iterator().next();
            String tokStr = tok.getName();
            m_Subject = subject;
            m_Token = tokStr;
        }
        
        return(prevSub);
    }

    @Override
    public void removeSubject()
    {
        m_Subject = null;
        m_Token = null;
    }

    @Override
    public Subject getSubject()
    {
        return (m_Subject);
    }

    @Override
    public String getToken()
    {
        return (m_Token);
    }

    @Override
    public String getUserName()
    {
        UserPrincipal princ = SecurityUtil.getPrincipal(getSubject(), UserPrincipal.class);
        return(princ != null ? princ.getName() : null);
    }
    
    @Override
    public boolean isAdmin()
    {
        return(SecurityUtil.getPrincipal(getSubject(), AdminPrincipal.class) != null);
    }
    
    @Override
    public boolean isAnon()
    {
        return(SecurityUtil.getPrincipal(getSubject(), AnonymousPrincipal.class) != null);
    }
    
    private Subject m_Subject;
    private String m_Token;
}
