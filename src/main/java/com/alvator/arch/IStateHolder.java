package com.alvator.arch;

/**
 * Something holding user state that may need saving, for example before the application closes.
 */
public interface IStateHolder
{
    public void saveAnyChanges();
}
