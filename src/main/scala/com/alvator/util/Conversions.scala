/*
 * Lets any Java type that is Comparable to itself act as a Scala Ordered.
 */
package com.alvator.util

object Conversions {
  implicit def comparable2ordered[A <: Comparable[A]](x: A): Ordered[A] =
    new Ordered[A] {
      def compare(that: A): Int = x compareTo that
    }

}
