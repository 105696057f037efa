/*
 * Provides the editor view of a data source file as a tabbed pane. For a composite source whose
 * internals are not hidden, and when the licence allows editing, it adds a Designer canvas tab and
 * a Script tab; a Data table tab is always added. A composite dirty state merges the dirtiness of
 * the data source and the script panel, and each change refreshes the view model. A file listener
 * closes the view on deletion and passes attribute and rename events on to property listeners.
 * Canvas actions such as generate, run and view first write the script and diagram into the
 * composite source, then hand the work to the data table.
 */
package com.alvator.ensemble.ds;

import com.alvator.arch.CompositeDirtyState;
import com.alvator.arch.Elixir;
import com.alvator.arch.IDirtyState;
import com.alvator.arch.IPanelView;
import com.alvator.arch.ISecurity;
import com.alvator.arch.IUINavigator;
import com.alvator.arch.IViewModel;
import com.alvator.arch.UINavigatorPath;
import com.alvator.arch.licence.LicenceUtil;
import com.alvator.arch.repository.RepositoryPresentation;
import com.alvator.data2.DataSourceDSL;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.composite.CompositeDataSource;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.CanvasPanel;
import com.alvator.ensemble.canvas.DataSourceGO;
import com.alvator.ensemble.canvas.DataStoreGO;
import com.alvator.ensemble.canvas.ICanvasPanel;
import com.alvator.ensemble.canvas.InOutGO;
import com.alvator.ensemble.canvas.ResultGO;
import com.alvator.i18n.I18NUtil;
import com.alvator.repository.ERFileObject;
import com.alvator.repository.FileAttributeEvent;
import com.alvator.repository.FileChangeAdapter;
import com.alvator.repository.FileChangeListener;
import com.alvator.repository.FileDeletedEvent;
import com.alvator.repository.FileRenameEvent;
import com.alvator.ui.ElxTabbedPane;
import com.alvator.ui.IPresentation;
import com.alvator.util.FileUtil;
import com.alvator.v2.repository.FileObject;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DSPanel implements IPanelView, ChangeListener, IDirtyState.Listener {
   
   /**
    * Attaches the file listener before loading; if loading fails, the finally block detaches it
    * again before the exception propagates, so a panel that was never built leaves no listener on
    * the file.
    */
   public DSPanel(FileObject fo) throws IOException {
      m_File = (ERFileObject) fo;
      m_File.addFileChangeListener(m_FCL);
      m_Presentation = new RepositoryPresentation();
      m_DirtyState = new CompositeDirtyState();
      m_DirtyState.addDirtyListener(this);
      try {
         m_DataSource = DSUtil.load(fo);
      }
      finally {
         if (m_DataSource == null)
            m_File.removeFileChangeListener(m_FCL);
      }
      m_DirtyState.add(m_DataSource.getAdapter(IDirtyState.class));
      m_Pane = new ElxTabbedPane();
      buildTabs();
      // Clears the merged state so a freshly opened file starts clean, whatever the adapters
      // reported while the tabs were built.
      m_DirtyState.setDirty(false);
   }
   
   public void buildTabs() {
      // Clearing first lets this method run again to rebuild the tabs.
      m_Pane.removeAll();
      
      ISecurity sec = m_DataSource.getAdapter(ISecurity.class);
      if (m_DataSource instanceof CompositeDataSource && !sec.isHideInternals() && isEditable()) {
         m_CanvasHolder = new CanvasHolder();
         CanvasPanel cp = new CanvasPanel((CompositeDataSource) m_DataSource);
         m_CanvasHolder.pushCanvas(cp);
         m_Pane.addTab(I18N.ENSEMBLE.getString("DSPanel.Designer"), m_CanvasHolder);
         m_ScriptPanel = new ScriptPanel((CompositeDataSource) m_DataSource);
         m_DirtyState.add(m_ScriptPanel.getAdapter(IDirtyState.class));
         m_Pane.addTab(I18N.ENSEMBLE.getString("DSPanel.Script"), m_ScriptPanel.getComponent());
      }
      m_DataTable = new DataTable(this, m_DataSource);
      m_Pane.addTab(I18N.ENSEMBLE.getString("DSPanel.Data"), m_DataTable);
   }
   
   /**
    * Uses one path segment to select the Designer, Script or Data tab. Names for tabs that were
    * not built, or unknown names, are ignored. Any remaining segments go to the selected tab; for
    * example, Designer followed by a node name selects the canvas holder and passes it that name.
    */
   public void showUINavigator(UINavigatorPath path) {
      if (path.hasNext()) {
         String name = path.next();
         IUINavigator next = null;
         if ("Designer".equals(name) && m_CanvasHolder != null) {
            m_Pane.setSelectedComponent(m_CanvasHolder);
            next = m_CanvasHolder;
         }
         else if ("Script".equals(name) && m_ScriptPanel != null) {
            m_Pane.setSelectedComponent(m_ScriptPanel.getComponent());
            next = m_ScriptPanel;
         }
         else if ("Data".equals(name)) {
            m_Pane.setSelectedComponent(m_DataTable);
            next = m_DataTable;
         }
         
         if (next != null && path.hasNext())
            next.showUINavigator(path);
      }
   }
   
   /**
    * Delegates to the canvas stack in the Designer tab, which buildTabs creates only for editable
    * composite sources.
    */
   public void pushCanvas(ICanvasPanel cp) {
      m_CanvasHolder.pushCanvas(cp);
   }

   public void popCanvas() {
      m_CanvasHolder.popCanvas();
   }
   
   public JComponent getComponent() {
      return m_Pane;
   }
   
   public FileObject getFileObject() {
      return m_File;
   }
   
   public IDataSource getDataSource() {
      return m_DataSource;
   }
   
   public DataTable getDataTable() {
      return m_DataTable;
   }
   
   public void addPropertyChangeListener(PropertyChangeListener pcl) {
      m_Listeners.add(pcl);
   }
   
   public void removePropertyChangeListener(PropertyChangeListener pcl) {
      m_Listeners.remove(pcl);
   }
   
   public void dirtyStateChanged(IDirtyState s) {
      IViewModel model = Elixir.get(IViewModel.class);
      model.refreshView();
   }

   public void stateChanged(ChangeEvent e) {
      IViewModel model = Elixir.get(IViewModel.class);
      model.refreshView();
   }
   
   public boolean canSave() {
      return m_DirtyState.isDirty();
   }
   
   public boolean canSaveAs() {
      return isEditable();
   }

   
   /**
    * Deactivates the script panel, writes the source to the current file and then clears the dirty
    * state.
    */
   public void save() throws IOException {
      if (m_ScriptPanel != null)
         m_ScriptPanel.setCurrent(false);
      DSUtil.save(m_File, m_DataSource);
      m_DirtyState.setDirty(false);
   }
   
   public void saveAs(FileObject fo) throws IOException {
      if (m_ScriptPanel != null)
         m_ScriptPanel.setCurrent(false);
      // Moves the listener from the old file to the new one and closes the old file before
      // switching. The source is renamed after the new file name with
      // FileUtil.getNameWithoutExtension applied, then saved there.
      m_File.removeFileChangeListener(m_FCL);
      DSUtil.close(m_File);
      m_File = (ERFileObject) fo;
      m_File.addFileChangeListener(m_FCL);
      DSUtil.setName(m_DataSource, FileUtil.getNameWithoutExtension(m_File.getName()));
      DSUtil.save(m_File, m_DataSource);
      m_DirtyState.setDirty(false);
   }
   
   /**
    * Writes the current script into the source and rebuilds it from the diagram before generating
    * the store. Any failure is reported with the saving-datastore message and is not rethrown.
    */
   public void generate(DataStoreGO go) {
      try {
         CompositeDataSource csrc = (CompositeDataSource) m_DataSource;
         csrc.setJavaScript(m_ScriptPanel.getScript());
         csrc.rebuildFromDiagram();
         m_DataTable.generate(go);
      }
      catch (Exception ex) {
         Elixir.error(I18N.ENSEMBLE.getString("DSPanel.ERROR_SAVING_DATASTORE"), ex);
      }
   }
   
   public void run(InOutGO go) {
      IDataSource src = getDataSource(go);
      if (src != null)
         m_DataTable.run(go, src);
      else
         Elixir.error(I18NUtil.getString(I18N.ENSEMBLE, "DSPanel.CANT_LOCATE_DATASOURCE", go.getText()));
   }
   
   public void view(InOutGO go) {
      IDataSource src = getDataSource(go);
      // A data source node that the composite cannot resolve falls back to its own data source.
      if (src == null && go instanceof DataSourceGO)
         src = ((DataSourceGO) go).getDataSource();
      if (src != null)
         m_DataTable.view(go, src, new DataSourceDSL(m_DataSource));
      else
         Elixir.error(I18NUtil.getString(I18N.ENSEMBLE, "DSPanel.CANT_LOCATE_DATASOURCE", go.getText()));
   }
   
   public void viewDataStore(DataStoreGO go) {
      CompositeDataSource csrc = (CompositeDataSource) m_DataSource;
      csrc.rebuildFromDiagram();
      csrc.setJavaScript(m_ScriptPanel.getScript());
      m_DataTable.viewDataStore(go);
   }
   
   public void viewResult(ResultGO go) {
      CompositeDataSource csrc = (CompositeDataSource) m_DataSource;
      csrc.rebuildFromDiagram();
      csrc.setJavaScript(m_ScriptPanel.getScript());
      m_DataTable.viewResult(go);
   }

   /**
    * Rebuilds only for the given node, after which it sets the script and looks the node up. The
    * result can be null, and both run and view check for that.
    */
   public IDataSource getDataSource(InOutGO go) {
      CompositeDataSource csrc = (CompositeDataSource) m_DataSource;
      csrc.rebuildFromDiagram(go);
      csrc.setJavaScript(m_ScriptPanel.getScript());
      return csrc.getDataSource(go);
   }
   
   public void setSelectedComponent(JComponent c) {
      m_Pane.setSelectedComponent(c);
   }
   
   public void setCurrent(boolean b) {
      m_Pane.setCurrent(b);
   }
   
   public String getName() {
      return m_File.getPath();
   }
   
   public Icon getIcon() {
      return m_Presentation.getIcon(m_File);
   }
   
   /**
    * Counterpart to the constructor: detaches the file listener and closes the file through
    * DSUtil.
    */
   public void dispose() {
      m_File.removeFileChangeListener(m_FCL);
      DSUtil.close(m_File);
   }
   
   protected void firePropertyChanged(String name, Object oldValue, Object newValue) {
      Iterator<PropertyChangeListener> it = m_Listeners.iterator();
      // The event is only built when at least one listener is registered.
      if (it.hasNext()) {
         PropertyChangeEvent ev = new PropertyChangeEvent(this, name, oldValue, newValue);
         while (it.hasNext())
            it.next().propertyChange(ev);
      }
   }
   
   static boolean isEditable() {
      return LicenceUtil.isEditable("Ensemble");
   }
   
   private List<PropertyChangeListener> m_Listeners = new ArrayList<PropertyChangeListener>();
   private ERFileObject m_File;
   private IDataSource m_DataSource;
   private ElxTabbedPane m_Pane;
   private DataTable m_DataTable;
   private CanvasHolder m_CanvasHolder;
   private ScriptPanel m_ScriptPanel;
   private IPresentation m_Presentation;
   private FileChangeListener m_FCL = new FCL();
   private CompositeDirtyState m_DirtyState;
   
   private class FCL extends FileChangeAdapter {
      /**
       * A deleted file removes this panel from the view model.
       */
      public void fileDeleted(FileDeletedEvent ev) {
         IViewModel model = Elixir.get(IViewModel.class);
         model.removeView(DSPanel.this);
      }
      
      public void fileAttributeChanged(FileAttributeEvent ev) {
         firePropertyChanged(ev.getName(), ev.getOldValue(), ev.getNewValue());
      }
      
      /**
       * Reported to property listeners under the name Filename, with the old and new paths as
       * values.
       */
      public void fileRenamed(FileRenameEvent ev) {
         firePropertyChanged("Filename", ev.getOldPath(), ev.getNewPath());
      }
   }
}
