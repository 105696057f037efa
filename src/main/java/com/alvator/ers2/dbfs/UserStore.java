/*
 * A Store for the User file system. When no URL is set, it uses an embedded Derby database under
 * the Elixir db directory, and after starting it may create user folders.
 */
package com.alvator.ers2.dbfs;

import com.alvator.arch.Elixir;
import com.alvator.ers2.db.DBFSInstaller;

import org.apache.log4j.Logger;

public class UserStore extends Store implements UserStoreMBean
{
    public static final String USER = "User";
    public static final Logger m_Log = Logger.getLogger(UserStore.class);

    public void start()
    {
        // With no URL and the embedded Derby driver, the placeholder URL is used, and setURL
        // rewrites it to a real path.
        if (getURL() == null
                && getDriverClass().equals("org.apache.derby.jdbc.EmbeddedDriver"))
        {
            setURL("jdbc:derby:localelixirdb");
        }
        super.start();

        // test connection
        if (!testConnection())
        {
            m_Log.warn("Unable to create User Store at " + getURL());
        }
        // update userfs to the latest users
        m_Log.debug("Load to repository");
        loadStore();

        m_Log.debug("init user folder");
        // User folders are set up only when m_InitDB or DBFSInstaller.INITDB is set.
        if (m_InitDB || DBFSInstaller.INITDB)
            UserFS.initUserFolders();
    }

    public void setURL(String url)
    {
        String urlNew = url;
        // The placeholder must come after the first character. For example,
        // jdbc:derby:localelixirdb becomes jdbc:derby:C:/elixir/db. Backslashes are turned into
        // slashes first, so replaceFirst does not read them as escapes.
        if (urlNew.indexOf("localelixirdb") > 0)
        {
            String dbFilePath = Elixir.getDbDir().getAbsolutePath().replace('\\',
                    '/');

            urlNew = urlNew.replaceFirst("localelixirdb", dbFilePath);
        }
        super.setURL(urlNew);
    }
}
