package com.alvator.wizard.datasource

import java.util.LinkedHashMap
import javax.swing.{JScrollPane, JTextArea}

import scala.collection.JavaConverters._

import com.alvator.data2.DataSchema
import com.alvator.data2.datasource.RefDataSource
import com.alvator.ui.wizard.IWizard

object RefPropertyPage {
  val PAGE = "RefProperty"
}

/**
 * The parameter values a reference gives the data source it reads, one "name=value" a line; a
 * value may refer to the reference's own parameters as ${name}.
 */
class RefPropertyPage extends SimpleSchemaPage[RefDataSource](RefPropertyPage.PAGE, RefPage.PAGE) {

  private val m_Values = new JTextArea(10, 40)
  private var m_Loaded = false

  override def resourcePrefix = "DS.RefPropertyPage"

  override def withSchema = false

  override def setWizard(wizard: IWizard): Unit = {
    super.setWizard(wizard)
    val scroll = new JScrollPane(m_Values)
    scroll.setName("values")
    m_Component.add(scroll)
    stickTop("values")
    stickLeft("values")
    stickRight("values")
    stickBottom("values")
  }

  override def setVisible(b: Boolean): Unit = {
    super.setVisible(b)
    if (b && !m_Loaded) {
      val ds = wizard.getDataSource.asInstanceOf[RefDataSource]
      m_Values.setText(ds.getParameterValues.asScala.map { case (k, v) => k + "=" + v }.mkString("\n"))
      m_Loaded = true
    }
    m_Values.setEditable(!wizard.isSecuredReadOnly)
  }

  override def update(ds: RefDataSource): Unit = if (m_Loaded) {
    val map = new LinkedHashMap[String, String]()
    for (line <- m_Values.getText.split("\n"); eq = line.indexOf('='); if eq > 0) {
      map.put(line.substring(0, eq).trim, line.substring(eq + 1).trim)
    }
    ds.setParameterValues(map)
  }

  override def newDataSource(): RefDataSource = new RefDataSource

  override def inferSchema(ds: RefDataSource): DataSchema = null

  override def setSchema(ds: RefDataSource, schema: DataSchema): Unit = {}
}
