/*
 * Storage of indexes keyed by Path or PathNode: builders, appenders, existence checks, loading,
 * copying, get, put and deleting everything.
 */
package com.alvator.adhoc.cube.index

trait IndexStore {
  def builder(path: Path): IndexBuilder
  def appender(path: Path): IndexBuilder
  def exists(n: PathNode): Boolean
  def load(path: Path): Index
  def copy(from: PathNode, to: PathNode): Unit
  def get(n: PathNode): Index
  def put(n: PathNode, idx: Index): Unit

  def deleteAll(): Unit
}
