package com.alvator.sax;

/**
 * A document written in protected form: the complete XML of a bean tree, compressed and encoded
 * as text. It is written as the single text content of an "encrypted" element and read back by
 * {@link com.alvator.sax.delegates.EncryptedSAX}.
 */
public class EncryptedBean {

    /**
     * @param text the encoded document
     */
    public EncryptedBean(String text) {
        m_Text = text;
    }

    /**
     * Returns the encoded document.
     */
    public String getText() {
        return m_Text;
    }

    private final String m_Text;
}
