package com.alvator.arch;

/**
 * The server as seen by the current user: who the user is and server-wide facts.
 */
public interface IServer
{
    public int getUserId();

    public String getUserName();

    public String[] getGroupNames();

    public int[] getGroupIds();

    public boolean isAdmin();

    public String getDBSystemURL();

    public String getRepositoryUserHome();

    public void refreshRepository();

    public String getHost();

    public void setHost(String host);

    public String[] getAllUserNames();

    public String[] getAllGroupNames();
}
