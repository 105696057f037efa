/*
 * Reads a single boolean column of each record and, per the op attribute, converts it, combines it
 * with other boolean columns, or filters records by it. The companion parses the XML attributes
 * and splits comma-separated field lists, and xml() writes the same attributes back. transformer
 * picks the dynamic path when a parameter holds "${@" and the fixed path otherwise. Both paths
 * share buildSchema, which derives the output column type from the op.
 */
package com.alvator.data.transform

import scala.annotation.tailrec
import scala.xml._

import com.alvator.data._
import com.alvator.data2._
import com.alvator.v2._
import com.alvator.v2.param._
import com.alvator.v2.param.Parameter

//============================================================================

object BooleanTransform extends TransformBuilder {
	/**
	 * Op strings are compared with the op attribute; an unknown op falls back to BOOLEAN in
	 * opDataType but throws once a transformer is built.
	 */
	object Op {
		val ToString  = "to-string"
		val ToEither  = "to-either"
		val ToInteger = "to-integer"

		val And       = "and"
		val Or        = "or"
		val Not       = "not"

		val Retain    = "retain"
		val Discard   = "discard"
	}

	/**
	 * Boxed so that to-integer stores java.lang.Long values, which fits the LONG type opDataType
	 * gives that op.
	 */
	val ZERO: java.lang.Long = 0l
	val ONE: java.lang.Long  = 1l

	val TypeName = "boolean"

//----------------------------------------------------------------------------

	def apply(xml: Node): BooleanTransform = {
		// field and op are read with textOrFail, while param1, param2 and newColumn are optional
		// and stay None when absent.
		val field     = XMLUtil.textOrFail(xml, "@field")
		val op        = XMLUtil.textOrFail(xml, "@op")
		val param1    = XMLUtil.text(xml, "@param1").map(Template(_))
		val param2    = XMLUtil.text(xml, "@param2").map(Template(_))
		val newColumn = XMLUtil.text(xml, "@newColumn")

		new BooleanTransform(field, op, param1, param2, newColumn)
	}

//----------------------------------------------------------------------------

	def splitFieldsAtCommas(s: String): List[String] =
			// A backslash escapes the next character. Example: "a,b\,c" gives "a" at the first
			// comma, then the escaped comma is kept, giving List("a", "b,c").
			if (s.indexOf(",") < 0) List(s)
			else splitFieldsAtCommas(s, new StringBuilder, Nil, 0, s.length(), false)

	/**
	 * sb holds the piece being built and list holds finished pieces in reverse; escape is true
	 * just after an unescaped backslash.
	 */
	@tailrec private def splitFieldsAtCommas(s: String, sb: StringBuilder,
			list: List[String], idx: Int, len: Int, escape: Boolean): List[String] =
			// The last piece is always added, so "a," yields List("a", "").
			if (idx == len) (sb.toString :: list).reverse
			else {
				val ch = s.charAt(idx)
				if (ch == ',' && !escape) splitFieldsAtCommas(s, new StringBuilder,
						sb.toString :: list, idx + 1, len, false)
				else if (ch == '\\' && !escape) splitFieldsAtCommas(s, sb,
						list, idx + 1, len, true)
				else splitFieldsAtCommas(s, sb.append(ch), list, idx + 1, len, false)
			}
}

//============================================================================

