/*
 * Serializable Principal carrying a numeric role id and a name. getName returns the name given to
 * the constructor, and toString puts a fixed class label in front of it.
 */
package com.alvator.arch.security;

import java.io.Serializable;
import java.security.Principal;

public class RolePrincipal implements Principal, Serializable
{
    private static final long serialVersionUID = 1260514600000378236L;
    
    public RolePrincipal(int id, String name)
    {
        m_Id = id;
        m_Name = name;
    }
    
    public int getId()
    {
        return(m_Id);
    }

    @Override
    public String getName()
    {
        return(m_Name);
    }
    
    @Override
    public String toString()
    {
        return("RolePrincipal: " + m_Name);
    }
    
    private int m_Id;
    private String m_Name;
}
