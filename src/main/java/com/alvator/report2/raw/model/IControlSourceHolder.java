package com.alvator.report2.raw.model;

/**
 * An element whose content comes from a control source (a field, script or text).
 */
public interface IControlSourceHolder
{
    public ControlSource getControlSource();

    public void setControlSource(ControlSource controlSource);
}
