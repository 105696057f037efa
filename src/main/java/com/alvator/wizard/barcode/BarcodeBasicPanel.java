/*
 * Edits the basic settings of a Barcode (height, bar width, line angle, check digit, shown text)
 * and shows a live preview of them. build lays out the fields and wires every edit to
 * DisplayValuePanel.update, which renders a fresh sample barcode from the current field values.
 * setBarcode attaches the model, updateFields copies it into the fields, and performFinished
 * writes the fields back to it. checkEnabled switches controls on or off by the type string of the
 * ICategoryType given at construction. The preview and performFinished do nothing until setBarcode
 * has received a non-null barcode.
 */
package com.alvator.wizard.barcode;

import com.alvator.arch.categorytype.ICategoryType;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.barcode.BasicBarcodeRenderer;
import com.alvator.barcode.IBarcodeBean;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Barcode;
import com.alvator.report2.raw.model.BarcodeBasic;
import com.alvator.report2.raw.model.QRCode;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.UnitField;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

/**
 * Panel for setting basic barcode properties
 *
 */
public class BarcodeBasicPanel extends JPanel {
	/**
	 * Barcode object
	 */
	private Barcode m_Barcode;
	/**
	 * Barcode type implementation
	 */
	private ICategoryType m_BarcodeType;
	/**
	 * Barcode basic model object
	 */
	private BarcodeBasic m_BarcodeBasic;
	/**
	 * Check Digit check box
	 */
	private JCheckBox m_CheckDigit;
	/**
	 * ShowText check box
	 */
	private JCheckBox m_ShowText;
	/**
	 * Line Angle text field
	 */
	private JTextField m_LineAngle;
	/**
	 * Barcode height text field
	 */
	private UnitField m_HeightUnit;
	/**
	 * Barcode bar width
	 */
	private UnitField m_BarWidthUnit;
	/**
	 * Display panel
	 */
	private DisplayValuePanel m_DisplayValuePanel;

	/**
	 * Creates new panel with give barcode type
	 * 
	 * @param barcodeType
	 *            barcode type instance
	 */
	public BarcodeBasicPanel(ICategoryType barcodeType) {
		// checkEnabled and the preview read the type from this object each time they run, so a
		// later type change is picked up without rebuilding the panel. checkEnabled calls getType
		// on it directly, so it must not be null.
		m_BarcodeType = barcodeType;
		build();
	}

	/**
	 * Sets barcode to panel and update fields
	 * 
	 * @param barcode
	 *            barcode
	 */
	public void setBarcode(Barcode barcode) {
	    // Only m_Barcode is cleared; m_BarcodeBasic keeps the earlier settings. Without a barcode,
	    // performFinished returns early and the preview stops refreshing.
	    if (barcode == null) {
	        m_Barcode = null;
	        return;
	    }
		m_Barcode = barcode;
		m_BarcodeBasic = barcode.getBarcodeBasic();
		// a missing or QR code setting is replaced by default basic settings
		if (m_BarcodeBasic == null 
		        || m_BarcodeBasic instanceof QRCode) {
			// A QRCode setting is dropped here, not edited. Defaults are a bar width of 20 and a
			// height of 320, which match the initial height set in build.
			m_BarcodeBasic = new BarcodeBasic();
			m_BarcodeBasic.setBarWidth(new Integer(20));
			m_BarWidthUnit.setValue(new Integer(20));

			m_HeightUnit.setValue(new Integer(320));
			// The height is read back from the field, so the model holds whatever the field
			// reports after being given 320.
			m_BarcodeBasic.setHeight(m_HeightUnit.getValue());
		}
		// The barcode is made to hold this exact object, including a replacement, so the values
		// that performFinished writes later end up on the barcode.
		m_Barcode.setBarcodeBasic(m_BarcodeBasic);
		checkEnabled();
	}

