package com.alvator.report2.js;

/**
 * Read access for scripts to the named properties (parameters) of a render.
 */
public interface IProperties
{
    /**
     * The value of the property, or null when it is not set.
     */
    public String get(String name);

    /**
     * The value of the property, or null when it is not set.
     *
     * @deprecated use {@link #get(String)}
     */
    @Deprecated
    public String getProperty(String name);
}
