package com.alvator.v2.zook

/**
 * A queue of items kept under a node of the domain tree: each put adds a child with the next
 * sequence number, so the children in name order are the items in order of arrival.
 */
class Queue(val path: String)(implicit dk: DomainKeeper) {

  /** Adds the item and returns the path of its node. */
  def put(data: Array[Byte]): String = dk.createSequential(path.stripSuffix("/") + "/q-", data)
}
