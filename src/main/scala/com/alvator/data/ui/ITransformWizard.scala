package com.alvator.data.ui

import com.alvator.data.Transform
import com.alvator.ui.wizard.IWizard

/**
 * A wizard that builds or edits a Transform; after it finishes, getTransform gives the result.
 */
trait ITransformWizard extends IWizard {
  def getTransform(): Option[Transform]
}
