/*
 * Offers an "Add Cube" action on repository objects by registering this factory with the
 * add-action factory; the action opens the cube designer for the object's path via GET. Nothing
 * appears until register is called.
 */
package com.alvator.adhoc.cube

import com.alvator.adhoc.LicenceWrapper
import com.alvator.http.AddActionFactory
import com.alvator.http.HttpFileTypeManager
import com.alvator.http.IFileAction
import com.alvator.http.IFileActionFactory
import com.alvator.util.URLUtil
import com.alvator.v2.LoggingHelper
import com.alvator.v2.repository.FileObject

object CubeFileActionFactory extends IFileActionFactory with LoggingHelper {

	def register: Unit = {
		val aff = HttpFileTypeManager.getFileActionFactory(classOf[AddActionFactory])
		aff.registerAddFactory(this)
	}

	/**
	 * Always true, so the licence check in buildFileActions decides whether anything is added.
	 */
	override def hasFileActions(fo: FileObject) = true

	override def buildFileActions(fo: FileObject, list: java.util.List[IFileAction]) =
		// Without the AdHocCube_Edit licence the list is left unchanged.
		if (LicenceWrapper.allows("AdHocCube_Edit"))
			list add new AddCube(fo)
	
	class AddCube(val fo: FileObject) extends IFileAction {

		override def getName() = "Add Cube"

		override def getDescription() = "Create a new AdHoc Cube"

		override def getImageURL() = "/accolades/img/openreport.png"

		/**
		 * The repository path is URL-encoded and appended.
		 */
		override def getActionURL() = s"/accolades/cube${ URLUtil.encodePath(fo.getPath) }"

		override def getActionParameters(): java.util.Map[String, String] = {
			val map = new java.util.HashMap[String, String]
			// Opens the cube in designer mode.
			map.put("mode", "designer")
			map
		}

		override def getActionMethod() = "GET"

	}
}
