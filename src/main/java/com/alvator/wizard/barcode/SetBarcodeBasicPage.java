/*
 * Second step of the barcode wizard: it shows the settings panel that matches the type chosen on
 * the "ChooseBarcode" page and stores the panel's values when the page is left. setWizard builds
 * one card per panel, so it must run before the page is shown. Each time the page becomes visible,
 * setVisible reads the chosen type, attaches the wizard's barcode to the matching panel, refreshes
 * it and records the card in m_CurrentBarcodeView. Hiding the page after that calls
 * performFinished, which goes to the same panel. isPageComplete checks only the basic panel's
 * message.
 */
package com.alvator.wizard.barcode;

import com.alvator.icons.BarcodeIcons;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Barcode;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

/**
 * Set the properties of the barcode of the selected category type. 
 */
@SuppressWarnings("serial")
public class SetBarcodeBasicPage extends WizardPage {
	public static final String NAME = "SetBarcodeBasicPage";

	/**
	 * Construct the barcode basic page.
	 */
	public SetBarcodeBasicPage() {
		super(NAME, null);
		setIcon(BarcodeIcons.BARCODE_IMAGE);
	}

	@Override
	public void setWizard(IWizard wizard) {
		super.setWizard(wizard);
		m_Barcode = ((BarcodeWizard) wizard).getBarcode();
		// m_Wizard is set by super.setWizard above. The page registered as "ChooseBarcode"
		// supplies the chosen type and is passed to every panel as its ICategoryType.
		m_Page = (ChooseBarcodePage) m_Wizard.getPage("ChooseBarcode");

		m_CardPanel = new JPanel(m_CardLayout = new CardLayout());

		m_BarcodeBasicPanel = new BarcodeBasicPanel(m_Page);

		m_QRCodePanel = new QRCodePanel(m_Page);
		m_PDF417Panel = new PDF417Panel(m_Page);
		m_DataMatrixPanel = new DataMatrixPanel(m_Page);
		m_AztecPanel = new AztecPanel(m_Page);

		// Card names must equal the strings that setVisible and performFinished compare with;
		// "Basic" and "DataMatrix" are literals, and the rest come from ChooseBarcodeTab.
		m_CardPanel.add("Basic", m_BarcodeBasicPanel);

		m_CardPanel.add(ChooseBarcodeTab.QR, m_QRCodePanel);
		m_CardPanel.add(ChooseBarcodeTab.PDF417, m_PDF417Panel);
		m_CardPanel.add("DataMatrix", m_DataMatrixPanel);
		m_CardPanel.add(ChooseBarcodeTab.AZTEC, m_AztecPanel);

		FieldWatcher watcher = new FieldWatcher(m_Wizard);
		ItemSelected ts=new ItemSelected();
		
		m_Component.setLayout(new BorderLayout());
		m_Component.add(BorderLayout.CENTER, m_CardPanel);
		// Typing in the basic panel goes to the FieldWatcher, and item changes re-run the
		// completeness check through ItemSelected.
		m_BarcodeBasicPanel.addDocumentListener(watcher);
		m_BarcodeBasicPanel.addItemListener(ts);
		
		I18N.ERD_MAP.injectObject(null, this, NAME);
		I18N.ERD_MAP.injectComponents(NAME + '.', m_Component);

	}

	@Override
	public void setVisible(boolean b) {

		super.setVisible(b);
		if (b) {
			// The type is read on every show, so going back and changing it switches the card. Any
			// other type, including null, falls to the basic card: "RM4SCC" matches none of the
			// four branches and shows "Basic".
			String type = m_Page.getType();
			if (ChooseBarcodeTab.QR.equals(type)) {
				m_QRCodePanel.setBarcode(m_Barcode);
				m_QRCodePanel.updateFields();
				m_CardLayout.show(m_CardPanel, ChooseBarcodeTab.QR);
				m_CurrentBarcodeView = ChooseBarcodeTab.QR;
				m_Initialized = true;
			} else if (ChooseBarcodeTab.PDF417.equals(type)) {
				m_PDF417Panel.setBarcode(m_Barcode);
				m_PDF417Panel.updateFields();
				m_CardLayout.show(m_CardPanel, ChooseBarcodeTab.PDF417);
				m_CurrentBarcodeView = ChooseBarcodeTab.PDF417;
				m_Initialized = true;
			} else if ("DataMatrix".equals(type)) {
				m_DataMatrixPanel.setBarcode(m_Barcode);
				m_DataMatrixPanel.updateFields();
				m_CardLayout.show(m_CardPanel, "DataMatrix");
				m_CurrentBarcodeView = "DataMatrix";
				m_Initialized = true;
			} else if (ChooseBarcodeTab.AZTEC.equals(type)) {
				m_AztecPanel.setBarcode(m_Barcode);
				m_AztecPanel.updateFields();
				m_CardLayout.show(m_CardPanel, ChooseBarcodeTab.AZTEC);
				m_CurrentBarcodeView = ChooseBarcodeTab.AZTEC;
				m_Initialized = true;
			} else {
				m_BarcodeBasicPanel.updateFields();
				m_BarcodeBasicPanel.setBarcode(m_Barcode);
				m_CardLayout.show(m_CardPanel, "Basic");
				m_CurrentBarcodeView = "Basic";
				m_Initialized = true;
			}
		}else if (m_Initialized) {
			performFinished();
		}
	}

	/**
	 * Checks that the page is complete: a barcode view has been shown and,
	 * for the basic view, the panel reports no error.
	 * @return true if the page is complete, false otherwise.
	 */
	@Override
	public boolean isPageComplete() {
		
		// Only the basic view is validated; a non-null message from its panel becomes the page
		// error.
		if ("Basic".equals(m_CurrentBarcodeView)) {
			String errorMessage = m_BarcodeBasicPanel.getMessage();
			if (errorMessage != null) {
				setError(errorMessage);
				return false;
			}
		}

		// No view has been shown yet, so the page is incomplete.
		if (m_CurrentBarcodeView == null) {
			return false;
		}

		setError(null);
		m_Wizard.getContainer().updateMessage();
		return true;
	}


	/**
	 * At this stage, we can store away all the properties of the barcode object.
	 */
	public void performFinished() {
		// A null or unknown view stores nothing.
		if ("Basic".equals(m_CurrentBarcodeView)) {
			m_BarcodeBasicPanel.performFinished();
		} else if (ChooseBarcodeTab.QR.equals(m_CurrentBarcodeView)) {
			m_QRCodePanel.performFinished();
		} else if (ChooseBarcodeTab.PDF417.equals(m_CurrentBarcodeView)) {
			m_PDF417Panel.performFinished();
		} else if ("DataMatrix".equals(m_CurrentBarcodeView)) {
			m_DataMatrixPanel.performFinished();
		} else if (ChooseBarcodeTab.AZTEC.equals(m_CurrentBarcodeView)) {
			m_AztecPanel.performFinished();
		}
	}

	private String m_CurrentBarcodeView;
	private ChooseBarcodePage m_Page;
	private JPanel m_CardPanel;

	private CardLayout m_CardLayout;
	private boolean m_Initialized;

	private Barcode m_Barcode;
	private BarcodeBasicPanel m_BarcodeBasicPanel;
	private QRCodePanel m_QRCodePanel;
	private PDF417Panel m_PDF417Panel;
	private DataMatrixPanel m_DataMatrixPanel;
	private AztecPanel m_AztecPanel;
	
	/**
	 * Listener for clicks on the combo box.
	 */
	public class ItemSelected implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			// Called for its side effect of setting or clearing the page error; the result is
			// ignored.
			isPageComplete();
		}
		
	}

}
