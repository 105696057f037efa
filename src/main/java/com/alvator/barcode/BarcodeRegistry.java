package com.alvator.barcode;

import com.alvator.arch.categorytype.AbstractCategoryTypeRegistry;
import com.alvator.report2.I18N;

import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * The barcode categories and types offered by the barcode wizard, read from
 * com/alvator/barcode/resources/barcode.xml. The type names are the ones BasicBarcodeRenderer
 * draws.
 */
public class BarcodeRegistry extends AbstractCategoryTypeRegistry
{
    /** Shared instance; the wizard narrows clones of it. */
    public static BarcodeRegistry BARCODE_REGISTRY = new BarcodeRegistry();

    public BarcodeRegistry()
    {
        super(Logger.getLogger(BarcodeRegistry.class), I18N.ERD);
        load();
    }

    protected InputStream getConfigStream()
    {
        return getClass().getClassLoader().getResourceAsStream(
            "com/alvator/barcode/resources/barcode.xml");
    }
}
