/*
 * Lets the user pick a barcode category and type for one Barcode, through a
 * CategoryTypeSelectionPanel that gets this tab as its ICategoryType and a clone of the barcode
 * registry. The choice stays in m_Cat and m_Type while the tab is open. It reaches the Barcode
 * only in performFinish, which also drops the barcode's type-specific settings when the type
 * changed.
 */
package com.alvator.wizard.barcode;

import com.alvator.arch.categorytype.CategoryTypeSelectionPanel;
import com.alvator.arch.categorytype.ICategoryType;
import com.alvator.barcode.BarcodeRegistry;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Barcode;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.SwingUtil;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Choose Barcode type page of the barcode wizard.
 */
@SuppressWarnings("serial")
public class ChooseBarcodeTab extends JPanel implements ICategoryType, ITabComponent {

	protected CategoryTypeSelectionPanel m_CategoryTypeSelectionPanel;
	protected BarcodeRegistry m_CategoryRegistry;

	/**
	 * Build the page with the category-type panel and then initialize it.
	 * @param barcode the barcode object to set the category type of.
	 */
	public ChooseBarcodeTab(Barcode barcode) {
		setLayout(new BorderLayout());
		m_Barcode = barcode;
		// The panel gets this clone rather than the shared BARCODE_REGISTRY. filter() runs on it
		// before the panel is built, so the panel is given the registry as filter() leaves it.
		m_CategoryRegistry = (BarcodeRegistry) BarcodeRegistry.BARCODE_REGISTRY.clone();
		filter();
		m_CategoryTypeSelectionPanel = new CategoryTypeSelectionPanel(this, m_CategoryRegistry);
		add(m_CategoryTypeSelectionPanel, BorderLayout.CENTER);
		m_Cat = m_Barcode.getCategory();
		m_Type = m_Barcode.getType();
		// Type at entry, kept so performFinish can tell whether the user switched types.
		m_OldType = m_Type;
		entered();

		I18N.ERD_MAP.injectComponents("ChooseBarcodeTab.", this);
	}

	/**
	 * This method is overriden to filter out some items.
	 * @see #m_CategoryRegistry
	 */
	public void filter() {
	}

	@Override
	public String getName() {
		return I18N.ERD.getString("ChooseBarcodeTab.name");
	}

	public String getMessage() {
		return I18N.ERD.getString("ChooseBarcodeTab.message");
	}

	public void entered() {
		m_CategoryTypeSelectionPanel.updateFields();
	}

	public void exited() {
		m_CategoryTypeSelectionPanel.updateFields();
	}

	public boolean containsProperty(String name) {
		return false;
	}

	public String getCategory() {
		return m_Cat;
	}

	public void setCategory(String cate) {
		m_Cat = cate;
	}

	public String getType() {
		return m_Type;
	}

	public void setType(String item) {
		m_Type = item;
	}

	public JComponent getComponent() {
		return this;
	}

	public void performFinish() {
		// A changed type clears the barcode's basic settings, since they belong to the previous
		// type.
		if (!m_OldType.equals(m_Type)) {
			m_Barcode.setBarcodeBasic(null);
		}
		m_Barcode.setCategory(m_Cat);
		m_Barcode.setType(m_Type);
	}

	@Override
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		SwingUtil.setEnabled(this, b);
	}

	/**
	 * Type names that SetBarcodeBasicPage compares with the chosen type and also uses as card
	 * names; for example a chosen type of "QRCode" shows the QR card.
	 */
	final static String QR = "QRCode";
	final static String RM = "RM4SCC";
	final static String PDF417 = "PDF417";
	final static String AZTEC = "Aztec";

	private Barcode m_Barcode;
	private String m_Cat;
	private String m_Type;
	private String m_OldType;
}
