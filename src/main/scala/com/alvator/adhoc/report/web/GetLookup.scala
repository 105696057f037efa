package com.alvator.adhoc.report.web

import java.util

import com.alvator.arch.Elixir
import com.alvator.data2._
import com.alvator.v2.http.RequestContext

import scala.collection.JavaConversions._

object GetLookup {
    def apply(cxt: RequestContext) = {
        val value = cxt.getOrFail("value")
        val out = <result>
    {
            for (v <- lookup(value)) yield {
                <value>{v}</value>}
        }
    </result>
        cxt.sendXML(out)
    }

    def lookup(value: String): List[String] = {
        val parts = ParameterUtil.getLookup(value)
        if (parts.length > 1) {

            val ds = parts(0)
            val field = parts(1)
            val rest = parts.drop(2);
            // each remaining part is "key=value"; a part without '=' maps to an empty value
            val params = Map.empty[String, String] ++ rest.map { kv =>
                val idx = kv.indexOf("=")
                if (idx < 0) (kv, "") else (kv.substring(0, idx), kv.substring(idx + 1))
            }
            lookup(ds, field, params)

        } else {
            Nil
        }
    }

    def lookup(name: String, field: String, params: Map[String, String]): List[String] = {
        val dsm = Elixir.get(classOf[DataSourceManager])
        val src = dsm.getDataSource(dsm, name)
        val cxt = new DefaultPushContext
        val javaMap = new util.HashMap[String, String]
        params.foreach { pair =>
            javaMap.put(pair._1, pair._2);
        }
        cxt.setParameters(javaMap)

        val table = DataTable.build(cxt, src)
        val schema = table.getSchema
        val idx = schema.getColumnIndex(field)
        if (idx < 0) return Nil

        val dtype = schema.getColumnType(idx);

        val set = new util.TreeSet[String]
        val recs = table.getRecords
        for (rec <- recs) {
            val data = rec.getData(idx)
            set.add(schema.format(dtype, data))
        }
        set.toList
    }
}
