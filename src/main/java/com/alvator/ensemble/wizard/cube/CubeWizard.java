/*
 * Builds a five-page wizard for editing one cube wrapper and, on finish, has each page write its
 * values back to that cube before marking it dirty. The cube is stored before the pages are built,
 * because attaching a page such as FlagsPage reads the cube through getCube straight away.
 */
package com.alvator.ensemble.wizard.cube;

import com.alvator.data2.DataSchema;
import com.alvator.ensemble.cube.ICubeWrapper;
import com.alvator.icons.EnsembleIcons;
import com.alvator.wizard.GOWizard;

import javax.swing.Icon;

public class CubeWizard extends GOWizard implements ICubeWizard
{
  public CubeWizard(ICubeWrapper go)
  {
    super("CubeWizard.TITLE");

    m_ICube = go;
    m_CubeIcon = EnsembleIcons.CUBEHEADER;

    setReadOnly(go.isReadOnly());
    buildPages();
  }

  public ICubeWrapper getCube()
  {
    return m_ICube;
  }

  public boolean performFinish()
  {
    // Pages are finished in a different order from the one they are listed in. The cube is marked
    // dirty whether or not any value changed, and finishing always reports success.
    m_HierarchyPage.performFinish();
    m_AxisPage.performFinish();
    m_CachePage.performFinish();
    m_MeasurePage.performFinish();
    m_FlagsPage.performFinish();

    m_ICube.setDirty();
    return true;
  }

  protected DataSchema getSchema()
  {
    return m_ICube.getDataSchema();
  }


  protected String[] getHierarchyNames()
  {
    return m_HierarchyPage.getHierarchyNames();
  }


  protected void buildPages()
  {
    m_HierarchyPage = new HierarchyPage();
    m_HierarchyPage.setIcon(m_CubeIcon);

    m_AxisPage = new AxisPage();
    m_AxisPage.setIcon(m_CubeIcon);

    m_MeasurePage = new MeasurePage();
    m_MeasurePage.setIcon(m_CubeIcon);

    m_FlagsPage = new FlagsPage();
    m_FlagsPage.setIcon(m_CubeIcon);

    m_CachePage = new CachePage();
    m_CachePage.setIcon(m_CubeIcon);

    m_Pages.add(m_HierarchyPage);
    m_Pages.add(m_AxisPage);
    m_Pages.add(m_MeasurePage);
    m_Pages.add(m_FlagsPage);
    m_Pages.add(m_CachePage);

    // The wizard is attached only after all pages are listed; for FlagsPage this call is what lays
    // out its controls and fills them from the cube.
    m_HierarchyPage.setWizard(this);
    m_AxisPage.setWizard(this);
    m_MeasurePage.setWizard(this);
    m_FlagsPage.setWizard(this);
    m_CachePage.setWizard(this);
  }

  private ICubeWrapper m_ICube;
  private HierarchyPage m_HierarchyPage;
  private AxisPage m_AxisPage;
  private MeasurePage m_MeasurePage;
  private FlagsPage m_FlagsPage;
  private CachePage m_CachePage;
  private Icon m_CubeIcon;
}
