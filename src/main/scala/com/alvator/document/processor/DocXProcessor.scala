/*
 * Converts, signs, zips and merges Word documents with Aspose.Words, using settings from a
 * ProcessorConfig. process chooses what to do from a MIME type. PDF and XPS are rendered from the
 * input, DOCX is passed through or signed by sign, and DOCX_PDF_ZIP hands off to doZip, which
 * calls process again for each converted format. sign and doZip stage data in temp files because
 * the signing utility works on file paths. merge appends inputs to a destination one at a time,
 * reusing each saved result as the next destination.
 */
package com.alvator.document.processor

import java.io._
import java.util.Date
import java.util.zip.{ZipEntry, ZipOutputStream}

import com.aspose.words.{Document, DigitalSignatureUtil, PdfDigitalSignatureDetails, PdfSaveOptions}
import com.alvator.v2.{ARM, LoggingHelper, MIMETypes}

/**
 * Defines helper functions for the Document Processor
 */
object DocXProcessor {

  /**
   * These are the strings that getMergeBehaviour accepts.
   */
  val MERGE_CONTINUOUS = "continuous"
  val MERGE_NEW_PAGE = "new-page"
  val MERGE_ODD_PAGE = "odd-page" // Next Odd Page
  val MERGE_EVEN_PAGE = "even-page" // Next Even Page

  /**
   * Any other value, including null, maps to 2, the same as new-page.
   */
  def getMergeBehaviour(behavior: String): Int = behavior match {
    // The odd page maps to 4 and the even page to 3, so the numbers do not follow the order the
    // constants are declared in.
    case b if MERGE_CONTINUOUS == b => 0
    case b if MERGE_NEW_PAGE == b => 2
    case b if MERGE_ODD_PAGE == b => 4
    case b if MERGE_EVEN_PAGE == b => 3
    case _ => 2
  }
}

class DocXProcessor(val config: ProcessorConfig) extends LoggingHelper {

  import ARM._
  import com.alvator.v2.MIMETypes.{DOCX, DOCX_PDF_ZIP, PDF, XPS}
  import com.alvator.v2.RichIO._

  // Values extracted from config for easy access
  val wordConfig = config.wordConfig
  val pdfConfig = config.pdfConfig

  /**
   * Reads all of is and writes the result to os, but closes neither stream. fileName is used only
   * by the zip case, and an unknown mime throws after logging.
   */
  def process(is: InputStream, os: OutputStream, mime: String, fileName: Option[String] = None, signerName: Option[String] = None): Unit = mime match {

    case PDF =>
      val document = new Document(is)
      val options = new PdfSaveOptions()

      // Set compression
      config.pdfConfig.foreach(confPdf => {
        if (confPdf.compression) options.setTextCompression(com.aspose.words.PdfTextCompression.FLATE) // <-- enable FLATE compression for the text
        else options.setTextCompression(com.aspose.words.PdfTextCompression.NONE)
      })

      // Signer
      if (pdfConfig.isDefined && pdfConfig.get.sign) {
        signerName.foreach(name => {
          val digitalSignature = config.getDigitalSignature(name)
          digitalSignature match {
            case Some(ds) =>
              // Create signature details using X.509 certificate file, associated password, Reason and Location values.
              val dsd = new PdfDigitalSignatureDetails(ds.path,
                ds.password,
                ds.reason,
                ds.location,
                new Date())
              options.setDigitalSignatureDetails(dsd)
            case None =>
              warn(s"Unable to sign document with signer $name")
          }
        })
      }
      document.save(os, options)

    case XPS =>
      new Document(is).save(os, com.aspose.words.SaveFormat.XPS)

    case DOCX =>
      signerName match {
        case Some(name) if pdfConfig.isDefined && pdfConfig.get.sign =>
          debug(s"Document signed with $name")
          // The signed bytes are held in memory, then copied to os.
          val out: ByteArrayOutputStream = new ByteArrayOutputStream
          sign(is, out, name)
          new ByteArrayInputStream(out.toByteArray).copyTo(os) // should use a pipe
        // A signer was given but signing is off or has no PDF config, so the input is copied
        // unchanged.
        case Some(_) =>
          warn("Document not signed  ")
          is.copyTo(os) // should use a pipe
        case None =>
          warn("Document not signed")
          is.copyTo(os) // should use a pipe
      }

    case DOCX_PDF_ZIP =>
      // The archive gets only a PDF entry alongside the DOCX.
      doZip(is, os, List(PDF), signerName)(fileName)

    case _ =>
      val message = s"No mime type found to convert document $mime"
      error(message)
      throw new Exception(message)
  }

