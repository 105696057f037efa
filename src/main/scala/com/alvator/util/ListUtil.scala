/*
 * Cuts a list just after the first element satisfying fn, or gives None if none does.
 */
package com.alvator.util

object ListUtil {
  def uptoIncluding[T](list: List[T], fn: T => Boolean): Option[List[T]] = {
    list match {
      case Nil => None 
      case head :: tail =>
        if (fn(head)) {
          Some(List(head))
        } else {
          uptoIncluding[T](tail, fn) match {
            case Some(result) => Some(head :: result)
            // No match anywhere discards the whole prefix.
            case None => None
          }
        }
    }
  }
}
