package com.alvator.v2.arch

/**
 * A MIME type such as "application/pdf". Parameters (";charset=...") are dropped and the type
 * is kept in lower case, so types compare by their base value.
 */
class MimeType(raw: String) {

  val value: String = {
    val s = if (raw == null) "" else raw
    val idx = s.indexOf(';')
    (if (idx >= 0) s.substring(0, idx) else s).trim.toLowerCase
  }

  override def equals(o: Any): Boolean = o match {
    case m: MimeType => m.value == value
    case _ => false
  }

  override def hashCode(): Int = value.hashCode

  override def toString: String = value
}
