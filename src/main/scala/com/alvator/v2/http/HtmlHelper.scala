package com.alvator.v2.http

/**
 * Shared pieces of the generated HTML pages.
 */
trait HtmlHelper {

  /** The document type line that starts every page. */
  def header: String =
    "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" " +
      "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n"

  /**
   * Text that can go into a page: null becomes "" and characters XML does not allow are dropped.
   * Markup characters are left for the XML writer to escape.
   */
  def safeOutput(s: String): String =
    if (s == null) ""
    else s.filter(c => c == '\t' || c == '\n' || c == '\r' || (c >= 0x20 && c != 0xFFFE && c != 0xFFFF))
}

object HtmlHelper extends HtmlHelper
