/*
 * An immutable record of a ds name, a field and string parameters.
 */
package com.alvator.v2.form

case class LookupInfo(ds : String, field : String, params : Map[String, String])
