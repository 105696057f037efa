/*
 * Wraps a data source so that columns named as keys in map appear under their mapped names, while
 * the data itself is unchanged. pushTo hands the parent a DL listener. On startData, DL builds the
 * renamed schema and then attaches it to each record's data before forwarding. Downstream
 * listeners see this wrapper as the source.
 */
package com.alvator.adhoc.report

import com.alvator.arch._
import com.alvator.data2._

class RenameDataSource(val parent: IDataSource, val map: Map[String,String]) extends IDataSource {

    def getAdapter[T](cls: Class[T]): T =
        if (cls == classOf[IAdaptable]) cls.cast(this)
        else if (cls == classOf[IDataSource]) cls.cast(this)
        else cls.cast(null)

    def getName() = "Rename"

    def getDescription() = null

    def getParameters() = parent.getParameters

    def getSchema() = getSchema(parent)

    def getSchema(src: IDataSource): DataSchema = {
        val in = src.getSchema
        val sb = new SchemaBuilder(in)
        val names = (0 until in.getColumnCount).map(i => in getColumnName i)
        // Only existing columns found in map are renamed, and unmatched map keys are ignored. For
        // example, map a->b on columns a,c gives b,c.
        names.filter(map contains _).foreach(n => sb.rename(n, map(n)))
        sb.getSchema
    }

    def getType() = "Rename"

    def pushTo(cxt: PushContext, dl: DataListener) {
        parent.pushTo(cxt, new DL(dl))
    }

    class DL(val next: DataListener) extends DataListener2 {
        var schema: DataSchema = null
 
        def getAdapter[T](cls: Class[T]): T =
            if (cls == classOf[IAdaptable]) cls.cast(this)
            else if (cls == classOf[IDataSource]) cls.cast(RenameDataSource.this)
            else cls.cast(null)

        def startData(src: IDataSource) {
            // processRecord relies on this schema, so it must be set here. It is derived from the
            // source doing the push rather than from parent.
            schema = getSchema(src)
            next.startData(RenameDataSource.this)
        }

        def startGroup(group: DataGroup) { next.startGroup(group) }

        def processRecord(record: DataRecord): Boolean =
            next.processRecord(new DataRecord(schema, record.getData))

        def endGroup(group: DataGroup) { next.endGroup(group) }
        
        def endData(src: IDataSource) {
            next.endData(RenameDataSource.this)
        }
    }
}
