/*
 * Wraps a GlintCanvas in a panel so the application can show it as a view, with a ViewerToolBar
 * that loads the content and drives the canvas. Content comes either from a repository file or
 * from an eye object already in memory. For file-backed views, a listener on the file closes the
 * view when the file is deleted and forwards attribute changes and renames to property listeners.
 * dispose must be called to detach that listener. Saving is not supported.
 */
package com.alvator.report2.ui.type;

import com.alvator.arch.Elixir;
import com.alvator.arch.IPanelView;
import com.alvator.arch.IViewModel;
import com.alvator.arch.UINavigatorPath;
import com.alvator.glint.IEye;
import com.alvator.glint.viewer.GlintCanvas;
import com.alvator.icons.FileIcons;
import com.alvator.report2.I18N;
import com.alvator.report2.ui.viewer.ViewerToolBar;
import com.alvator.repository.ERFileObject;
import com.alvator.repository.FileAttributeEvent;
import com.alvator.repository.FileChangeAdapter;
import com.alvator.repository.FileChangeListener;
import com.alvator.repository.FileDeletedEvent;
import com.alvator.repository.FileRenameEvent;
import com.alvator.v2.repository.FileObject;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;

/**
 * IPanelView for viewing Glint files.
 */
public class GlintPanelView implements IPanelView {

  //** Access **

  public GlintPanelView(FileObject fo) throws IOException {
    // The file object must be an ERFileObject; any other type fails the cast.
    m_File = (ERFileObject)fo;
    // Registers the listener so the view follows deletes and renames; dispose removes it.
    m_File.addFileChangeListener(m_FCL);

    m_Canvas = new GlintCanvas();

    // The toolbar gets the canvas before opening content, so what it loads is shown there.
    m_ToolBar = new ViewerToolBar(30);
    m_ToolBar.setViewer(m_Canvas);

    m_Panel = new JPanel(new BorderLayout());
    m_Panel.add(m_ToolBar, BorderLayout.NORTH);
    m_Panel.add(new JScrollPane(m_Canvas), BorderLayout.CENTER);

    // Load errors are reported but not thrown, so a view is still created, just without content.
    try {
      InputStream is = fo.getInputStream();
      try {
        m_ToolBar.open(is);
      } finally {
        is.close();
      }
    } catch (Exception ex) {
      Elixir.error((I18N.ERD.getString("GlintPanelView.error-load")) + 
        fo.getName() + " : " + ex, ex);
      ex.printStackTrace();
    }
  }

  /**
   * Views built from an eye have no file, so m_File stays null and no file listener is registered.
   */
  public GlintPanelView(IEye eye) {
    m_Canvas = new GlintCanvas();

    m_ToolBar = new ViewerToolBar(30);
    m_ToolBar.setViewer(m_Canvas);

    m_Panel = new JPanel(new BorderLayout());
    m_Panel.add(m_ToolBar, BorderLayout.NORTH);
    m_Panel.add(new JScrollPane(m_Canvas), BorderLayout.CENTER);

    m_ToolBar.open(eye);
  }

  /**
   * Uses a toolbar the caller supplies and does not add it to the panel, so the caller must place
   * it.
   */
  public GlintPanelView(IEye eye, ViewerToolBar toolbar) {
    m_Canvas = new GlintCanvas();

    m_ToolBar = toolbar;
    m_ToolBar.setViewer(m_Canvas);

    m_Panel = new JPanel(new BorderLayout());
    m_Panel.add(new JScrollPane(m_Canvas), BorderLayout.CENTER);

    m_ToolBar.open(eye);
  }

  //** IPanelView Interface */

  public void showUINavigator(UINavigatorPath path) {
  }

  public JComponent getComponent() {
    return (m_Panel);
  }

  public FileObject getFileObject() {
    return (m_File);
  }
   
  public void addPropertyChangeListener(PropertyChangeListener pcl) {
    m_Listeners.add(pcl);
  }
  
  public void removePropertyChangeListener(PropertyChangeListener pcl) {
    m_Listeners.remove(pcl);
  }
  
  public void stateChanged(ChangeEvent e) {
    // Any change event triggers a refresh of the whole view model.
    IViewModel model = Elixir.get(IViewModel.class);
    model.refreshView();
  }

  public boolean canSave() {
    return (false);
  }

  public boolean canSaveAs() {
    return (false);
  }

  public void save() throws IOException {
  }

  public void saveAs(FileObject fo) throws IOException {
  }

  public void setCurrent(boolean b) {
  }

  public String getName() {
    // File-backed views are named by their repository path, and eye-based views by the eye's own
    // name.
    if (m_File != null)
      return (m_File.getPath());
    else
      return (m_Canvas.getEye().getName());
  }

  public Icon getIcon() {
    return (FileIcons.GLINT_FILE);
  }

  public GlintCanvas getCanvas() {
    return (m_Canvas);
  }

  public void dispose() {
    // The null check covers eye-based views, which never registered a listener.
    if (m_File != null)
      m_File.removeFileChangeListener(m_FCL);
  }

  protected void firePropertyChanged(String name, Object oldValue, Object newValue) {
    Iterator<PropertyChangeListener> it = m_Listeners.iterator();
    // The event is created only when there is at least one listener.
    if (it.hasNext()) {
      PropertyChangeEvent ev = new PropertyChangeEvent(this, name, oldValue, newValue);
      while (it.hasNext()) {
        PropertyChangeListener pcl = it.next();
        pcl.propertyChange(ev);
      }
    }
  }

  private ERFileObject m_File; // can be null!
  private JPanel m_Panel;
  private GlintCanvas m_Canvas;
  private ViewerToolBar m_ToolBar;
  private List<PropertyChangeListener> m_Listeners = 
    new ArrayList<PropertyChangeListener>();
  private FileChangeListener m_FCL = new FCL();

  /**
   * Bridges file events to this view. A delete removes the view from the model, an attribute
   * change is forwarded under its own name, and a rename is sent as a "Filename" change from the
   * old path to the new one.
   */
  private class FCL extends FileChangeAdapter {
    public void fileDeleted(FileDeletedEvent ev) {
      IViewModel model = Elixir.get(IViewModel.class);
      model.removeView(GlintPanelView.this);
    }
    public void fileAttributeChanged(FileAttributeEvent ev) {
      GlintPanelView.this.firePropertyChanged(ev.getName(), ev.getOldValue(), ev.getNewValue());
    }
    public void fileRenamed(FileRenameEvent ev) {
      GlintPanelView.this.firePropertyChanged("Filename", ev.getOldPath(), ev.getNewPath());
    }
  }
}