class BooleanTransform(val field: String, val op: String, val param1: Option[Template],
		val param2: Option[Template], val newColumn: Option[String]) extends Transform {
	import BooleanTransform._

	val typeName = BooleanTransform.TypeName

	def copy(): BooleanTransform = new BooleanTransform(field, op, param1, param2,
			newColumn)

	/**
	 * Each attribute is prepended to md, so the chain ends up in the reverse order of these lines.
	 */
	def xml(): Elem = {
		var md: MetaData = Null

		md = new UnprefixedAttribute("op", op, md)
		md = new UnprefixedAttribute("field", field, md)
		md = new UnprefixedAttribute("param1", param1.map(p => Text(p.value)), md)
		md = new UnprefixedAttribute("newColumn", newColumn.map(s => Text(s)), md)
		md = new UnprefixedAttribute("type", TypeName, md)
		md = new UnprefixedAttribute("param2", param2.map(p => Text(p.value)), md)

		new Elem(null, "transform", md, TopScope)
	}

	def label(): String = "boolean:" + op

	/**
	 * With param1 "x" and param2 "y" this gives "x y"; with only param2 it gives "y" with no
	 * leading space.
	 */
	def description(): String = {
		val s1 = param1.map(_.value).getOrElse("")
		val s2 = param2.map(_.value).getOrElse("")
		s1 + (if (s1.length > 0) " " else "") + s2
	}

	/**
	 * Writes in place are shown as the source field in parentheses.
	 */
	def destination() = newColumn.getOrElse("(" + field + ")")

	def schema(in: DataSchema) = buildSchema(in)

	/**
	 * Only checks that the field exists, not that it is BOOLEAN.
	 */
	def canWorkWith(s: DataSchema) = s.getColumnIndex(field) >= 0

	def parameters(): List[Parameter] = {
		param1.map(_.extractParameters().toList).getOrElse(Nil) ++
		param2.map(_.extractParameters().toList).getOrElse(Nil)
	}

	/**
	 * "${@" marks a per-record template reference; any other parameter text is substituted only
	 * once, in fixedTransformer.
	 */
	def isDynamic() = param1.map(_.value.indexOf("${@") >= 0).getOrElse(false) ||
		param2.map(_.value.indexOf("${@") >= 0).getOrElse(false)

	def transformer(arm: ARM, in: DataSchema, cxt: PushContext): Transformer =
		if (isDynamic) dynamicTransformer(arm, in, cxt)
		else fixedTransformer(arm, in, cxt)

	def fixedTransformer(arm: ARM, in: DataSchema, cxt: PushContext) = {
		val schema = buildSchema(in)

		val from   = field
		val to     = newColumn.getOrElse(from)

		// Substituted once here, so every record sees the same parameter values.
		val p1     = param1.map(t => cxt.substitute(t.value))
		val p2     = param2.map(t => cxt.substitute(t.value))

		(op, p1, p2) match {
			case (Op.ToString, _, _)      => new BooleanOp(schema, from, to,
					(x: Boolean) => if (x) "true" else "false")
			// Both values are needed; if either is missing the match falls through to the
			// exception.
			case (Op.ToEither, Some(t), Some(f)) => new BooleanOp(schema, from, to,
					(x: Boolean) => if (x) t else f)
			case (Op.ToInteger, _, _) => new BooleanOp(schema, from, to,
					(x: Boolean) => if (x) BooleanTransform.ONE else BooleanTransform.ZERO)
			// param1 lists extra fields; names that are not BOOLEAN columns are dropped without
			// error, and the source field always comes first.
			case (Op.And, Some(fieldsString), _) => {
				val fields = splitFieldsAtCommas(fieldsString).filter(isBoolean(schema, _))
				new BooleanAndOp(schema, from :: fields, to)
			}
			case (Op.Or, Some(fieldsString), _) => {
				val fields = splitFieldsAtCommas(fieldsString).filter(isBoolean(schema, _))
				new BooleanOrOp(schema, from :: fields, to)
			}
			case (Op.Not, _, _)      => new BooleanOp(schema, from, to, (x: Boolean) => !x)
			// retain keeps records whose field equals true, and discard keeps those equal to
			// false.
			case (Op.Retain, _, _)   => new BooleanFilter(schema, from, true)
			case (Op.Discard, _, _)  => new BooleanFilter(schema, from, false)
			case _                   => throw new IllegalArgumentException(
					"Unknown fixed op type: " + op)
		}
	}

	def dynamicTransformer(arm: ARM, in: DataSchema, cxt: PushContext) = {
		val schema = buildSchema(in)

		val from   = field
		val to     = newColumn.getOrElse(from)

		// exposes the push context parameters to template substitution
		val tcxt: PartialFunction[String, String] = new PartialFunction[String, String] {
			// A null from getParameter is treated as an undefined name.
			def isDefinedAt(name: String) = cxt.getParameter(name) != null
			def apply(name: String) = cxt.getParameter(name)
		}

		// env is given each record before fn runs, so templates can read that record's values.
		val env = new TransformEnv(schema)

		(op, param1, param2) match {
			case (Op.ToEither, Some(t), Some(f)) =>
					new DynBooleanOp(env, schema, from, to,
							(x: Boolean) => if (x) t.substitute(tcxt, env)
							else f.substitute(tcxt, env))
			case _ =>
				throw new IllegalArgumentException("Unknown dynamic op type: " + op)
		}
	}

//----------------------------------------------------------------------------

    private def isBoolean(schema: DataSchema, name: String): Boolean = {
		val idx = schema.getColumnIndex(name)
		idx >= 0 && schema.getColumnType(idx) == DataType.BOOLEAN
	}

    // and, or, not, retain and discard all keep BOOLEAN.
    private def opDataType(): DataType = op match {
		case Op.ToString  => DataType.STRING
		case Op.ToEither  => DataType.STRING
		case Op.ToInteger => DataType.LONG
		case _            => DataType.BOOLEAN
	}

	/**
	 * With newColumn, a column of the op's type is added; otherwise field is retyped in place.
	 * Example: to-integer on a BOOLEAN field with no newColumn retypes it to LONG, while not
	 * returns in unchanged.
	 */
	private def buildSchema(in: DataSchema): DataSchema = {
		val newDT = opDataType()

		newColumn match {
			case Some(c) => {
				val sb = new SchemaBuilder(in)
				sb.add(c, newDT, new DataAttributes)
				sb.getSchema
			}
			case None => {
				val idx = in.getColumnIndex(field)
				if (in.getColumnType(idx) == newDT) in
				else {
					val sb = new SchemaBuilder(in)
					sb.setDataType(idx, newDT)
					sb.getSchema
				}
			}
		}
	}

	class BooleanOp[T](val schema: DataSchema, from: String, to: String,
			fn: Boolean => T) extends Transformer {

		override def startData() = NothingOut
		def processRecord(dm: DataMap): TransformOut = {
			// A null value leaves the record unchanged; the cast unboxes the stored value before
			// fn runs.
			val value = Option(dm.get(from))
			value.foreach(o => dm.put(to, fn(o.asInstanceOf[Boolean])))
			DataMapOut(dm)
		}
		override def endData() = NothingOut
	}

	class DynBooleanOp[T](env: TransformEnv, val schema: DataSchema, from: String,
			to: String, fn: Boolean => T) extends Transformer {

		override def startData() = NothingOut
		def processRecord(dm: DataMap): TransformOut = {
			// Must run before fn, because fn substitutes templates against env.
			env.setData(dm)
			val value = Option(dm.get(from))
			value.foreach(o => dm.put(to, fn(o.asInstanceOf[Boolean])))
			DataMapOut(dm)
		}
		override def endData() = NothingOut
	}

	class BooleanAndOp[T](val schema: DataSchema, from: List[String],
			to: String) extends Transformer {

		override def startData() = NothingOut
		def processRecord(dm: DataMap): TransformOut = {
			// Null or non-Boolean values are skipped. Example: [true, null] gives TRUE, [true,
			// false] gives FALSE, and no usable values gives TRUE.
			val values = from.map(dm.get(_)).filter(_.isInstanceOf[Boolean])
			val result = if (values.contains(java.lang.Boolean.FALSE)) java.lang.Boolean.FALSE
					else java.lang.Boolean.TRUE
			dm.put(to, result)
			DataMapOut(dm)
		}
		override def endData() = NothingOut
	}

	class BooleanOrOp[T](val schema: DataSchema, from: List[String],
			to: String) extends Transformer {

		override def startData() = NothingOut
		def processRecord(dm: DataMap): TransformOut = {
			// Same filtering as and; with no usable values the result is FALSE.
			val values = from.map(dm.get(_)).filter(_.isInstanceOf[Boolean])
			val result = if (values.contains(java.lang.Boolean.TRUE)) java.lang.Boolean.TRUE
					else java.lang.Boolean.FALSE
			dm.put(to, result)
			DataMapOut(dm)
		}
		override def endData() = NothingOut
	}

	class BooleanFilter(val schema: DataSchema, field: String,
			test: Boolean) extends Transformer {

		def startData() = NothingOut
		def processRecord(dm: DataMap): TransformOut =
			// A null or unequal value drops the record by emitting nothing.
			if (dm.get(field) == test) DataMapOut(dm) else NothingOut
		def endData() = NothingOut
	}
}

//============================================================================
