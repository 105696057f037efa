package com.alvator.command;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Undo/redo stack of commands. doCommand runs a command and puts it on the undo stack, dropping
 * whatever could be redone; undo and redo move the most recent command between the two stacks.
 * Change listeners hear about every change of the stacks.
 */
public class CommandManager
{
    public CommandManager()
    {
    }

    /**
     * Runs the command and records it for undo. If doIt throws, nothing is recorded.
     */
    public void doCommand(Command cmd)
    {
        cmd.doIt();
        m_Undo.add(cmd);
        m_Redo.clear();
        fireChanged();
    }

    public boolean canUndo()
    {
        return !m_Undo.isEmpty();
    }

    public boolean canRedo()
    {
        return !m_Redo.isEmpty();
    }

    /**
     * Takes back the most recent command; does nothing when there is none.
     */
    public void undo()
    {
        if (m_Undo.isEmpty())
            return;
        Command cmd = m_Undo.remove(m_Undo.size() - 1);
        cmd.undoIt();
        m_Redo.add(cmd);
        fireChanged();
    }

    /**
     * Runs again the most recently undone command; does nothing when there is none.
     */
    public void redo()
    {
        if (m_Redo.isEmpty())
            return;
        Command cmd = m_Redo.remove(m_Redo.size() - 1);
        cmd.redoIt();
        m_Undo.add(cmd);
        fireChanged();
    }

    /**
     * Forgets every command, so nothing can be undone or redone.
     */
    public void clear()
    {
        m_Undo.clear();
        m_Redo.clear();
        fireChanged();
    }

    public void addChangeListener(ChangeListener l)
    {
        m_Listeners.add(l);
    }

    private void fireChanged()
    {
        ChangeEvent ev = new ChangeEvent(this);
        for (ChangeListener l: new ArrayList<ChangeListener>(m_Listeners))
            l.stateChanged(ev);
    }

    private final List<Command> m_Undo = new ArrayList<Command>();
    private final List<Command> m_Redo = new ArrayList<Command>();
    private final List<ChangeListener> m_Listeners = new ArrayList<ChangeListener>();
}
