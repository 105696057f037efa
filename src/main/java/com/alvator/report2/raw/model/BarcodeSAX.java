/*
 * Parses a barcode element into a Barcode. Its own attributes go into the bean, and each known
 * child element gets a dedicated SAX delegate. That delegate's finished object is stored on the
 * Barcode when the child's end tag arrives. Any other element falls to RawElementSAX, with which
 * the Barcode is registered through setRawElement.
 */
package com.alvator.report2.raw.model;

import org.xml.sax.Attributes;

public class BarcodeSAX extends RawElementSAX {
    private String m_Tag;

    public BarcodeSAX() {
        this("barcode");
    }

    public BarcodeSAX(String tag) {
        m_Tag = tag;
	setBarcode(new Barcode());
    }

    public String getTag() {
      return m_Tag;
    }

    protected Barcode m_Barcode;

    /**
     * Both references point at the same object, so the base class's handling of shared raw-element
     * attributes and children lands on this Barcode.
     */
    protected void setBarcode(Barcode obj) {
	m_Barcode = obj;
	setRawElement(obj);
    }

    public Object getObject() {
	return m_Barcode;
    }

    protected void doStart(String localName, Attributes atts) {
        // Each recognised child replaces m_Delegate with a fresh delegate for its tag. The
        // matching branch in doEnd reads that delegate's object back.
        if (!m_AttributesInitialized && localName.equals(m_Tag)) {
            initAttributes(atts);
	} else if (localName.equals("control-source")) {
	    m_Delegate = new ControlSourceSAX("control-source");
	} else if (localName.equals("type-barcode-basic")) {
	    m_Delegate = new BarcodeBasicSAX("type-barcode-basic");
	} else if (localName.equals("type-barcode-qrcode")) {
	    m_Delegate = new QRCodeSAX("type-barcode-qrcode");
	} else if (localName.equals("type-barcode-pdf417")) {
	    m_Delegate = new PDF417CodeSAX("type-barcode-pdf417");
	} else if (localName.equals("type-barcode-datamatrix")) {
	    m_Delegate = new DataMatrixCodeSAX("type-barcode-datamatrix");
	} else if (localName.equals("type-barcode-aztec")) {
	    m_Delegate = new AztecCodeSAX("type-barcode-aztec");
        } else {
            super.doStart(localName, atts);
        }
    }

    protected void initAttributes(Attributes atts) {
        // category and type are set even when absent; getValue then returns null and the field
        // becomes null. image-resolution is parsed only when present, and it throws
        // NumberFormatException if it isn't an integer.
        m_Barcode.setCategory(atts.getValue("category"));
        m_Barcode.setType(atts.getValue("type"));
        String imageResolution = atts.getValue("image-resolution");
        if (imageResolution != null) {
            m_Barcode.setImageResolution(Integer.valueOf(imageResolution));
        }
        super.initAttributes(atts);
    }

    protected void doEnd(String localName) {
        if (localName.equals("control-source")) {
            // Each of the five barcode type tags is stored through setBarcodeBasic after a cast to
            // BarcodeBasic, so a later type element replaces an earlier one.
            m_Barcode.setControlSource((ControlSource) m_Delegate.getObject());
	} else if (localName.equals("type-barcode-basic")) {
	    m_Barcode.setBarcodeBasic((BarcodeBasic) m_Delegate.getObject());
	} else if (localName.equals("type-barcode-qrcode")) {
	    m_Barcode.setBarcodeBasic((BarcodeBasic) m_Delegate.getObject());
	} else if (localName.equals("type-barcode-pdf417")) {
	    m_Barcode.setBarcodeBasic((BarcodeBasic) m_Delegate.getObject());
	} else if (localName.equals("type-barcode-datamatrix")) {
	    m_Barcode.setBarcodeBasic((BarcodeBasic) m_Delegate.getObject());
	} else if (localName.equals("type-barcode-aztec")) {
	    m_Barcode.setBarcodeBasic((BarcodeBasic) m_Delegate.getObject());
        } else {
            super.doEnd(localName);
        }
    }
}
