/*
 * Declares the identifiers, optional format and optional alignment a report value exposes.
 */
package com.alvator.adhoc.report

import com.alvator.util.Format

trait ValueHolder {
  def id: String
  def dsId: String
  def format: Option[Format]
  def align: Option[String]
}
