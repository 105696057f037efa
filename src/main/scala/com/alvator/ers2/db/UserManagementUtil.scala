/*
 * Hashes secrets into EncryptedString values whose prefix names the scheme: {pbkdf2:…}, {sha1:…},
 * {sha512:…}, or no prefix for MD5. New values always use salted PBKDF2. encryptToMatch re-hashes
 * a candidate with the scheme and salt of a stored value, so the two results can be compared
 * directly. The SHA variants hash "name:s", while MD5 and PBKDF2 ignore the name.
 */
package com.alvator.ers2.db

import com.alvator.util.base64.Base64
import java.security.{MessageDigest, SecureRandom};
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import org.apache.log4j.Logger;

object UserManagementUtil {
    Logger.getLogger(classOf[EncryptedString]).info("Using salted PBKDF2 (HMAC SHA-512) encrypted strings")    
    
    /**
     * The name is ignored, and a fresh 16-byte salt is drawn on each call, so the same input gives
     * a different value each time.
     */
    def encrypt(name: String, s: String): EncryptedString = {
        val salt = new Array[Byte](16)
        new SecureRandom().nextBytes(salt)
        encryptPBKDF2(salt, s)
    }

    // Picks the hash scheme matching the prefix of an existing encrypted value
    def encryptToMatch(enc: EncryptedString, name: String, s: String): EncryptedString = {
        if (enc.value.startsWith("{pbkdf2:"))
            // The salt is the Base64 text from offset 8 (just after "{pbkdf2:") up to the next
            // colon: "{pbkdf2:AAAA:hash}" yields "AAAA". If no colon follows, indexOf returns -1
            // and substring throws.
            encryptPBKDF2(Base64.decodeBase64(enc.value.substring(8, enc.value.indexOf(':', 8)).getBytes("US-ASCII")), s)
        else if (enc.value.startsWith("{sha1:"))
            encryptSHA1(name, s)
        else if (enc.value.startsWith("{sha512:"))
            encryptSHA512(name, s)
        else
            // Any value without a known prefix is treated as bare Base64 MD5.
            encryptMD5(s)
    }
    
    def encryptMD5(pass: String): EncryptedString = {
        val md = MessageDigest.getInstance("MD5");
        md.update(pass.getBytes("UTF-8"));
        val raw = md.digest();
        new EncryptedString(new String(Base64.encodeBase64(raw), "US-ASCII").trim)
    }    
    
    def encryptSHA1(name: String, s: String) = {
        val md = MessageDigest.getInstance("SHA1");
        // The name is joined with a colon, so name "bob" and secret "x" hash the string "bob:x".
        var in = name+":"+s;
        md.update(in.getBytes("UTF-8"));
        val raw = md.digest();
        new EncryptedString("{sha1:"+new String(Base64.encodeBase64(raw), "US-ASCII").trim+"}")
    }
    
    def encryptSHA512(name: String, s: String) : EncryptedString = {
        val md = MessageDigest.getInstance("SHA-512");
        var in = name+":"+s;
        md.update(in.getBytes("UTF-8"));
        val raw = md.digest();
        new EncryptedString("{sha512:"+new String(Base64.encodeBase64(raw), "US-ASCII").trim+"}")
    }
    
    // Salt and hash are kept together as {pbkdf2:salt:hash}, both in Base64
    def encryptPBKDF2(salt: Array[Byte], s: String): EncryptedString = {
        // This uses 65536 iterations and a 512-bit key, so the raw result is 64 bytes.
        val spec = new PBEKeySpec(s.toCharArray, salt, 65536, 512)
        val raw = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA512").generateSecret(spec).getEncoded
        new EncryptedString("{pbkdf2:"+new String(Base64.encodeBase64(salt), "US-ASCII").trim+":"+new String(Base64.encodeBase64(raw), "US-ASCII").trim+"}")
    }

    def limitName(s: String): String = {
      // Prefixed hash values may be up to 255 characters, and anything else is cut to 32.
      if(s.startsWith("{sha") || s.startsWith("{pbkdf2:")){
        if(s.length() > 255)
          s.substring(0, 255)
        else
          s
      } 
      else {
        if(s.length() > 32)
          s.substring(0, 32)
        else
          s        
      }
    }
}
