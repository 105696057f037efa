/*
 * Management interface for Store, exposing its settings as read-write attributes plus start, stop,
 * SQL script lookup and a connection test. URL, schema, vendor, version and driver class take
 * effect only when start runs. getConnection reads user name and password on each call.
 */
package com.alvator.content.service;

public interface StoreMBean
{
    public void start();
    public void stop();
    
    public void setName(String name);
    public String getName();
    
    public void setDatabaseVendor(String databaseVendor);
    public String getDatabaseVendor();
    
    public void setDatabaseVersion(String databaseVersion);
    public String getDatabaseVersion();
    
    public void setSchemaName(String name);
    public String getSchemaName();
    
    public void setDriverClass(String driverclass);
    public String getDriverClass();
    
    public void setURL(String url);
    public String getURL();
    
    public String getUserName();
    public void setUserName(String user);
    
    public String getPassword();
    public void setPassword(String password);
    
    public String getSQLScript(String name);
    
    public boolean testConnection();
}

// EOF //
