/*
 * Sorts lists by natural order, by a key taken from each element, or through compare, a null-aware
 * ordering of same-typed values such as boxed numbers, strings and JDBC date and time values; the
 * descending sort reverses the ascending one.
 */
package com.alvator.util

import Conversions._

object SortHelper {

  def sortBy[V, K <% Ordered[K]](f: V => K)(vs: List[V]): List[V] =
    // Each element is paired with its key, the pairs are sorted by key and the keys dropped, e.g.
    // sortBy(_.length)(List("ccc","a")) gives List("a","ccc").
    vs map f zip vs sortWith (_._1 < _._1) map (_._2)

  def sort[K <% Ordered[K]](list: List[K]): List[K] =
    // Lists of zero or one element come back as given.
    if(list.size < 2){
      list
    }else{
      list sortWith (_ < _)
    }

   def sortAscending(list: List[AnyRef]): List[AnyRef] = {
     list sortWith (compare(_,_) < 0 )
   }

   def sortDescending(list: List[AnyRef]): List[AnyRef] = {
     sortAscending(list).reverse
   }

  // nulls sort before any value; both values must be of the same supported type
  def compare(a: AnyRef, b: AnyRef) : Int = {
    // Runs only when no case matches, so a null on either side never reaches it.
    def err = {throw new IllegalArgumentException("unknown object types: "+a.getClass+","+b.getClass)}
      (a,b) match {
        case (null, null) => 0
        case (null, _) => -1
        case (_, null) => 1
        case (n1:java.math.BigDecimal, n2:java.math.BigDecimal) => n1.compareTo(n2);
        case (n1:java.math.BigInteger, n2:java.math.BigInteger) => n1.compareTo(n2);
        case (n1:java.lang.Integer, n2:java.lang.Integer) => n1.compareTo(n2);
        case (n1:java.lang.Short, n2:java.lang.Short) => n1.compareTo(n2);
        case (n1:java.lang.Long, n2:java.lang.Long) => n1.compareTo(n2);
        case (n1:java.lang.Float, n2:java.lang.Float) => n1.compareTo(n2);
        case (n1:java.lang.Double, n2:java.lang.Double) => n1.compareTo(n2);
        case (n1:java.lang.String, n2:java.lang.String) => n1.compareTo(n2);
        case (n1:java.lang.Character, n2:java.lang.Character) => n1.compareTo(n2);
        case (n1:java.lang.Boolean, n2:java.lang.Boolean) => n1.compareTo(n2);
        case (n1:java.sql.Date, n2:java.sql.Date) => n1.compareTo(n2);
        case (n1:java.sql.Time, n2:java.sql.Time) => n1.compareTo(n2);
        case (n1:java.sql.Timestamp, n2:java.sql.Timestamp) => n1.compareTo(n2);

        // Mixed types, such as an Integer against a Long, also land here.
        case _ => err
     }
  }
}
