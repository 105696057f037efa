package com.alvator.adhoc.cube.ds

import com.alvator.adhoc.cube._
import com.alvator.arch._
import com.alvator.v2.ARM.run
import com.alvator.v2.RichIO.enrichOutputStream
import com.alvator.v2.http.RequestContext
import com.alvator.v2.repository.Repository

import java.io._

object ReportHelper {

	def generateReport (cube: Cube, cxt: RequestContext) {
		val fo = cube.config.fo
		val dir = fo.getParent()
		val shortName = fo.getName().substring(0, fo.getName().length()-5);
		val ds = new CubeDataSource(cube, List() )
		val xml = buildReport(shortName, cube, ds)
		val r = Elixir.get(classOf[Repository])
		val report = shortName+"-onclick.report"
		val exists = dir.getChild(report)
		val reportFO = if (exists == null) dir.createData(report) else exists

		run {
			arm =>
			val lock = arm.manage(reportFO.lock)
			val writer = arm manage
				new PrintWriter(reportFO.getOutputStream(lock).utf8)
			writer print xml
		}
	}

	def buildReport (
		title: String,
		cube: Cube,
		ds: CubeDataSource
	): scala.xml.Elem = {
		val schema = ds getSchema
		var fields = for (
			i <- 0 until schema.getColumnCount()
		) yield (schema getColumnName i)
		<report version="1" mod="1" display={title} >
      <datasource ds={cube.config.fo.getPath()}>
        <group id="Table" >
          {for (f <- fields) yield <field dsId={f} id={f} />}
        </group>
      </datasource>
      <predef id="onclick" style="Simple Blue" layout="block" >
        {for (f <- fields) yield <field fn="None" sort="None" id={f} />}
      </predef>
    </report>
	}
}
