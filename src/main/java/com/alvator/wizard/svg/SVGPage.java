/*
 * Wraps an SVG model object in a one-page wizard whose single tab is an SVGTab editing that
 * object. The tab is added once the wizard is attached, not in the constructor. The page always
 * reports itself complete, so it never blocks finishing.
 */
package com.alvator.wizard.svg;

import com.alvator.arch.wizard.TabbedWizardPage;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.SVG;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.OnePageWizard;

import java.util.List;

public class SVGPage extends TabbedWizardPage implements OnePageWizard.Page {
    private SVG m_SVG;

    public static IWizard getWizard(SVG svg, boolean readOnly) {
        OnePageWizard wizard = new OnePageWizard(I18N.ERD.getString("SVGWizard.title"), new SVGPage(svg));
        wizard.setReadOnly(readOnly);
        return wizard;
    }

    public static void getTabs(SVG svg, List<ITabComponent> tabs) {
        tabs.add(new SVGTab(svg));
    }

    public SVGPage(SVG svg) {
        super("SVG", "");
        m_SVG = svg;
    }

    @Override
    public void setWizard(IWizard wizard) {
        super.setWizard(wizard);
        // The tab needs the wizard to be set before it is added, which is why it is created here
        // rather than in the constructor.
        addTab(new SVGTab(m_SVG));
        I18N.ERD_MAP.injectObject(null, this, "SVGPage");
    }

    @Override
    public boolean isPageComplete() {
        return true;
    }
}
