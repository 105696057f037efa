package com.alvator.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

import java.util.Map;

/**
 * A Data Matrix code. The symbol shape is one of FORCE_NONE() (the encoder chooses),
 * FORCE_SQUARE() or FORCE_RECTANGLE(); it is stored by these names in the report.
 */
public class DataMatrixBean extends MatrixBarcodeBean {

    public static String FORCE_NONE() {
        return SymbolShapeHint.FORCE_NONE.name();
    }

    public static String FORCE_SQUARE() {
        return SymbolShapeHint.FORCE_SQUARE.name();
    }

    public static String FORCE_RECTANGLE() {
        return SymbolShapeHint.FORCE_RECTANGLE.name();
    }

    /** An unknown or null shape counts as FORCE_NONE. */
    public void setSymbolShape(String shape) {
        m_Shape = SymbolShapeHint.FORCE_NONE;
        if (shape != null) {
            for (SymbolShapeHint h : SymbolShapeHint.values()) {
                if (h.name().equalsIgnoreCase(shape.trim())) {
                    m_Shape = h;
                }
            }
        }
    }

    public String getSymbolShape() {
        return m_Shape.name();
    }

    @Override
    protected Writer getWriter() {
        return new DataMatrixWriter();
    }

    @Override
    protected BarcodeFormat getFormat() {
        return BarcodeFormat.DATA_MATRIX;
    }

    @Override
    protected void addHints(Map<EncodeHintType, Object> hints) {
        hints.put(EncodeHintType.DATA_MATRIX_SHAPE, m_Shape);
    }

    private SymbolShapeHint m_Shape = SymbolShapeHint.FORCE_NONE;
}
