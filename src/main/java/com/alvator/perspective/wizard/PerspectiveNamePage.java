/*
 * Wizard page for the perspective's name, description, refresh interval and on-render-begin
 * script. setWizard builds the controls, fills them from the wizard and its Perspective, and lays
 * them out, so it must run before the other methods, which all use these fields. canFinish
 * validates the name and refresh values and posts the first error it finds. When the Security page
 * hides internals, showing this page hides the refresh and script controls, and getNextPage jumps
 * straight to the Security page. performFinish writes the values back and marks the perspective
 * dirty.
 */
package com.alvator.perspective.wizard;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.editor.JEditor;
import com.alvator.editor.REJavaScriptTypes;
import com.alvator.i18n.Bundle;
import com.alvator.perspective.I18N;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.model.Script;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.text.StyledEditorKit;

import org.apache.log4j.Logger;

public class PerspectiveNamePage extends RelativeLayoutWizardPage
{
  public PerspectiveNamePage()
  {
    super(NAME, PerspectiveHTMLPage.NAME);
  }

  public void setWizard(IWizard wizard)
  {
    super.setWizard(wizard);
    IPerspectiveWizard wiz = (IPerspectiveWizard) m_Wizard;
    Perspective p = wiz.getPerspective();

    // Only the name, refresh and "none" fields are watched, because they are the only ones
    // canFinish validates. Edits there re-run validation.
    final FieldWatcher fw = new FieldWatcher(wizard);

    m_Name = SwingFactory.newTextField("name");
    m_Name.setText(wiz.getPerspectiveName());
    m_Name.getDocument().addDocumentListener(fw);

    m_Description = SwingFactory.newTextField("desc");
    m_Description.setText(p.getDescription());

    // A stored refresh of 0 means "none": the box starts ticked and the field shows "0", disabled
    // by the checkEnabled call below.
    int refresh = p.getRefresh();
    m_Refresh = SwingFactory.newTextField("refresh", 8);
    m_Refresh.setText(String.valueOf(refresh));
    m_Refresh.getDocument().addDocumentListener(fw);

    m_None = SwingFactory.newCheckBox("none");
    m_None.setSelected(refresh == 0);
    // The first listener is built to run checkEnabled; the second pokes the watcher so validation
    // also reacts to ticking or clearing the box.
    m_None.addItemListener(new CodeBlock(this, "checkEnabled"));
    m_None.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        fw.changedUpdate(null);
      }
    });

    m_Component.add(SwingFactory.newLabel("name-label"));
    m_Component.add(m_Name);

    m_Component.add(SwingFactory.newLabel("desc-label"));
    m_Component.add(m_Description);

    m_Component.add(SwingFactory.newLabel("refresh-label"));
    m_Component.add(m_Refresh);
    m_Component.add(SwingFactory.newLabel("refresh-units"));
    m_Component.add(m_None);

    // The script is edited with a JavaScript styled kit, and a missing script shows as empty text.
    StyledEditorKit kit = new REJavaScriptTypes.Kit();
    String onRenderBegin = getScriptString(p.getOnRenderBegin());
    m_OnRenderBegin = new JEditor(onRenderBegin, kit);
    m_Component.add(SwingFactory.newLabel("begin-label"));
    m_Component.add("begin", new JScrollPane(m_OnRenderBegin));

    positionComponents();
    // setSelected ran before the listeners were added, so no item event fired; this call sets the
    // refresh field's initial enabled state to match the box.
    checkEnabled();
    I18N.PERSPECTIVE_MAP.injectObject(null, this, "PerspectiveNamePage");
    I18N.PERSPECTIVE_MAP.injectComponents("PerspectiveNamePage.", m_Component);
  }

  private void positionComponents()
  {
    stickTop("name");
    stickLeft("name-label");
    stickRight("name");
    putRight("name", "name-label,desc-label,refresh-label", 10);
    vCenter("name-label", "name");

    alignBelow("desc", "name");
    stickLeft("desc-label");
    stickRight("desc");
    vCenter("desc-label", "desc");

    alignBelow("refresh", "desc", 5);
    stickLeft("refresh-label");
    vCenter("refresh-label", "refresh");
    vCenter("refresh-units", "refresh");
    vCenter("none", "refresh");
    putRight("refresh-units", "refresh", 5);
    putRight("none", "refresh-units", 5);

    stickLeft("begin-label");
    // The editor is placed below the label and stretched to the right and bottom edges, so it
    // takes the remaining space under the refresh row.
    putBelow("begin-label", "refresh", 5);
    stickLeft("begin");
    putBelow("begin", "begin-label");
    stickRight("begin");
    stickBottom("begin");
  }

  public void checkEnabled()
  {
    m_Refresh.setEnabled(!m_None.isSelected());
  }

  public boolean canFlipToNextPage()
  {
    return canFinish();
  }

  /**
   * Clears the error, then checks in order and stops at the first failure, so an empty name
   * together with bad refresh text reports only NAME_REQUIRED. Refresh text is trimmed: " 30 "
   * passes, "abc" fails, and "3000000000" fails because it overflows int. Ticking "none" skips
   * both refresh checks.
   */
  public boolean canFinish()
  {
    IPerspectiveWizard wiz = (IPerspectiveWizard) m_Wizard;
    setError(null);
    boolean ok = true;

    String name = m_Name.getText();
    String refresh = m_Refresh.getText().trim();

    if (StringUtil.isEmpty(name))
    {
      setError(Bundle.ARCH.getString("Wizard.NAME_REQUIRED"));
      ok = false;
    }
    else if (!wiz.isValidName(m_Name.getText()))
    {
      setError(Bundle.ARCH.getString("Wizard.NAME_EXISTS"));
      ok = false;
    }
    else if (StringUtil.isEmpty(refresh) && !m_None.isSelected())
    {
      setError(I18N.PERSPECTIVE.getString("PerspectiveNamePage.REFRESH_REQUIRED"));
      ok = false;
    }
    else if (!m_None.isSelected())
    {
      try
      {
        Integer.parseInt(refresh);
      }
      catch (NumberFormatException ex)
      {
        setError(I18N.PERSPECTIVE
            .getString("PerspectiveNamePage.CANT_PARSE_REFRESH"));
        ok = false;
      }
    }

    // Runs on success too, so an error cleared by setError(null) also disappears from the display.
    m_Wizard.getContainer().updateMessage();
    return ok;
  }

  public void setVisible(boolean visible)
  {
    super.setVisible(visible);
    if (visible)
    {
      SecurityPage sec = (SecurityPage) m_Wizard.getPage("Security");
      // Read-only disables only the name field; the description, refresh and script stay editable.
      m_Name.setEnabled(!sec.isReadOnly());

      boolean hidden = sec.isHideInternals();

      // Components are matched by getName(), so these ids must equal the names given to the
      // controls.
      setVisible(!hidden, new String[]
      { "refresh", "refresh-label", "refresh-units", "none", "begin-label",
          "begin" });
    }
  }

  /**
   * Checks only the direct children of the page component; nested components are not searched.
   */
  private void setVisible(boolean visible, String[] ids)
  {
    Set<String> all = new HashSet<String>();
    for (String id : ids)
    {
      all.add(id);
    }

    Component[] cs = ((Container) getComponent()).getComponents();
    for (Component c : cs)
    {
      if (all.contains(c.getName()))
      {
        c.setVisible(visible);
      }
    }
  }

  /**
   * With internals hidden, this skips the pages that would normally follow and goes directly to
   * the Security page.
   */
  public IWizardPage getNextPage()
  {
    SecurityPage sec = (SecurityPage) m_Wizard.getPage("Security");
    if (sec.isHideInternals())
    {
      return sec;
    }

    return super.getNextPage();
  }

  /**
   * A ticked "none" box stores refresh 0. Text that does not parse is logged and also stores 0,
   * though canFinish rejects such text first. A new Script is created even when the editor is
   * empty.
   */
  public void performFinish()
  {
    IPerspectiveWizard wiz = (IPerspectiveWizard) m_Wizard;
    wiz.setPerspectiveName(m_Name.getText());

    int refresh = 0;
    if (!m_None.isSelected())
    {
      try
      {
        refresh = Integer.parseInt(m_Refresh.getText().trim());
      }
      catch (NumberFormatException ex)
      {
        m_Log.error("Can't parse refresh: " + ex);
      }
    }

    Perspective p = wiz.getPerspective();
    p.setDescription(m_Description.getText());
    p.setRefresh(refresh);
    p.setOnRenderBegin(new Script(m_OnRenderBegin.getText()));
    p.setDirty(true);
  }

  protected String getScriptString(Script s)
  {
    if (s == null)
    {
      return "";
    }

    return s.getText();
  }

  private JTextField m_Name;
  private JTextField m_Description;
  private JTextField m_Refresh;
  private JCheckBox m_None;
  private JEditor m_OnRenderBegin;

  static final String NAME = "NamePage";

  private static final Logger m_Log = Logger
      .getLogger(PerspectiveNamePage.class);
}
