/*
 * Turns a parameter into a pair of its name and its dollar substitution, ready for building a map
 * keyed by name.
 */
package com.alvator.adhoc.report.init

import com.alvator.data2.Parameter

class ParamToPair(outer: ReportCreator) extends (Parameter => (String, String)) {
  def apply(param: Parameter): (String, String) = param.getName -> param.getDollarSubstitution
}
