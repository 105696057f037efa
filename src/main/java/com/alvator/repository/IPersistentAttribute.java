package com.alvator.repository;

/**
 * An attribute that is stored with the file. Clones share no state with the original.
 */
public interface IPersistentAttribute extends IAttribute, Cloneable
{
    public Object clone();

    /**
     * The value in its stored text form.
     */
    public String getStringValue();
}
