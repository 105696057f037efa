/*
 * Reads an XML processor configuration into a ProcessorConfig holding optional PDF and Word
 * settings and a list of named digital signatures. load parses the stream with external entities
 * and DTD loading turned off. It then passes the "pdf", "word" and "certificates" children to the
 * companion apply methods, which give None or an empty list when the element is absent.
 * Constructing a WordConfig applies the Aspose license, and constructing a DigitalSignature checks
 * its certificate file on disk.
 */
package com.alvator.document.processor

import java.io.{File, InputStream}

import javax.xml.parsers.SAXParserFactory

import com.aspose.words.{License, X509Certificate2}

import com.alvator.arch.licence.LicenceUtil
import com.alvator.v2._
import com.alvator.v2.RichIO._

import scala.xml._

case class ProcessorConfig(pdfConfig: Option[PDFConfig], wordConfig: Option[WordConfig], digitalSignatures: List[DigitalSignature]) {
  /**
   * With duplicate names the later signature wins, because toMap keeps the last pair for a key.
   */
  private val mapSignatures = (for (ds <- digitalSignatures) yield (ds.name -> ds)).toMap

  /**
   * The first signature in configuration order, or None when none are configured.
   */
  private def defaultSignature = digitalSignatures.headOption

  /**
   * An exact name match wins; otherwise the first signature is returned only when useDefault is
   * true, so an unknown name with useDefault false gives None.
   */
  def getDigitalSignature(name: String, useDefault: Boolean = false) : Option[DigitalSignature] = mapSignatures.get(name) match {
    case Some(ds)             => Some(ds)
    case None if (useDefault) => defaultSignature
    case _                    => None
  }

  def getDigitalSignatureName(name: String, useDefault: Boolean = false) : Option[String] = mapSignatures.get(name) match {
    case Some(ds)             => Some(ds.name)
    case None if (useDefault) => defaultSignature.map(_.name)
    case _                    => None
  }

  def digitalSignatureNames = digitalSignatures.map(_.name)
}

object ProcessorConfig extends LoggingHelper {
  /**
   * Evaluated once, when the object is first initialised.
   */
  private val _IsDocXLicensed = LicenceUtil.isLicensed("DocX_Process")

  def isDocXProcessorLicensed() = _IsDocXLicensed

  def load(path: String) :Option[ProcessorConfig] = {
    val configFile = new File(path)
    if (!configFile.canRead) error(s"Unable to load Aspose Configuration, file at ${configFile.getAbsolutePath}")

    ARM.run{ arm =>
      // The buffered stream is handed to arm.manage, so the ARM block owns its release.
      load(arm.manage(configFile.input.buffered) : InputStream)
    }
  }

  def load(inputStream: InputStream) :Option[ProcessorConfig] = {
    // parser that does not resolve external entities or DTDs
    val factory = SAXParserFactory.newInstance()
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false)
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false)
    val root = XML.withSAXParser(factory.newSAXParser()).load(inputStream)

    val pdf = XMLUtil.child(root, "pdf")
    val pdfConfig = PDFConfig(pdf)

    val word = XMLUtil.child(root, "word")
    val wordConfig = WordConfig(word)


    // Each element child of "certificates" becomes one DigitalSignature.
    val certs :Seq[DigitalSignature] = XMLUtil.child(root, "certificates").map{ cs =>
      for (certNode <- XMLUtil.childElements(cs)) yield DigitalSignature(certNode)
    }.getOrElse(Nil)

    // Malformed XML makes XML.load throw rather than return None.
    Some(ProcessorConfig(pdfConfig, wordConfig, certs.toList))
  }
}

case class PDFConfig(compression: Boolean = true, sign: Boolean = true)

object PDFConfig {
  def apply(nodeOpt: Option[Node]) :Option[PDFConfig] = nodeOpt.map { node =>
    // A missing attribute reads as "false", not the case class default of true; any text other
    // than true or false makes toBoolean throw.
    val compression = XMLUtil.text(node, "@compression").getOrElse("false").toBoolean
    val sign = XMLUtil.text(node, "@sign").getOrElse("false").toBoolean
    PDFConfig(compression, sign)
  }
}

case class WordConfig(licenseInputStream: InputStream, sign: Boolean = false) extends LoggingHelper {
  /**
   * Becomes true only if Class.forName finds the Aspose License class.
   */
  private var _isEnabled = false
  try {
    Class.forName("com.aspose.words.License")
    _isEnabled = true
  } catch {
    case t: Throwable => error("Aspose library not available, docx document cannot be post processed.")
  }

  def isEnabled = _isEnabled

  val license = new License
  // The license is read during construction, so the stream must still be open here.
  license.setLicense(licenseInputStream)
}

object WordConfig extends LoggingHelper {
  def apply(nodeOpt: Option[Node]) :Option[WordConfig] = nodeOpt flatMap { node =>
    val licensePath = XMLUtil.text(node, "@licensePath")
    val sign = XMLUtil.text(node, "@sign").getOrElse("false").toBoolean

    // A missing licensePath or an unreadable file logs a warning and yields None.
    licensePath match {
      case Some(path)   => {
        val licFile = new File(path)
        if (licFile.canRead) {
          ARM.run { arm =>
            // WordConfig's constructor reads the stream inside the ARM block, before it is
            // released.
            val is = arm.manage(licFile.input) : InputStream
            Some(WordConfig(is, sign))
          }
        } else {
          warn(s"Unable to locate Aspose word license ${licFile.getAbsolutePath}, Document processor in evaluation mode.")
          None
        }
      }

      case _ =>  {
        val ms = s"Missing License for Aspose words"
        warn(ms)
        None
      }
    }
  }
}

case class DigitalSignature(name: String, path: String, password: String, reason: String = "", location: String = "") extends LoggingHelper {
  val certFileOpt = {
    val file = new File(path)
    assert(file.exists())
    val certFileOpt = if (file.exists() && file.canRead) Some(file) else None
    if (certFileOpt == None) error("Certificate file not found  " + path)
    certFileOpt
  }

  /**
   * Builds a new certificate from the file and password on each call; None when no readable file
   * was found.
   */
  def x509Certificate = certFileOpt.map{ f  =>
    new X509Certificate2(f.getAbsolutePath, password)
  }
}

object DigitalSignature {
  def apply(node: Node) :DigitalSignature = {
    // Any missing attribute becomes an empty string.
    val name = XMLUtil.text(node, "@name").getOrElse("")
    val path = XMLUtil.text(node, "@path").getOrElse("")
    val password = XMLUtil.text(node, "@password").getOrElse("")
    val reason = XMLUtil.text(node, "@reason").getOrElse("")
    val location = XMLUtil.text(node, "@location").getOrElse("")
    DigitalSignature(name, path, password, reason, location)
  }
}
