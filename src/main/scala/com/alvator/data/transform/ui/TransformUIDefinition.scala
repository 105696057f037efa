package com.alvator.data.transform.ui

import com.alvator.data.Transform

/**
 * Describes one transform's wizard page: its name, label, matching test and page factory.
 */
trait TransformUIDefinition {

  def pageName(): String

  def appliesTo(tf: Transform): Boolean

  def newPage(): TransformWizardPage

  def transformName(): String

}
