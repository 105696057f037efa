package com.alvator.ers2.task;

/**
 * @deprecated As of version Repertoire Sever 7.7, you should use the new class {@link TaskMonitorThreadMBean}
 * This class is kept only for backward compatibility. 
 *
 */
@Deprecated
public interface ReportMonitorThreadMBean extends TaskMonitorThreadMBean {

}
