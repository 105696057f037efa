package com.alvator.wizard.barcode;

import com.alvator.arch.categorytype.CategoryTypeSelectionPanel;
import com.alvator.arch.categorytype.ICategoryType;
import com.alvator.arch.categorytype.ICategoryTypeRegistry;
import com.alvator.barcode.BarcodeRegistry;
import com.alvator.icons.BarcodeIcons;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Barcode;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.ui.wizard.WizardPage;

import java.awt.BorderLayout;

/**
 * Wizard page for barcode type (category/type) selection
 *
 */
public class ChooseBarcodePage
    extends WizardPage
    implements ICategoryType {
    /**
     * Page name.
     */
    public static final String NAME = "ChooseBarcode";
    /**
     * Category type registry
     */
    protected ICategoryTypeRegistry m_CategoryRegistry;
    /**
     * Type panel component.
     */
    protected CategoryTypeSelectionPanel m_Panel;
    /**
     * Category.
     */
    protected String m_Category;
    /**
     * Type.
     */
    protected String m_Type;

    /**
     * Creates the page.
     */
    public ChooseBarcodePage() {
        super(NAME, "SelectField");
        m_CategoryRegistry = BarcodeRegistry.BARCODE_REGISTRY;
        setIcon(BarcodeIcons.BARCODE_IMAGE);
    }

    /**
     * Set wizard
     */
    public void setWizard(IWizard wizard) {
        // super.setWizard must run first so that m_Wizard is set. The cast requires the wizard to
        // be a BarcodeWizard.
        super.setWizard(wizard);
    	BarcodeWizard wiz = (BarcodeWizard)m_Wizard;
    	// Category and type are loaded before the panel is built, because the panel reads them
    	// from this page.
    	m_Category = wiz.getBarcode().getCategory();
    	m_Type = wiz.getBarcode().getType();
        m_Panel = new CategoryTypeSelectionPanel(
          this, m_CategoryRegistry);
        m_Component.setLayout(new BorderLayout());
        m_Component.add(m_Panel, BorderLayout.CENTER);
        // The panel shows the loaded category and type only after this call.
        m_Panel.updateFields();
        // Each list selection change is reported to the wizard through a FieldWatcher.
        FieldWatcher update = new FieldWatcher(m_Wizard);
        m_Panel.addListSelectionListener(update);
        I18N.ERD_MAP.injectObject(null, this, NAME);
        I18N.ERD_MAP.injectComponents(NAME + ".", m_Component);
    }
    
    /**
     * Sets visible
     */
    public void setVisible(boolean b) {
        super.setVisible(b);
    }
    
    /**
     * Checks whether the next page can be shown.
     * @return True if the page is complete
     */
    public boolean canFlipToNextPage() {
    	// The next page is reachable only once both a category and a type are selected.
    	return isPageComplete();
    }

    /**
     * Gets category.
     * @return Category
     */
    public String getCategory() {
        return m_Category;
    }

    /**
     * Gets type.
     * @return Type
     */
    public String getType() {
        return m_Type;
    }

    /**
     * Sets category.
     * @param cate Category
     */
    public void setCategory(String cate) {
        m_Category = cate;
    }

    /**
     * Sets type.
     * @param item Type
     */
    public void setType(String item) {
        m_Type = item;
    }

    /**
     * Checks completeness.
     * @return True if complete
     */
    public boolean isPageComplete() {
        boolean ok = true;
        // Any old error is cleared first so a corrected selection removes it. Category is checked
        // first, and only one error is reported at a time.
        setError(null);
        if (!m_Panel.isCategorySelected()) {
            setError(I18N.ERD.getString("Wizard.category-select"));
            ok = false;
        } else if (!m_Panel.isTypeSelected()) {
            setError(I18N.ERD.getString("Wizard.category-type"));
            ok = false;
        }
        // The container can be null, for example before the page is shown.
        IWizardContainer c = m_Wizard.getContainer();
        if (c != null) {
            c.updateMessage();
        }
        return ok;
    }
    
    /**
     * When wizard finished update barcode category and type
     */    
    public void performFinish() {
        // These values go to the working copy, and BarcodeWizard copies them to the original
        // afterwards.
        Barcode barcode = ((BarcodeWizard) m_Wizard).getBarcode();
        barcode.setCategory(m_Category);
        barcode.setType(m_Type);
    }
}
