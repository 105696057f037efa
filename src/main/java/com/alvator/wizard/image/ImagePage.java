/*
 * Provides the single-page wizard for editing an image, with three tabs over the same Image: its
 * control source, a script tab and a JavaScript graphics script. getTabs puts the same three tabs
 * into a caller's list, while an ImagePage adds its own set only in setWizard, once a wizard is
 * attached.
 */
package com.alvator.wizard.image;

import com.alvator.arch.wizard.TabbedWizardPage;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Image;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.OnePageWizard;
import com.alvator.wizard.tab.ScriptTab;

import java.util.List;

public class ImagePage extends TabbedWizardPage implements OnePageWizard.Page {

    public static IWizard getWizard(Image im, boolean readOnly) {
        OnePageWizard wizard =
            new OnePageWizard(I18N.ERD.getString("ImagePageWizard.title"), new ImagePage(im));
        wizard.setReadOnly(readOnly);
        return wizard;
    }

    public static void getTabs(Image im, List<ITabComponent> tabs) {
        tabs.add(new ImageTab(im));
        tabs.add(new ScriptTab(im));
        tabs.add(new JavaScriptGraphicsTab(im));
    }

    public ImagePage(Image im) {
        super("Image Value", null);
        m_Image = im;
    }

    public void setWizard(IWizard wizard) {
        super.setWizard(wizard);
        addTab(new ImageTab(m_Image));
        addTab(new ScriptTab(m_Image));
        addTab(new JavaScriptGraphicsTab(m_Image));
        // Localized text is injected under the "ImagePage" key after the tabs exist.
        I18N.ERD_MAP.injectObject(null, this, "ImagePage");
    }

    public boolean isPageComplete() {
        return true;
    }

    private Image m_Image;
}
