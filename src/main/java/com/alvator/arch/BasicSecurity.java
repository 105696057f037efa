package com.alvator.arch;

/**
 * Plain protection settings, all off until set.
 */
public class BasicSecurity implements ISecurity
{
    @Override
    public String getName()
    {
        return m_Name;
    }

    @Override
    public void setName(String name)
    {
        m_Name = name;
    }

    @Override
    public boolean isEncrypted()
    {
        return m_Encrypted;
    }

    @Override
    public void setEncrypted(boolean encrypted)
    {
        m_Encrypted = encrypted;
    }

    @Override
    public String getPassword()
    {
        return m_Password;
    }

    @Override
    public void setPassword(String password)
    {
        m_Password = password;
    }

    @Override
    public boolean isReadOnly()
    {
        return m_ReadOnly;
    }

    @Override
    public void setReadOnly(boolean readOnly)
    {
        m_ReadOnly = readOnly;
    }

    @Override
    public boolean isHideInternals()
    {
        return m_HideInternals;
    }

    @Override
    public void setHideInternals(boolean hideInternals)
    {
        m_HideInternals = hideInternals;
    }

    private String m_Name;
    private boolean m_Encrypted;
    private String m_Password;
    private boolean m_ReadOnly;
    private boolean m_HideInternals;
}
