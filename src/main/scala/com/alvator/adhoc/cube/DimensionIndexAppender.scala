package com.alvator
package adhoc.cube

import scala.collection.immutable.{Map => IMap}

import index._

/**
 * A class used to add facts to a set of dimension indexes, where each index
 * represents the facts that pertain to a particular dimension coordinate.
 *
 * The index for a fact is found by using the join's value map to map from the
 * dimension value for that fact to the appropriate dimension coordinate label,
 * and then setting that fact in the dimension index for that label - each label
 * corresponds to one coordinate, and has an index summarising all the facts
 * relating to that coordinate.
 *
 * Note that this class does not handle repeated labels (a later appender for the
 * same label replaces the earlier one).
 */
class DimensionIndexAppender(val cxt: IndexContext, val join: Join) extends TableProcessor {

    import DimensionIndex._

    /**
     * One appender per value map entry, keyed by coordinate label; entries sharing a label
     * collapse to the last one, so only that appender receives rows.
     */
    val indexAppenders: IMap[AnyRef, index.IndexBuilder] = IMap.empty ++ join.valueMap.map(key => 
        ((key._2.label, cxt.store.appender(indexFile(cxt, join, key._1))))
    )

    //not used
    def init(schema: DataSchema, cxt: TableProcessorContext): Unit = {}

    /**
     * Adds a fact at the specified row to the relevant dimension index. It works
     * by using the value map (dimension value -> coordinate label) to identify the index
     * pertaining to the coordinate for this value.
     *
     * @param idx table row number 
     * @param rs table row data
     */
    def process(idx: Int, rs: java.sql.ResultSet): Unit = {

        // A row with no mapped value, or whose label has no appender, is dropped silently and sets
        // no index bit.
        val key = join.lookup(new RSRecord(rs))
        key match {
            case Some(v) => {
                val ibOpt = indexAppenders.get(v.label)
                ibOpt match {
                    case Some(ib) => ib.set(idx)
                    case None =>
                } 
            }
            case None => {}
        }
    }

    /**
     * A method to return the set of indexes that summarise the contribution from
     * the source table.
     *
     * @return [[DimensionIndex]] containing all the indexes for this dimension.
     */
    def getIndex(): DimensionIndex = {
        // Collects each appender's index under its label, so the result covers every coordinate,
        // including those no row reached.
        val indexes = IMap.empty ++ indexAppenders.map(ib => (ib._1, ib._2.index))
        new SimpleDimensionIndex(join, indexes)
    }

    private def ensureNotNull(obj: AnyRef) = if (obj == null) DimensionIndex.NullValue else obj

}
