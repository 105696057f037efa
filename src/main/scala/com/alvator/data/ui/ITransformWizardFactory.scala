/*
 * Declares a factory that builds a transform wizard for a schema and an optional existing
 * transform.
 */
package com.alvator.data.ui

import com.alvator.data.Transform
import com.alvator.data2.DataSchema

trait ITransformWizardFactory {
  def newWizard(schema:DataSchema, optTf:Option[Transform]):ITransformWizard
}
