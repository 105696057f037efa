/*
 * Creates uniquely named folders and data files in the repository's "Temp" file system, looked up
 * on first use.
 */
package com.alvator.data.universe.ui.repository

import com.alvator.arch.Elixir
import com.alvator.v2.repository.Repository
import com.alvator.v2.repository.FileObject

object RepositoryTemp {
   val repository :Repository = Elixir.get(classOf[Repository])
   val temp                   = repository.getFileSystem("Temp")

   /**
    * The UUID in unique() keeps names apart even within one millisecond.
    */
   def createFolder() :FileObject = temp.createFolder(unique)
   def createFile()   :FileObject = temp.createData(unique)

   /**
    * Gives "tmp-" plus the current millisecond count and a random suffix.
    */
   def unique() :String = {
      "tmp-" + System.currentTimeMillis + "-" + java.util.UUID.randomUUID
   }
}
