package com.alvator.ui.wizard;

/**
 * A page that writes its input into the edited object when the wizard finishes. The wizard's
 * performFinish calls doFinish on the pages it wants applied.
 */
public interface IFinishPage extends IWizardPage
{
    void doFinish();
}
