package com.alvator.command;

/**
 * One undoable step. doIt runs it the first time, undoIt takes it back and redoIt runs it again
 * after an undo.
 */
public interface Command
{
    public void doIt();

    public void undoIt();

    public void redoIt();
}
