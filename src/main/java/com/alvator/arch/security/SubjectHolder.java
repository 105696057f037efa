/*
 * Holds a Subject and the name of its first TokenPrincipal per thread, in two ThreadLocals, so
 * each thread reads only what it set itself. A thread that sets a Subject for a unit of work
 * should later call removeSubject or restore the Subject that setSubject returned. Otherwise both
 * values stay attached to that thread.
 */
package com.alvator.arch.security;

import java.util.Set;

import javax.security.auth.Subject;

public class SubjectHolder implements ISubjectHolder
{
    @Override
    public Subject setSubject(Subject subject)
    {
        // The previous value is this thread's own, and it is returned so the caller can put it
        // back afterwards.
        Subject prevSub = m_SubjectHolder.get();
        if (subject == null)
        {
            m_SubjectHolder.set(null);
            m_TokenHolder.set(null);
        }    
        else
        {
            // A missing token throws before either ThreadLocal is written, leaving this thread's
            // pair unchanged.
            Set<TokenPrincipal> set = subject.getPrincipals(TokenPrincipal.class);
            if (set.isEmpty())
            {
                throw(new IllegalStateException("Token not available"));
            }
            TokenPrincipal tok = set.iterator().next();
            String tokStr = tok.getName();
            m_SubjectHolder.set(subject);
            m_TokenHolder.set(tokStr);
        }
        
        return(prevSub);
    }

    @Override
    public void removeSubject()
    {
        m_SubjectHolder.set(null);
        m_TokenHolder.set(null);
    }

    @Override
    public Subject getSubject()
    {
        return (m_SubjectHolder.get());
    }

    @Override
    public String getToken()
    {
        return (m_TokenHolder.get());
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
    
    private ThreadLocal<Subject> m_SubjectHolder = new ThreadLocal<>();
    private ThreadLocal<String> m_TokenHolder = new ThreadLocal<>();
}
