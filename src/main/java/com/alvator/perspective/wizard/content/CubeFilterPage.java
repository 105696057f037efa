/*
 * Filter page for cube content that sits between the Cube page and the Dimension page and passes
 * its schema on to the shared cube wrapper.
 */
package com.alvator.perspective.wizard.content;

import com.alvator.perspective.I18N;
import com.alvator.perspective.wizard.cube.CubeTableWrapper;

public class CubeFilterPage extends AbstractFilterPage
{
	public CubeFilterPage()
	{
		super(NAME, "Dimension");
		I18N.PERSPECTIVE_MAP.injectObject(null, this, "CubeFilterPage");
		}

	public String getDataSourcePath()
	{
		CubeContentPage page =
			(CubeContentPage) m_Wizard.getPage("Cube");
		return page.getDataSourcePath();
		}

	/**
	 * On hiding, the page's current schema is pushed into the wizard's CubeTableWrapper, so later
	 * cube pages work from it.
	 */
	public void setVisible(boolean b)
	{
		super.setVisible(b);

		if (!b) {
			ContentWizard wiz = (ContentWizard) m_Wizard;
			CubeTableWrapper wrapper = (CubeTableWrapper) wiz.getCube();
			wrapper.setDataSchema(getSchema());
			}
		}

	/**
	 * Complete only when editing, so a new cube cannot finish from this page.
	 */
	public boolean isPageComplete()
	{ return !((ContentWizard) m_Wizard).isAdd(); }

	static final String NAME = "CubeFilter";
	}
