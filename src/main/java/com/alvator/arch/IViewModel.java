package com.alvator.arch;

import com.alvator.v2.repository.FileObject;

/**
 * The open views of the application and which one is current.
 */
public interface IViewModel
{
    /**
     * Opens a view of the file, or makes its open view current.
     */
    public void openFile(FileObject fo);

    /**
     * Like openFile(fo); afterwards runs onOpen (on the Swing event thread).
     */
    public void openFile(FileObject fo, Runnable onOpen);

    /**
     * The open view of the file, or null.
     */
    public IPanelView getView(FileObject fo);

    public void addView(IPanelView view);

    /**
     * Closes the view and disposes it.
     */
    public void removeView(IPanelView view);

    public IPanelView getCurrentView();

    public void setCurrentView(IPanelView view);

    /**
     * Updates the display of the current view (name, icon, save state).
     */
    public void refreshView();

    /**
     * True when views may not be changed.
     */
    public boolean isReadOnly();

    public void addModelListener(ModelListener l);

    public void removeModelListener(ModelListener l);

    /**
     * Told when the current view or its state changes.
     */
    public interface ModelListener
    {
        public void viewChanged();
    }
}
