/*
 * Shows one stylesheet as a tabbed view holding a StylesPanel over the stylesheet's style manager.
 * It is also that panel's dirty listener, so each dirty change refreshes the application view.
 * Saving closes open editors, writes the stylesheet through StylesheetUtil and clears the dirty
 * flag, and dispose releases the stylesheet's cache entry.
 */
package com.alvator.erd.reportdesigner.style;

import com.alvator.arch.Elixir;
import com.alvator.arch.IDirtyState;
import com.alvator.arch.IPanelView;
import com.alvator.arch.IViewModel;
import com.alvator.erd.images.Icons;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.IStyleManager;
import com.alvator.report2.raw.model.Stylesheet;
import com.alvator.ui.ElxTabbedPane;
import com.alvator.v2.repository.FileObject;

import java.awt.Component;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JComponent;

public class StylesheetTab extends ElxTabbedPane implements IPanelView, IDirtyState.Listener {

  public StylesheetTab(Stylesheet ss) {
    m_Stylesheet = ss;
    m_Panel = new StylesPanel(m_Stylesheet.getAdapter(IStyleManager.class));
    m_Panel.addDirtyListener(this);
    setBorder(null);
    addTab("Styles", m_Panel, "style-tab.png");
  }

  public String getName() {
    if(m_Stylesheet != null)
      return m_Stylesheet.getFileObject().getName();
    else
      return "Stylesheet";	// TODO I18N
  }

  public Icon getIcon() { return Icons.STYLESHEET; }
  public JComponent getComponent() { return this; }
  public FileObject getFileObject() { return m_Stylesheet.getFileObject(); }

  public void dirtyStateChanged(IDirtyState s) {
    IViewModel model = Elixir.get(IViewModel.class);
    model.refreshView();
  }

  /**
   * Save is offered only while the panel has unsaved edits, whereas save as is always offered.
   */
  public boolean canSave() { return m_Panel.isDirty(); }
  public boolean canSaveAs() { return true; }

  public void save() throws IOException {
    // Open cell editors are closed first so their values are in the model before it is written.
    // The dirty flag is cleared only if the write did not throw.
    m_Panel.disposeEditor();
    StylesheetUtil.write(m_Stylesheet.getFileObject(), m_Stylesheet);
    m_Panel.setDirty(false);
  }

  public void saveAs(FileObject fo) throws IOException {
    m_Panel.disposeEditor();
    StylesheetUtil.write(fo, m_Stylesheet);
    m_Panel.setDirty(false);
  }

  public void dispose() {
    StylesheetUtil.close(m_Stylesheet);
    // Once the stylesheet is dropped, getName returns its fallback title.
    m_Stylesheet = null;
  }

  private void addTab(String name, Component c, String icon) {
    // The icon file name argument is not used, and every tab gets the fixed STYLE_TAB icon.
    addTab(name, ERDIcons.STYLE_TAB, c);
  }

  private Stylesheet m_Stylesheet;
  private StylesPanel m_Panel;
}
