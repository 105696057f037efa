/*
 * Runs a one-page wizard that edits the initial selection of a single Content. On finish, the page
 * writes its values into the content and the perspective is marked dirty. In read-only mode the
 * wizard can never finish.
 */
package com.alvator.perspective.wizard.initialselection;

import com.alvator.perspective.I18N;
import com.alvator.perspective.model.Content;
import com.alvator.perspective.model.Perspective;
import com.alvator.ui.wizard.Wizard;

import javax.swing.Icon;

public class InitialSelectionWizard
  extends Wizard
{
  public static final Icon ICON = null;

  private Perspective m_Perspective;
  private Content m_Content;
  private boolean m_ReadOnly;

  private InitialSelectionPage m_Page;

  public InitialSelectionWizard ( Perspective p, Content content, boolean readOnly )
  {
    super ( I18N.PERSPECTIVE.getString ( "InitialSelectionWizard.TITLE" ) );
    m_Perspective = p;
    m_Content = content;
    m_ReadOnly = readOnly;
    // buildPages reads m_Content, so it runs only after the fields are assigned.
    buildPages();
  }

  protected void buildPages()
  {
    m_Page = new InitialSelectionPage ( m_Content );
    m_Page .setWizard ( this );
    m_Pages .add ( m_Page );
  }

  public boolean canFinish()
  {
    // Read-only mode blocks finishing whatever the page's state.
    if ( m_ReadOnly )
      return false;
    return m_Container .getCurrentPage() .isPageComplete();
  }

  public boolean performFinish()
  {
    super .performFinish();
    // The page writes its values after the base finish step, then the perspective is marked dirty;
    // the result is always true.
    m_Page .doFinish();
    m_Perspective .setDirty ( true );
    return true;
  }
}
