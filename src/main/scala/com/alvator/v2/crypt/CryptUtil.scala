/*
 * Encrypts strings with AES and hashes strings and files to lowercase hex. The string overloads
 * turn text into UTF-8 bytes, encrypt them under a key made from the MD5 digest of the default
 * password, and return chunked Base64; decrypt undoes these steps in reverse order.
 */
package com.alvator.v2.crypt

import java.io.File
import java.security._
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

import com.alvator.v2.ARM
import org.apache.commons.codec.binary.Base64
import org.apache.commons.io.output.NullOutputStream

object CryptUtil {
  val DEFAULT_PASSWORD : String = "ElixirSafe"
  val DEFAULT_ENCODING : String = "UTF-8"

  /**
   * decrypt(encrypt(s)) returns s, because both sides use the same key and charset.
   */
  def encrypt(s: String): String = {
    encode(encrypt(s.getBytes(DEFAULT_ENCODING), DEFAULT_PASSWORD))
  }

  def decrypt(s: String): String = {
    new String(decrypt(decode(s), DEFAULT_PASSWORD), DEFAULT_ENCODING)
  }

  def encrypt(bytes: Array[Byte], password: String) : Array[Byte] = {
    val encodeCipher = Cipher.getInstance("AES")
    val key = new SecretKeySpec(getKey(password), "AES")
    encodeCipher.init(Cipher.ENCRYPT_MODE, key)
    encodeCipher.doFinal(bytes)
  }

  def decrypt(bytes: Array[Byte], password: String) : Array[Byte] = {
    val decodeCipher = Cipher.getInstance("AES")
    val key = new SecretKeySpec(getKey(password), "AES")
    decodeCipher.init(Cipher.DECRYPT_MODE, key)
    decodeCipher.doFinal(bytes)
  }

  /**
   * An MD5 digest is always 16 bytes, so the AES key is 128-bit whatever the password length.
   */
  def getKey(password : String): Array[Byte] = {
    val md5 = MessageDigest.getInstance("MD5")
    md5.digest(password.getBytes("UTF-8"))
  }

  def hash(s : String) : String = hexString(getKey(s))

  /**
    * Encode the byte data to Base64, split into chunked lines,
    * with surrounding whitespace trimmed.
    */
    def encode(bytes: Array[Byte]): String =
      new String(Base64.encodeBase64(bytes, true), "US-ASCII").trim()

  /**
    * Decode the Base64-encoded data in input and return the data in a new byte array.
    */
  def decode(s: String): Array[Byte] = Base64.decodeBase64(s.getBytes("US-ASCII"))

  /**
   * The file is copied into a digest stream that discards its output, so only the digest
   * accumulates. ARM closes both streams before digest() is read.
   */
  def sha1(file: File): String = {
    import com.alvator.v2.RichIO._
    val sha1md = MessageDigest.getInstance("SHA1")
    ARM.run { arm => {
      val is = arm.manage(file.input().buffered)
      val os = arm.manage(new DigestOutputStream(new NullOutputStream(), sha1md))
      is.copyTo(os)
    }}
    hexString(sha1md.digest())
  }

  val HexBytes: String = "0123456789abcdef"

 def hexString(bytes: Array[Byte]): String = {
    val hex = new StringBuilder(2 * bytes.length)
    for (b <- bytes) {
      // The mask undoes sign extension, so byte -1 becomes 255, which gives "ff".
      val i = b.toInt & 0xff
      hex.append(HexBytes(i >>> 4)).append(HexBytes(i & 0xf))
    }
    hex.toString()
  }
}
