package com.alvator.repository.acl;

import java.io.Serializable;
import java.util.Set;

/**
 * Packs the access as one bit per access type in a 4-bit group per user type: owner in bits
 * 0-3, group in bits 4-7, others in bits 8-11 (Read is the lowest bit of each group). A new list
 * grants nothing and has owner and group -1.
 */
public class DefaultAccessControlList implements AccessControlList, Serializable
{
    private static final long serialVersionUID = 1L;

    private static final int BITS_PER_USER_TYPE = 4;

    public DefaultAccessControlList()
    {
    }

    public DefaultAccessControlList(AccessControlList acl)
    {
        m_Access = acl.getAccessControl();
        m_Owner = acl.getOwner();
        m_Group = acl.getGroup();
    }

    public int getAccessControl()
    {
        return m_Access;
    }

    public void setAccessControl(int access)
    {
        m_Access = access;
    }

    /**
     * Replaces the access of userType with exactly the given types.
     */
    public void setAccessControl(UserType userType, Set<AccessType> types)
    {
        for (AccessType at : AccessType.values())
        {
            int bit = bit(userType, at);
            if (types != null && types.contains(at))
            {
                m_Access |= bit;
            }
            else
            {
                m_Access &= ~bit;
            }
        }
    }

    public int getOwner()
    {
        return m_Owner;
    }

    public void setOwner(int owner)
    {
        m_Owner = owner;
    }

    public int getGroup()
    {
        return m_Group;
    }

    public void setGroup(int group)
    {
        m_Group = group;
    }

    /**
     * Sets the owner for Owner, the group for Group; Others has no id, so it is ignored.
     */
    public void setUserID(UserType userType, int id)
    {
        switch (userType)
        {
        case Owner:
            m_Owner = id;
            break;
        case Group:
            m_Group = id;
            break;
        default:
            break;
        }
    }

    public boolean getAccess(UserType userType, AccessType accessType)
    {
        return (m_Access & bit(userType, accessType)) != 0;
    }

    public boolean canAccess(long id, UserType userType, AccessType accessType)
    {
        if (!getAccess(userType, accessType))
        {
            return false;
        }
        switch (userType)
        {
        case Owner:
            return id == m_Owner;
        case Group:
            return id == m_Group;
        default:
            return true;
        }
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder("ACL[owner=").append(m_Owner).append(", group=").append(m_Group);
        for (UserType ut : UserType.values())
        {
            sb.append(", ").append(ut.name()).append('=');
            for (AccessType at : AccessType.values())
            {
                sb.append(getAccess(ut, at) ? at.name().charAt(0) : '-');
            }
        }
        return sb.append(']').toString();
    }

    private static int bit(UserType userType, AccessType accessType)
    {
        return 1 << (userType.ordinal() * BITS_PER_USER_TYPE + accessType.ordinal());
    }

    private int m_Access;
    private int m_Owner = -1;
    private int m_Group = -1;
}
