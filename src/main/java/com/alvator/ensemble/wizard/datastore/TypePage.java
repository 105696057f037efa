package com.alvator.ensemble.wizard.datastore;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.ui.wizard.IWizardPage;

/**
 * This is the super type for all specific DataStore type pages.
 */
public abstract class TypePage extends RelativeLayoutWizardPage {

    public TypePage(String name) {
        super(name, null);
    }

    public abstract void performFinish();

    /**
     * A type page is always the last page, so there is no next page.
     */
    public boolean canFlipToNextPage() {
        return false;
    }

    public IWizardPage getNextPage() {
        return null;
    }

    /**
     * Complete by default. Pages with required fields override this.
     */
    public boolean isPageComplete() {
        return true;
    }
}
