package com.alvator.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.pdf417.PDF417Writer;
import com.google.zxing.pdf417.encoder.Compaction;

import java.util.Map;

/**
 * A PDF417 code. Compaction true draws the compact (truncated) form; the compact mode ("Auto",
 * "Text", "Numeric" or "Byte") chooses how the data is compacted into codewords.
 */
public class PDF417Bean extends MatrixBarcodeBean {

    public void setCompaction(Boolean compaction) {
        m_Compact = compaction != null && compaction.booleanValue();
    }

    /** An unknown or null mode counts as "Auto". */
    public void setCompactMode(String mode) {
        m_Mode = Compaction.AUTO;
        if (mode != null) {
            for (Compaction c : Compaction.values()) {
                if (c.name().equalsIgnoreCase(mode.trim())) {
                    m_Mode = c;
                }
            }
        }
    }

    @Override
    protected Writer getWriter() {
        return new PDF417Writer();
    }

    @Override
    protected BarcodeFormat getFormat() {
        return BarcodeFormat.PDF_417;
    }

    @Override
    protected void addHints(Map<EncodeHintType, Object> hints) {
        hints.put(EncodeHintType.PDF417_COMPACT, m_Compact);
        hints.put(EncodeHintType.PDF417_COMPACTION, m_Mode);
    }

    private boolean m_Compact;
    private Compaction m_Mode = Compaction.AUTO;
}
