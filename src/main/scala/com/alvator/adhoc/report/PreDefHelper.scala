package com.alvator.adhoc.report

import java.io._
import javax.xml.parsers.SAXParserFactory

import com.alvator.arch._
import com.alvator.v2.XMLUtil
import com.alvator.v2.repository._

import scala.xml._

object PreDefHelper {
    import ConfigHelper._

    def savePreDef(pathInfo: String, name: String, request: ReportRequest) {
        val repository = Elixir.get(classOf[Repository])
        val fo = repository.getFile(pathInfo)
        if (fo == null) throw new FileNotFoundException(s"Report $pathInfo doesn't exist")
        val xml = readConfig(fo)
        writeConfig(fo, append(xml, name, request))
    }

    private def readConfig(fo: FileObject): Elem = {
        val is = fo.getInputStream
        try {
            // Parse without resolving external entities or DTDs
            val factory = SAXParserFactory.newInstance()
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false)
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false)
            XML.withSAXParser(factory.newSAXParser()).load(is)
        } finally {
            is.close()
        }
    }

    private def append(xml: Elem, name: String, request: ReportRequest): Elem = {
        val version = XMLUtil.textOrFail(xml, "@version")
        val display = XMLUtil.textOrElse(xml, "@display", "Unknown")

        val Elem(_, "report", _, _, child @ _*) = xml
        <report version={version} display={display}>
            {child}
            <predef id={name} user="true">
              <filters>
              { request.filters.map { f => <item id={f.field} choice={f.choice}/> } }
              </filters>
              <groups>
              { request.groups.map { g => <item id={g.id} sort={g.sort.value}/> } }
              </groups>
              <fields>
              { request.fields.map { f => <item id={f.id} sort={f.sort.value} fn={f.fn}/> } }
              </fields>
            </predef>
          </report>
    }

}
