package com.alvator.arch;

/**
 * Something with unsaved changes, which tells listeners when that state changes.
 */
public interface IDirtyState
{
    public boolean isDirty();

    public void setDirty(boolean b);

    public void addDirtyListener(Listener l);

    public void removeDirtyListener(Listener l);

    public interface Listener
    {
        public void dirtyStateChanged(IDirtyState state);
    }
}
