package com.alvator.ers2;

/**
 * Interface for the ShutdownManager.
 */

public interface ShutdownManagerMBean {
    /**
     * Initiates the process for shutting down the server.
     */
    void shutdown();
}
