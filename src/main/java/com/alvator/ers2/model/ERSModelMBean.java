package com.alvator.ers2.model;

/**
 * Standard MBean interface for ERSModel. Only these three operations are exposed through JMX, not
 * the other public methods of ERSModel.
 */
public interface ERSModelMBean
{
    /**
     * Refreshes the model.
     */
    void refresh();

    /**
     * Retrieves a global property.
     * @param name the name of the property to retrieve.
     * @return value of the global property or null if no matches found.
     */
    String getProperty(String name);

    /**
     * Saves a global property. If the property does not exist, creates it.
     * @param name the name of the property to save.
     * @param value the value of the property to save.
     */
    void setProperty(String name, String value);
}
