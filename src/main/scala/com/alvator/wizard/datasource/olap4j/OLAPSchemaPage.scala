/*
 * Wizard page that shows and edits an OLAP data source's schema. The schema can be typed in the
 * panel or inferred. Inference builds a temporary OLAPDataSource from the connection and MDX
 * pages, asks for query parameter values if the query has any, then fills the panel with the
 * schema that IDataAccess infers. The stored schema is loaded on the first show, and doFinish
 * writes the panel back only after that.
 */
package com.alvator.wizard.datasource.olap4j

import java.awt.event.ActionEvent
import java.awt.event.ActionListener
import java.util.HashMap
import javax.swing.JButton
import javax.swing.JOptionPane

import com.alvator.arch.Elixir
import com.alvator.arch.ElixirFrame
import com.alvator.arch.wizard.RelativeLayoutWizardPage
import com.alvator.data2.ParameterUtil
import com.alvator.data2.datasource.olap4j.OLAPDataSource
import com.alvator.ensemble.ds.IDataAccess
import com.alvator.ensemble.wizard.ParameterUI
import com.alvator.ensemble.I18N
import com.alvator.ui.wizard.IWizard
import com.alvator.ui.wizard.IWizardPage
import com.alvator.v2.LoggingHelper
import com.alvator.wizard.datasource.DataSchemaPanel
import com.alvator.wizard.datasource.BasicSecurityPage
import com.alvator.wizard.datasource.IDataSourceWizard
import com.alvator.wizard.datasource.SecurityPage

object OLAPSchemaPage extends LoggingHelper {

  import Elixir.get
  import I18N.ENSEMBLE
  import JOptionPane.YES_OPTION
  import JOptionPane.YES_NO_OPTION
  import JOptionPane.showConfirmDialog

  val PAGE = "OLAPSchemaPage"

  /**
   * Applies the current wizard page settings to a new source instead of the wizard's own, so
   * inferring never changes the real data source; a Security page, when present, finishes into
   * that same state first.
   */
  def infer(wizard: IWizard, schemaPanel: Option[DataSchemaPanel] = None): Unit = {
    val f = get(classOf[ElixirFrame])
    f setWaitCursor ()

    try {
      val ds = new OLAPDataSource
      val page1 = (wizard getPage OLAPPage.PAGE).asInstanceOf[OLAPPage]
      val page2 = (wizard getPage OLAPMDXPage.PAGE).asInstanceOf[OLAPMDXPage]
      page1 update ds
      page2 update ds
      Option(wizard getPage "Security") foreach (sp =>
        sp.asInstanceOf[SecurityPage] doFinish ())

      val params = ds.getParameters
      var cancelled = false
      val values = new HashMap[String, String]
      // The parameter dialog opens only when there are parameters; if the user cancels it,
      // inference is skipped and the panel keeps its schema.
      if (ParameterUtil.getParamCount(params) > 0) {
        val ui = new ParameterUI(params, null)
        f showWizard ui
        if (ui isFinished) {
          ui populateProperties values
        } else {
          cancelled = true
        }
      }
      if (!cancelled) {
        val access = get(classOf[IDataAccess])
        val schema = access.inferSchema(ds, values)
        schemaPanel foreach { panel => panel setSchema schema }
      }
    } catch {
      // Errors are logged and reported, and the panel is left unchanged; the cursor goes back to
      // an arrow on both paths.
      case e: Exception => {
        f setArrowCursor ()
        error(e getMessage)
        Elixir.error(ENSEMBLE getString "DS.JDBCSchemaPage.INFER_ERROR", e)
      }
    }
    f setArrowCursor ()
  }
}

import OLAPSchemaPage._
import I18N.ENSEMBLE
import JOptionPane.{YES_OPTION, YES_NO_OPTION, showConfirmDialog}

import BasicSecurityPage._

class OLAPSchemaPage extends RelativeLayoutWizardPage(OLAPSchemaPage.PAGE, PAGE_NAME)

with ActionListener with LoggingHelper {

  import I18N.ENSEMBLE_MAP

  private var _InferSchema: JButton = _
  private var _SchemaPanel: DataSchemaPanel = _
  private var _Initialized = false

  override def setWizard(wizard: IWizard): Unit = {
    super.setWizard(wizard)

    _InferSchema = addButton("infer", this)
    _SchemaPanel = new DataSchemaPanel
    _SchemaPanel setName "schema"
    m_Component add _SchemaPanel

    // Fetches the texts for the button and panel using the "DS.OLAPSchemaPage." prefix.
    ENSEMBLE_MAP.injectComponents("DS.OLAPSchemaPage.", m_Component)

    // The button is centred at the top, and the panel fills the area 5 pixels below it.
    stickTop("infer")
    hCenter("infer")
    stickLeft("schema")
    putBelow("schema", "infer", 5)
    stickRight("schema")
    stickBottom("schema")

    ENSEMBLE_MAP.injectObject(null, this, "DS.OLAPSchemaPage")
  }

  override def setVisible(b: Boolean): Unit = {
    super.setVisible(b)

    val wizard = m_Wizard.asInstanceOf[IDataSourceWizard]
    val ds = wizard.getDataSource.asInstanceOf[OLAPDataSource]

    // The stored schema is copied in only once, so later shows keep edits made in the panel.
    if (b && !_Initialized) {
      _SchemaPanel setSchema ds.getSchema
      _Initialized = true
    }
    // In a secured read-only wizard, both inferring and editing the schema are blocked.
    val writable = !wizard.isSecuredReadOnly
    _InferSchema setEnabled writable
    _SchemaPanel setSchemaFixed !writable
  }

  /**
   * Skips the write when the page was never shown, so an empty panel cannot replace the stored
   * schema.
   */
  def doFinish(ds: OLAPDataSource) = if (_Initialized)
    ds setSchema (_SchemaPanel getSchema)

  override def getNextPage(): IWizardPage = {
    val dsSchema = _SchemaPanel getSchema ()

    // With no schema, or one with zero columns, a Yes answer runs inference and returns this page
    // so the user stays to review it; a No answer moves on.
    if (dsSchema == null || dsSchema.getColumnCount() == 0) {
      val title = ENSEMBLE getString "DS.AutoGenerateSchema.title"
      val message = ENSEMBLE getString "DS.AutoGenerateSchema.mesage"
      if (showConfirmDialog(m_Component, message, title, YES_NO_OPTION) == YES_OPTION) {
        infer(m_Wizard, Some(_SchemaPanel))
        return this
      }
    }
    m_Wizard getPage m_NextPage
  }

  // Asks nothing: the question above belongs to the press of Next.
  override def canFlipToNextPage(): Boolean = isPageComplete() && (m_Wizard getPage m_NextPage) != null

  def actionPerformed(ev: ActionEvent): Unit = infer(m_Wizard, Some(_SchemaPanel))

  override def isPageComplete(): Boolean = true
}
