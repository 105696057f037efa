package com.alvator.repository;

import com.alvator.arch.security.AdminPrincipal;
import com.alvator.arch.security.AllPrincipal;
import com.alvator.arch.security.ISubjectHolder;
import com.alvator.arch.security.RolePrincipal;
import com.alvator.arch.security.SecurityUtil;
import com.alvator.arch.security.SubjectHolder;
import com.alvator.arch.security.TokenPrincipal;
import com.alvator.v2.repository.FileSystem;

import java.security.Principal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;

/**
 * A repository that shows a file system only to subjects holding a principal it was given
 * access for. The subject is kept per thread. Access rules:
 * <ul>
 * <li>no subject set on the thread (server work outside a user request): everything;
 * <li>a subject with an AdminPrincipal: everything;
 * <li>otherwise the file systems granted to AllPrincipal or to one of the subject's principals
 * (role principals match by id and name).
 * </ul>
 */
public class SecureRepository extends BasicRepository implements ISecureRepository
{
    public void addAccess(FileSystem fs, Principal p)
    {
        synchronized (m_Access)
        {
            Set<Principal> set = m_Access.get(fs);
            if (set == null)
            {
                set = new HashSet<Principal>();
                m_Access.put(fs, set);
            }
            set.add(p);
        }
    }

    public void clearAccess(FileSystem fs)
    {
        synchronized (m_Access)
        {
            m_Access.remove(fs);
        }
    }

    /**
     * Only the file systems the current subject may see.
     */
    @Override
    public List<FileSystem> getFileSystems()
    {
        List<FileSystem> list = new ArrayList<FileSystem>();
        for (FileSystem fs : super.getFileSystems())
        {
            if (isAccessible(fs))
            {
                list.add(fs);
            }
        }
        return list;
    }

    /**
     * Null also when the current subject may not see the file system.
     */
    @Override
    public FileSystem getFileSystem(String name)
    {
        FileSystem fs = super.getFileSystem(name);
        return fs != null && isAccessible(fs) ? fs : null;
    }

    /**
     * Also drops the access granted for fs.
     */
    @Override
    public void removeFileSystem(FileSystem fs)
    {
        super.removeFileSystem(fs);
        clearAccess(fs);
    }

    /**
     * Whether the current subject may see fs.
     */
    public boolean isAccessible(FileSystem fs)
    {
        Subject subject = getSubject();
        if (subject == null || !subject.getPrincipals(AdminPrincipal.class).isEmpty())
        {
            return true;
        }
        Set<Principal> granted;
        synchronized (m_Access)
        {
            Set<Principal> set = m_Access.get(fs);
            if (set == null)
            {
                return false;
            }
            granted = new HashSet<Principal>(set);
        }
        for (Principal p : granted)
        {
            if (p instanceof AllPrincipal)
            {
                return true;
            }
            for (Principal held : subject.getPrincipals())
            {
                if (matches(p, held))
                {
                    return true;
                }
            }
        }
        return false;
    }

    //
    // ISubjectHolder, kept per thread.
    //

    public Subject setSubject(Subject subject)
    {
        return m_SubjectHolder.setSubject(subject);
    }

    public void removeSubject()
    {
        m_SubjectHolder.removeSubject();
    }

    public Subject getSubject()
    {
        return m_SubjectHolder.getSubject();
    }

    public String getToken()
    {
        return m_SubjectHolder.getToken();
    }

    public String getUserName()
    {
        return m_SubjectHolder.getUserName();
    }

    public boolean isAdmin()
    {
        return m_SubjectHolder.isAdmin();
    }

    public boolean isAnon()
    {
        return m_SubjectHolder.isAnon();
    }

    private static boolean matches(Principal granted, Principal held)
    {
        if (granted.equals(held))
        {
            return true;
        }
        if (granted instanceof RolePrincipal && held instanceof RolePrincipal)
        {
            RolePrincipal g = (RolePrincipal) granted;
            RolePrincipal h = (RolePrincipal) held;
            return g.getId() == h.getId() && g.getName() != null && g.getName().equals(h.getName());
        }
        return false;
    }

    /**
     * Server subjects (from the login module or SubjectUtil) carry no token principal, which
     * SubjectHolder requires; the subject is kept per thread here, token or not.
     */
    private final ISubjectHolder m_SubjectHolder = new SubjectHolder()
    {
        @Override
        public Subject setSubject(Subject subject)
        {
            Subject prev = m_Current.get();
            m_Current.set(subject);
            return prev;
        }

        @Override
        public void removeSubject()
        {
            m_Current.remove();
        }

        @Override
        public Subject getSubject()
        {
            return m_Current.get();
        }

        @Override
        public String getToken()
        {
            TokenPrincipal tok = SecurityUtil.getPrincipal(getSubject(), TokenPrincipal.class);
            return tok != null ? tok.getName() : null;
        }

        private final ThreadLocal<Subject> m_Current = new ThreadLocal<Subject>();
    };
    private final Map<FileSystem, Set<Principal>> m_Access = new IdentityHashMap<FileSystem, Set<Principal>>();
}
