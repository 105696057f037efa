package com.alvator.v2
package RichIO

import java.io._
import java.nio.charset.StandardCharsets.UTF_8

/**
 * Conversions that shorten stream plumbing, e.g. file.input.buffered, os.utf8, is copyTo os.
 * This is the package object of com.alvator.v2.RichIO, so that "import RichIO._" inside a class
 * brings in only these conversions and not members such as getClass that would clash with the
 * class's own.
 */
object `package` {

  private val BufferSize = 8192

  /** Reads the remaining lines of br and closes it. */
  def br2list(br: BufferedReader): List[String] =
    try Iterator.continually(br.readLine()).takeWhile(_ != null).toList
    finally br.close()

  implicit class enrichFile(file: File) {
    def input(): FileInputStream = new FileInputStream(file)
    def output(): FileOutputStream = new FileOutputStream(file)
    /** Opens the file for writing at its end. */
    def append(): FileOutputStream = new FileOutputStream(file, true)
  }

  implicit class enrichInputStream(is: InputStream) {
    def buffered(): BufferedInputStream = new BufferedInputStream(is)
    def buffered(size: Int): BufferedInputStream = new BufferedInputStream(is, size)
    def data: DataInputStream = new DataInputStream(is)
    def utf8: Reader = new InputStreamReader(is, UTF_8)

    /** Copies the rest of this stream to os; neither stream is closed. */
    def copyTo(os: OutputStream): Unit = {
      val buf = new Array[Byte](BufferSize)
      var n = is.read(buf)
      while (n >= 0) {
        os.write(buf, 0, n)
        n = is.read(buf)
      }
      os.flush()
    }

    /** Reads the rest of this stream into memory. */
    def contents: Array[Byte] = {
      val bos = new ByteArrayOutputStream
      copyTo(bos)
      bos.toByteArray
    }
  }

  implicit class enrichOutputStream(os: OutputStream) {
    def buffered(): BufferedOutputStream = new BufferedOutputStream(os)
    def buffered(size: Int): BufferedOutputStream = new BufferedOutputStream(os, size)
    def data: DataOutputStream = new DataOutputStream(os)
    def utf8: Writer = new OutputStreamWriter(os, UTF_8)
  }

  implicit class enrichReader(r: Reader) {
    def buffered(): BufferedReader = new BufferedReader(r)
  }
}
