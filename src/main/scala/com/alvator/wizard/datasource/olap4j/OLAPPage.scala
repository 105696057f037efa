/*
 * The connection page of the OLAP data-source wizard, holding driver, user, password and URL
 * alongside the inherited name and description fields. On first display it copies these from the
 * wizard's OLAPDataSource, defaulting an empty driver to the olap4j XMLA driver class. `update`
 * writes them back. `doFinish` also finishes the MDX and schema pages, so one call commits all
 * three. The next page depends on whether internals are hidden.
 */
package com.alvator.wizard.datasource.olap4j

import javax.swing.{JTextArea, JTextField}

import com.alvator.arch.ui.ViewablePasswordField
import com.alvator.data2.datasource.olap4j.OLAPDataSource
import com.alvator.ensemble.I18N
import com.alvator.ui.wizard.{IFinishPage, IWizardPage}
import com.alvator.util.StringUtil
import com.alvator.wizard.datasource.{DSFirstPage, IDataSourceWizard}

import OLAPPage._

object OLAPPage {
	val PAGE = "OLAP4J"
}

class OLAPPage extends DSFirstPage(PAGE, "<dynamic>") with IFinishPage {
	I18N.ENSEMBLE_MAP.injectObject(null, this, "DS.OLAPPage")

	override def setWizard(wizard: com.alvator.ui.wizard.IWizard) {
		super.setWizard(wizard)

		_Driver = addLabelledField("driver")
		_User = addLabelledField("user")
		_Password = addLabelledViewablePasswordField("password")
		_URL = addLabelledFieldArea("url", 5)
		_URL.setLineWrap(true)
		_URL.setWrapStyleWord(true)

		putRight(DSFirstPage.DS_NAME, DSFirstPage.DS_NAME_LABEL + ",driver-label,url-label,user-label,password-label," + DSFirstPage.DS_DESC_LABEL, 10)
		// The fields are stacked one under another starting below the description, and the URL
		// area is stretched to the page bottom.
		alignBelow("driver", DSFirstPage.DS_DESC)
		alignBelow("user", "driver")
		alignBelow("password", "user")
		alignBelow("url", "password")
		stickBottom("url")

		I18N.ENSEMBLE_MAP.injectComponents("DS.OLAPPage.", m_Component)
	}

	override def setVisible(b: Boolean) {
		super.setVisible(b)
		val wizard = m_Wizard.asInstanceOf[IDataSourceWizard]
		val ds = wizard.getDataSource.asInstanceOf[OLAPDataSource]
		if (b && !_Initialized) {
			m_Name.setText(ds.getName)
			_Driver.setText(ds.getDriver)
			// An empty or missing driver falls back to the olap4j XMLA driver class, so a new data
			// source starts with a usable default.
			if (StringUtil.isEmpty(ds.getDriver)) {
				_Driver.setText("org.olap4j.driver.xmla.XmlaOlap4jDriver")
			}
			_URL.setText(ds.getURL)
			_User.setText(ds.getUser)
			_Password.setText(ds.getPassword)
			m_Description.setText(ds.getDescription)
			_Initialized = true
		}

		// Enabled and visible states are recomputed on every show, not only the first, so they
		// follow the wizard's current security flags.
		val writable = !wizard.isSecuredReadOnly
		val showInternals = !wizard.isSecuredHideInternals
		m_Name.setEnabled(writable)
		_Driver.setEnabled(writable)
		_URL.setEnabled(writable)
		_User.setEnabled(writable)
		_Password.setEnabled(writable)
		m_Description.setEnabled(writable)
		
		_Driver.setVisible(showInternals)
		_URL.setVisible(showInternals)
		_User.setVisible(showInternals)
		_Password.setVisible(showInternals)
		// Labels are not held in fields, so they are found by component name. Unnamed components
		// have a null name, which falls to `case _` and is left alone.
		val list = List("url-label", "driver-label", "user-label", "password-label")
		m_Component.getComponents.filter(c => c.getName match {
			case n: String if list.contains(n) => true
			case _ => false
		}).foreach(c => c.setVisible(showInternals))
	}

	def update(ds: OLAPDataSource) {
		ds.setName(m_Name.getText)
		ds.setDriver(_Driver.getText)
		ds.setURL(_URL.getText)
		ds.setUser(_User.getText)
		ds.setPassword(_Password.getText)
		ds.setDescription(m_Description.getText)
	}

	/**
	 * This page's fields are written only if it was shown. The MDX page applies its own
	 * shown-check, while the schema page's `doFinish` is always called with the same data source.
	 */
	def doFinish() {
		val wizard = m_Wizard.asInstanceOf[IDataSourceWizard]
		val ds = wizard.getDataSource.asInstanceOf[OLAPDataSource]
		if (_Initialized) {
			update(ds)
		}
		m_Wizard.getPage(OLAPMDXPage.PAGE).asInstanceOf[OLAPMDXPage].doFinish()
		m_Wizard.getPage(OLAPSchemaPage.PAGE).asInstanceOf[OLAPSchemaPage].doFinish(ds)
	}

	/**
	 * This uses the parent's `isPageComplete`, not the override below, so moving on still depends
	 * on the checks made by `DSFirstPage`.
	 */
	override def canFlipToNextPage(): Boolean = {
		val ok = super.isPageComplete
		ok && super.canFlipToNextPage
	}

	override def getNextPage(): IWizardPage = {
		val hideInternals = m_Wizard.asInstanceOf[IDataSourceWizard].isSecuredHideInternals
		// With internals hidden the MDX page is skipped and the wizard goes straight to the
		// security page.
		if (hideInternals) {
			m_Wizard.getPage(com.alvator.wizard.datasource.BasicSecurityPage.PAGE_NAME)
		} else {
			m_Wizard.getPage(OLAPMDXPage.PAGE)
		}
	}

	override def isPageComplete(): Boolean = {
		// Always true, so this page never holds back finishing; the real check is done in
		// `canFlipToNextPage`.
		true
	}

	/**
	 * These stay null until `setWizard` creates the fields, so `setVisible`, `update` and
	 * `doFinish` need it to have run first.
	 */
	private var _Driver: JTextField = null
	private var _User: JTextField = null
	private var _Password: ViewablePasswordField = null
	private var _URL: JTextArea = null
	private var _Initialized: Boolean = false
}
