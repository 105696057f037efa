/*
 * Stores objects as XML in files that are gzip-compressed and then AES-encrypted, and reads them
 * back by reversing both steps. The companion object derives the AES key from the licence and can
 * re-encode a file's bytes in place in either direction. Each instance keeps ordered lists of
 * loaders and savers: load parses the decrypted XML and hands it to the first accepting loader,
 * while save asks the first accepting saver for XML and writes it pretty-printed under a file
 * lock.
 */
package com.alvator.data.universe

import java.io.{IOException, InputStream, OutputStream}
import java.security.MessageDigest
import java.util.zip.{GZIPInputStream, GZIPOutputStream}
import javax.crypto.{Cipher, CipherInputStream, CipherOutputStream}
import javax.crypto.spec.SecretKeySpec

import com.alvator.arch.Elixir
import com.alvator.arch.licence.ILicenceHolder
import com.alvator.v2.repository.FileObject
import com.alvator.v2._
import com.alvator.v2.RichIO._

import scala.collection.mutable.ListBuffer
import scala.xml.{Elem, PrettyPrinter, XML}

object SecureStorage {
  val KeyPrefix = "#1SS-"

  val DefaultStorageKey = "DefaultStorageKey"

  /**
   * Reads the whole plaintext into memory and closes that stream before locking and reopening the
   * same file for writing, because the output overwrites it.
   */
  def encrypt(file: FileObject): Unit = {
    val contents = ARM.run { arm =>
      arm.manage(file.getInputStream.buffered).contents
    }
    val cipher = Cipher.getInstance("AES")
    cipher.init(Cipher.ENCRYPT_MODE, key)
    ARM.run { arm =>
      val lock = arm.manage(file.lock())
      // Bytes pass through gzip, then the cipher, then the file stream, so data is compressed
      // before it is encrypted; the gzip trailer and final cipher block are only written when the
      // managed stream closes.
      val os = arm.manage(gzip(encrypt(cipher)(file.getOutputStream(lock).buffered)))
      os.write(contents)
    }
  }

  def decrypt(file: FileObject): Unit = {
    val cipher = Cipher.getInstance("AES")
    cipher.init(Cipher.DECRYPT_MODE, key)
    val contents = ARM.run { arm =>
      // Reverses the write chain: decrypt first, then ungzip, so it only accepts files produced
      // with the same key.
      arm.manage(ungzip(decrypt(cipher)(file.getInputStream.buffered()))).contents
    }
    ARM.run { arm =>
      val lock = arm.manage(file.lock())
      val os = arm.manage(file.getOutputStream(lock).buffered)
      os.write(contents)
    }
  }

  // AES key derived from the licence's storage key, falling back to the default one
  def key(): SecretKeySpec = {
    val licence = Elixir.get(classOf[ILicenceHolder]).getLicence
    // With no "SecureStorageKey" property the hashed text is "#1SS-DefaultStorageKey".
    val key = KeyPrefix + Option(licence.getProperty("SecureStorageKey")).getOrElse(DefaultStorageKey)
    new SecretKeySpec(bytes(key), "AES")
  }

  private def bytes(password: String): Array[Byte] = {
    // An MD5 digest is 16 bytes, so the key is AES-128.
    val md5 = MessageDigest.getInstance("MD5")
    md5.digest(password.getBytes("UTF-8"))
  }

  def gzip(os: OutputStream) = new GZIPOutputStream(os)

  def ungzip(is: InputStream) = new GZIPInputStream(is)

  def encrypt(cipher: Cipher)(os: OutputStream) = new CipherOutputStream(os, cipher)

  def decrypt(cipher: Cipher)(is: InputStream) = new CipherInputStream(is, cipher)

}

class SecureStorage[T] extends LoggingHelper {

  // When set, doSave also writes an unencrypted copy next to the stored file
  val DEBUG = false

  trait Loader {

    def name(): String
    def canLoad(xml: Elem, fromFile: FileObject): Boolean
    def load(xml: Elem, fromFile: FileObject): T
  }

  trait Saver {

    def name(): String
    def canSave(t: T): Boolean
    def save(t: T): Elem
  }

  /**
   * Filled in pairs by registerStorageType; registration order sets priority, since find returns
   * the first match.
   */
  private val _loaders = new ListBuffer[Loader]
  private val _savers  = new ListBuffer[Saver]

  def load(file: FileObject): T = {

    info(() => "Loading " + file.getPath)
    val cipher = Cipher.getInstance("AES")
    cipher.init(Cipher.DECRYPT_MODE, SecureStorage.key)
    ARM.run { arm =>
      val is = arm.manage(SecureStorage.ungzip(SecureStorage.decrypt(cipher)(file.getInputStream.buffered())))
      val xml = XML.load(is)

      // No accepting loader raises IOException inside the managed block, so the stream is still
      // released.
      _loaders.find(loader => loader.canLoad(xml, file)) match {
        case Some(loader) => doLoad(loader, xml, file)

        case None => throw new IOException("No loader available")
      }
    }
  }

  def save(t: T, file: FileObject): Unit = {

    info(() => "Saving " + file.getPath)
    val cipher = Cipher.getInstance("AES")
    cipher.init(Cipher.ENCRYPT_MODE, SecureStorage.key)
    ARM.run { arm =>
      _savers.find(saver => saver.canSave(t)) match {
        case Some(saver) =>
          val xml = doSave(saver, t, file)
          // Line width 255, indent 2.
          val pp = new PrettyPrinter(255, 2)
          val lock = arm.manage(file.lock())
          val osw = arm.manage(SecureStorage.gzip(SecureStorage.encrypt(cipher)(file.getOutputStream(lock).buffered)).utf8)
          osw.write(pp.format(xml))

        case None => throw new IOException("No saver available")
      }
    }
  }

  protected def doLoad(loader: Loader, xml: Elem, file: FileObject): T = loader.load(xml, file)

  protected def doSave(saver: Saver, t: T, file: FileObject): Elem = {

    val xml = saver.save(t)
    if (DEBUG) {

      val debugName = file.getName + ".debug"
      // Reuses an existing sibling named "<name>.debug" or creates it; this copy is written
      // without compression or encryption.
      val debugFile = Option(file.getParent.getChild(debugName)).getOrElse {
        file.getParent.createData(debugName)
      }
      val pp = new PrettyPrinter(255, 2)
      ARM.run { arm =>
        val lock = arm.manage(debugFile.lock())
        val osw = arm.manage(debugFile.getOutputStream(lock).buffered.utf8)
        osw.write(pp.format(xml))
      }
    }
    xml
  }

  def registerStorageType(loader: Loader, saver: Saver): Unit = {

    _loaders += loader
    _savers += saver
  }
}
