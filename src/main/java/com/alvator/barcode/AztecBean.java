package com.alvator.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.aztec.AztecWriter;

import java.util.Map;

/**
 * An Aztec code. Layers 0 (or none) lets the encoder choose the smallest symbol; 1 to 32 ask for
 * a full-range symbol of that many layers.
 */
public class AztecBean extends MatrixBarcodeBean {

    public void setLayers(Integer layers) {
        m_Layers = layers;
    }

    public Integer getLayers() {
        return m_Layers;
    }

    @Override
    protected Writer getWriter() {
        return new AztecWriter();
    }

    @Override
    protected BarcodeFormat getFormat() {
        return BarcodeFormat.AZTEC;
    }

    @Override
    protected void addHints(Map<EncodeHintType, Object> hints) {
        if (m_Layers != null && m_Layers.intValue() > 0) {
            hints.put(EncodeHintType.AZTEC_LAYERS, Math.min(32, m_Layers.intValue()));
        }
    }

    private Integer m_Layers;
}
