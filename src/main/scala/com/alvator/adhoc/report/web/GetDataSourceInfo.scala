package com.alvator.adhoc.report.web

import scala.xml.Elem

import com.alvator.adhoc.cube.CubeHelper
import com.alvator.adhoc.cube.ds.CubeDataSource
import com.alvator.arch.Elixir
import com.alvator.data2.DataSourceManager
import com.alvator.v2.http.RequestContext
import scala.xml.UnprefixedAttribute
import scala.xml.Null
import scala.collection.JavaConversions._

//Returns schema information for a data source.
object GetDataSourceInfo {

  def apply(cxt: RequestContext) = {
    val dsPath = cxt.getOrFail("datasource")
    getSchemaInfo(cxt, dsPath)
  }
  def getSchemaInfo(cxt: RequestContext, dsPath: String) = {

    if (dsPath.endsWith(".cube")) {
      val cube = CubeHelper.buildCube(cxt, dsPath)
      val cds = new CubeDataSource(cube, Nil)
      val schema = cds.getSchema()
      val out = <info ds={dsPath}>
      {(0 until schema.getColumnCount()).map(i =>
      {
        val attrs = new UnprefixedAttribute("name", schema.getColumnName(i),
          new UnprefixedAttribute("type", schema.getColumnType(i).getTypeName(),
          Null))
        new Elem(null, "column", attrs, scala.xml.TopScope, true)
      })}
      </info>
      cxt.sendXML(out)
    } else {
      var dsm = Elixir.get(classOf[DataSourceManager])
      val src = dsm.getDataSource(dsm, dsPath)
      val schema = src.getSchema
      val out = <info ds={dsPath}>
      {
            src.getParameters.map(p => {

              val attrs = new UnprefixedAttribute("name", p.getName,
                new UnprefixedAttribute("type", p.getType,
                  new UnprefixedAttribute("defaultValue", p.getDefaultValue(), Null)))
              new Elem(null, "param", attrs, scala.xml.TopScope, true)

            })
      }
      {
            (0 until schema.getColumnCount()).map(i =>
              {
                val attrs = new UnprefixedAttribute("name", schema.getColumnName(i),
                  new UnprefixedAttribute("type", schema.getColumnType(i).getTypeName(),
                    Null))
                new Elem(null, "column", attrs, scala.xml.TopScope, true)
              })
      }
      </info>
      cxt.sendXML(out)
    }
  }
}
