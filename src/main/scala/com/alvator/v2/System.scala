package com.alvator.v2

/**
 * System properties and time. A file that imports com.alvator.v2._ sees this object instead of
 * java.lang.System, so the plain calls those files make are passed through.
 */
object System {

  def propertyOrElse(name: String, default: String): String = java.lang.System.getProperty(name, default)

  def getProperty(name: String): String = java.lang.System.getProperty(name)

  def currentTimeMillis(): Long = java.lang.System.currentTimeMillis()
}
