package com.alvator.v2.param

object ParameterHelper {

  /** Orders parameters by name, ignoring case, for showing them to the user. */
  def sort(params: Seq[Parameter]): Seq[Parameter] = params.sortBy(p => (p.name.toLowerCase, p.name))
}