	/**
	 * Creates UI.
	 */
	private void build() {
		ArchLayout layout = new ArchLayout();
		setLayout(layout);
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		m_LineAngle = SwingFactory.newTextField("lineangle-text");

		m_HeightUnit = UnitField.newUnitField();
		// Bar width gets no initial value here; setBarcode or updateFields supplies it.
		m_HeightUnit.setValue(new Integer(320));

		m_BarWidthUnit = UnitField.newUnitField();

		m_CheckDigit = SwingFactory.newCheckBox("checkdigit");

		m_ShowText = SwingFactory.newCheckBox("showtext");

		m_DisplayValuePanel = new DisplayValuePanel();

		add(SwingFactory.newLabel("height-label"));
		add("height", m_HeightUnit);

		add(SwingFactory.newLabel("barwidth-label"));
		add("barwidth", m_BarWidthUnit);

		add(SwingFactory.newLabel("barcodeangle-label"));
		add("barcodeangle", m_LineAngle);

		add(SwingFactory.newLabel("checkdigit-label"));
		add("checkdigit", m_CheckDigit);

		add(SwingFactory.newLabel("showtext-label"));
		add("showtext", m_ShowText);

		add("preview", m_DisplayValuePanel);

		layout.stickLeft("height-label");
		layout.stickLeft("barwidth-label");
		layout.stickLeft("barcodeangle-label");
		layout.stickLeft("checkdigit-label");
		layout.stickLeft("showtext-label");

		layout.vCenter("height-label", "height");
		layout.vCenter("barwidth-label", "barwidth");
		layout.vCenter("barcodeangle-label", "barcodeangle");
		layout.vCenter("checkdigit-label", "checkdigit");
		layout.vCenter("showtext-label", "showtext");

		layout.stickTop("height");
		// All five labels are passed at once, so the whole field column is placed against the
		// label column with a 10 pixel gap.
		layout.putRight("height", "height-label,barwidth-label,barcodeangle-label,checkdigit-label,showtext-label", 10);
		layout.alignBelow("barwidth", "height");
		layout.alignBelow("barcodeangle", "barwidth");
		layout.alignBelow("checkdigit", "barcodeangle", 10);
		layout.alignBelow("showtext", "checkdigit", 10);

		layout.stickRight("height");
		layout.stickRight("barwidth");
		layout.stickRight("barcodeangle");

		// The preview sits 20 pixels right of the two check boxes and 10 below the angle field,
		// and stretches to the right and bottom edges.
		layout.putRight("preview", "checkdigit,showtext", 20);
		layout.putBelow("preview", "barcodeangle", 10);
		layout.stickRight("preview");
		layout.stickBottom("preview");

		// One CodeBlock, which calls update by name, serves as the action listener of both check
		// boxes and the document listener of all three text fields, so any edit re-renders the
		// preview.
		CodeBlock update = new CodeBlock(m_DisplayValuePanel, "update");
		m_CheckDigit.addActionListener(update);
		m_ShowText.addActionListener(update);
		m_LineAngle.getDocument().addDocumentListener(update);
		m_HeightUnit.addDocumentListener(update);
		m_BarWidthUnit.addDocumentListener(update);

		// Localised texts are injected last, after every component has been created and added.
		I18N.ERD_MAP.injectComponents("BarcodeBasicPanel.", this);
	}

	/**
	 * Controls UI components enable/disable states.
	 */
	public void checkEnabled() {
		// A null type counts as plain, because equals is called on the literal. For example,
		// "RSS-14" enables show text and bar width but disables check digit and height, while
		// "RM4SCC" disables all four. The line angle field is never changed here.
		boolean plain = ! ("RM4SCC".equals(m_BarcodeType.getType()));
		boolean rss = (m_BarcodeType.getType() != null) &&
			m_BarcodeType.getType().startsWith("RSS-");

		m_ShowText.setEnabled(plain);
		m_CheckDigit.setEnabled(plain && !rss);
        m_HeightUnit.setEnabled(plain && !rss);
		m_BarWidthUnit.setEnabled(plain);
	}

	/**
	 * Update fields
	 */
	public void updateFields(){
		// Nothing to load until setBarcode has attached settings.
		if (m_BarcodeBasic == null) {
			return;
		}

		m_HeightUnit.setValue(m_BarcodeBasic.getHeight());
		m_BarWidthUnit.setValue(m_BarcodeBasic.getBarWidth());

		if (m_BarcodeBasic.getBarcodeAngle() != null) {
			m_LineAngle.setText(m_BarcodeBasic.getBarcodeAngle().toString());
		} else {
			// A missing angle is shown as "0.0".
			m_LineAngle.setText("0.0");
		}

		// A null flag leaves the check box in its current state.
		if (m_BarcodeBasic.isCheckDigit() != null) {
			m_CheckDigit.setSelected(m_BarcodeBasic.isCheckDigit());
		}

		if (m_BarcodeBasic.isShowText() != null) {
			m_ShowText.setSelected(m_BarcodeBasic.isShowText());
		}

		m_DisplayValuePanel.update();
		checkEnabled();
	}

	/**
	 * When wizard finished update barcode basic fields with panel
	 */
	public void performFinished() {
		if (m_Barcode == null || m_BarcodeBasic == null) {
			return;
		}

		m_BarcodeBasic.setHeight(m_HeightUnit.getValue());
		m_BarcodeBasic.setBarWidth(m_BarWidthUnit.getValue());
		// Angle text that does not parse is stored as null.
		m_BarcodeBasic.setBarcodeAngle(getDoubleNumber(m_LineAngle.getText()));
		m_BarcodeBasic.setCheckDigit(m_CheckDigit.isSelected());
		m_BarcodeBasic.setShowText(m_ShowText.isSelected());

		// setBarcode has already attached m_BarcodeBasic, so this only matters if the barcode's
		// setting was cleared since then.
		if (m_Barcode.getBarcodeBasic() == null) {
			m_Barcode.setBarcodeBasic(m_BarcodeBasic);
		}

	}

