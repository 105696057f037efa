package com.alvator.v2.http.i18n

import java.util.Locale

/** One language range of an Accept-Language header, e.g. "en-GB" or "fr;q=0.5". */
class AcceptLanguage(val locale: Locale, val quality: Float = 1.0f) {
  require(quality >= 0f && quality <= 1f, "quality must be between 0 and 1")

  override def toString: String = {
    val tag = locale.toLanguageTag
    if (quality < 1.0f) tag + ";q=" + ("%.3f".formatLocal(Locale.ROOT, quality).reverse.dropWhile(_ == '0').reverse)
    else tag
  }
}
