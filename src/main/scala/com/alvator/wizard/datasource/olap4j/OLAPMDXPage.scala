/*
 * A wizard page that edits the MDX query of the wizard's OLAPDataSource and can time that query.
 * On first display it loads the stored MDX into a wrapping text area. `update` copies the text
 * back, and `doFinish` does so only after the page has been shown once. The time button builds a
 * throwaway data source from the connection, MDX and schema pages and asks for parameter values
 * when the query has any. It then runs `timeSQL` and reports the record count and timings in the
 * log and in a dialog.
 */
package com.alvator.wizard.datasource.olap4j

import java.awt.FlowLayout
import java.awt.event.{ActionEvent, ActionListener}
import java.text.NumberFormat
import javax.swing._

import scala.collection.JavaConversions._

import com.alvator.arch.wizard.RelativeLayoutWizardPage
import com.alvator.arch.{Elixir, ElixirFrame}
import com.alvator.data2.ParameterUtil
import com.alvator.data2.datasource.olap4j.OLAPDataSource
import com.alvator.ensemble.ds.IDataAccess
import com.alvator.ensemble.wizard.ParameterUI
import com.alvator.ensemble.{ParameterValues, I18N}
import com.alvator.icons.DatasourceIcons
import com.alvator.ui.wizard.FieldWatcher
import com.alvator.v2.LoggingHelper
import OLAPMDXPage._

object OLAPMDXPage {
	val PAGE = "OLAPMDXPage"
}

