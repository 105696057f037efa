package com.alvator.arch;

/**
 * An object that can supply views of itself as other types.
 */
public interface IAdaptable
{
    /**
     * This object seen as cls, or null when it has no such view.
     */
    public <T> T getAdapter(Class<T> cls);
}
