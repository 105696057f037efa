package com.alvator.wizard.barcode;

import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.AztecCode;
import com.alvator.report2.raw.model.Barcode;
import com.alvator.report2.raw.model.BarcodeBasic;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.DataMatrixCode;
import com.alvator.report2.raw.model.PDF417Code;
import com.alvator.report2.raw.model.QRCode;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.Wizard;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Wizard for creating and editing barcodes.
 * <p>Wizard Pages :
 * <li>1. {@link ChooseBarcodePage}
 * <li>2. {@link SetFieldDataPage}
 * <li>3. {@link SetBarcodeBasicPage}
 *  
 */
public class BarcodeWizard extends Wizard {
    
    /**
     * Returns tabs to add Customize dialog.
     * @param barcode Barcode
     * @param tabs Barcode tabs
     */
    public static void getTabs(Barcode barcode, List<ITabComponent> tabs) {
        // the basic settings tab reads the barcode type from the first tab
        ChooseBarcodeTab catType = new ChooseBarcodeTab(barcode);
        tabs.add(catType);
        tabs.add(new BarcodeDataTab(barcode));
        tabs.add(new SetBarcodeBasicTab(barcode, catType));
    }

    /**
     * Page 1 : Choose Category/Type Page
     */
    private ChooseBarcodePage m_ChooseBarcodePage;

    /**
     * Page 2 : Set Field Page (select source)
     */
    private SetFieldDataPage m_SetFieldPage;

    /**
     * Page 3 : Set BarcodeBasic Page 
     */
    private SetBarcodeBasicPage m_SetBarcodeBasicPage;

    /**
     * Barcode
     */
    private Barcode m_Barcode;

    /**
     * Working copy of Barcode
     */
    private Barcode m_WorkingCopy;

    /**
     * Creates the wizard
     * @param barcode Barcode to work with
     * @param readOnly True if read-only
     */
    public BarcodeWizard(Barcode barcode, boolean readOnly) {
        // setBarcode must run before buildPages, because each page reads getBarcode() when
        // setWizard is called.
        super(I18N.ERD.getString("BarcodeWizard.title"));
        setReadOnly(readOnly);
        setBarcode(barcode);
        buildPages();
    }
    
    /**
     * Sets a barcode to configure
     * @param barcode Barcode
     */
    public void setBarcode(Barcode barcode) {
        m_Barcode = barcode; 
        // Pages edit this working copy. The original is changed only in performFinish, so leaving
        // the wizard early leaves it untouched.
        m_WorkingCopy = new Barcode();
        copy(m_Barcode, m_WorkingCopy);
        // copy() does not transfer the parent, so it is set here separately.
        m_WorkingCopy.setParent(m_Barcode.getParent());
    }
    
    /**
     * Gets the wizard's barcode
     * @return Barcode
     */
    public Barcode getBarcode() {
    	// This returns the working copy, not the original, and pages write their results into it.
    	return m_WorkingCopy;
    }
        
    /**
     * When wizard finished copy field from working copy to original
     * @return true if ended - this wizard must be ended.
     */
    public boolean performFinish() {
        // Pages write into the working copy first, and only then is it copied to the original. The
        // type set by the first page decides which settings class copy() uses.
        super.performFinish();
        m_ChooseBarcodePage.performFinish();
        m_SetFieldPage.performFinish();    
        m_SetBarcodeBasicPage.performFinished();
        copy(m_WorkingCopy, m_Barcode);
        return true;
    }
    
    /**
     * Builds pages
     */
    protected void buildPages() {
        m_ChooseBarcodePage = new ChooseBarcodePage();
        m_SetFieldPage = new SetFieldDataPage();
        m_SetBarcodeBasicPage = new SetBarcodeBasicPage();
        m_Pages.add(m_ChooseBarcodePage);
        m_Pages.add(m_SetFieldPage);
        m_Pages.add(m_SetBarcodeBasicPage);
        for (IWizardPage page : m_Pages) {
            page.setWizard(this);
        }
    }

    /**
     * Copies type, category, control source and barcode settings of a Barcode
     * @param from "Original" Barcode
     * @param to "Copy" Barcode
     */
    protected void copy(Barcode from, Barcode to) {
    	// The type picks the class that frombb is cast to. A mismatch throws inside the try, is
    	// logged, and leaves the target's settings unchanged.
    	String type = from.getType();
    	
        to.setType(from.getType());
        to.setCategory(from.getCategory());
        
        // ControlSource
        try {
            // The source's text is set on the copy after shallowCopy. A null source leaves the
            // target's own source in place.
            ControlSource csrc = from.getControlSource();
            if (csrc != null) {
	            ControlSource tosrc = (ControlSource)csrc.shallowCopy();
	            tosrc.setText(csrc.getText());
	            to.setControlSource(tosrc);
            }   
        } catch (Exception ex) {
            // A failed source copy is logged, and the settings below are still copied.
            Logger.getLogger(BarcodeWizard.class).warn("Can't clone Barcode ControlSource");
        }
        
        // BarcodeBasic
        BarcodeBasic frombb = from.getBarcodeBasic();
        
        if ("QRCode".equals(type)) {
        	if (frombb != null) {
                QRCode qrcode = null;
                try {
                    qrcode = (QRCode)((QRCode)frombb).shallowCopy();
	                to.setBarcodeBasic(qrcode);
                } catch (Exception ex) {
                    Logger.getLogger(BarcodeWizard.class).warn("Can't clone QRCode");
                }
        	}
        } else if ("PDF417".equals(type)) {
        	if (frombb != null) {
        	    PDF417Code pdf417 = null;
                try {
                    pdf417 = (PDF417Code)((PDF417Code)frombb).shallowCopy();
                    to.setBarcodeBasic(pdf417);
                } catch (Exception ex) {
                    Logger.getLogger(BarcodeWizard.class).warn("Can't clone PDF417");
                }
        	}
        } else if ("DataMatrix".equals(type)) {
        	if (frombb != null) {
        	    DataMatrixCode dmc = null;
                try {
                    dmc = (DataMatrixCode)((DataMatrixCode)frombb).shallowCopy();
                    to.setBarcodeBasic(dmc);
                } catch (Exception ex) {
                    Logger.getLogger(BarcodeWizard.class).warn("Can't clone DataMatrix");
                }
        	}
        } else if ("Aztec".equals(type)) {
        	if (frombb != null) {
        	    AztecCode ac = null;
                try {
                    ac = (AztecCode)((AztecCode)frombb).shallowCopy();
                    to.setBarcodeBasic(ac);
                } catch (Exception ex) {
                    Logger.getLogger(BarcodeWizard.class).warn("Can't clone AztecCode");
                }
        	}
        } else {
        	// Every other type is copied as a plain BarcodeBasic. A null frombb never clears the
        	// target's settings.
        	if (frombb != null) {
	            try {
		            BarcodeBasic bb = (BarcodeBasic)frombb.shallowCopy();
		            to.setBarcodeBasic(bb);
	            } catch (Exception ex) {
	                Logger.getLogger(BarcodeWizard.class).warn("Can't clone BarcodeBasic");
	            }
        	}
        }
    }
}
