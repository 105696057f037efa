package com.alvator.repository;

/**
 * A named, typed value attached to a file object.
 */
public interface IAttribute
{
    public String getName();

    public void setName(String name);

    public int getType();

    public Object getAttributeValue();

    public void setAttributeValue(Object value);
}
