/*
 * Intersects and unites indexes whose values are ascending non-negative ints ending in a negative
 * terminator, and counts per thread which route each call took. The Index-level intersect and
 * union first settle the all and empty cases. When both sides carry a Path, they use the cached
 * variants, which build the combined path through the store at most once and then load it. Every
 * other pair goes to an in-memory builder. Every variant walks both indexes with ValueProvider
 * cursors and feeds the merge loops at the bottom.
 */
package com.alvator.adhoc.cube.index

import com.alvator.v2.LoggingHelper

class IndexUtilStatistics {
  var cacheUse: Long = 0L
  var cacheBuilt: Long = 0L
  var plain: Long = 0L
  var union: Long = 0L
  var all: Long = 0L
  var none: Long = 0L

  def reset() {
    cacheUse = 0L
    cacheBuilt = 0L
    plain = 0L
    union = 0L
    all = 0L
    none = 0L
  }

  override def toString(): String = {
    s"Index statistics. Caches built: $cacheBuilt Caches reused: $cacheUse Union: $union Others: $plain All: $all None: $none"
  }
}

object IndexUtilStatistics {
  /**
   * Each thread has its own counters, so concurrent queries never mix their figures; current
   * creates them on first use.
   */
  val stats = new ThreadLocal[IndexUtilStatistics]

  def current() = {
    var s = stats.get
    if (s == null) {
      s = new IndexUtilStatistics
      stats.set(s)
    }
    s
  }
}

object IndexUtil extends LoggingHelper {

  def resetStatistics(): Unit = IndexUtilStatistics.current.reset()
  def printStatistics(): Unit = info(IndexUtilStatistics.current)

  def mkString(i: Index, s1: String, s2: String, s3: String) = i match {
    case Index.all => s"${s1}all${s3}"
    case _ => i.mkString(s1, s2, s3)
  }

  def intersect(a: Index, b: Index) : Index = {
    if (Index.all == a) {
      IndexUtilStatistics.current.all += 1
      return b
    }
    if (Index.all == b) {
      IndexUtilStatistics.current.all += 1
      return a
    }
    // Reached only when neither side is all. An empty side makes the result Index.none and is
    // counted under none.
    if (a.isEmpty || b.isEmpty) {
      IndexUtilStatistics.current.none += 1
      return Index.none
    }
    (a.optPath,b.optPath) match {
      // A result can be cached under a combined path only when both inputs are file-backed.
      case (Some(afs),Some(bfs)) => cacheIntersect(a,afs,b,bfs)
      case _ => plainIntersect(a,b)
    }
  }

  def cacheIntersect(a: Index, aPath: Path, b: Index, bPath: Path) : Index = {
    val combinedPath = aPath.intersect(bPath)

    // An existing combined path counts as reuse. Otherwise the result is built here through the
    // store's builder, and in both cases it is read back with load.
    if (combinedPath.exists) {
      IndexUtilStatistics.current.cacheUse += 1L
    } else {
      val ib = aPath.cxt.store.builder(combinedPath)

      val vpa = new ValueProvider(a.iterator)
      val vpb = new ValueProvider(b.iterator)

      // If either side's first value is negative, that side is empty and nothing is passed to the
      // builder.
      if (vpa.current >= 0 && vpb.current >= 0) {
        intersect(vpa, vpb, ib)
      }
      ib.index
      IndexUtilStatistics.current.cacheBuilt += 1L
    }
    aPath.cxt.store.load(combinedPath)
  }

  def plainIntersect(a: Index, b: Index) : Index = {
    debug(s"plainIntersect($a,$b)")
    IndexUtilStatistics.current.plain += 1L
    val ib = MemoryIndex.builder
    val vpa = new ValueProvider(a.iterator)
    val vpb = new ValueProvider(b.iterator)

    if (vpa.current >= 0 && vpb.current >= 0) {
      intersect(vpa,vpb,ib)
    }
    ib.index
  }

