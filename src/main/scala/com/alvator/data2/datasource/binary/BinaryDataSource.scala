/*
 * Describes a data source backed by a binary file at a parameterised URL. It holds a name,
 * description, URL and schema, and marks itself dirty when a setter changes one of them. Callers
 * get data in two ways: iterator hands out a pull-style reader, while pushTo streams records and
 * group boundaries to a DataListener. pushTo and inferSchema each open the URL, check the binary
 * and version markers, choose compressed or plain input and read the schema header. inferSchema
 * stops there, while pushTo also adopts or checks the schema and then reads tagged records until a
 * trailer.
 */
package com.alvator.data2.datasource.binary

import java.util.zip.InflaterInputStream
import java.io.{ByteArrayInputStream, DataInputStream}
import java.util.{List => JList, Map => JMap}

import scala.collection.JavaConversions._

import com.alvator.data2._
import com.alvator.data2.iterator.{IDataRecordIterable, IDataRecordIterator}
import com.alvator.data2.output.BinaryDataStore
import com.alvator.util.URLLoader
import com.alvator.v2.{ARM, Holder}
import com.alvator.v2.RichIO._

object BinaryDataSource {
  val Type = "Binary"
}

import BinaryDataSource._

class BinaryDataSource extends FileBasedDataSource with IDataRecordIterable {
  private val m_Name = new Holder[String]
  private val m_Description = new Holder[String]
  private val m_URL = new Holder[String]
  private val m_Schema = new Holder[DataSchema]

  /**
   * Only a request for IDataRecordIterable is answered here, with this instance; every other class
   * goes to the parent.
   */
  override def getAdapter[T](cls:Class[T]):T =
    if (cls == classOf[IDataRecordIterable]) cls.cast(this) else super.getAdapter(cls)

  override def getName(): String = m_Name.value
  override def getDescription(): String = m_Description.value
  def getURL(): String = m_URL.value
  def setName(name:String) = update(m_Name, name)
  def setDescription(desc:String) = update(m_Description, desc)
  def setSchema(schema:DataSchema) = update(m_Schema, schema)
  def setURL(url:String) = update(m_URL, url)
  def getType(): String = Type

  /**
   * Parameters come only from the URL text via ArgumentMap; the name, description and schema
   * contribute none.
   */
  override def getParameters(): JList[Parameter] = {
    val map = new ArgumentMap()
    map.extractParameters(m_URL.value)
    map.getParameters
  }

  def getSchema():DataSchema = m_Schema.value

  /**
   * Each call opens a new stream, which the caller releases by closing the returned iterator.
   */
  def iterator(parameters:JMap[String, String]):IDataRecordIterator = new BinaryDataIterator(this, parameters)

