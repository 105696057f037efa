/*
 * Filter page on the grid path: it takes the data-source path from the page registered as Grid,
 * and it counts as complete only when the "GridConfig" page exists and can finish.
 */
package com.alvator.perspective.wizard.content;

import com.alvator.perspective.I18N;

public class GridFilterPage extends AbstractFilterPage
{
  static final String NAME = "GridFilter";

  public GridFilterPage()
  {
    super(NAME, "GridConfig");
    I18N.PERSPECTIVE_MAP.injectObject(null, this, "GridFilterPage");
  }

  public String getDataSourcePath()
  {
    GridContentPage page = (GridContentPage) m_Wizard.getPage(GridContentPage.NAME);
    return page.getDataSourcePath();
  }

  public boolean isPageComplete()
  {
    GridConfigPage gpage = (GridConfigPage) m_Wizard.getPage("GridConfig");
    if (gpage != null)
      return gpage.canFinish();
    else
      return false;
  }
}
