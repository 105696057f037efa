/*
 * Stores asynchronous request contexts by the string form of their id, for lookup and removal by
 * that string.
 */
package com.alvator.adhoc.cube

import scala.collection.mutable.HashMap

import com.alvator.v2.http.AsyncRequestContext

class AsyncHelper {

  private val map = HashMap[String, AsyncRequestContext]()

  def addAsyncContext(async: AsyncRequestContext): Unit = {
    // A second context with the same id replaces the first.
    map += (async.id.toString -> async)
  }

  def getAsyncContext(id: String): Option[AsyncRequestContext] = map.get(id)

  def removeAsyncContext(id: String): Unit = {
    map -= id
  }

}
