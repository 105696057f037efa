/*
 * Shows one perspective as a tabbed editor: a "Perspective" tab holding the editing panel and a
 * "View" tab holding the rendered layout, both built around the same Perspective model. The
 * editing tab is present only while the security adapter does not hide internals and the
 * perspective file type is editable, and this is re-checked whenever the tab becomes current. The
 * tab listens for dirty-state changes to refresh the application view and saves PML through
 * PerspectiveLoader. After dispose it drops its model and children, so only the null-guarded paths
 * stay usable.
 */
package com.alvator.perspective.designer;

import com.alvator.arch.Elixir;
import com.alvator.arch.IDirtyState;
import com.alvator.arch.IPanelView;
import com.alvator.arch.ISecurity;
import com.alvator.arch.IViewModel;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.icons.FileIcons;
import com.alvator.perspective.I18N;
import com.alvator.perspective.PerspectiveDSM;
import com.alvator.perspective.PerspectiveFileType;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.sax.PerspectiveLoader;
import com.alvator.perspective.view.PerspectiveLayout;
import com.alvator.perspective.view.SwingViewFactory;
import com.alvator.ui.ElxTabbedPane;
import com.alvator.v2.repository.FileObject;

import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JComponent;

//==============================================================================
public class PerspectiveTab extends ElxTabbedPane implements IPanelView, IDirtyState.Listener {

  //---------------------------------------------------------------------------
  public static class OpenCancelled extends RuntimeException {
  }

  //---------------------------------------------------------------------------
  private Perspective      m_Perspective;
  /**
   * Kept even while its tab is removed, so hideShowInternals can insert the same panel back
   * without rebuilding it.
   */
  private PerspectivePanel m_PerspectivePanel;
  private PerspectiveLayout m_LayoutTab;

  //---------------------------------------------------------------------------
  public PerspectiveTab(Perspective perspective) {
    m_Perspective = perspective;
    m_Perspective.setName(I18N.PERSPECTIVE.getString("Perspective.NAME"));
    m_Perspective.addDirtyListener(this);
    setBorder(null);
    // Marks this tab as loading while both child views are constructed; the finally clears the
    // mark even when a child constructor throws.
    PerspectiveDSM.setLoading(this);
    try {
      m_LayoutTab = new PerspectiveLayout(this, m_Perspective);
      m_PerspectivePanel = new PerspectivePanel(this, m_Perspective);
      if (!isHideInternals() && PerspectiveFileType.isEditable()) {
        addTab("Perspective", m_PerspectivePanel);
      }
      addTab("View", m_LayoutTab);
      // The "View" tab is always added last, so this selects it whether one or two tabs exist.
      setSelectedIndex(getTabCount() - 1);
    } finally {
      PerspectiveDSM.setLoading(null);
    }
  }

  @Override
  public void setCurrent(boolean current) {
    // m_Perspective is null after dispose, and the visibility check reads the perspective's
    // security adapter, so the check is skipped then.
    if (m_Perspective != null) {
      hideShowInternals();
    }
    super.setCurrent(current);
  }

  public void hideShowInternals() {
    if (!isHideInternals() && PerspectiveFileType.isEditable()) {
      // The tab count encodes the state: one tab means only "View" is shown, so the panel is
      // inserted at index 0 to keep "View" last.
      if (getTabCount() == 1) {
        insertTab("Perspective", null, m_PerspectivePanel, null, 0);
      }
    } else {
      // Two tabs means "Perspective" sits at index 0, and removing it leaves only "View".
      if (getTabCount() == 2) { 
        removeTabAt(0);
      }
    }
  }

  public PerspectivePanel getPerspectivePanel() {
    return m_PerspectivePanel;
  }

  public PerspectiveLayout getLayoutTab() {
    return m_LayoutTab;
  }

  //---------------------------------------------------------------------------
  public boolean isReadOnly() {
    ISecurity sec = m_Perspective.getAdapter(ISecurity.class);
    return sec.isReadOnly();
  }

  //---------------------------------------------------------------------------
  public boolean isHideInternals() {
    ISecurity sec = m_Perspective.getAdapter(ISecurity.class);
    return sec.isHideInternals();
  }

  //---------------------------------------------------------------------------
  public String getName() {
    // After dispose the perspective is gone, so a fixed name is returned instead of the file path.
    if (m_Perspective != null) {
      return m_Perspective.getFileObject().getPath();
    }
    return "PerspectiveTab";
  }

  //---------------------------------------------------------------------------
  public Icon getIcon() {
    return FileIcons.PERSPECTIVE_FILE;
  }

  //---------------------------------------------------------------------------
  public JComponent getComponent() {
    return this;
  }

  //---------------------------------------------------------------------------
  public FileObject getFileObject() {
    return m_Perspective.getFileObject();
  }

  //---------------------------------------------------------------------------
  public Perspective getPerspective() {
    return m_Perspective;
  }

  //---------------------------------------------------------------------------
  public boolean canSave() {
    // Uses the same condition that save checks, so save does nothing whenever this returns false.
    return PerspectiveFileType.isEditable() && m_Perspective.isDirty();
  }

  //---------------------------------------------------------------------------
  public boolean canSaveAs() {
    return true;
  }

  //---------------------------------------------------------------------------
  public void save() throws IOException {
    if (PerspectiveFileType.isEditable() && m_Perspective.isDirty()) {
      FileObject fo = m_Perspective.getFileObject();
      PerspectiveLoader.writePML(m_Perspective, fo);
    }
  }

  //---------------------------------------------------------------------------
  public void saveAs(FileObject fo) throws IOException {
    // The perspective is closed through the loader before it is written to the new file object.
    PerspectiveLoader.close(m_Perspective);
    PerspectiveLoader.writePML(m_Perspective, fo);
    
  }

  //---------------------------------------------------------------------------
  public void dispose() {
    // The loader closes the model and both children are disposed while the fields still reference
    // them; once the fields are nulled, getName and setCurrent still handle the missing
    // perspective.
    PerspectiveLoader.close(m_Perspective);
    m_LayoutTab.dispose();
    m_PerspectivePanel.dispose();
    SwingViewFactory.clearCache();
    m_Perspective = null;
    m_PerspectivePanel = null;
    m_LayoutTab = null;
    removeAll();
  }

  //---------------------------------------------------------------------------
  public void dirtyStateChanged(IDirtyState state) {
    // Any dirty-state change refreshes the whole application view through the globally registered
    // IViewModel.
    IViewModel viewModel = Elixir.get(IViewModel.class);
    viewModel.refreshView();
  }

  public IDataSource loadDataSource(DataSourceManager context, String path) throws DataException {
    // Data sources are resolved through the layout tab's state, so this needs the tab not to have
    // been disposed.
    return m_LayoutTab.getState().loadDataSource(context, path);
  }

}
