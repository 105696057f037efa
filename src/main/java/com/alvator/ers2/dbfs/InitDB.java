/*
 * Creates a new database at the given directory by running the dbfs.sql script from the config's
 * db folder through SQLRunner. The Callback supplies values for names in that script: the samples
 * folder path, the MD5 encoding of text written as encrypt(...), or else a system property.
 */
package com.alvator.ers2.dbfs;

import com.alvator.arch.Elixir;
import com.alvator.data2.ArgumentMap;
import com.alvator.ers2.db.UserManagementUtil;
import com.alvator.sql.SQLRunner;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

public class InitDB extends Elixir
{
    public static void main(String args[])
        throws Exception
    {
        System.setProperty("elixir.config", "src\\config");
            
        InitDB db = new InitDB();
        db.init(new File("C:\\Temp\\dbfs"));
    }

    public void init(File system)
        throws SQLException, IOException
    {
        File config = Elixir.getConfigDir();
        File configDB = new File(config, "db");
        File sql = new File(configDB, "dbfs.sql");

        // The target must not exist yet, but this check only runs when assertions are enabled;
        // otherwise an existing path goes straight to SQLRunner.
        assert !system.exists();

        SQLRunner.execute(system, sql, new Callback());
    }

    private static class Callback
        implements ArgumentMap.ICallback
    {
        public String getValue(String name, String type)
        {
            if (name.equals("elixir.samples"))
            {
                File home = Elixir.getHomeDir();
                File samples = new File(home, "samples");
                return samples.getAbsolutePath();
            }
            else if (name.startsWith("encrypt("))
            {
                // Drops the 8-character prefix "encrypt(" and a closing ")" if there is one, so
                // "encrypt(admin)" yields "admin".
                String buff = name.substring(8);
                if (buff.endsWith(")"))
                    buff = buff.substring(0, buff.length() - 1);
                return UserManagementUtil.encryptMD5(buff).value;
            }
                
            // Any other name falls back to a system property, which is null when unset.
            return System.getProperty(name);
        }
    }
}// InitDB
