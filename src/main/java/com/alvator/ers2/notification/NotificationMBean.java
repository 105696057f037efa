package com.alvator.ers2.notification;

/**
 * Notification MBean interface
 */
public interface NotificationMBean {

	/**
	 * Gets the Service Name
	 * @return name
	 */
	String getName();

	/**
	 * Gets the Service Type
	 * @return type
	 */
	String getServiceType();
	
	/**
	 * Sets the configuration path for this service
	 * @param value configuration path
	 */
	void setConfigPath(String value);
	
	/**
	 * Gets the configuration path
	 * @return value
	 */
	String getConfigPath();
	
	/**
	 * Notify method for sending system notifications
	 * @param description
	 * @param msg
	 */
	void notify(String description, String msg);
	
	/**
	 * Start Notification Service
	 */
	void start();			
	
}
