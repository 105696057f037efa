/*
 * Reports engine status by forwarding each message to one shared log4j logger. Errors and user
 * errors both go to error level, warnings and info go to their own levels, and progress updates
 * are dropped.
 */
package com.alvator.report2.runtime;

import org.apache.log4j.Logger;

public class BasicReportHost implements IReportHost {
    @Override
    public void error(String msg) {
        m_Log.error(msg);
    }
    @Override
    public void error(String msg, Throwable t) {
        m_Log.error(msg, t);
    }
    @Override
    public void userError(String msg) {
        m_Log.error(msg);
    }

    @Override
    public void warn(String msg) {
        m_Log.warn(msg);
    }

    @Override
    public void info(String msg) {
        m_Log.info(msg);
    }

    @Override
    public void setProgress(String message) {
    }
    
    public static final Logger m_Log = Logger.getLogger(BasicReportHost.class);
}