  @throws(classOf[DataException])
  def pushTo(cxt:PushContext, dl:DataListener):Unit = {
    // TODO: use caching
    val url = cxt.substitute(m_URL.value)
    // Any failure, including the DataExceptions raised inside, is rewrapped as a DataException
    // whose message includes the original's text.
    try {
      ARM.run {
        arm =>
          val in = arm.manage(URLLoader.getInputStream(url).buffered)

          (0 until BinaryDataStore.BINARY_MARKER.length).foreach {
            i: Int =>
              if (in.read != BinaryDataStore.BINARY_MARKER(i))
                throw new DataException("Invalid binary marker")
          }
          (0 until BinaryDataStore.VERSION_MARKER.length).foreach {
            i: Int =>
              if (in.read != BinaryDataStore.VERSION_MARKER(i))
                throw new DataException("Invalid version marker")
          }
          // 'C' marks a compressed stream
          val compressed = in.read()
          val dis =
            if (compressed == 'C') {
              new DataInputStream(new InflaterInputStream(in))
            } else {
              new DataInputStream(in)
            }

          val schema = DataSchema.read(dis)
          // The first read adopts the file's schema. Later reads must match it exactly or fail
          // with the difference.
          if (m_Schema.isDefined) {
            if (schema != m_Schema.value) {
              throw new DataException("Schema changed: " + schema.whatIsDifferent(m_Schema.value))
            }
          } else {
            // Assigned directly rather than through setSchema, so adopting the schema does not
            // mark the source dirty.
            m_Schema.t = Some(schema)
          }
          // Once startData has been called, the finally below still calls endData if reading fails
          // or the listener stops early.
          dl.startData(this)
          try {
            // tags: 'R' record, 'C' group ('S' start, 'E' end), 'X' trailer
            val currentSchema = m_Schema.value
            val len = currentSchema.getColumnCount
            var tag:Byte = dis.readByte
            // For example, the tags R R C(S) R C(E) X deliver three records, with a group start
            // before the third and a group end after it, then exit on X.
            while(tag == 'R' || tag == 'C') {
              if (tag == 'R') {
                val data = new Array[AnyRef](len)
                val record = new DataRecord(currentSchema, data)
                record.read(dis)
                // When the listener returns false, reading stops by faking the trailer tag, which
                // also passes the check after the loop.
                if (dl.processRecord(record))
                  tag = dis.readByte
                else
                  tag = 'X'.toByte
              } else {
                // Only 'S' and 'E' payloads are decoded into a DataGroup; payloads with other
                // subtypes are read and skipped.
                tag = dis.readByte
                val len = dis.readInt
                val bytes = new Array[Byte](len)
                dis.readFully(bytes)
                if (tag == 'S') {
                  val is = new DataInputStream(new ByteArrayInputStream(bytes))
                  val group = DataGroup.read(is)
                  dl.startGroup(group)
                } else if (tag == 'E') {
                  val is = new DataInputStream(new ByteArrayInputStream(bytes))
                  val group = DataGroup.read(is)
                  dl.endGroup(group)
                }
                tag = dis.readByte
              }
            }
            // Any tag other than R, C or X ends the loop and is reported here.
            if (tag != 'X') {
              throw new DataException("Unexpected record tag: " + tag)
            }
          } finally {
            dl.endData(this)
          }
      }
    } catch {
      case t:Throwable =>
        throw new DataException("Can't read URL: " + t, t)
    }
  }

  @throws(classOf[DataException])
  def inferSchema(cxt:PushContext):DataSchema = {
    // TODO: use caching
    val url = cxt.substitute(m_URL.value)
    try {
      ARM.run {
        arm =>
          val in = arm.manage(URLLoader.getInputStream(url).buffered)

          (0 until BinaryDataStore.BINARY_MARKER.length).foreach {
            i: Int =>
              if (in.read != BinaryDataStore.BINARY_MARKER(i))
                throw new DataException("Invalid binary marker")
          }
          (0 until BinaryDataStore.VERSION_MARKER.length).foreach {
            i: Int =>
              if (in.read != BinaryDataStore.VERSION_MARKER(i))
                throw new DataException("Invalid version marker")
          }
          // 'C' marks a compressed stream
          val compressed = in.read()
          val dis =
            if (compressed == 'C') {
              new DataInputStream(new InflaterInputStream(in))
            } else {
              new DataInputStream(in)
            }

          // Only the header is read. No records are touched, and the stored schema is left as it
          // is.
          DataSchema.read(dis)
      }
    } catch {
      case t:Throwable =>
        throw new DataException("Can't read URL: " + t, t)
    }
  }

  /**
   * When the holder equals None, a non-null value counts as a change; otherwise the holder's own
   * equals against the value decides.
   */
  private def changed[T](o1:Holder[T], o2:T):Boolean = if (o1 == None) o2 != null else !o1.equals(o2)

  /**
   * The value is stored and dirty is set only on a change, so repeating the same value does
   * nothing.
   */
  private def update[T](o1:Holder[T], o2:T) {
    if (changed(o1, o2)) {
      o1.set(o2)
      setDirty(true)
    }
  }
}