	/**
	 * Adds DocumentListener to text fields
	 * 
	 * @param dl
	 *            document listener
	 */
	public void addDocumentListener(DocumentListener dl) {
		// These are the same three fields the preview listens to, so outside listeners are
		// notified alongside the preview.
		m_HeightUnit.addDocumentListener(dl);
		m_BarWidthUnit.addDocumentListener(dl);
		m_LineAngle.getDocument().addDocumentListener(dl);
	}

	/**
	 * Adds ItemListener to check boxes.
	 * 
	 * @param il
	 *            item listener
	 */
	public void addItemListener(ItemListener il) {
		// Outside listeners receive item events, while the preview listens for action events.
		m_CheckDigit.addItemListener(il);
		m_ShowText.addItemListener(il);
	}

	/**
	 * Gets double number from given string
	 * 
	 * @param s
	 *            string
	 * @return Double number, or null if the string is not a number
	 */
	public Double getDoubleNumber(String s) {
		Double value = null;
		try {
			// Double.valueOf trims whitespace and accepts forms such as "45" or "-1.5e1". Null
			// throws NullPointerException and "abc" throws NumberFormatException; both are caught,
			// so the method returns null.
			value = Double.valueOf(s);
		} catch (Exception e) {
		}
		return value;
	}
	
	/**
	 * Control method for wizard messages
	 * 
	 * @return message
	 */
	public String getMessage() {
		// Returns the first problem found, or null when the input is valid. A null height is
		// reported without checking the width; a width of 0 gives the bar width message. The
		// preview is refreshed only when both checks pass.
		Integer height = m_HeightUnit.getValue();
		
		if (height == null) {
			return "Please enter height (numeric value).";
		} else {
			Integer widthBar = m_BarWidthUnit.getValue();
			if (widthBar == null || widthBar < 1) {
				return "Please enter bar width (numeric value >=1 pixel).";
			}			
		}
		
		m_DisplayValuePanel.update();
		
		return null;
	}
	
	/**
	 * Override enable method
	 * 
	 * @param b
	 *            true if wanted enable
	 */
	public void setEnabled(boolean b) {
		// checkEnabled sets four controls directly, and setBarcode and updateFields both call it,
		// so either of those called after setEnabled(false) re-enables the controls the type
		// allows.
		super.setEnabled(b);
		SwingUtil.setEnabled(this, b);
	}

	/**
	 * Display panel. This panel displays barcode from panel settings
	 * 
	 */
	public class DisplayValuePanel extends JPanel{
		/**
		 * Barcode bean
		 */
		private IBarcodeBean m_BarcodeBean;
		
		/**
		 * Creates a new panel
		 */
		public DisplayValuePanel(){
			setLayout(new BorderLayout());
			setBorder(BorderFactory.createTitledBorder(I18N.ERD.getString("DisplayValuePanel.TITLE")));
		}
		
		/**
		 * Creates and adds preview barcode to panel
		 */
		public void update(){
			// The preview needs a barcode that has a type and numeric values for both height and
			// width; otherwise the previous preview stays as it is.
			if (m_Barcode == null
					|| m_Barcode.getType() == null
					|| m_HeightUnit.getValue() == null
					|| m_BarWidthUnit.getValue() == null){
				return;								
			}
			
			// The old preview component is removed first so the Center slot holds only the new
			// one.
			removeAll();
			
			// The sample is built from a separate object, so editing never touches the model. Its
			// type comes from m_BarcodeType, not from m_Barcode.
			Barcode sample = new Barcode();
			sample.setType(m_BarcodeType.getType());
			sample.setCategory(m_BarcodeType.getCategory());
			BarcodeBasic bb = new BarcodeBasic();
			sample.setBarcodeBasic(bb);
			bb.setHeight(m_HeightUnit.getValue());
			bb.setBarWidth(m_BarWidthUnit.getValue());
			bb.setBarcodeAngle(getDoubleNumber(m_LineAngle.getText()));
			bb.setCheckDigit(m_CheckDigit.isSelected());
			bb.setShowText(m_ShowText.isSelected());
			
			// A new renderer and bean are created on every update.
			m_BarcodeBean = new BasicBarcodeRenderer().getBarcode(sample);
			JComponent component = m_BarcodeBean.getComponent();
			component.setOpaque(true);
			component.setBackground(Color.WHITE);
			add("Center", component);
			m_BarcodeBean.setCode(BasicBarcodeRenderer.getSampleData(sample));
						
			// Layout and repaint are forced because the child component was replaced while the
			// panel may already be showing.
			doLayout();
			repaint();
			
		}
		
		/**
		 * @return sample code for the barcode's symbology type
		 */
		public String getCode() {
			// Unlike update, this uses the model barcode, so the sample follows m_Barcode's type.
			return BasicBarcodeRenderer.getSampleData(m_Barcode);
		}

	}

}
