package com.alvator.v2.param

/**
 * A parameter referred to in text as "${name}", "${name#type}" or "${name#type#default}".
 * paramType and defaultValue are "" when not given.
 */
case class Parameter(name: String, paramType: String, defaultValue: String)
