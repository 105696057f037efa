/*
 * Edits the error-correction level and character set of a Barcode whose basic settings are a
 * QRCode, beside a QRCodeBean preview of a fixed sample code. setBarcode reuses the barcode's
 * QRCode or creates one at level "L", and installs it on the barcode. updateFields copies the code
 * into the two combos and performFinished copies them back. Both do nothing while no QRCode is
 * attached.
 */
package com.alvator.wizard.barcode;

import com.alvator.arch.categorytype.ICategoryType;
import com.alvator.barcode.QRCodeBean;
import com.alvator.i18n.I18NComboBox;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Barcode;
import com.alvator.report2.raw.model.BarcodeBasic;
import com.alvator.report2.raw.model.QRCode;
import com.alvator.ui.SpringUtilities;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class QRCodePanel extends JPanel {

	public QRCodePanel(ICategoryType barcodeType) {
		m_BarcodeType = barcodeType;
		build();
	}

	public void setBarcode(Barcode barcode) {
		if (barcode == null) {
			m_Barcode = null;
			return;
		}

		m_Barcode = barcode;
		BarcodeBasic bb = barcode.getBarcodeBasic();

		if ((bb instanceof QRCode) && bb != null) {
			m_QRCode = (QRCode) bb;
		} else {
			m_QRCode = new QRCode();
			m_QRCode.setErrorCorrectionLevel("L");
		}

		// Any settings of another type on the barcode are replaced by this QRCode.
		m_Barcode.setBarcodeBasic(m_QRCode);
	}

	private void build() {
		setLayout(new BorderLayout());
		// Levels and resource keys are paired by index in ERROR_CORRECTIONS and ERROR_KEYS; "L"
		// matches the level given to a new QRCode.
		m_ErrorCorrection = new I18NComboBox(ERROR_CORRECTIONS,"i18n/erd",ERROR_KEYS);

		m_ErrorCorrection.setSelectedId("L");
		m_ErrorCorrection.setName("error-correction");

		// Editable, so a character set name outside the two listed entries can be typed. The empty
		// entry is what updateFields shows for a null character set.
		m_CharacterSet = new JComboBox<>(new String[] { "", "Shift_JIS" });
		m_CharacterSet.setName("character-set");
		m_CharacterSet.setEditable(true);

		JPanel fieldLayoutPanel = new JPanel(new SpringLayout());
		fieldLayoutPanel.add(SwingFactory.newLabel("error-correction-label"));
		fieldLayoutPanel.add(m_ErrorCorrection);
		fieldLayoutPanel.add(SwingFactory.newLabel("character-set-label"));
		fieldLayoutPanel.add(m_CharacterSet);
		// Two rows of label and field, with 3-pixel offsets and padding except for a 2-pixel
		// vertical pad.
		SpringUtilities.makeCompactGrid(fieldLayoutPanel, 2, 2, 3, 3, 3, 2);
		add(BorderLayout.NORTH, fieldLayoutPanel);

		m_QRCodeBean = new QRCodeBean();
		m_QRCodeBean.setSize(new Dimension(120, 120));
		m_QRCodeBean.setCode("http://www.barcode-sample.example");
		add(BorderLayout.CENTER, m_QRCodeBean);

		I18N.ERD_MAP.injectComponents("QRCodePanel.", this);
	}

	@Override
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		SwingUtil.setEnabled(this, b);
	}

	public void updateFields() {
		if (m_QRCode == null) {
			return;
		}

		m_ErrorCorrection.setSelectedId(String.valueOf(m_QRCode.getErrorCorrectionLevel()));

		// A null character set selects the empty entry, so no earlier text is left showing.
		String charSet = m_QRCode.getCharacterSet();
		if (charSet != null) {
			m_CharacterSet.setSelectedItem(charSet);
		} else {
			m_CharacterSet.setSelectedItem("");
		}
	}
	
	public void performFinished() {
		if (m_QRCode == null) {
			return;
		}

		m_QRCode.setErrorCorrectionLevel(m_ErrorCorrection.getSelectedId());

		// A typed value is stored as entered, and a null selection is stored as an empty string,
		// so updateFields shows both the same way.
		Object selectItem = m_CharacterSet.getSelectedItem();
		if (selectItem != null) {
			m_QRCode.setCharacterSet(selectItem.toString());
		} else {
			m_QRCode.setCharacterSet("");
		}

		if (m_Barcode != null && m_Barcode.getBarcodeBasic() == null) {
			m_Barcode.setBarcodeBasic(m_QRCode);
		}
	}

	private Barcode m_Barcode;
	private ICategoryType m_BarcodeType;
	private QRCode m_QRCode;
	private JComboBox<String> m_CharacterSet;
	private I18NComboBox m_ErrorCorrection;
	
	private QRCodeBean m_QRCodeBean;

	final static String[] ERROR_KEYS = { "QRCode.L", "QRCode.M", "QRCode.Q", "QRCode.H" };
	final static String[] ERROR_CORRECTIONS = { "L", "M", "Q", "H" };

}
