package com.alvator.report2.runtime;

/**
 * Runtime settings of the report engine
 */
public interface IRuntimeConfigurator {
    long getStartTime();

    //Queue
    int getCurrentQueueCount();

    //Renderers
    int getCurrentRenderCount();


    /**
     *
     * @return max number of tasks that can be queued
     */
    int getMaxQueueCount();
    /**
     * The report engine will allow only this many tasks to be queued
     * @param maxTaskCount
     */
    void setMaxQueueCount(int maxTaskCount);


    /**
     * Limit on concurrently running renderers. ReportEngineFactory sets it from the rendererCount
     * engine property.
     */
    int getMaxRenderCount();
    void setMaxRenderCount(int count);

    /**
     * Determine whether an error message will be generated on queue overflow.
     * @param notify is whether to send a warning message when the queue is full.
     */
    void setNotifyMaxQueueCountExceeded(boolean notify);
    boolean isNotifyMaxQueueCountExceeded();

    /**
     * Determine whether an error message will be generated when the queue
     * exceeds a certain percentage of the max queue size.
     * @param percentOfMaxQueueSize is the max queue percentage that needs to be exceeded to display a warning message.
     */
    void setNotifyThresholdQueueCountExceededPercentage(int percentOfMaxQueueSize);
    /**
     * A percentage of getMaxQueueCount. For example, 80 with a max of 10 gives a warning once the
     * queue holds more than 8 tasks.
     */
    int getNotifyThresholdQueueCountExceededPercentage();
}
