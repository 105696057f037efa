package com.alvator.arch;

/**
 * The user's stored preferences, as named values.
 */
public interface IUser
{
    public String getString(String key, String def);

    public void setString(String key, String value);

    public int getInt(String key, int def);

    public void setInt(String key, int value);
}
