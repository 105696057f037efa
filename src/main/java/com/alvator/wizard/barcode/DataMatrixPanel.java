/*
 * Edits the symbol shape of a Barcode whose basic settings are a DataMatrixCode, and previews it
 * on a DataMatrixBean. setBarcode must run first: it reuses the barcode's DataMatrixCode or makes
 * a new one with FORCE_NONE, and installs it on the barcode. updateFields then copies the stored
 * shape into the combo and the preview. Each combo change writes the new shape straight into the
 * code and the preview, and performFinished writes the final selection again.
 */
package com.alvator.wizard.barcode;

import com.alvator.arch.categorytype.ICategoryType;
import com.alvator.barcode.DataMatrixBean;
import com.alvator.i18n.I18NComboBox;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Barcode;
import com.alvator.report2.raw.model.BarcodeBasic;
import com.alvator.report2.raw.model.DataMatrixCode;
import com.alvator.ui.SpringUtilities;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class DataMatrixPanel extends JPanel implements ItemListener {

	private I18NComboBox m_Shape;
	private DataMatrixBean m_DataMatrixBean;

	private Barcode m_Barcode;
	private ICategoryType m_BarcodeType;
	private DataMatrixCode m_DataMatrixCode;

	public DataMatrixPanel(ICategoryType barcodeType) {
		m_BarcodeType = barcodeType;
		build();
	}

	public void build() {
		setLayout(new BorderLayout());
		// Ids and resource keys are paired by index, so SHAPE_VALUES and SHAPE_KEYS must keep the
		// same length and order.
		m_Shape = new I18NComboBox(SHAPE_VALUES,"i18n/erd",SHAPE_KEYS);

		m_Shape.setSelectedId("None");
		m_Shape.setName("shape");
		// The listener is added after the initial selection, so building the panel does not reach
		// itemStateChanged while no DataMatrixCode exists yet.
		m_Shape.addItemListener(this);

		JPanel fieldLayoutPanel = new JPanel(new SpringLayout());
		JLabel lbl = SwingFactory.newLabel("shape-symbol-label");

		fieldLayoutPanel.add(lbl);
		fieldLayoutPanel.add(m_Shape);
		// One row of label and combo, with 3-pixel start offsets and padding.
		SpringUtilities.makeCompactGrid(fieldLayoutPanel,1, 2, 3, 3, 3, 3);
		add(BorderLayout.NORTH, fieldLayoutPanel);

		m_DataMatrixBean = new DataMatrixBean();
		m_DataMatrixBean.setSize(new Dimension(120, 120));
		m_DataMatrixBean.setCode("http://www.barcode-sample.example");

		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(30, 20, 30, 20));
		panel.setLayout(new BorderLayout());
		panel.add(BorderLayout.CENTER, m_DataMatrixBean);
		add(BorderLayout.CENTER, panel);

		I18N.ERD_MAP.injectComponents("DataMatrixPanel.", this);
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

		if ((bb instanceof DataMatrixCode) && bb != null) {
			m_DataMatrixCode = (DataMatrixCode) bb;
		} else {
			m_DataMatrixCode = new DataMatrixCode();
			m_DataMatrixCode.setShape(DataMatrixBean.FORCE_NONE());
		}

		// The code is installed even when the barcode held settings of another type, and it
		// replaces them.
		m_Barcode.setBarcodeBasic(m_DataMatrixCode);
	}

	public void updateFields() {
		if (m_DataMatrixCode == null) {
			return;
		}

		m_Shape.setSelectedId(m_DataMatrixCode.getShape());
		m_DataMatrixBean.setSymbolShape(m_DataMatrixCode.getShape());
	}

	public void performFinished() {
		if (m_DataMatrixBean == null) {
			return;
		}
		
		String shapeSymbol = m_Shape.getSelectedId();
		m_DataMatrixCode.setShape(shapeSymbol);
		m_DataMatrixBean.setSymbolShape(shapeSymbol);
		
		// Re-attaches the code only when the barcode has no basic settings now; any other settings
		// are left in place.
		if (m_Barcode != null && m_Barcode.getBarcodeBasic() == null) {
			m_Barcode.setBarcodeBasic(m_DataMatrixCode);
		}
	}
	
	public void itemStateChanged(ItemEvent e) {
		String shapeSymbol = m_Shape.getSelectedId();
		m_DataMatrixCode.setShape(shapeSymbol);
		m_DataMatrixBean.setSymbolShape(shapeSymbol);
		
		m_DataMatrixBean.repaint();
	}

	final static String[] SHAPE_KEYS = { "DataMatrix.NONE",
	    "DataMatrix.RECTANGLE", "DataMatrix.SQUARE" };

	final static String[] SHAPE_VALUES = new String[] {
		DataMatrixBean.FORCE_NONE(),
		DataMatrixBean.FORCE_RECTANGLE(),
		DataMatrixBean.FORCE_SQUARE() };

}
