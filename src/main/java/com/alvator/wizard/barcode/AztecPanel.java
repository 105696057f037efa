/*
 * Edits the layer count of an Aztec barcode, with a spinner above a sample AztecBean sized 120 by
 * 120. setBarcode binds a Barcode and makes its basic part an AztecCode. updateFields copies the
 * stored layers into the spinner and bean. performFinished writes the spinner value back. Each
 * spinner change updates the AztecCode and repaints the bean at once.
 */
package com.alvator.wizard.barcode;

import com.alvator.arch.categorytype.ICategoryType;
import com.alvator.barcode.AztecBean;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.AztecCode;
import com.alvator.report2.raw.model.Barcode;
import com.alvator.report2.raw.model.BarcodeBasic;
import com.alvator.ui.SpringUtilities;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

public class AztecPanel extends JPanel implements ChangeListener
{
	public AztecPanel(ICategoryType barcodeType)
	{
		m_BarcodeType = barcodeType;
		build();
	}

	public void build()
	{
		setLayout(new BorderLayout());
		// The listener is registered here, so every later value change fires stateChanged,
		// including the one updateFields makes.
		m_Layer.addChangeListener(this);
		JPanel fieldLayoutPanel = new JPanel(new SpringLayout());
		
		JLabel lbl = SwingFactory.newLabel("layers-label");
		fieldLayoutPanel.add(lbl);
		fieldLayoutPanel.add(m_Layer);
		// Lays out the label and spinner as a single row of two columns.
		SpringUtilities.makeCompactGrid(fieldLayoutPanel, 1, 2, 3, 3, 3, 3);

		add(BorderLayout.NORTH, fieldLayoutPanel);
		m_AztecBean = new AztecBean();
		m_AztecBean.setSize(new Dimension(120, 120));
		// A fixed sample code gives the bean content to draw; only its layer count follows the
		// spinner.
		m_AztecBean.setCode("http://www.company.example");
		JPanel panel = new JPanel();
		
		panel.setBorder(BorderFactory.createEmptyBorder(30, 20, 30, 20));		
		panel.setLayout(new BorderLayout());
		panel.add(BorderLayout.CENTER, m_AztecBean);
		add(BorderLayout.CENTER, panel);
		I18N.ERD_MAP.injectComponents("AztecPanel.", this);
	}

	public void setEnabled(boolean b)
	{
		super.setEnabled(b);
		SwingUtil.setEnabled(this, b);
	}

	/**
	 * A null barcode clears m_Barcode but keeps the previous m_AztecCode. A basic part that is not
	 * an AztecCode, null included, is replaced by a new AztecCode, and the barcode is then pointed
	 * at whichever one was chosen.
	 */
	public void setBarcode(Barcode barcode)
	{
		if (barcode == null)
		{
			m_Barcode = null;
			m_Log.warn("setBarcode Null value for barcode ");
			return;
		}
		
		m_Barcode = barcode;
		BarcodeBasic bb = barcode.getBarcodeBasic();
		
		if (bb instanceof AztecCode && bb != null)
		{
			m_AztecCode = (AztecCode)bb;
		}
		else
		{
			m_AztecCode = new AztecCode();
		}
		m_Barcode.setBarcodeBasic(m_AztecCode);
	}
	
	public void updateFields()
	{
		if(m_AztecCode == null) 
		{
			m_Log.warn("updateFields Null value for m_AztecCode ");
			return;
		}
		// When the value differs, this fires stateChanged, which writes the same layers back; the
		// explicit bean update covers the case where it does not fire.
		m_SpinnerModel.setValue(m_AztecCode.getLayers());
		m_AztecBean.setLayers(m_AztecCode.getLayers());
	}
	
	/**
	 * Returns early if build has not run. Otherwise it commits the spinner value to the AztecCode
	 * and the bean, and reattaches the AztecCode if the barcode's basic part was cleared after
	 * setBarcode.
	 */
	public void performFinished()
	{
		if(m_AztecBean == null)
			return;
		Integer layers = (Integer)m_SpinnerModel.getValue();
		m_AztecCode.setLayers(layers);
		m_AztecBean.setLayers(layers);
		if(m_Barcode != null && m_Barcode.getBarcodeBasic() == null)
			m_Barcode.setBarcodeBasic(m_AztecCode);
	}
	
	public void stateChanged(ChangeEvent e)
	{
		// m_Layer shares m_SpinnerModel, so this is the same value the model holds.
		Integer layers = (Integer)m_Layer.getValue();
		m_AztecCode.setLayers(layers);
		m_AztecBean.setLayers(layers);
		m_AztecBean.repaint();
	}
	
	/**
	 * Layers range from 0 to 100 in steps of 1, starting at 0.
	 */
	private SpinnerNumberModel m_SpinnerModel = new SpinnerNumberModel(0, 0, 100, 1);
	
	private JSpinner m_Layer = new JSpinner(m_SpinnerModel);
	private Barcode m_Barcode;
	private ICategoryType m_BarcodeType;
	private AztecCode m_AztecCode;
	private AztecBean m_AztecBean;
	Logger m_Log = Logger.getLogger(AztecPanel.class);
}
