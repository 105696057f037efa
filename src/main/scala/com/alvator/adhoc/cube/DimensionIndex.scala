/*
 * Loads one stored index per value of a join and looks them up by the value's label. It turns
 * arbitrary keys into file names that stay the same across runs. SimpleDimensionIndex wraps a
 * single join. CompoundDimensionIndex chains several dimension indexes in the order given by a
 * CompoundIndexInfo, and the first member holding a key answers for it.
 */
package com.alvator.adhoc.cube

import com.alvator.v2.LoggingHelper
import com.alvator.util.SortHelper

import com.alvator.adhoc.cube.index._
import com.alvator.adhoc.cube.config.CompoundIndexInfo

object DimensionIndex
{
	def read(cxt: IndexContext, join: Join): DimensionIndex =
	{
		// Files are named from the valueMap keys, but the map is keyed by each value's label. If
		// two values share a label, the later entry overwrites the earlier one.
		val indexes = Map.empty[AnyRef,Index] ++
		join.valueMap.map((entry: (String,Value)) =>
			(entry._2.label, cxt.store.load(indexFile(cxt, join, entry._1))))
		new SimpleDimensionIndex(join, indexes)
	}

	def indexFile(cxt: IndexContext, join: Join, key: AnyRef): Path =
		new Path(cxt, new BaseIndex(join.info.id, keyFilename(key)) )

	// Replaces characters unsafe in file names; names longer than 32 characters are hashed
	def keyFilename(key: AnyRef): String =
	{
		var name = key.toString()
		name = name.replace("/",  "(slash)")
		name = name.replace("\\", "(backslash)")
		name = name.replace(":",  "(colon)")
		name = name.replace(";",  "(semicolon)")
		name = name.replace("*",  "(star)")
		name = name.replace("?",  "(qmark)")
		name = name.replace(">",  "(gt)")
		name = name.replace("<",  "(lt)")
		name = name.replace("|",  "(pipe)")
		name = name.replace("&",  "(amp)")
		name = name.replace("\"", "(quote)")
		name = name.replace("\t", "(tab)")
		name = name.replace("\n", "(nl)")
		name = name.replace("\r", "(cr)")
		name = name.replace("\f", "(ff)")
		// The 32-character limit is checked after the substitutions. For example, "a/b" becomes
		// "a(slash)b.idx", but a 30-character key with one slash grows to 36 characters and is
		// hashed.
		if (name.length > 32) encode(name) + ".idx" else name + ".idx"
	}

	private def encode(name: String): String =
	{
		// The MD5 of the UTF-8 bytes is deterministic, so the same long key always maps to the
		// same index file.
		val md = java.security.MessageDigest.getInstance("MD5")
		val bytes = md.digest(name.getBytes("UTF-8"))
		"{" + com.alvator.v2.crypt.CryptUtil.hexString(bytes) + "}"
	}

	object NullValue
	{
		/**
		 * Through keyFilename, this object's key gives the file name "null.idx".
		 */
		override def toString = "null"
	}
}

trait DimensionIndex
{
	def contains(obj: AnyRef): Boolean

	def optIndex(obj: AnyRef): Option[Index]

	/**
	 * Throws on an unknown key; callers that can meet missing values should use optIndex.
	 */
	def index(obj: AnyRef): Index =
		optIndex(obj) match {
			case Some(idx)	=> idx
			case None		=> sys.error("Unknown index value: " + obj)
		}

	def keys: List[AnyRef]

	def valueMap: Map[String,Value]

	def infoId: String

	def extractAndSort(choiceNames: List[String], sort: String): List[Value]
}

class SimpleDimensionIndex(val join: Join, val indexes: Map[AnyRef,Index]) extends DimensionIndex with LoggingHelper
{
	/**
	 * Computed once at construction from the immutable map.
	 */
	val keys = indexes.keysIterator.toList

	def contains(obj: AnyRef): Boolean = indexes.contains(obj)

	def optIndex(obj: AnyRef): Option[Index] = indexes.get(obj)

	def valueMap: Map[String,Value] = join.valueMap

	def infoId: String = join.info.id

	def extractAndSort(choiceNames: List[String], sort: String): List[Value] =
	{
		val choices =
			// An empty choice list means every value, in map order. Names missing from valueMap
			// are silently dropped.
			if (choiceNames.size == 0) valueMap.valuesIterator.toList
			else choiceNames.flatMap(valueMap.get(_)).toList

		// Any sort string other than "ascending" or "descending" keeps the choices in their
		// current order.
		if (sort == "ascending")
			SortHelper.sort(choices)
		else if (sort == "descending")
			SortHelper.sort(choices).reverse
		else choices
	}

	override def toString: String =
		(join.name + ":" + indexes.size + "\n" + indexes.keysIterator.mkString("[", ",", "]"))
}

class CompoundDimensionIndex(val id: String, val list: List[DimensionIndex]) extends DimensionIndex with LoggingHelper
{
	def contains(obj: AnyRef): Boolean = list.exists(_.contains(obj))

	def optIndex(obj: AnyRef): Option[Index] =
	{
		// Members are searched in list order, so the earliest member holding the key wins; that
		// member is then queried again through index.
		val opt = list.find(_.optIndex(obj).isDefined)
		opt.map(_.index(obj))
	}

	def keys: List[AnyRef] = list.map(_.keys).flatten

	def valueMap: Map[String,Value] =
		(Map.empty[String,Value] /: list)((map, di) => map ++ di.valueMap)

	def infoId: String = id

	def extractAndSort(choiceNames: List[String], sort: String): List[Value] =
	{
		// Each member is sorted on its own and the results are concatenated, so the combined list
		// is not sorted as a whole. A value held by several members can appear more than once.
		list.map(_.extractAndSort(choiceNames, sort)).flatten
	}

	override def toString: String = list.mkString("+")
}

object CompoundDimensionIndex
{
	def build( map: Map[String,DimensionIndex], ci: CompoundIndexInfo ): CompoundDimensionIndex =
	{
		// The order of ci.indexes sets member priority. An id missing from map throws
		// NoSuchElementException.
		val dis = ci.indexes.map( s => map(s) )
		new CompoundDimensionIndex( ci.id, dis )
	}
}
