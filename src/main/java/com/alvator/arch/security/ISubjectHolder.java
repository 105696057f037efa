/*
 * Contract for holding a current Subject and its token string, and for asking about its user name,
 * admin status and anonymous status.
 */
package com.alvator.arch.security;

import javax.security.auth.Subject;

public interface ISubjectHolder
{
    public Subject setSubject(Subject subject);
    
    public void removeSubject();
    
    public Subject getSubject();

    public String getToken();
    
    public String getUserName();

    public boolean isAdmin();
    
    public boolean isAnon();
}
