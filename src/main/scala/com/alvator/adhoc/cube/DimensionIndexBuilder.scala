package com.alvator
package adhoc.cube

import scala.collection.immutable.{Map => IMap}

import v2.LoggingHelper
import DimensionIndex._
import index._

/**
 * A class used to build the dimension indexes from the source table. Each row
 * is mapped to a particular dimension coordinate via the join's value map. For
 * each coordinate it builds an index which indicates which rows contribute to
 * that coordinate. The entire set of indexes is returned as a dimension index
 * by the getIndex method.
 */
class DimensionIndexBuilder(val cxt: IndexContext, val join: Join) 
extends LoggingHelper with TableProcessor {

    /**
     * Keyed by coordinate label as in the appender; duplicate labels keep only the last builder.
     */
    val indexBuilders: IMap[AnyRef, index.IndexBuilder] = IMap.empty ++ join.valueMap.map(key => 
        ((key._2.label, cxt.store.builder(indexFile(cxt, join, key._1))))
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

        val key = join.lookup(new RSRecord(rs))
        key match {
            case Some(v) => {
                val ibOpt = indexBuilders.get(v.label)
                ibOpt match {
                    case Some(ib) => ib.set(idx)
                    // Unmatched rows are logged at debug level and skipped, so they appear in no
                    // coordinate's index.
                    case None => debug("bad value " + v + " for dimension " + join.info.id)
                } 
            }
            case None => {
                debug("no index found in dimension " + join.info.id)
            }            
        }
    }

    /**
     * Every label appears in the result, even one whose builder never had a row set.
     */
    def getIndex(): DimensionIndex = {
        val indexes = IMap.empty ++ indexBuilders.map(ib => (ib._1, ib._2.index))
        new SimpleDimensionIndex(join, indexes)
    }

    private def ensureNotNull(obj: AnyRef) = if (obj == null) DimensionIndex.NullValue else obj

}
