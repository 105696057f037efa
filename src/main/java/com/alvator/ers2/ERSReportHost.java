/*
 * Forwards report runtime messages to a log4j logger and discards progress updates.
 */
package com.alvator.ers2;

import com.alvator.report2.runtime.IReportHost;

import org.apache.log4j.Logger;

public class ERSReportHost implements IReportHost
{
    @Override
    public void error(String msg)
    {
        m_Log.error(msg);
    }
    
    /**
     * Logged at error level exactly like error, so user mistakes and internal failures look the
     * same in the log.
     */
    @Override
    public void userError(String msg)
    {
        m_Log.error(msg);
    }
    
    @Override
    public void warn(String msg)
    {
        m_Log.warn(msg);
    }

    @Override
    public void info(String msg)
    {
        m_Log.info(msg);
    }
    
    @Override
    public void error(String msg, Throwable t)
    {
        m_Log.error(msg, t);
    }
    
    @Override
    public void setProgress(String s)
    {
    }

    // ............................................................................
    public static final Logger m_Log = Logger.getLogger(ERSReportHost.class);
}

// EOF //