  def union(a: Index, b: Index) : Index = {
    if (Index.all == a) {
      return a;
    }
    if (Index.all == b) {
      return b;
    }
    if (a.isEmpty) {
      return b;
    }
    if (b.isEmpty) {
      return a;
    }

    // Counted only once both sides are non-trivial, whether or not the cache later supplies the
    // result.
    IndexUtilStatistics.current.union += 1L

    (a.optPath,b.optPath) match {
      case (Some(afs), Some(bfs)) => cacheUnion(a,afs,b,bfs)
      case _ => plainUnion(a,b)
    }
  }

  def cacheUnion(a: Index, aPath: Path, b: Index, bPath: Path) : Index = {
    val combinedPath = aPath.union(bPath)

    if (combinedPath.exists) {
      IndexUtilStatistics.current.cacheUse += 1
    } else {
      val ib = aPath.cxt.store.builder(combinedPath)

      val vpa = new ValueProvider(a.iterator)
      val vpb = new ValueProvider(b.iterator)
      if (vpa.current >= 0 && vpb.current >= 0) {
        union(vpa,vpb,ib)
      }
      ib.index
      IndexUtilStatistics.current.cacheBuilt += 1
    }
    aPath.cxt.store.load(combinedPath)
  }

  def plainUnion(a: Index, b: Index) : Index = {
    debug(s"plainUnion($a,$b)")
    val ib = MemoryIndex.builder
    val vpa = new ValueProvider(a.iterator)
    val vpb = new ValueProvider(b.iterator)
    // Here only one side needs values, because the merge loop copies whatever remains of the other
    // side.
    if (vpa.current >= 0 || vpb.current >= 0) {
      union(vpa,vpb,ib)
    }
    ib.index
  }

  /**
   * Merge of two ascending streams that emits only shared values. Example: a=[2,5,9,-1],
   * b=[5,9,12,-1]. 2<5 moves a to 5, then 5 and 9 are emitted, and a's -1 ends the loop.
   */
  def intersect(a: ValueProvider, b: ValueProvider, ib: IndexBuilder) {
    while(true) {
      val a1 = a.current
      if (a1 < 0)
        return
      val b1 = b.current
      if (b1 < 0)
        return

      if (a1 == b1) {
        ib.set(a1)
        a.advance
        b.advance
      } else if (a1 < b1) {
        while(a.current < b1 && a.current >=0) {
          a.advance
        }
      } else if (a1 > b1) {
        // b moves forward until it reaches or passes a1, then the outer loop compares again.
        while(a1 > b.current && b.current >= 0) {
          b.advance
        }
      } else {
        return
      }
    }
  }

  /**
   * Merge that emits each value once. Example: a=[1,4,-1], b=[2,4,-1]. 1 is emitted, 4>2 emits 2,
   * 4 is emitted once, then a is exhausted and b's remainder is copied.
   */
  def union(a: ValueProvider, b: ValueProvider, ib: IndexBuilder) {
    while(true) {
      val a1 = a.current
      if (a1 < 0) {
        while(b.current >= 0) {
          ib.set(b.current)
          b.advance
        }
        return
      }
      val b1 = b.current
      if (b1 < 0) {
        while(a.current >= 0) {
          ib.set(a.current)
          a.advance
        }
        return
      }

      if (a1 == b1) {
        ib.set(a1)
        a.advance
        b.advance
      } else if (a1 < b1) {
        while(a.current < b1 && a.current >=0) {
          ib.set(a.current)
          a.advance
        }
      } else if (a1 > b1) {
        while(a1 > b.current && b.current >= 0) {
          ib.set(b.current)
          b.advance
        }
      } else {
        return
      }
    }
  }

  /**
   * Cursor that reads the first element when it is created. A negative current marks the end, so
   * the loops stop before advancing past the terminator.
   */
  class ValueProvider(val i: Iterator[Int]) {
    var current: Int = i.next

    def advance = current = i.next
  }
}
