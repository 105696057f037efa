/*
 * Shows a composite data source's JavaScript in a script editor with a JS toolbar above it, and
 * keeps the editor and the data source in step as the tab gains or loses focus. The constructor
 * loads the script and clears the dirty flag. It makes the editor read-only when the data source's
 * security says so. setCurrent(true) reloads the script from the source and setCurrent(false)
 * writes the edited text back. getAdapter exposes the panel itself, and the editor as its dirty
 * state.
 */
package com.alvator.ensemble.ds;

import com.alvator.arch.IAdaptable;
import com.alvator.arch.IDirtyState;
import com.alvator.arch.ISecurity;
import com.alvator.arch.IUINavigator;
import com.alvator.arch.UINavigatorPath;
import com.alvator.arch.UINavigatorUtil;
import com.alvator.arch.js.JSToolBar;
import com.alvator.arch.js.ScriptEditor;
import com.alvator.data2.datasource.composite.CompositeDataSource;
import com.alvator.editor.JEditor;
import com.alvator.ui.CurrentTab;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class ScriptPanel extends JPanel
   implements CurrentTab, IAdaptable, IUINavigator
{

   public ScriptPanel(CompositeDataSource src)
   {
      setLayout(new BorderLayout());
      m_DataSource = src;
      m_ScriptEditor = new ScriptEditor();

      m_Editor = m_ScriptEditor.getEditor();
      m_Editor.setText(m_DataSource.getJavaScript());
      // Loading the stored script is not a user edit, so the dirty flag is cleared only after
      // setText.
      m_Editor.setDirty(false);

      ISecurity  sec = m_DataSource.getAdapter(ISecurity.class);
      // The data source is expected to supply an ISecurity adapter; when it reports read-only, the
      // editor refuses edits.
      m_Editor.setEditable(!sec.isReadOnly());

      m_ToolBar = new JSToolBar(m_Editor);
      add(m_ToolBar, BorderLayout.NORTH);
      add(m_ScriptEditor.getComponent(), BorderLayout.CENTER);
   }

   public void showUINavigator(UINavigatorPath path)
   {
      if (path.hasNext())
      {
         String name = path.next();
         // Only the first path segment is consumed, and only segments beginning with "[" are
         // passed to the toolbar as actions.
         if (name.startsWith("["))
            UINavigatorUtil.processAction(m_ToolBar, name);
      }
   }

   public <T> T getAdapter(Class<T> cls)
   {
      if (cls == IAdaptable.class)
         return cls.cast(this);
      if (cls == IDirtyState.class)
         return cls.cast(m_Editor);
      return null;
   }

   public void setScript(String script)
   {
      // The dirty flag is saved and restored around setText, so replacing the text neither marks
      // nor clears pending edits.
      boolean isDirty = m_Editor.isDirty();
      m_Editor.setText(script);
      m_Editor.setDirty(isDirty);
   }

   public String getScript()
   {
      return m_Editor.getText();
   }

   public JComponent getComponent()
   {
      return this;
   }

   public void setCurrent(boolean b)
   {
      // Becoming current reloads from the data source; losing focus pushes the editor text back,
      // so the source holds the latest script while the tab is hidden.
      if (b)
      {
         setScript(m_DataSource.getJavaScript());
         m_ScriptEditor.refresh();
      }
      else
         m_DataSource.setJavaScript(getScript());
   }

   public void dispose()
   {
      m_ToolBar.dispose();
   }

   private CompositeDataSource  m_DataSource;

   private ScriptEditor         m_ScriptEditor;
   private JEditor              m_Editor;

   private JSToolBar            m_ToolBar;
   
}
