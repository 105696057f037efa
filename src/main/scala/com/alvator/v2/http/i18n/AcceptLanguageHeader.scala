package com.alvator.v2.http.i18n

import scala.collection.mutable.ListBuffer

/** The value of an Accept-Language request header, built one language at a time. */
class AcceptLanguageHeader {
  private val languages = new ListBuffer[AcceptLanguage]

  def addAcceptLanguage(language: AcceptLanguage): Unit = languages += language

  /** The ranges joined as the header expects, e.g. "en-GB, fr;q=0.5". */
  override def toString: String = languages.mkString(", ")
}
