/*
 * Builds a Swing form of label and input pairs, one pair per parameter that passes allowParam,
 * placed with ArchLayout. The constructor sorts the parameters once and calls buildPanel, which
 * clears all state and adds, for each parameter, a label and then a field. The field's component
 * type comes from the parameter type. Fields are indexed by parameter name in fieldMap, so
 * getValue, setValue, populateContext and getParameters read and write values as strings by name.
 * Dates pass through those methods as yyyy-MM-dd.
 */
package com.alvator.data.universe.ui

import java.text.{ParseException, SimpleDateFormat}
import java.util.Date

import com.alvator.arch.ui.ArchLayout
import com.alvator.data2.DefaultPushContext
import com.alvator.data2.ParameterUtil
import com.alvator.data2.ParameterUtil._
import com.alvator.ensemble.wizard.DateParameter
import com.alvator.i18n.I18NBypass._
import com.alvator.i18n.Bundle
import com.alvator.ui.{NonNegativeIntegerDocument, NumberDocument}
import com.alvator.util.StringUtil._
import com.alvator.v2.LoggingHelper
import com.alvator.v2.param.{Parameter, ParameterHelper}
import com.toedter.calendar.JDateChooser
import javax.swing._

import scala.collection.mutable
class ParameterPanel(parameters: Seq[Parameter], dsl:Option[DSLookup]) extends LoggingHelper {
  import ParametersPanel._
  val layout: ArchLayout = new ArchLayout()
  val panel = new JPanel(layout)
  val labels: mutable.ListBuffer[JLabel] = new mutable.ListBuffer[JLabel]()
  val fields: mutable.ListBuffer[JComponent] = new mutable.ListBuffer[JComponent]()
  val fieldMap: mutable.HashMap[String,JComponent] = new mutable.HashMap[String,JComponent]()
  panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5))

  /**
   * Sorted only once, but filtered again on every buildPanel call, so the system-property check in
   * allowParam is re-evaluated on each rebuild.
   */
  val sortedParameters = ParameterHelper.sort(parameters)

  buildPanel()

  def buildPanel(): Unit = {
    // Clearing the buffers resets the shared index, so label "n" and field "n-item" keep matching
    // numbers.
    panel.removeAll()
    labels.clear()
    fields.clear()
    fieldMap.clear()

    val params: Seq[Parameter] = sortedParameters.filter(allowParam)
    // labels are named by their index; the first field is placed to the right of all of them
    val names = (0 until params.size).mkString(",")

    // With three parameters, names is "0,1,2": the first field is put to the right of every label
    // and pinned to the top, and each later field is aligned below the one before it.
    var previousName: Option[String] = None
    params.foreach( p => {
      addLabel(p)
      val f = addField(p)
      val name = f.getName
      previousName match {
        case None =>
          layout.putRight(name, names, 10)
          layout.stickTop(name)
        case Some(prev) => layout.alignBelow(name, prev)
      }
      layout.stickRight(name)
      previousName = Some(name)
    })
  }

  def getValue(name: String): String = {
    fieldMap.get(name) match {
      case Some(component) => component match {
        case f:JTextField => f.getText
        // A null selection gives "", and a non-null item is cast to String.
        case combo:JComboBox[_] => Option(combo.getSelectedItem).map(_.asInstanceOf[String]).getOrElse("")
        case calendar:JDateChooser =>
          Option(calendar.getDate).map(date => {
            val df = new SimpleDateFormat("yyyy-MM-dd")
            df.format(date)
          }).getOrElse("")
        case _ => ""
      }
      case None => ""
    }
  }

  def setValue(name:String, value:String): Unit = {
    fieldMap.get(name) match {
      case Some(text:JTextField) => text.setText(value)
      case Some(combo:JComboBox[_]) => combo.setSelectedItem(value)
      case Some(calendar:JDateChooser) =>
        val df = new SimpleDateFormat("yyyy-MM-dd")
        try {
          calendar.setDate(df.parse(value))
        }
        catch {
          // On a bad string the chooser keeps the date it already had.
          case e:ParseException => warn(s"Bad date string ignored: $value")
        }
      case _=>
    }
  }

  def populateContext(cxt: DefaultPushContext): Unit = {
    for(key <- fieldMap.keys) {
      cxt.setParameter(key, getValue(key))
    }
  }

  def getParameters(): Map[String, String] = Map.empty ++ (fieldMap.keys map ( key => (key -> getValue(key))))

  def addField(p: Parameter): JComponent = {
    // A type such as "choice(a,b)" matches on "choice", and the helpers receive the full string
    // including the parenthesised part.
    val ptype = p.paramType.takeWhile(_ != '(').trim

    val field = ptype match {
      case "password" =>
        new JPasswordField(p.defaultValue)

      case "integer" =>
        val f = new JTextField()
        f.setToolTipText(Bundle.ARCH.getString("IntegerFieldTip"))
        f.setDocument(new NonNegativeIntegerDocument())
        f.setText(p.defaultValue)
        f

      case "number" =>
        val f = new JTextField()
        f.setToolTipText(Bundle.ARCH.getString("NumberFieldTip"))
        f.setDocument(new NumberDocument())
        f.setText(p.defaultValue)
        f

      case "choice" =>
        addChoiceField(p, p.paramType)

      case "lookup" =>
        addLookupField(p, p.paramType)

      case "date" =>
        addDateField(p, p.paramType)

      case _ =>
        new JTextField(p.defaultValue)
    }

    val pos = fields.size
    val name = pos.toString + "-item"
    field.setName(name)
    fields += field
    // A repeated parameter name replaces the earlier map entry, but both components stay on the
    // panel.
    fieldMap.put(p.name, field)
    panel.add(field)
    field
  }

  def addChoiceField(p:Parameter, paramType: String): JComponent = {
    val choices: Array[AnyRef] = getChoices(paramType).map(s => s: AnyRef)
    val field = new JComboBox(choices)
    val value = ParameterUtil.getValue(p.defaultValue, choices)
    field.setSelectedItem(value)
    field
  }

  def addLookupField(p:Parameter, paramType: String): JComponent = {
    val lookup = getLookup(paramType)
    // When no lookup source is given, null is passed on.
    val choices: Array[AnyRef] = lookupChoices(dsl.orNull, lookup)
    val field = new JComboBox(choices)
    val value = ParameterUtil.getValue(p.defaultValue, choices)
    field.setSelectedItem(value)
    field
  }

  def addDateField(p:Parameter, paramType: String): JComponent = {
    val dateParam = new DateParameter(paramType)
    val format = dateParam.getFormat()
    val locale = dateParam.getLocale()
    val chooser = new JDateChooser()
    chooser.setDateFormatString(format)
    chooser.setLocale(locale)
    val value = p.defaultValue
    // The default is read as yyyy-MM-dd, whatever the display format is. An empty default shows
    // today's date.
    if (notEmpty(value)) {
      try {
        val df = new SimpleDateFormat("yyyy-MM-dd")
        val date = df.parse(value)
        chooser.setDate(date)
      }
      catch {
        case e: ParseException => warn(s"""Can't parse date: "$value". It must be in the form $format""")
      }
    }
    else {
      chooser.setDate(new Date())
    }
    chooser
  }

  def addLabel(p: Parameter): Unit = {
    val pos = labels.size
    val label = newLabel(p.name + ":")
    val name = pos.toString
    label.setName(name)
    panel.add(label)
    layout.stickLeft(name)
    // This refers to the field name "n-item" before the field exists, so addField must follow with
    // the same index.
    layout.vCenter(name, name + "-item")
    labels += (label)
  }
}

object ParametersPanel {
  /**
   * Hides a parameter if its name has the prefix, if its type is "data" in any case, or if a JVM
   * system property already has its name.
   */
  def allowParam(p: Parameter): Boolean = {
    !p.name.startsWith("elixir.report.ds.") &&
      !"data".equalsIgnoreCase(p.paramType) &&
      System.getProperty(p.name) == null
  }
}