class OLAPMDXPage extends RelativeLayoutWizardPage(PAGE, OLAPSchemaPage.PAGE) 
	with ActionListener with LoggingHelper {
	I18N.ENSEMBLE_MAP.injectObject(null, this, "DS.OLAPMDXPage")
	setIcon(DatasourceIcons.DATASOURCE_IMAGE)

	override def setWizard(wizard: com.alvator.ui.wizard.IWizard) {
		super.setWizard(wizard)

		val panel = new JPanel()
		panel.setLayout(new java.awt.BorderLayout())
		panel.setName("main")
		// The page's root component must exist here because the panel is added straight into it,
		// so this relies on `super.setWizard` having set it up.
		assert(m_Component ne null)
		m_Component.add(panel)

		// Pinning "main" to all four edges makes the panel, and the scrolling query area at its
		// centre, fill the whole page.
		stickTop("main")
		stickLeft("main")
		stickRight("main")
		stickBottom("main")

		_MDXQuery.getDocument.addDocumentListener(new FieldWatcher(m_Wizard))

		_MDXQuery.setLineWrap(true)
		_MDXQuery.setWrapStyleWord(true)
		_MDXQuery.setName("mdxquery-area")
		val scrollpane = new JScrollPane(_MDXQuery)
		scrollpane.setName("mdxquery")
		panel.add(scrollpane, java.awt.BorderLayout.CENTER)

		val panelButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT))
		panelButtons.add(_TimeMDX)
		panelButtons.setName("time-panel")
		panel.add(panelButtons, java.awt.BorderLayout.SOUTH)
		
		_TimeMDX.setName("time")
		_TimeMDX.addActionListener(this)

		// Runs last so that every child has already been named and added before localised
		// resources are applied under the "DS.OLAPMDXPage." prefix.
		I18N.ENSEMBLE_MAP.injectComponents("DS.OLAPMDXPage.", m_Component)
	}

	def actionPerformed(actionEvent: ActionEvent) {
		val f = Elixir.get(classOf[ElixirFrame])

		// Only the time button is handled; events from any other source do nothing.
		if (actionEvent.getSource == _TimeMDX) {
				// A new data source is filled from the pages' current fields, so timing never
				// writes into the data source held by the wizard.
				val ds = new OLAPDataSource
				val page1 = m_Wizard.getPage(OLAPPage.PAGE).asInstanceOf[OLAPPage]
				val page2 = m_Wizard.getPage(OLAPMDXPage.PAGE).asInstanceOf[OLAPMDXPage]
				val page3 = m_Wizard.getPage(OLAPSchemaPage.PAGE).asInstanceOf[OLAPSchemaPage]
				page1.update(ds)
				page2.update(ds)
				// show and hide the schema page so that its fields are initialised before reading them
				page3.setVisible(true)
				page3.setVisible(false)
				page3.doFinish(ds)
				val params = ds.getParameters
				var cancelled = false
				val values: ParameterValues = new java.util.HashMap()
				// The parameter dialog appears only when the query declares parameters. Cancelling
				// it skips the timing, and with no parameters `values` stays empty.
				if (ParameterUtil.getParamCount(params) > 0) {
					val ui = new ParameterUI(params, null)
					f.showWizard(ui)
					if (ui.isFinished)
						ui.populateProperties(values)
					else
						cancelled = true
				}
				if (!cancelled) {
					f.setWaitCursor()
					try {
						// The turnaround covers just the `timeSQL` call, while `getDurationMillis`
						// is the figure the data access reports. For example, 1200 and 1350 become
						// "… in 1,200ms overall turnaround in 1,350ms" in a locale that groups
						// with commas.
						val start = System.currentTimeMillis
						val access = Elixir.get(classOf[IDataAccess])
						val stats = access.timeSQL(ds, values)
						val stop = System.currentTimeMillis
						val nf = NumberFormat.getInstance
						nf.setGroupingUsed(true)
						val line1 = new StringBuilder
						val line2 = new StringBuilder
						line1.append(ds.getName).append(" read ")
							.append(stats.count).append(" records in ")
							.append(nf.format(stats.getDurationMillis)).append("ms ")
						line2.append("overall turnaround in ").append(nf.format(stop - start)).append("ms")
						// The log line joins both parts directly, relying on the trailing space in
						// `line1`; the dialog separates them with an HTML `<br>` instead.
						info(line1.toString + line2.toString)
						val msg = "<html>" + line1.toString + "<br>" + line2.toString + "</html>"
						// The cursor is restored before the modal dialog, which blocks until it is
						// dismissed.
						f.setArrowCursor()
						JOptionPane.showMessageDialog(m_Component, msg)
					} catch {
						case e: Exception =>
							f.setArrowCursor()
							Elixir.error(I18N.ENSEMBLE.getString("DS.JDBCSQLPage.TIME_SQL_ERROR"), e)
					}
				}
		}
	}

	/**
	 * The MDX is loaded only on the first show, so later shows keep the user's edits. The
	 * read-only and hide-internals flags are reapplied on every call.
	 */
	override def setVisible(b: Boolean) {
		super.setVisible(b)
		val wizard = m_Wizard.asInstanceOf[com.alvator.wizard.datasource.IDataSourceWizard]
		val ds = wizard.getDataSource.asInstanceOf[OLAPDataSource]
		if (b && !_Initialized) {
			_MDXQuery.setText(ds.getMDX)
			_Initialized = true
		}
		val writable = !wizard.isSecuredReadOnly
		val showInternals = !wizard.isSecuredHideInternals
		_MDXQuery.setEnabled(writable)
		
		_MDXQuery.setVisible(showInternals)
	}

	def update(ds: OLAPDataSource) {
		ds.setMDX(_MDXQuery.getText)
	}

	def doFinish() {
		val wizard = m_Wizard.asInstanceOf[com.alvator.wizard.datasource.IDataSourceWizard]
		val ds = wizard.getDataSource.asInstanceOf[OLAPDataSource]
		// If the page was never shown, the text area is still empty, and copying it would replace
		// the stored MDX with an empty string.
		if (_Initialized) {
			update(ds)
		}
	}

	/**
	 * These initialisers run after the constructor statements above. `_Initialized` stays false
	 * until the page is first made visible.
	 */
	var _TimeMDX = new JButton("")
	var _MDXQuery = new JTextArea()
	var _Initialized: Boolean = false
}
