/*
 * Registers itself with Elixir as the ITransformWizardFactory when constructed, and builds a
 * TransformWizard for a schema and an optional transform.
 */
package com.alvator.data.transform.ui

import com.alvator.arch.Elixir
import com.alvator.data.Transform
import com.alvator.data2._
import com.alvator.data.ui._

class TransformUIConfigurator extends ITransformWizardFactory {
  Elixir.registerInstance(classOf[ITransformWizardFactory], this)

  def newWizard(schema: DataSchema, optTf: Option[Transform]): ITransformWizard =
    new TransformWizard(schema, optTf)
}
