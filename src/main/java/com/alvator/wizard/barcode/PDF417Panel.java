/*
 * Edits the compaction flag and compaction mode of a Barcode whose basic settings are a
 * PDF417Code. A PDF417Bean preview sits beside the fields; build fills it with a fixed sample code
 * and no method here changes it afterwards. setBarcode reuses the barcode's PDF417Code or creates
 * one with compaction off, and installs it on the barcode. updateFields copies the code's values
 * into the checkbox and combo, and performFinished copies them back. While no PDF417Code is
 * attached, both return at once.
 */
package com.alvator.wizard.barcode;

import com.alvator.arch.categorytype.ICategoryType;
import com.alvator.barcode.PDF417Bean;
import com.alvator.i18n.I18NComboBox;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Barcode;
import com.alvator.report2.raw.model.BarcodeBasic;
import com.alvator.report2.raw.model.PDF417Code;
import com.alvator.ui.SpringUtilities;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class PDF417Panel extends JPanel {
	private I18NComboBox m_CompactMode;
	private JCheckBox m_Compaction;

	private PDF417Bean m_PDF417Bean;

	private Barcode m_Barcode;
	private ICategoryType m_BarcodeType;
	private PDF417Code m_PDF417Code;

	public PDF417Panel(ICategoryType barcodeType) {
		m_BarcodeType = barcodeType;
		build();
	}

	public void build() {
		setLayout(new BorderLayout());
		m_Compaction = new JCheckBox();
		m_Compaction.setName("is-compact");

		// COMPACT_VALUES are the stored ids and COMPACT_KEYS their resource keys, paired by index;
		// the combo starts at "Auto".
		m_CompactMode = new I18NComboBox(COMPACT_VALUES,"i18n/erd",COMPACT_KEYS);
		
		m_CompactMode.setSelectedId("Auto");
		m_CompactMode.setName("compact-mode");


		JPanel fieldLayoutPanel = new JPanel(new SpringLayout());
		JLabel lbl = SwingFactory.newLabel("is-compact-label");
		fieldLayoutPanel.add(lbl);
		fieldLayoutPanel.add(m_Compaction);

		JLabel lbl1 = SwingFactory.newLabel("compact-mode-label");
		fieldLayoutPanel.add(lbl1);
		fieldLayoutPanel.add(m_CompactMode);
		// Two rows: the compaction checkbox, then the compaction mode combo.
		SpringUtilities.makeCompactGrid(fieldLayoutPanel,2, 2, 3, 3, 3, 3);
		add(BorderLayout.NORTH, fieldLayoutPanel);

		m_PDF417Bean = new PDF417Bean();
		m_PDF417Bean.setSize(new Dimension(120, 120));
		m_PDF417Bean.setCode("http://www.barcode-sample.example");

		add(BorderLayout.CENTER, m_PDF417Bean);
		
		I18N.ERD_MAP.injectComponents("PDF417Panel.", this);
	}

	@Override
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		SwingUtil.setEnabled(this, b);
	}

	public void setBarcode(Barcode barcode) {
		if (barcode == null) {
			m_Barcode = null;
			return;
		}

		m_Barcode = barcode;
		BarcodeBasic bb = barcode.getBarcodeBasic();

		if ((bb instanceof PDF417Code) && bb != null) {
			m_PDF417Code = (PDF417Code) bb;
		} else {
			m_PDF417Code = new PDF417Code();
			// Only compaction is set on a new code; performFinished later fills in the compact
			// mode from the combo.
			m_PDF417Code.setCompaction(false);
		}

		// Installed even when the barcode held settings of another type, and it replaces them.
		m_Barcode.setBarcodeBasic(m_PDF417Code);
	}

	public void updateFields() {

		if (m_PDF417Code == null) {
			return;
		}

		m_CompactMode.setSelectedId(m_PDF417Code.getCompactMode());
		m_Compaction.setSelected(m_PDF417Code.isCompaction());
	}

	public void performFinished() {
		if (m_PDF417Code == null) {
			return;
		}

		String compactMode = m_CompactMode.getSelectedId();
		boolean isCompaction = m_Compaction.isSelected();
		m_PDF417Code.setCompactMode(compactMode);
		m_PDF417Code.setCompaction(isCompaction);

		// Re-attaches the code only if the barcode has no basic settings now.
		if (m_Barcode != null && m_Barcode.getBarcodeBasic() == null) {
			m_Barcode.setBarcodeBasic(m_PDF417Code);
		}
	}

	final static String[] COMPACT_KEYS = {"PDF417.AUTO","PDF417.TEXT",
		"PDF417.NUMERIC","PDF417.BYTE"};
	final static String[] COMPACT_VALUES = new String[] {
		"Auto", "Text",
		"Numeric", "Byte"};
}
