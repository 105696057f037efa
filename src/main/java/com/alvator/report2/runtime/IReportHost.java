package com.alvator.report2.runtime;

/**
 * This is the callback for status updates from the engine.
 */
public interface IReportHost {
    void error(String msg);
    void userError(String msg);
    void warn(String msg);
    void info(String msg);

    void error(String msg, Throwable t);

    /**
     * Receives progress text. Implementations may ignore it, as BasicReportHost does.
     */
    void setProgress(String message);
}
