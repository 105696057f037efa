package com.alvator.mock

import java.io.File

import com.alvator.arch.{Elixir, IErrorHandler}
import org.apache.log4j.{Level, Logger}
import com.alvator.arch.licence.{ILicence, Licence, Product}
import com.alvator.data2.pool.C3POPoolFactory
import com.alvator.data2.pool.IPoolFactory
import com.alvator.ensemble.{Configuration, EnsembleDSM}
import com.alvator.report2.{IRenderFactory, RenderFactory}
import com.alvator.v2.repository.Repository
import java.io.ByteArrayInputStream

import com.alvator.v2.XMLUtil
import com.alvator.data2.DataSourceManager

class StandaloneMock {
  
  try {
    println("StandaloneMock.init")
    StandaloneMock.init
    Logger.getRootLogger().setLevel(Level.INFO)
    Logger.getLogger(classOf[StandaloneMock]).info("Logging enabled")
  }
  catch {
    case t:Throwable => t.printStackTrace; throw t
  }
}

object StandaloneMock {
  
  def init(): Unit = {
  }

  //
  // Elixir
  //
  class Elx extends Elixir
  val elx = new Elx

  val repository = new com.alvator.repository.BasicRepository
  loadRepository
  
  def loadRepository(): Unit = {
    import XMLUtil._

    val userHome = new File(System.getProperty("user.home"))
    val build = new File(userHome, "build")
    val factory = javax.xml.parsers.SAXParserFactory.newInstance()
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false)
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
    val n = scala.xml.XML.withSAXParser(factory.newSAXParser()).loadFile(new File(build, "repository.xml"))
    val result = n \ "filesystem"

    for (e <- result) {
      createFileSystem(textOrFail(e, "@name"), textOrFail(e, "@configuration"), textOrFail(e, "@type"))
    }
  }

  def createFileSystem(name: String, conf: String, fileType: String): Unit = {
    import com.alvator.repository._

    val fs = fileType match {
      case "local" => new local.LocalFileSystem
      case "jar" => new jar.JarFileSystem
      case _ => throw new Exception("File Type is unrecognised")
    }

    fs.setName(name)
    fs.setConfiguration(conf)
    repository.addFileSystem(fs)
  }

  Elixir.registerInstance(classOf[Repository], repository)
  Elixir.registerInstance(classOf[IPoolFactory], new C3POPoolFactory)
  
  val os = System.getProperty("os.name")
  
  Elixir.registerInstance(classOf[IErrorHandler], ErrorHandler)

  Elixir.registerInstance(classOf[DataSourceManager], new EnsembleDSM)
  
  val EREngineConfig = 
    <er-engine-config>
      <pipeline-map></pipeline-map>
      <logical-map></logical-map>
      <callback-map></callback-map>
      <properties>
        <property name="javascript.debug" value="no"/>
        <property name="alvator.fonts.path" value="C:\\WINDOWS\\Fonts"/>
      </properties>
      <pdf-font-map>
		<map-encoding encoding="UniGB-UCS2-H" logical-font-name="STSong-Light"/>
		<map-encoding encoding="UniCNS-UCS2-H" logical-font-name="MHei-Medium"/>
		<map-encoding encoding="UniCNS-UCS2-H" logical-font-name="MSung-Light"/>
		<map-encoding encoding="UniJIS-UCS2-H" logical-font-name="HeiseiKakuGo-W5"/>
		<map-encoding encoding="UniJIS-UCS2-H" logical-font-name="HeiseiMin-W3"/>
		<map-encoding encoding="UniKS-UCS2-H" logical-font-name="HYGoThic-Medium"/>
		<map-encoding encoding="UniKS-UCS2-H" logical-font-name="HYSMyeongJo-Medium"/>
      </pdf-font-map>
    </er-engine-config>
  
  val config = new ByteArrayInputStream(EREngineConfig.toString.getBytes("UTF-8"))

    Elixir.registerInstance(classOf[IRenderFactory],
          new RenderFactory(config));
          
  val product = new Product("ElixirRepertoire7-Server-license.txt", "Elixir Repertoire Server", 7);
                                        
  Elixir.registerInstance(classOf[Product], product);
  Elixir.register(classOf[ILicence], classOf[Licence]);
  
  Configuration.registerDataSourceDefinitions
}
