package com.alvator

package object ensemble {
  /** Parameter values entered for a run, by parameter name. */
  type ParameterValues = java.util.Map[String, String]
}
