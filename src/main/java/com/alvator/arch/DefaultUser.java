package com.alvator.arch;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;

/**
 * Keeps the user's preferences in the Java preferences store of the current OS user. The state of
 * a class is kept in the node named after the class (package parts as path).
 */
public class DefaultUser implements IUser
{
    public DefaultUser()
    {
        m_Prefs = getNode(IUser.class);
    }

    @Override
    public String getString(String key, String def)
    {
        return m_Prefs.get(key, def);
    }

    @Override
    public void setString(String key, String value)
    {
        if (value == null)
        {
            m_Prefs.remove(key);
        }
        else
        {
            m_Prefs.put(key, value);
        }
    }

    @Override
    public int getInt(String key, int def)
    {
        return m_Prefs.getInt(key, def);
    }

    @Override
    public void setInt(String key, int value)
    {
        m_Prefs.putInt(key, value);
    }

    /**
     * Removes everything stored for the class.
     */
    public static void resetState(Class<?> cls)
    {
        try
        {
            Preferences node = getNode(cls);
            node.removeNode();
            Preferences.userRoot().flush();
        }
        catch (BackingStoreException ex)
        {
            m_Log.warn("Unable to reset state of " + cls.getName() + ": " + ex);
        }
        catch (IllegalStateException ex)
        {
            // already removed
        }
    }

    private static Preferences getNode(Class<?> cls)
    {
        return Preferences.userRoot().node(cls.getName().replace('.', '/'));
    }

    private static final Logger m_Log = Logger.getLogger(DefaultUser.class);

    private final Preferences m_Prefs;
}
