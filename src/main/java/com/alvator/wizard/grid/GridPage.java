/*
 * Presents a grid's settings as a one-page tabbed wizard with tabs for grid layout, data source,
 * font, format and script. getWizard wraps a new page in a OnePageWizard and applies the read-only
 * flag. The page adds its tabs only when the wizard calls setWizard, each built on the same grid.
 * getTabs builds the same five tabs into a list the caller supplies.
 */
package com.alvator.wizard.grid;

import com.alvator.arch.wizard.TabbedWizardPage;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Grid;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.OnePageWizard;
import com.alvator.wizard.tab.FontTab;
import com.alvator.wizard.tab.ScriptTab;

import java.util.List;

public class GridPage extends TabbedWizardPage implements OnePageWizard.Page {
    private Grid m_Grid;

    public static IWizard getWizard(Grid grid, boolean readOnly) {
	OnePageWizard wizard = new OnePageWizard(I18N.ERD.getString("GridPageWizard.title"), new GridPage(grid));

	wizard.setReadOnly(readOnly);
	return wizard;
    }

    public static void getTabs(Grid g, List<ITabComponent> tabs) {
	tabs.add(new GridTab(g));
	tabs.add(new DataTab(g));
	tabs.add(new FontTab(g, new FontTab.SimpleSampleProvider()));
	tabs.add(new FormatTab(g));
	tabs.add(new ScriptTab(g));
    }

    public GridPage(Grid grid) {
	super(I18N.ERD.getString("GridPageWizard.title"), null);
	m_Grid = grid;
	I18N.ERD_MAP.injectObject(null, this, "GridPage");
    }

    /**
     * Tabs are created here rather than in the constructor, once the wizard is attached, and in
     * the same order as getTabs.
     */
    public void setWizard(IWizard wizard) {
	super.setWizard(wizard);
	addTab(new GridTab(m_Grid));
	addTab(new DataTab(m_Grid));
	addTab(new FontTab(m_Grid, new FontTab.SimpleSampleProvider()));
	addTab(new FormatTab(m_Grid));
	addTab(new ScriptTab(m_Grid));
    }

    public boolean isPageComplete() {
	return true;
    }
}
