package com.alvator.adhoc.report.init

import com.alvator.v2.repository.FileObject

object ReportCreator {
  /**
   * Constructing the creator is the whole effect; the instance is discarded.
   */
  def create(dsfo: FileObject): Unit = {
    new ReportCreator(dsfo)
  }
}
