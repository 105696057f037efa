/*
 * Registers the cube and connection pool file actions and the AdHocCube job runnable when
 * constructed, after logging a startup message.
 */
package com.alvator.adhoc.cube

import java.util.jar.JarFile

import com.alvator.adhoc.cube.job.AdhocCubeRunnable
import com.alvator.ers2.job.RunJob
import com.alvator.v2._

class Extension(jarfile: JarFile) extends LoggingHelper {

    def this() = this(null)

    info("Cube Extension initialising")
    CubeFileActionFactory.register

    ConnectionPoolFileActions.register
    RunJob.registerTaskRunnable("AdHocCube",classOf[AdhocCubeRunnable])
}
