package com.alvator.arch.security;

import java.security.Principal;
import java.util.Set;

import javax.security.auth.Subject;

/**
 * Helpers for reading principals from subjects.
 */
public class SecurityUtil
{
    private SecurityUtil()
    {
    }

    /**
     * The first principal of the given class the subject holds, or null when the subject is null
     * or has none.
     */
    public static <T extends Principal> T getPrincipal(Subject subject, Class<T> cls)
    {
        if (subject == null)
        {
            return null;
        }
        Set<T> set = subject.getPrincipals(cls);
        return set.isEmpty() ? null : set.iterator().next();
    }
}