  /**
   * doZip signs the DOCX whenever signerName is Some, without checking pdfConfig.sign. The PDF
   * conversion inside process still applies that check.
   */
  def doZip(is: InputStream, os: OutputStream, mimeTypes: List[String], signerName: Option[String] = None)(fileName: Option[String] = None): Unit = {
    // The temp file holds the DOCX so it can be read again: once for its own entry and once for
    // each conversion.
    val tempFile = File.createTempFile(s"temp-doc-${System.currentTimeMillis}", ".tmp")
    run { arm =>
      signerName match {
        case Some(signer) =>
          sign(is, arm.manage(tempFile.output), signer)
        case None => is.copyTo(arm.manage(tempFile.output))
      }
    }

    val ts = System.currentTimeMillis
    // For example, "report.v2.docx" gives "report", and None gives "document-" plus the timestamp.
    val documentName = extractZipDocumentName(fileName.getOrElse(s"document-$ts"))
    val tempZipArchive = File.createTempFile(s"zip-archived-$ts", ".tmp")

    run { arm =>
      implicit val zos = arm.manage(new ZipOutputStream(new FileOutputStream(tempZipArchive)))
      run { arm =>
        writeZipEntry(arm.manage(tempFile.input), s"$documentName.docx")
      }

      mimeTypes foreach { mime =>
        debug(s"converting file for zip outputstream, $mime")
        val outputStream = new ByteArrayOutputStream // should use a pipe
        run { arm =>
          // Each conversion reopens tempFile and buffers its output in memory. A MIME type with no
          // known extension gets an entry with no suffix.
          process(arm.manage(tempFile.input), outputStream, mime, None, signerName)
          val ext = MIMETypes.getExtension(mime).getOrElse("")
          writeZipEntry(new ByteArrayInputStream(outputStream.toByteArray), s"$documentName$ext")
        }
      }
    }

    // The outer run has already closed the ZipOutputStream, so the archive is complete before it
    // is copied out.
    run { arm =>
      arm.manage(tempZipArchive.input).copyTo(os)
      tempZipArchive.delete()
      tempFile.delete()
    }
  }

  def extractZipDocumentName(fileName: String): String =
    // indexOf must be above 0, so ".profile" stays whole while "a.b.docx" becomes "a".
    if (fileName.indexOf('.') > 0) fileName.substring(0, fileName.indexOf('.')) else fileName

  /**
   * run closes the input, while zos stays open so more entries can follow.
   */
  protected def writeZipEntry(input: InputStream, name: String)(implicit zos: ZipOutputStream): Unit = {
    zos.putNextEntry(new ZipEntry(name))
    run { arm =>
      arm.manage(input).copyTo(zos)
    }
    zos.closeEntry()
  }

  /**
   * Copies is into a source temp file and closes is. DigitalSignatureUtil then signs from path to
   * path, and the target file is copied to os. An unknown signer throws.
   */
  def sign(is: InputStream, os: OutputStream, signerName: String): Unit = {
    val ts = System.currentTimeMillis

    val source = File.createTempFile(s"source-$ts", ".src")

    run { arm =>
      arm.manage(is).copyTo(arm.manage(source.output))
    }
    assert(source.exists())
    val target = File.createTempFile(s"in-$ts", ".tgt")
    assert(target.exists())

    // Get config
    val ds = config.getDigitalSignature(signerName)

    ds match {
      case Some(d) =>
        d.x509Certificate foreach { cert =>
          debug(s"Source ${source.getAbsolutePath} target ${target.getAbsolutePath}, cert $cert")
          DigitalSignatureUtil.sign(source.getAbsolutePath, target.getAbsolutePath, cert, d.reason, new Date())
        }
        run { arm =>
          arm.manage(target.input).copyTo(os)
        }
        source.delete()
        target.delete()

      case None =>
        throw new Exception(s"Digital signature not found, $signerName")
    }
  }

  /**
   * Each source is appended to the destination and saved to a temp file. That file then becomes
   * the destination for the rest. For example, with inputs [a, b], a is merged into temp1, then b
   * into temp2, and temp2 goes to out. An empty list copies the destination unchanged.
   */
  def merge(destinationIn: InputStream, out: OutputStream, sectionStart: Int = 2)(inputs: List[InputStream]): Unit = {

    inputs.headOption match {
      case Some(input) =>
        val dstDoc = new Document(destinationIn)
        val srcDoc = new Document(input)

        val tempFile = File.createTempFile(s"merged-docx${System.currentTimeMillis}", ".docx")

        // Only the first section of each source gets sectionStart, so later sections keep their
        // own start setting.
        srcDoc.getFirstSection().getPageSetup().setSectionStart(sectionStart)

        srcDoc.getSections.toArray().foreach { section: com.aspose.words.Section =>
          // After the first import, the last section is the one just resized. So every imported
          // section takes the page size of the destination's original last section.
          section.getPageSetup.setPageWidth(dstDoc.getLastSection.getPageSetup.getPageWidth)
          section.getPageSetup.setPageHeight(dstDoc.getLastSection.getPageSetup.getPageHeight);

          // The section belongs to srcDoc, so it must be imported before dstDoc can add it.
          val newSection = dstDoc.importNode(section, true, com.aspose.words.ImportFormatMode.KEEP_SOURCE_FORMATTING)
          dstDoc.getSections.add(newSection)
        }

        val documentsLeft = inputs.drop(1)
        dstDoc.save(tempFile.getAbsolutePath)
        run { arm =>
          documentsLeft match {
            case Nil =>
              val in = arm.manage(tempFile.input.buffered)
              in.copyTo(out)
            case rest =>
              val in = arm.manage(tempFile.input.buffered)
              merge(in, out, sectionStart)(rest)
          }
        }
        // The temp file is deleted only after the recursive merge or the final copy has read it.
        tempFile.delete()

      case None => destinationIn.copyTo(out)
    }
  }
}
