package com.alvator.arch.mime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * How the desktop opens one MIME type: the command that launches a program on a file ("%s" stands
 * for the file's path), the file extensions of the type, and further named properties (such as
 * "java-view", the class of a built-in viewer).
 */
public class MIMEEntry
{
    public MIMEEntry(String mimeType)
    {
        m_MimeType = mimeType;
    }

    public String getMimeType()
    {
        return m_MimeType;
    }

    /**
     * The extensions of the type, without dots.
     */
    public List<String> getExtensions()
    {
        return Collections.unmodifiableList(m_Extensions);
    }

    public void addExtension(String ext)
    {
        if (!m_Extensions.contains(ext))
        {
            m_Extensions.add(ext);
        }
    }

    /**
     * The command that opens a file of this type, "%s" standing for the file; null for none.
     */
    public String getLaunchCommand()
    {
        return m_LaunchCommand;
    }

    public void setLaunchCommand(String command)
    {
        m_LaunchCommand = command;
    }

    public String getProperty(String name)
    {
        return m_Properties.get(name);
    }

    /**
     * Sets a named property; a null value removes it.
     */
    public void setProperty(String name, String value)
    {
        if (value == null)
        {
            m_Properties.remove(name);
        }
        else
        {
            m_Properties.put(name, value);
        }
    }

    public Map<String, String> getProperties()
    {
        return Collections.unmodifiableMap(m_Properties);
    }

    @Override
    public String toString()
    {
        return m_MimeType;
    }

    private final String m_MimeType;
    private final List<String> m_Extensions = new ArrayList<String>();
    private final Map<String, String> m_Properties = new HashMap<String, String>();
    private String m_LaunchCommand;
}
