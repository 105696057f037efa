/*
 * Registers data sources under generated names and looks them up or removes them by those names.
 */
package com.alvator.perspective.state;

import com.alvator.data2.IDataSource;

public interface ITempDSHandler 
{
    public static final String TEMP_PREFIX = "temp:";
    
    public String addTempDataSource(IDataSource src);
    public IDataSource getTempDataSource(String name);
    public void removeTempDataSource(String name);
}
