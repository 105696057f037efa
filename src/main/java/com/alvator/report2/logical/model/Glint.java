package com.alvator.report2.logical.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

/**
 * This element contains a glint image and its associated data.
 */
public class Glint extends LogicalElement implements IBean {

    /**
     * The image byte array data.
     */
    protected ByteArray m_ByteArray;

    /**
     * The image resolution.
     */
    protected int m_ImageResolution;

    /**
     * Test if method should be hidden.
     * 
     * @param methodName
     *            the method name.
     * @return true if hidden.
     */
    public static boolean isHidden(String methodName) {
        return false;
    }

    /**
     * Get the tagname of this element.
     * 
     * @return "glint".
     */
    public String getTagName() {
        return "glint";
    }

    /**
     * This method is invoked after the object has been loaded.
     */
    public void loaded() {
        super.loaded();
        // The byte array is optional. When present, it gets the same loaded notification.
        if (m_ByteArray != null) {
            m_ByteArray.loaded();
        }
    }

    /**
     * Dispose the object.
     */
    public void dispose() {
        // After disposal the reference is cleared, so a second dispose does nothing and
        // getByteArray returns null.
        if (m_ByteArray != null) {
            if (m_ByteArray != null) {
                m_ByteArray.dispose();
            }
            m_ByteArray = null;
        }
    }

    /**
     * Copy attributes to output element.
     * 
     * @param out
     *            the output element.
     */
    public void copyAttrs(Element out) {
        // Only the resolution is an attribute; the image data is not written here.
        out.setAttribute("Image_Resolution", Integer.toString(m_ImageResolution));
        super.copyAttrs(out);
    }

    /**
     * Shallow copy this object.
     * 
     * @return a copy of this object.
     * @exception InstantiationException
     *                must not occur.
     * @exception IllegalAccessException
     *                must not occur.
     */
    public Object shallowCopy()
        throws InstantiationException, IllegalAccessException {
        // Only the resolution is copied here; this method does not set m_ByteArray.
        Glint copy = (Glint) super.shallowCopy();

        copy.m_ImageResolution = m_ImageResolution;

        return copy;
    }

    // -------------------------------------------------------------------------
    // properties.
    // -------------------------------------------------------------------------

    /**
     * Get the byte array this glint contains.
     * 
     * @return the data array.
     */
    public ByteArray getByteArray() {
        return m_ByteArray;
    }

    /**
     * Set the byte array this glint contains.
     * 
     * @param byteArray
     *            the new data array.
     */
    public void setByteArray(ByteArray byteArray) {
        m_ByteArray = byteArray;
    }

    /**
     * Get the image resolution.
     * 
     * @return the resolution.
     */
    public int getImageResolution() {
        return m_ImageResolution;
    }

    /**
     * Set the new image resolution.
     * 
     * @param imageResolution
     *            the new resolution.
     */
    public void setImageResolution(int imageResolution) {
        m_ImageResolution = imageResolution;
    }

    // -------------------------------------------------------------------------
    // copying.
    // -------------------------------------------------------------------------

    /**
     * Deep copy this object.
     * 
     * @return a copy of this object.
     */
    public Glint deepCopy() {
        // Always yields a plain Glint, even when called on a subclass instance.
        Glint copy = new Glint();

        copyInto(copy);

        return copy;
    }

    /**
     * Helper method for deep copy.
     * 
     * @param copy
     *            the copy.
     */
    protected void copyInto(Glint copy) {
        super.copyInto(copy);
        copy.m_ImageResolution = m_ImageResolution;

        // A null array stays null in the copy. Otherwise the copy holds its own ByteArray
        // reference, so disposing one Glint leaves the other's reference intact.
        if (m_ByteArray != null) {
            copy.m_ByteArray = m_ByteArray.deepCopy();
        }
    }
}
