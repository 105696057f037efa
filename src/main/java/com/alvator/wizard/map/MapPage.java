/*
 * Builds the one-page wizard that edits a map element through three tabs: map settings, a script
 * tab and the JavaScript graphics tab. getWizard wraps a new page in a OnePageWizard and applies
 * the read-only flag. The page adds its tabs only when setWizard attaches it, not in the
 * constructor. getTabs fills a caller's list with fresh instances of the same three tabs, in the
 * same order.
 */
package com.alvator.wizard.map;

import com.alvator.arch.wizard.TabbedWizardPage;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.MapElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.OnePageWizard;
import com.alvator.wizard.tab.ScriptTab;

import java.util.List;

public class MapPage extends TabbedWizardPage implements OnePageWizard.Page
{
    private MapElement m_Map;

    public static IWizard getWizard(MapElement me, boolean readOnly)
    {
        OnePageWizard wizard = new OnePageWizard(I18N.ERD.getString("MapPageWizard.title"), new MapPage(me));
        wizard.setReadOnly(readOnly);
        return wizard;
    }

    public static void getTabs(MapElement me, List<ITabComponent> tabs)
    {
        tabs.add(new MapTab(me));
        tabs.add(new ScriptTab(me));
        tabs.add(new JavaScriptGraphicsTab(me));
    }

    public MapPage(MapElement me)
    {
        super("Map Value", null);
        m_Map = me;
    }

    public void setWizard(IWizard wizard)
    {
        super.setWizard(wizard);
        addTab(new MapTab(m_Map));
        addTab(new ScriptTab(m_Map));
        addTab(new JavaScriptGraphicsTab(m_Map));
        I18N.ERD_MAP.injectObject(null, this, "MapPage");
    }

    public boolean isPageComplete()
    {
        // The page applies no check of its own, so it always reports complete.
        return true;
    }
}
