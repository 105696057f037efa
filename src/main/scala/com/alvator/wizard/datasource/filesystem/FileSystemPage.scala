package com.alvator.wizard.datasource.filesystem

import com.alvator.data2.datasource.filesystem.FileSystemDataSource
import com.alvator.wizard.datasource.{BasicSecurityPage, DSField, SimpleDSPage}

object FileSystemPage {
  val PAGE = FileSystemDataSource.TYPE
}

class FileSystemPage extends SimpleDSPage[FileSystemDataSource](FileSystemPage.PAGE, BasicSecurityPage.PAGE_NAME) {
  override def resourcePrefix = "DS.FileSystemPage"

  override def fields: Seq[DSField[FileSystemDataSource]] = Seq(
    DSField[FileSystemDataSource]("folder", _.getFolder, (ds, v) => ds.setFolder(v)),
    DSField[FileSystemDataSource]("pattern", _.getPattern, (ds, v) => ds.setPattern(if (v.isEmpty) null else v)),
    DSField[FileSystemDataSource]("recursive", ds => String.valueOf(ds.isRecursive), (ds, v) => ds.setRecursive(v == "true"), isFlag = true)
  )

  override def setName(ds: FileSystemDataSource, name: String): Unit = ds.setName(name)

  override def setDescription(ds: FileSystemDataSource, desc: String): Unit = ds.setDescription(desc)
}
