/*
 * Wizard page for an image content item's horizontal and vertical placement and its script.
 * setWizard builds two translated choice boxes and a JavaScript editor and lays them out by name.
 * The content is loaded the first time the page is shown, and doFinish writes back only if that
 * load happened, so a page never shown leaves the content unchanged.
 */
package com.alvator.perspective.wizard.content;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.editor.JEditor;
import com.alvator.editor.REJavaScriptTypes;
import com.alvator.i18n.I18NComboBox;
import com.alvator.perspective.I18N;
import com.alvator.perspective.model.ImageContent;
import com.alvator.perspective.model.Script;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;

import java.awt.Dimension;

import javax.swing.JScrollPane;

public class ImageConfigPage extends RelativeLayoutWizardPage
  implements IFinishPage
{
  static final String NAME = "ImageConfig";

  private I18NComboBox  m_PosX;
  private I18NComboBox  m_PosY;
  private JEditor       m_Editor;
  private boolean       m_Initialized;

  public ImageConfigPage()
  {
    super(NAME, null);
  }

  public void setWizard(IWizard wizard)
  {
    super.setWizard(wizard);
    m_Component.add(SwingFactory.newLabel("posx-label"));
    m_Component.add(SwingFactory.newLabel("posy-label"));
    m_Component.add(SwingFactory.newLabel("editor-label"));
    m_PosX = new I18NComboBox(I18NComboBox.buildModel(XCHOICES,I18N.PERSPECTIVE,XCHOICE_KEYS));
    m_PosX.setName("posx");
    m_PosY = new I18NComboBox(I18NComboBox.buildModel(YCHOICES,I18N.PERSPECTIVE,YCHOICE_KEYS));
    m_PosY.setName("posy");
    // Both boxes get the wider preferred width plus 20, e.g. widths 80 and 95 give 115 each, so
    // they line up.
    Dimension szX = m_PosX.getPreferredSize();
    Dimension szY = m_PosY.getPreferredSize();
    szX.width = Math.max(szX.width,szY.width) + 20;
    m_PosX.setPreferredSize(szX);
    m_PosY.setPreferredSize(szX);
    m_Editor = new JEditor("",new REJavaScriptTypes.Kit());
    // The scroll pane is added under "editor", the name that positionComponents uses.
    m_Component.add("editor",new JScrollPane(m_Editor));
    m_Component.add(m_PosX);
    m_Component.add(m_PosY);
    positionComponents();
    I18N.PERSPECTIVE_MAP.injectObject(null, this, "ImageConfigPage");
    I18N.PERSPECTIVE_MAP.injectComponents("ImageConfigPage.", m_Component);
  }

  private void positionComponents()
  {
    stickTop("posx");
    alignBelow("posy","posx");
    putBelow("editor-label","posy",7);
    putBelow("editor","posy",5);
    putRight("editor","editor-label",10);
    stickRight("editor");
    stickBottom("editor");
    stickLeft("posx-label");
    stickLeft("posy-label");
    stickLeft("editor-label");
    vCenter("posx-label","posx");
    vCenter("posy-label","posy");
    putRight("posx","posx-label,posy-label",10);
  }

  /**
   * Loads only once, so later shows keep whatever the user changed.
   */
  public void setVisible(boolean visible)
  {
    if (visible && !m_Initialized) {
      ContentWizard wizard = (ContentWizard)m_Wizard;
      ImageContent imageContent = (ImageContent) wizard.getContent();      
      // The stored ids are looked up among the XCHOICES and YCHOICES values the boxes were built
      // from.
      m_PosX.setSelectedId(imageContent.getXPosition());
      m_PosY.setSelectedId(imageContent.getYPosition());
      Script script = imageContent.getScript();
      if (script != null) {
        m_Editor.setText(script.getText());
      }
      m_Initialized = true;
    }
  }

  /**
   * Always complete: nothing on this page is required.
   */
  public boolean isPageComplete()
  {
    return true;
  }

  public void doFinish()
  {
    if (m_Initialized) {
      ContentWizard wizard = (ContentWizard)m_Wizard;
      ImageContent imageContent = (ImageContent) wizard.getContent();
      imageContent.setXPosition(m_PosX.getSelectedId());
      imageContent.setYPosition(m_PosY.getSelectedId());
      // A new Script replaces the old one even when the editor text is empty.
      imageContent.setScript(new Script(m_Editor.getText()));
    }
  }

  /**
   * Position ids stored in the content; each choice array lines up index by index with its keys
   * array, which supplies the translated labels.
   */
  private final static String[] XCHOICES =
  {
    "Left",
    "Center",
    "Right",
    "Fill"
  };

  private final static String[] XCHOICE_KEYS =
  {
    "Choice.Left",
    "Choice.Center",
    "Choice.Right",
    "Choice.Fill" 
  };

  private final static String[] YCHOICES =
  {
    "Top",
    "Center",
    "Bottom",
    "Fill"
  };

  private final static String[] YCHOICE_KEYS =
  {
    "Choice.Top",
    "Choice.Center",
    "Choice.Bottom",
    "Choice.Fill" 
  };
}
