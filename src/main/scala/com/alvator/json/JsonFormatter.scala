package com.alvator.json

import java.lang.reflect.Modifier

/**
 * Writes plain values as JSON text. Maps become objects (keys by their string form), collections,
 * arrays and iterators become arrays, Option becomes its value or null, numbers and booleans stay
 * bare, other platform (java., scala.) objects become their string form, and any other object becomes an object of its instance fields in declaration order,
 * superclass fields first. Strings are escaped as JSON requires.
 */
object JsonFormatter {

  def build(obj: Any): String = {
    val sb = new StringBuilder
    write(sb, obj)
    sb.toString
  }

  private def write(sb: StringBuilder, obj: Any): Unit = obj match {
    case null | None | () => sb.append("null")
    case Some(v) => write(sb, v)
    case s: String => quote(sb, s)
    case c: Char => quote(sb, c.toString)
    case b: Boolean => sb.append(b)
    case d: Double if d.isNaN || d.isInfinite => sb.append("null")
    case f: Float if f.isNaN || f.isInfinite => sb.append("null")
    case n: BigDecimal => sb.append(n.bigDecimal.toPlainString)
    case n: java.math.BigDecimal => sb.append(n.toPlainString)
    case n: Number => sb.append(n.toString)
    case m: scala.collection.Map[_, _] => writeObject(sb, m.iterator.map { case (k, v) => (String.valueOf(k), v) })
    case m: java.util.Map[_, _] =>
      val it = m.entrySet.iterator
      writeObject(sb, new Iterator[(String, Any)] {
        def hasNext: Boolean = it.hasNext
        def next(): (String, Any) = { val e = it.next(); (String.valueOf(e.getKey), e.getValue) }
      })
    case a: Array[_] => writeArray(sb, a.iterator)
    case t: TraversableOnce[_] => writeArray(sb, t.toIterator)
    case i: java.lang.Iterable[_] =>
      val it = i.iterator
      writeArray(sb, new Iterator[Any] {
        def hasNext: Boolean = it.hasNext
        def next(): Any = it.next()
      })
    case e: Enum[_] => quote(sb, e.name)
    case d: java.util.Date => sb.append(d.getTime)
    case other if isPlatformClass(other) => quote(sb, other.toString)
    case other => writeObject(sb, fields(other))
  }

  private def writeArray(sb: StringBuilder, it: Iterator[Any]): Unit = {
    sb.append('[')
    var first = true
    for (v <- it) {
      if (!first) sb.append(',')
      first = false
      write(sb, v)
    }
    sb.append(']')
  }

  private def writeObject(sb: StringBuilder, it: Iterator[(String, Any)]): Unit = {
    sb.append('{')
    var first = true
    for ((k, v) <- it) {
      if (!first) sb.append(',')
      first = false
      quote(sb, k)
      sb.append(':')
      write(sb, v)
    }
    sb.append('}')
  }

  /** Platform classes are not opened up; they are written by their string form. */
  private def isPlatformClass(obj: Any): Boolean = {
    val name = obj.getClass.getName
    name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("scala.") ||
      name.startsWith("sun.") || name.startsWith("jdk.")
  }

  /** The instance fields of obj, skipping static, transient and compiler-made ones. */
  private def fields(obj: Any): Iterator[(String, Any)] = {
    val ref = obj.asInstanceOf[AnyRef]
    val classes = Iterator.iterate[Class[_]](ref.getClass)(_.getSuperclass)
      .takeWhile(c => c != null && c != classOf[Object]).toList.reverse
    classes.iterator.flatMap(_.getDeclaredFields.iterator)
      .filter { f =>
        val m = f.getModifiers
        !Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic && !f.getName.contains("$")
      }
      .map { f =>
        f.setAccessible(true)
        (f.getName, f.get(ref))
      }
  }

  private def quote(sb: StringBuilder, s: String): Unit = {
    sb.append('"')
    for (ch <- s) ch match {
      case '"' => sb.append("\\\"")
      case '\\' => sb.append("\\\\")
      case '\n' => sb.append("\\n")
      case '\r' => sb.append("\\r")
      case '\t' => sb.append("\\t")
      case '\b' => sb.append("\\b")
      case '\f' => sb.append("\\f")
      case c if c < ' ' || c == '\u2028' || c == '\u2029' => sb.append("\\u%04x".format(c.toInt))
      case c => sb.append(c)
    }
    sb.append('"')
  }
}
