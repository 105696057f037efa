/*
 * Attaches this factory to the "pool" file type so that pool files offer two GET actions. One
 * opens the cube designer, rooted at the pool's parent folder, with the pool path as a parameter.
 * The other sends the pool path to a connection test tool.
 */
package com.alvator.adhoc.cube

import com.alvator.http.{HttpFileTypeManager,IFileAction,IFileActionFactory}
import com.alvator.util.URLUtil

import com.alvator.v2.repository.FileObject

object ConnectionPoolFileActions extends IFileActionFactory
{
	/**
	 * Nothing is attached to the pool file type until this runs.
	 */
	def register
	{
		val ft = HttpFileTypeManager.getFileType("pool")
		ft.addFileActionFactory(this)
	}

	/**
	 * No pool file is filtered out, so both actions appear for each one.
	 */
	def hasFileActions(fo: FileObject) = true

	def buildFileActions(fo: FileObject, list: java.util.List[IFileAction])
	{
		list.add( new AddCube(fo) )
		list.add( new VerifyPool(fo) )
	}

	class AddCube(val fo: FileObject) extends IFileAction
	{
		def getName() = "Add Cube"

		def getDescription() = "Create a new AdHoc Cube based on this Connection Pool"

		def getImageURL() = "/accolades/img/openreport.png"

		/**
		 * The URL is built from the pool's parent folder, not the pool itself; the pool file's own
		 * path travels separately in the "pool" parameter.
		 */
		def getActionURL() = "/accolades/cube" + URLUtil.encodePath(fo.getParent().getPath())

		def getActionParameters(): java.util.Map[String,String] =
		{
			import java.util.HashMap
			val map = new HashMap[String,String]()
			map.put("mode", "designer")
			map.put("pool", fo.getPath())
			map
		}

		def getActionMethod() = "GET"
	}

	class VerifyPool(val fo: FileObject) extends IFileAction
	{
		def getName() = "Test Connection"

		def getDescription() = "Verify the Connection Pool is working"

		def getImageURL() = "/accolades/img/openreport.png"

		def getActionURL() = "/tool/pool"

		def getActionParameters(): java.util.Map[String,String] =
		{
			import java.util.HashMap
			val map = new HashMap[String,String]()
			map.put("pool", fo.getPath())
			map
		}

		def getActionMethod() = "GET"
	}
}
