/*
 * Streams rows into files inside a new subfolder of a repository folder, in one of four formats
 * chosen by mime type. The companion's write and writeAll each build a private RowStorage, which
 * writes either one file per page of rows or a single file. Each file is locked, opened for output
 * and wrapped in a format writer, all registered with ARM so they are released when their scope
 * ends. A format writer writes its start data when constructed, passes each record to its data
 * store and writes end data on close.
 */
package com.alvator.data.universe

import java.io.{OutputStream, OutputStreamWriter}

import com.alvator.data2.output._
import com.alvator.data2.{DataRecord, DataSchema, DataTable}
import com.alvator.v2.ARM
import com.alvator.v2.repository.{FileLock, FileObject}

import scala.collection.mutable.ListBuffer

object RowStorage {
  /**
   * Returns the page files in page order.
   */
  def write(rows : Rows, folder : FileObject, mimeType : String, pageSize : Int) : List[FileObject] = {
    require( pageSize > 0 )
    new RowStorage( rows, folder, mimeType ).write( pageSize )
  }

  def writeAll( rows : Rows, folder : FileObject, mimeType : String ) : FileObject = {
    new RowStorage( rows, folder, mimeType ).writeAll()
  }

  /**
   * An unknown mime type throws IllegalArgumentException, and ext accepts the same four types.
   */
  def getWriter( rows : Rows, mimeType : String, os : OutputStream ) : DataWriter = mimeType match {
    case "text/csv" =>
      new CSVWriter( os, rows.schema() )
    case "text/xml" =>
      new XMLWriter( os, rows.schema() )
    case "application/x-binary-datastore" =>
      new BinaryWriter( os, rows.schema() )
    case "application/json" =>
      new JSONWriter( os, rows.schema() )
    case _ =>
      throw new IllegalArgumentException( "Unsupported mime-type: " + mimeType )
  } //end match

  abstract class DataWriter {
    def schema() : DataSchema
    /**
     * Empty table carrying only the schema, passed to startData and endData around the records.
     */
    val emptyTable = new DataTable( "", schema(), Array[DataRecord]() )
    def store : IDataStore
    def output( record : DataRecord ) : Unit
    def close() : Unit
  } //end DataWriter

  class CSVWriter( os : OutputStream, val schema : DataSchema ) extends DataWriter {
    val w = new OutputStreamWriter( os )
    val store = new CSVDataStore( w )
    // Start data is written as soon as the writer is constructed, before any record.
    store.startData( emptyTable )
    def output( record : DataRecord ) : Unit = store.processRecord( record )
    def close() : Unit = {
      store.endData( emptyTable )
      // Flushing pushes buffered characters to os; closing os is left to its ARM scope.
      w.flush()
    } //end close
  } //end CSVWriter

  class XMLWriter( os : OutputStream, val schema : DataSchema ) extends DataWriter {
    val w = new OutputStreamWriter( os )
    val store = new XMLDataStore( w )
    store.startData( emptyTable )
    def output( record : DataRecord ) : Unit = store.processRecord( record )
    def close() : Unit = {
      store.endData( emptyTable )
      w.flush()
    } //end close
  } //end XMLWriter

  class BinaryWriter( os : OutputStream, val schema : DataSchema ) extends DataWriter {
    /**
     * Writes straight to the raw stream, so close has no character writer to flush.
     */
    val store = new BinaryDataStore( os, true )
    store.startData( emptyTable )
    def output( record : DataRecord ) : Unit = store.processRecord( record )
    def close() : Unit = {
      store.endData( emptyTable )
    } //end close
  } //end BinaryWriter

  class JSONWriter( os : OutputStream, val schema : DataSchema ) extends DataWriter {
    val w = new OutputStreamWriter( os )
    val store = new JSONDataStore( w )
    store.startData( emptyTable )
    def output( record : DataRecord ) : Unit = store.processRecord( record )
    def close() : Unit = {
      store.endData( emptyTable )
      w.flush()
    } //end close
  } //end JSONWriter

} //end RowStorage

private class RowStorage( rows : Rows, folder : FileObject, mimeType : String ) {
  import RowStorage._
  // unique folder name for this storage run
  val random = "rowstore-" + System.currentTimeMillis() * math.random
  val base = folder.createFolder(random)
  def write( pageSize : Int ) : List[FileObject] = {
    require( pageSize > 0 )
    val files = new ListBuffer[FileObject]()
    ARM.run { arm =>
      val it = rows.iterator( arm )
      var page = 1
      do {
        val currentFile = base.createData("page-" + page + "." + ext)
        files += currentFile
        page += 1
        // pageIt draws from it, so draining it advances it by up to pageSize rows; 250 rows with
        // pageSize 100 give pages of 100, 100 and 50.
        val pageIt = it.take( pageSize )
        // Lock and stream belong to the outer scope, so they are held until every page is written.
        val lock : FileLock = arm.manage( currentFile.lock() )
        val os : OutputStream = arm.manage( currentFile.getOutputStream(lock) )
        // The inner scope closes the writer at the end of each page, writing its end data.
        ARM.run { arm =>
          val writer = arm.manage( getWriter( rows, mimeType, os ) )
          while( pageIt.hasNext ) writer.output(pageIt.next())
        } //end page
      } while( it.hasNext )
    } //end scope
    files.toList
  } //end write

  def writeAll() : FileObject = {
    ARM.run { arm =>
      val it = rows.iterator( arm )
      // All rows go to one file named page.<ext>.
      val file = base.createData("page." + ext)
      val lock : FileLock = arm.manage( file.lock() )
      val os : OutputStream = arm.manage( file.getOutputStream(lock) )
      val writer = arm.manage( getWriter( rows, mimeType, os ) )
      while( it.hasNext ) writer.output(it.next())
      file
    } //end scope
  } //end writeAll

  private def ext() = mimeType match {
    case "text/csv" => "csv"
    case "text/xml" => "xml"
    case "application/x-binary-datastore" => "bin"
    case "application/json" => "json"
    case _ =>
      throw new IllegalArgumentException( "Unsupported mime-type: " + mimeType )
  } //end ext

} //end RowStorage
