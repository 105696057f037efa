/*
 * Abstract base for transform wizard pages, forwarding the current and next page names upward.
 */
package com.alvator.data.transform.ui

import com.alvator.arch.wizard.RelativeLayoutWizardPage

abstract class TransformWizardPage(thisPage: String, nextPage: String)
    extends RelativeLayoutWizardPage(thisPage, nextPage) {
    
}
