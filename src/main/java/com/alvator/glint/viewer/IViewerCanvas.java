package com.alvator.glint.viewer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

/**
 * A paged document view that viewer tool bars drive: loading, paging and status. Pages are
 * numbered from 1.
 */
public interface IViewerCanvas
{
    /**
     * Shows a document given as an object (for example an already loaded document or a File).
     */
    public void setObject(Object o);

    public void addChangeListener(ChangeListener cl);

    public void removeChangeListener(ChangeListener cl);

    public void read(File f) throws IOException;

    public void read(InputStream is) throws IOException;

    /**
     * Refreshes size and display after loading, paging or zooming.
     */
    public void update();

    public int getPageCount();

    public void setPageNo(int no);

    public int getPageNo();

    /**
     * The component to place in a window, usually the canvas itself.
     */
    public JComponent getCanvasComponent();

    /**
     * A short text for a status bar.
     */
    public String getStatus();

    public void first();

    /**
     * @return false if already on the first page
     */
    public boolean previous();

    /**
     * @return false if already on the last page
     */
    public boolean next();

    public void last();

    /**
     * @return false if index is not a page number
     */
    public boolean gotoPage(int index);
}
