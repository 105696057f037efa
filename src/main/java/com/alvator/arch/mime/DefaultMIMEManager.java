package com.alvator.arch.mime;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;

/**
 * The MIME entries of the known types (MIMETypes). A type opens with the platform's program for
 * files unless the user set another launch command; the user's commands and properties are kept
 * in the user preferences.
 */
public class DefaultMIMEManager implements IMIMEManager
{
    private static final Logger m_Log = Logger.getLogger(DefaultMIMEManager.class);

    /** The prefix of a stored property's key; the launch command is stored under COMMAND. */
    private static final String PROPERTY_PREFIX = "property.";
    private static final String COMMAND = "command";

    public DefaultMIMEManager()
    {
        for (Map.Entry<String, String> e : MIMETypes.getExtensions().entrySet())
        {
            entry(e.getKey()).addExtension(e.getValue().substring(1));
        }
        for (Map.Entry<String, String> e : MIMETypes.getTypes().entrySet())
        {
            entry(e.getValue()).addExtension(e.getKey());
        }
        entry("application/x-glint").setProperty("java-view", "com.alvator.glint.viewer.GlintCanvas");
        entry("text/x-lpt").setProperty("java-view", "com.alvator.report2.physical.viewer.LPTCanvas");
        load();
    }

    public synchronized MIMEEntry getEntryForFilename(String filename)
    {
        if (filename == null)
        {
            return null;
        }
        int idx = filename.lastIndexOf('.');
        String ext = idx >= 0 ? filename.substring(idx + 1) : filename;
        String mimeType = MIMETypes.getMimeType(ext);
        return mimeType != null ? m_Entries.get(mimeType) : null;
    }

    public synchronized MIMEEntry getEntryForMIMEType(String mimeType)
    {
        if (mimeType == null)
        {
            return null;
        }
        int idx = mimeType.indexOf(';');
        String base = (idx >= 0 ? mimeType.substring(0, idx) : mimeType).trim().toLowerCase(Locale.ENGLISH);
        return m_Entries.get(base);
    }

    public synchronized List<MIMEEntry> getEntries()
    {
        return new ArrayList<MIMEEntry>(m_Entries.values());
    }

    public synchronized void save(MIMEEntry entry)
    {
        Preferences p = getPrefs().node(key(entry.getMimeType()));
        try
        {
            p.clear();
            if (entry.getLaunchCommand() != null)
            {
                p.put(COMMAND, entry.getLaunchCommand());
            }
            for (Map.Entry<String, String> e : entry.getProperties().entrySet())
            {
                p.put(PROPERTY_PREFIX + e.getKey(), e.getValue());
            }
            p.flush();
        }
        catch (BackingStoreException ex)
        {
            m_Log.warn("Unable to store MIME entry " + entry.getMimeType() + ": " + ex);
        }
    }

    /**
     * The command that opens a file with the desktop's own program for its type.
     */
    protected String getPlatformCommand()
    {
        String os = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH);
        if (os.startsWith("windows"))
        {
            return "rundll32 url.dll,FileProtocolHandler %s";
        }
        if (os.startsWith("mac"))
        {
            return "open %s";
        }
        return "xdg-open %s";
    }

    private MIMEEntry entry(String mimeType)
    {
        MIMEEntry entry = m_Entries.get(mimeType);
        if (entry == null)
        {
            entry = new MIMEEntry(mimeType);
            entry.setLaunchCommand(getPlatformCommand());
            m_Entries.put(mimeType, entry);
        }
        return entry;
    }

    private void load()
    {
        Preferences root = getPrefs();
        for (MIMEEntry entry : m_Entries.values())
        {
            try
            {
                if (!root.nodeExists(key(entry.getMimeType())))
                {
                    continue;
                }
                Preferences p = root.node(key(entry.getMimeType()));
                for (String k : p.keys())
                {
                    if (COMMAND.equals(k))
                    {
                        entry.setLaunchCommand(p.get(k, null));
                    }
                    else if (k.startsWith(PROPERTY_PREFIX))
                    {
                        entry.setProperty(k.substring(PROPERTY_PREFIX.length()), p.get(k, null));
                    }
                }
            }
            catch (BackingStoreException ex)
            {
                m_Log.warn("Unable to read MIME entry " + entry.getMimeType() + ": " + ex);
            }
        }
    }

    /** A preference node name may not hold '/'. */
    private static String key(String mimeType)
    {
        return mimeType.replace('/', '_');
    }

    private static Preferences getPrefs()
    {
        return Preferences.userNodeForPackage(DefaultMIMEManager.class).node("mime");
    }

    private final Map<String, MIMEEntry> m_Entries = new TreeMap<String, MIMEEntry>();
}
