package com.alvator.data.transform

import java.math.BigDecimal
import java.text.{DecimalFormat, ParseException, SimpleDateFormat}
import java.util.{Calendar, Date}
import java.util.regex.Pattern
import scala.collection.JavaConversions._
import scala.collection.mutable.ListBuffer
import scala.xml._
import com.alvator.v2.{ARM, XMLUtil}
import com.alvator.v2.param._
import com.alvator.v2.param.Parameter
import com.alvator.data._
import com.alvator.data.RichSchema._
import com.alvator.data2._
import com.alvator.data2.attributes._

object StringTransform extends TransformBuilder {

  val TypeName = "string"

  def capitalize(s: String): String = {
    if (s == "") return s
    val strLen = s.length
    val buffer = new StringBuilder(strLen)
    var capitalizeNext = true
    for { i <- 0 until strLen } {
      val ch = s.charAt(i)
      if (Character.isWhitespace(ch)) {
        buffer.append(ch)
        capitalizeNext = true
      } else if (capitalizeNext) {
        buffer.append(Character.toTitleCase(ch))
        capitalizeNext = false
      } else buffer.append(ch)
    }
    buffer.toString
  }

  def ltrim(s: String): String = {
    if (s == "") return s
    val len = s.length
    var i = 0
    while ((i < len) && Character.isWhitespace(s.charAt(i))) i += 1
    s.substring(i)
  }

  def rtrim(s: String): String = {
    if (s == "") return s
    val len = s.length
    var i = len
    while ((i > 0) && Character.isWhitespace(s.charAt(i - 1))) i -= 1
    s.substring(0, i)
  }

  def lpad(s: String, ch: String, len: Int): String = {
    require(ch.length > 0)
    if (s.length >= len) return s
    val sb = new StringBuilder(len)
    if (s != null) sb.append(s)
    while (sb.length < len) sb.insert(0, ch)
    sb.toString
  }

  def rpad(s: String, ch: String, len: Int): String = {
    require(ch.length > 0)
    if (s.length >= len) return s
    val sb = new StringBuilder(len)
    if (s != null) sb.append(s)
    while (sb.length < len) sb.append(ch)
    sb.toString
  }

  def hiraganaToKatakana(s: String): String = {
    if (s == "") return s
    val sb = new java.lang.StringBuilder
    for { i <- 0 until s.length } {
      val ch = s.charAt(i)
      if ((ch >= 0x3040) && (ch <= 0x3096))
        sb.appendCodePoint(ch + 0x60)
      else sb.appendCodePoint(ch)
    }
    sb.toString
  }

  def katakanaToHiragana(s: String): String = {
    if (s == "") return s
    val sb = new java.lang.StringBuilder
    for { i <- 0 until s.length } {
      val ch = s.charAt(i)
      if ((ch >= 0x30A0) && (ch <= 0x30F6))
        sb.appendCodePoint(ch - 0x60)
      else sb.appendCodePoint(ch)
    }
    sb.toString
  }

  def zenkakuToAscii(s: String): String = {
    if (s == "") return s
    val sb = new java.lang.StringBuilder
    for { i <- 0 until s.length } {
      val ch = s.charAt(i)
      if ((ch >= 0xFF01) && (ch <= 0xFF5E))
        sb.appendCodePoint(ch - 0xFEE0)
      else sb.appendCodePoint(ch)
    }
    sb.toString
  }

  def asciiToZenkaku(s: String): String = {
    if (s == "") return s
    val sb = new java.lang.StringBuilder
    for { i <- 0 until s.length } {
      val ch = s.charAt(i)
      if ((ch >= 0x0021) && (ch <= 0x007E))
        sb.appendCodePoint(ch + 0xFEE0)
      else sb.appendCodePoint(ch)
    }
    sb.toString
  }

  def apply(xml: Node): StringTransform = {
    val field = XMLUtil.textOrFail(xml, "@field")
    val op = XMLUtil.textOrFail(xml, "@op")
    val param1 = XMLUtil.text(xml, "@param1").map(s => Template(s))
    val param2 = XMLUtil.text(xml, "@param2").map(s => Template(s))
    val newColumn = XMLUtil.text(xml, "@newColumn")
    new StringTransform(field, op, param1, param2, newColumn)
  }

}

