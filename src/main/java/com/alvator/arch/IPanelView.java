package com.alvator.arch;

import com.alvator.v2.repository.FileObject;

import java.beans.PropertyChangeListener;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * A view shown in the application's view area, usually of one repository file. Property changes
 * (such as the name or dirty state) are reported to the listeners.
 */
public interface IPanelView
{
    public String getName();

    public Icon getIcon();

    public JComponent getComponent();

    /**
     * The file shown, or null when the view has none.
     */
    public FileObject getFileObject();

    public boolean canSave();

    public boolean canSaveAs();

    public void save() throws IOException;

    public void saveAs(FileObject fo) throws IOException;

    public void addPropertyChangeListener(PropertyChangeListener pcl);

    public void removePropertyChangeListener(PropertyChangeListener pcl);

    public void dispose();

    /**
     * Tells the view it has become (true) or stopped being (false) the shown view, so that it can
     * refresh what it shows. Views with nothing to refresh ignore it.
     */
    public void setCurrent(boolean current);
}
