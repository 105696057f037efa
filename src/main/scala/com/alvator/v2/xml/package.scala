package com.alvator.v2

/**
 * Files that import com.alvator.v2._ see this package as "xml"; the forwarder keeps "xml.XML"
 * naming the scala-xml loader there.
 */
package object xml {
  val XML = scala.xml.XML
}