class StringTransform(val field: String, val op: String, val param1: Option[Template],
    val param2: Option[Template], val newColumn: Option[String]) extends Transform {

  val typeName = StringTransform.TypeName

  def copy(): StringTransform = new StringTransform(field, op, param1, param2, newColumn)

  def xml(): Elem =
    <transform type={StringTransform.TypeName} op={op} param1={param1.map(p => new Text(p.value))}
                param2={param2.map(p => new Text(p.value))} field={field} newColumn={newColumn.map(new Text(_))}/>

  def label(): String = StringTransform.TypeName + ":" + op

  def description(): String = {
    val s1 = param1.map(_.value).getOrElse("")
    val s2 = param2.map(_.value).getOrElse("")
    s1 + (if (s1.length > 0 && s2.length > 0) " " else "") + s2
  }

  def destination(): String = newColumn.getOrElse("(" + field + ")")

  def schema(in: DataSchema): DataSchema = buildSchema(in)

  def canWorkWith(s: DataSchema): Boolean = {
    val idx = s.getColumnIndex(field)
    (idx >= 0) && (s.getColumnType(idx) == DataType.STRING)
  }

  def parameters(): List[Parameter] =
    param1.map(_.extractParameters.toList).getOrElse(Nil) ++ param2.map(_.extractParameters.toList).getOrElse(Nil)

  // a parameter referring to a record field ("${@...}") has to be substituted per record
  def isDynamic(): Boolean = param1.map(_.value.indexOf("${@") >= 0).getOrElse(false) ||
    param2.map(_.value.indexOf("${@") >= 0).getOrElse(false)

  def transformer(arm: ARM, in: DataSchema, cxt: PushContext): Transformer =
    if (isDynamic) dynamicTransformer(arm, in, cxt) else fixedTransformer(arm, in, cxt)

  def fixedTransformer(arm: ARM, in: DataSchema, cxt: PushContext) = {
    import StringTransform._
    import JapaneseCharacters._
    val out = buildSchema(in)
    val from = field
    val to = newColumn.getOrElse(from)
    val p1 = param1.map(t => cxt.substitute(t.value))
    val p2 = param2.map(t => cxt.substitute(t.value))
    (op, p1, p2) match {
      case ("upper", _, _) => new StringOp(out, from, to, _.toUpperCase)
      case ("lower", _, _) => new StringOp(out, from, to, _.toLowerCase)
      case ("capitalize", _, _) => new StringOp(out, from, to, capitalize(_))
      case ("hiragana-to-katakana", _, _) => new StringOp(out, from, to, hiraganaToKatakana(_))
      case ("katakana-to-hiragana", _, _) => new StringOp(out, from, to, katakanaToHiragana(_))
      case ("zenkaku-to-ascii", _, _) => new StringOp(out, from, to, zenkakuToAscii(_))
      case ("zenkaku-to-hankaku", _, _) => new StringOp(out, from, to, zenkakuToHankaku(_))
      case ("ascii-to-zenkaku", _, _) => new StringOp(out, from, to, asciiToZenkaku(_))
      case ("hankaku-to-zenkaku", _, _) => new StringOp(out, from, to, hankakuToZenkaku(_))
      case ("trim", _, _) => new StringOp(out, from, to, _.trim)
      case ("ltrim", _, _) => new StringOp(out, from, to, ltrim(_))
      case ("rtrim", _, _) => new StringOp(out, from, to, rtrim(_))
      case ("null-to-string", Some(value), _) =>
        new NullStringOp(out, from, to, s => if (s == null) value else s)
      case ("lpad", Some(ch), Some(len)) => new StringOp(out, from, to, lpad(_, ch, len.toInt))
      case ("rpad", Some(ch), Some(len)) => new StringOp(out, from, to, rpad(_, ch, len.toInt))
      case ("first", Some(lenString), _) =>
        val len = lenString.toInt
        new StringOp(out, from, to, s => if (s.length > len) s.substring(0, len) else s)
      case ("last", Some(lenString), _) =>
        val len = lenString.toInt
        new StringOp(out, from, to, s => {
          val slen = s.length
          if (slen > len) s.substring(slen - len, slen) else s
        })
      case ("add-prefix", Some(prefix), _) => new StringOp(out, from, to, prefix + _)
      case ("add-suffix", Some(suffix), _) => new StringOp(out, from, to, _ + suffix)
      case ("starts-with", Some(prefix), _) => new StringOp(out, from, to, _.startsWith(prefix))
      case ("ends-with", Some(suffix), _) => new StringOp(out, from, to, _.endsWith(suffix))
      case ("replace", Some(rfrom), Some(rto)) => new StringOp(out, from, to, _.replace(rfrom, rto))
      case ("slice", Some(len1String), Some(len2String)) =>
        val len1 = len1String.toInt
        val len2 = len2String.toInt
        new StringOp(out, from, to, s => {
          val slen = s.length
          s.substring(math.min(len1, slen), math.min(len2, slen))
        })
      case ("count", _, _) => new StringOp(out, from, to, _.length.toLong)
      case ("matches", Some(regexp), _) =>
        val pattern = Pattern.compile(regexp)
        new StringOp(out, from, to, pattern.matcher(_).matches)
      case ("extract", Some(regexp), Some(groupString)) =>
        val pattern = Pattern.compile(regexp)
        val group = groupString.toInt
        new StringOp(out, from, to, s => {
          val m = pattern.matcher(s)
          if (m.matches) m.group(group) else ""
        })
      case ("index-of", Some(lookup), _) => new StringOp(out, from, to, s => asLong(s.indexOf(lookup)))
      case ("last-index-of", Some(lookup), _) => new StringOp(out, from, to, s => asLong(s.lastIndexOf(lookup)))
      case ("to-int", Some(format), _) =>
        val df = new DecimalFormat(format)
        new StringOp(out, from, to, s => asLong(df.parse(s)))
      case ("to-float", Some(format), _) =>
        val df = new DecimalFormat(format)
        new StringOp(out, from, to, s => asDouble(df.parse(s)))
      case ("to-decimal", _, _) => new StringOp(out, from, to, asDecimal(_))
      case ("to-date", Some(format), _) =>
        val df = new SimpleDateFormat(format)
        val cal = Calendar.getInstance
        new StringOp(out, from, to, s => nullBadDate {
          cal.setTime(df.parse(s))
          cal.set(Calendar.HOUR_OF_DAY, 0)
          cal.set(Calendar.MINUTE, 0)
          cal.set(Calendar.SECOND, 0)
          cal.set(Calendar.MILLISECOND, 0)
          cal.getTime
        })
      case ("to-time", Some(format), _) =>
        val df = new SimpleDateFormat(format)
        val cal = Calendar.getInstance
        new StringOp(out, from, to, s => nullBadDate {
          cal.setTime(df.parse(s))
          cal.set(Calendar.YEAR, 1970)
          cal.set(Calendar.MONTH, 0)
          cal.set(Calendar.DATE, 1)
          cal.getTime
        })
      case ("to-timestamp", Some(format), _) =>
        val df = new SimpleDateFormat(format)
        val cal = Calendar.getInstance
        new StringOp(out, from, to, s => nullBadDate {
          cal.setTime(df.parse(s))
          cal.getTime
        })
      case ("split", Some(sep), _) => new StringSplitOp(out, from, to, _.split(sep).toList)
      case ("merge", Some(sep), _) => new StringMergeOp(out, from, to, sep)
      case ("enum-to-boolean", _, _) =>
        val idx = out.getColumnIndex(from)
        val enumAttr: Option[Enumeration] = Option(out.getAttribute(idx, classOf[Enumeration]))
        val enumValues = enumAttr.map(e => e.getChoices.toList).getOrElse(Nil)
        new StringOpMap(out, from, (dm, s) => enumValues.foreach {
          v => dm.put(v, (s == v).asInstanceOf[AnyRef])
        })
      case ("enum-to-int", _, _) =>
        val idx = out.getColumnIndex(from)
        val enumAttr: Option[Enumeration] = Option(out.getAttribute(idx, classOf[Enumeration]))
        val enumValues = enumAttr.map(e => e.getChoices.toList).getOrElse(Nil)
        new StringOpMap(out, from, (dm, s) => enumValues.foreach {
          v => dm.put(v, (if (s == v) 1L else 0L).asInstanceOf[AnyRef])
        })
      case _ => throw new IllegalArgumentException("Unknown fixed op type: " + op)
    }
  }

  def dynamicTransformer(arm: ARM, in: DataSchema, cxt: PushContext) = {
    import StringTransform._
    val out = buildSchema(in)
    val from = field
    val to = newColumn.getOrElse(from)
    // resolves the push context's parameters while substituting templates
    val tcxt: PartialFunction[String, String] = new PartialFunction[String, String] {
      def isDefinedAt(name: String): Boolean = cxt.getParameter(name) != null
      def apply(name: String): String = cxt.getParameter(name)
    }
    val env = new TransformEnv(out)
    (op, param1, param2) match {
      case ("lpad", Some(p1), Some(p2)) =>
        new DynStringOp(env, out, from, to, s => {
          val s1 = p1.substitute(tcxt, Some(env))
          val len = p2.substitute(tcxt, Some(env)).toInt
          lpad(s, s1, len)
        })
      case ("rpad", Some(p1), Some(p2)) =>
        new DynStringOp(env, out, from, to, s => {
          val s1 = p1.substitute(tcxt, Some(env))
          val len = p2.substitute(tcxt, Some(env)).toInt
          rpad(s, s1, len)
        })
      case ("first", Some(p1), _) =>
        new DynStringOp(env, out, from, to, s => {
          val len = p1.substitute(tcxt, Some(env)).toInt
          if (s.length > len) s.substring(0, len) else s
        })
      case ("last", Some(p1), _) =>
        new DynStringOp(env, out, from, to, s => {
          val len = p1.substitute(tcxt, Some(env)).toInt
          val slen = s.length
          if (slen > len) s.substring(slen - len, slen) else s
        })
      case ("add-prefix", Some(p1), _) =>
        new DynStringOp(env, out, from, to, s => {
          val prefix = p1.substitute(tcxt, Some(env))
          prefix + s
        })
      case ("add-suffix", Some(p1), _) =>
        new DynStringOp(env, out, from, to, s => {
          val suffix = p1.substitute(tcxt, Some(env))
          s + suffix
        })
      case ("starts-with", Some(p1), _) =>
        new DynStringOp(env, out, from, to, s => {
          val prefix = p1.substitute(tcxt, Some(env))
          s.startsWith(prefix)
        })
      case ("ends-with", Some(p1), _) =>
        new DynStringOp(env, out, from, to, s => {
          val suffix = p1.substitute(tcxt, Some(env))
          s.endsWith(suffix)
        })
      case ("index-of", Some(p1), _) =>
        new DynStringOp(env, out, from, to, s => {
          val lookup = p1.substitute(tcxt, Some(env))
          asLong(s.indexOf(lookup))
        })
      case ("last-index-of", Some(p1), _) =>
        new DynStringOp(env, out, from, to, s => {
          val lookup = p1.substitute(tcxt, Some(env))
          asLong(s.lastIndexOf(lookup))
        })
      case ("replace", Some(p1), Some(p2)) =>
        new DynStringOp(env, out, from, to, s => {
          val rfrom = p1.substitute(tcxt, Some(env))
          val rto = p2.substitute(tcxt, Some(env))
          s.replace(rfrom, rto)
        })
      case ("slice", Some(p1), Some(p2)) =>
        new DynStringOp(env, out, from, to, s => {
          val slen = s.length
          val len1 = p1.substitute(tcxt, Some(env)).toInt
          val len2 = p2.substitute(tcxt, Some(env)).toInt
          s.substring(math.min(len1, slen), math.min(len2, slen))
        })
      case ("matches", Some(p1), _) =>
        new DynStringOp(env, out, from, to, s => {
          val pattern = Pattern.compile(p1.substitute(tcxt, Some(env)))
          pattern.matcher(s).matches
        })
      case ("extract", Some(p1), Some(p2)) =>
        new DynStringOp(env, out, from, to, s => {
          val pattern = Pattern.compile(p1.substitute(tcxt, Some(env)))
          val group = p2.substitute(tcxt, Some(env)).toInt
          val m = pattern.matcher(s)
          if (m.matches) m.group(group) else ""
        })
      case ("split", Some(p1), _) =>
        new DynStringSplitOp(env, out, from, to, s => {
          val sep = p1.substitute(tcxt, Some(env))
          s.split(sep).toList
        })
      case ("merge", Some(p1), _) => new DynStringMergeOp(tcxt, env, out, from, to, p1)
      case _ => throw new IllegalArgumentException("Unknown dynamic op type: " + op)
    }
  }

  private def opDataType(): DataType = op match {
    case ("count") => DataType.LONG
    case ("matches" | "starts-with" | "ends-with") => DataType.BOOLEAN
    case ("index-of" | "last-index-of" | "to-int") => DataType.LONG
    case ("to-float") => DataType.DOUBLE
    case ("to-decimal") => DataType.DECIMAL
    case ("to-date") => DataType.DATE
    case ("to-time") => DataType.TIME
    case ("to-timestamp") => DataType.TIMESTAMP
    case ("enum-to-boolean") => DataType.BOOLEAN
    case ("enum-to-int") => DataType.LONG
    case _ => DataType.STRING
  }

  private def buildSchema(in: DataSchema): DataSchema = {
    val newDataType = opDataType
    if ((op != "enum-to-boolean") && (op != "enum-to-int")) {
      newColumn match {
        case Some(col) =>
          val sb = new SchemaBuilder(in)
          sb.add(col, newDataType, new DataAttributes)
          sb.getSchema
        case None =>
          val idx = in.getColumnIndex(field)
          if (in.getColumnType(idx) == newDataType) in
          else {
            val sb = new SchemaBuilder(in)
            sb.setDataType(idx, newDataType)
            sb.getSchema
          }
      }
    } else {
      // one new column per enumeration choice
      val idx = in.getColumnIndex(field)
      val enumAttr: Option[Enumeration] = Option(in.getAttribute(idx, classOf[Enumeration]))
      val enumValues = enumAttr.map(e => e.getChoices.toList).getOrElse(Nil)
      val sb = new SchemaBuilder(in)
      enumValues.foreach(col => sb.add(col, newDataType, new DataAttributes))
      sb.getSchema
    }
  }

  private def asLong(n: => Number): java.lang.Long =
    try {
      n match {
        case l: java.lang.Long => l
        case _ => java.lang.Long.valueOf(n.longValue)
      }
    } catch {
      case e: ParseException => null
    }

  private def asDouble(n: => Number): java.lang.Double =
    try {
      n match {
        case d: java.lang.Double => d
        case _ => java.lang.Double.valueOf(n.doubleValue)
      }
    } catch {
      case e: ParseException => null
    }

  private def asDecimal(s: String): BigDecimal =
    try {
      new BigDecimal(s)
    } catch {
      case e: NumberFormatException => null
    }

  private def nullBadDate(d: => Date): Date =
    try { d } catch { case e: ParseException =>  null }

  class NullStringOp[T](val schema: DataSchema,
                        from: String, to: String, fn: (String) => T) extends Transformer {
    val len = schema.getColumnCount
    override def startData() = NothingOut
    def processRecord(dm: DataMap): TransformOut = {
      val value: String = dm.get(from).asInstanceOf[String]
      dm.put(to, fn(value).asInstanceOf[AnyRef])
      new DataMapOut(dm)
    }
    override def endData() = NothingOut
  }

  class StringOp[T](val schema: DataSchema,
                    from: String, to: String, fn: (String) => T) extends Transformer {
    override def startData() = NothingOut
    def processRecord(dm: DataMap): TransformOut = {
      Option(dm.get(from)) foreach { v => dm.put(to, fn(String.valueOf(v)).asInstanceOf[AnyRef]) }
      new DataMapOut(dm)
    }
    override def endData() = NothingOut
  }

  class StringOpMap[T](val schema: DataSchema,
                       from: String, fn: (DataMap, String) => Unit) extends Transformer {
    override def startData() = NothingOut
    def processRecord(dm: DataMap): TransformOut = {
      Option(dm.get(from)) foreach { o => fn(dm, String.valueOf(o)) }
      new DataMapOut(dm)
    }
    override def endData() = NothingOut
  }

  class DynStringOp[T](subst: TransformEnv, val schema: DataSchema,
                       from: String, to: String, fn: (String) => T) extends Transformer {
    override def startData() = NothingOut
    def processRecord(dm: DataMap): TransformOut = {
      subst.setData(dm)
      Option(dm.get(from)) foreach { v => dm.put(to, fn(String.valueOf(v)).asInstanceOf[AnyRef]) }
      new DataMapOut(dm)
    }
    override def endData() = NothingOut
  }

  class StringSplitOp[T](val schema: DataSchema,
                         from: String, to: String, fn: (String) => List[T]) extends Transformer {
    val len = schema.getColumnCount
    override def startData() = NothingOut
    def processRecord(dm: DataMap): TransformOut = Option(dm.get(from)) match {
      case Some(v) => {
        val outList = fn(String.valueOf(v))
        new ListOut(outList.map(out => dm.including(to, out.asInstanceOf[AnyRef])))
      }
      case None => new DataMapOut(dm)
    }
    override def endData() = NothingOut
  }

  class DynStringSplitOp[T](env: TransformEnv, val schema: DataSchema,
                            from: String, to: String, fn: (String) => List[T]) extends Transformer {
    val len = schema.getColumnCount
    override def startData() = NothingOut
    def processRecord(dm: DataMap): TransformOut = {
      env.setData(dm)
      Option(dm.get(from)) match {
        case Some(v) => {
          val outList = fn(String.valueOf(v))
          new ListOut(outList.map(out => dm.including(to, out.asInstanceOf[AnyRef])))
        }
        case None => new DataMapOut(dm)
      }
    }
    override def endData() = NothingOut
  }

  // merges the values of consecutive records that agree on all other columns
  class StringMergeOp[T](val schema: DataSchema,
                         from: String, to: String, sep: String) extends Transformer {
    private var lastRecord: Option[DataMap] = None
    private val values = new ListBuffer[String]
    val len = schema.getColumnCount
    override def startData() = NothingOut
    def processRecord(dm: DataMap): TransformOut = {
      val ret = lastRecord match {
        case None => NothingOut
        case Some(lr) =>
          if (matches(lr, dm)) NothingOut
          else buildResponse(lr)
      }
      Option(dm.get(from)) foreach { o => values += o.asInstanceOf[String] }
      lastRecord = Some(dm)
      ret
    }
    override def endData(): TransformOut = lastRecord.map(lr => buildResponse(lr)).getOrElse(NothingOut)
    private def buildResponse(lr: DataMap): TransformOut = {
      lr.put(to, values.mkString(sep))
      values.clear
      new DataMapOut(lr)
    }
    private def matches(m1: DataMap, m2: DataMap): Boolean =
      schema.names forall { name => name == from || m1.get(name) == m2.get(name) }
  }

  class DynStringMergeOp[T](tcxt: PartialFunction[String, String],
                            env: TransformEnv, val schema: DataSchema,
                            from: String, to: String, p1: Template) extends Transformer {
    private var lastRecord: Option[DataMap] = None
    private val values = new ListBuffer[String]
    override def startData() = NothingOut
    def processRecord(dm: DataMap): TransformOut = {
      val ret = lastRecord match {
        case None => NothingOut
        case Some(lr) =>
          if (matches(lr, dm)) NothingOut
          else buildResponse(lr)
      }
      Option(dm.get(from)) foreach { o => values += o.asInstanceOf[String] }
      lastRecord = Some(dm)
      ret
    }
    override def endData(): TransformOut = lastRecord.map(lr => buildResponse(lr)).getOrElse(NothingOut)
    private def buildResponse(lr: DataMap): TransformOut = {
      env.setData(lr)
      val sep = p1.substitute(tcxt, Some(env))
      lr.put(to, values.mkString(sep))
      values.clear
      new DataMapOut(lr)
    }
    private def matches(m1: DataMap, m2: DataMap): Boolean =
      schema.names forall { name => name == from || m1.get(name) == m2.get(name) }
  }

}
