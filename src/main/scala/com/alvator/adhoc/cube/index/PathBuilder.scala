package com.alvator.adhoc.cube.index

import com.alvator.adhoc.cube.index.IndexUtil.ValueProvider

/**
  * A <code>PathBuilder</code> instance is responsible for deriving the
  * indexes required to resolve a path.
  *
  * <p>The builder processes the supplied path node in a top-down manner,
  * ensuring that any required intermediate indexes are built first.</p>
  *
  * @constructor Create a new builder instance using the specified store
  * @param store the index store to work against
  */
class PathBuilder(val store: IndexStore) {

  /**
    * Ensure that all the indexes required to resolve the given
    * path exist within the store
    *
    * @param node the target path
    */
  def buildIndexes(node: PathNode): Unit = node match {
    case _: BaseIndex => {} // nothing to do
    case u: Union => buildUnion(u)
    case i: Intersection => buildIntersection(i)
  }

  /**
    * Ensure that the specified union exists in the index store
    *
    * @param u the target union
    */
  def buildUnion(u: Union): Unit = if (!store.exists(u)) {
    // Nodes already in the store are skipped; the missing ones must be built first because the
    // fold reads every node back with store.get.
    val (_, needed) = u.nodes.partition(nodeExists)
    needed.foreach(buildIndexes)
    if (u.nodes.size == 1) {
      // if we have just one node then no union is necessary
      store.copy(u.nodes(0), u)
    } else {
      // combine the available nodes
      val combined = u.nodes.reduceLeft(union)
      if (!store.exists(u)) store.put(u, store.get(combined))
    }
  }

  /**
    * Ensure that the given intersection exists in the index store
    *
    * @param i the target intersection
    */
  def buildIntersection(i: Intersection): Unit = if (!store.exists(i)) {
    val (_, needed) = i.nodes.partition(nodeExists)
    needed.foreach(buildIndexes)
    // Reads the nodes back from the store, so they must have been built first, as in buildUnion.
    if (i.nodes.size == 1) {
      // we only have one node to intersect
      store.copy(i.nodes(0), i)
    } else {
      val combined = i.nodes.reduceLeft(intersect)
      if (!store.exists(i)) store.put(i, store.get(combined))
    }
  }

  def nodeExists(n: PathNode): Boolean = store.exists(n)

  // this folder requires that the store contains any intermediate
  // indexes otherwise the process will fail
  private def union(n1: PathNode, n2: PathNode): PathNode = {
    // The combined path is the store key, so an intermediate built by an earlier fold is reused
    // rather than recomputed.
    val path = n1.union(n2)
    if (!store.exists(path)) {
      val a = store.get(n1)
      val b = store.get(n2)
      if (a.isEmpty || b.isEmpty) {
        // an empty side adds nothing: the union is the other side
        store.put(path, if (a.isEmpty) b else a)
      } else {
        val ib = MemoryIndex.builder
        IndexUtil.union(new ValueProvider(a.iterator), new ValueProvider(b.iterator), ib)
        store.put(path, ib.index)
      }
    }
    path
  }

  // this folder requires that the store contains any intermediate
  // indexes otherwise the process will fail
  private def intersect(n1: PathNode, n2: PathNode): PathNode = {
    val path = n1.intersect(n2)
    if (!store.exists(path)) {
      val a = store.get(n1)
      val b = store.get(n2)
      val ib = MemoryIndex.builder
      val vpa = new ValueProvider(a.iterator)
      val vpb = new ValueProvider(b.iterator)
      // If either side has a negative current value, no merge runs and the stored intersection
      // stays empty.
      if (vpa.current >= 0 && vpb.current >= 0) {
        IndexUtil.intersect(vpa, vpb, ib)
      }
      // Stored even when empty so that store.exists skips this path next time.
      store.put(path, ib.index)
    }
    path
  }

}
