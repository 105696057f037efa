/*
 * Links each file to the repository tool when any registered factory offers actions for it, and
 * otherwise to the subclass's direct link. Factories live in a set, so adding the same one twice
 * keeps only one.
 */
package com.alvator.adhoc

import scala.collection.immutable.Set
import com.alvator.http.{IFileAction, IFileActionFactory, IFileType}
import com.alvator.v2.repository.FileObject
import com.alvator.util.URLUtil

abstract class AbstractFileType extends IFileType {
	private var factories = Set[IFileActionFactory]()
	
	def buildLink(fo: FileObject): String = {
		if (getFileActions(fo).size == 0)
			return buildDirectLink(fo)
		"/tool/repository" + URLUtil.encodePath(fo.getPath)
	}
	
	def getFileActions(fo: FileObject): java.util.List[IFileAction] = {
		val list = new java.util.ArrayList[IFileAction]
		// Every factory appends its actions into this one shared list.
		factories.foreach(_.buildFileActions(fo, list))
		list
	}
	
	def addFileActionFactory(faf: IFileActionFactory): Unit =
		factories += faf
		
	def removeFileActionFactory(faf: IFileActionFactory): Unit =
		factories -= faf
	
	def buildDirectLink(fo: FileObject): String
}
