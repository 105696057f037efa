/*
 * Describes a named user or group role and the targets it is granted; ERSModel builds one by
 * adding a Permission for each allowed target name.
 */
package com.alvator.ers2.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ERSRole
{
    public static class Permission
    {
        public String target;
        public Permission(String t)
        {
            target = t;
        }
    }

    public ERSRole(String name)
    {
        m_Name = name;
    }

    public String getName()
    {
        return m_Name;
    }
    
    public boolean isEnabled()
    {
        return m_Enabled;
    }
    
    public void setEnabled(boolean enabled)
    {
        m_Enabled = enabled;
    }
    
    public String getType()
    {
        return m_Type;
    }
    
    public void setType(String type)
    {
        m_Type = type;
    }
    
    public String getID()
    {
        return m_Id;
    }
    
    public void setID(String id)
    {
        m_Id = id;
    }
    
    public List<Permission> getPermissions()
    {
        // Callers get a read-only view backed by the live list, so later addPermission calls show
        // through it, but callers cannot add to it directly.
        return Collections.unmodifiableList(m_Permissions);
    }


    public void addPermission(String target)
    {
        // There is no duplicate check, so adding the same target twice gives two entries; ERSModel
        // passes names from a set, so it adds each target once.
        m_Permissions.add(new Permission(target));
    }

    private String m_Name;
    private String m_Id;
    private String m_Type;
    private boolean m_Enabled;
    private List<Permission> m_Permissions = new ArrayList<Permission>();
}
