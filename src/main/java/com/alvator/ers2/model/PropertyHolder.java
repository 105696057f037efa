/*
 * Contract for objects that hold named string properties and one enabled flag.
 */
package com.alvator.ers2.model;

/**
 * Supports simple property setters/getters.
 */
public interface PropertyHolder
{
    public void setProperty(String name, String value);
    public String getProperty(String name);

    public boolean isEnabled();
    public void setEnabled(boolean enabled);
}
