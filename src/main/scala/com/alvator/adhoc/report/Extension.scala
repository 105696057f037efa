/*
 * Constructing an Extension registers both file-action factories and binds the AdHocReport job
 * task name to AdhocReportRunnable; the no-argument constructor passes a null jar.
 */
package com.alvator.adhoc.report

import com.alvator.adhoc.report.job.AdhocReportRunnable
import com.alvator.ers2.job.RunJob
import com.alvator.v2.LoggingHelper
import java.util.jar.JarFile

class Extension(jarfile: JarFile) extends LoggingHelper {
    def this() = this(null)

    info ("Report Extension initialising")

    DSFileActionFactory.register
    ReportFileActionFactory.register

    RunJob.registerTaskRunnable("AdHocReport", classOf[AdhocReportRunnable])
}
