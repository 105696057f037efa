/*
 * Report map element that adds three string properties (map file, data key and data column) to the
 * indexed property table inherited from RawElement, plus data-binding fields, an image, a load
 * flag and an optional Script child. Its properties sit after the superclass's in one index space:
 * the static block fixes the offset at class load, and each index-based method routes indices
 * below it to the superclass and subtracts it otherwise. Getters check the local field first and
 * fall back to a chain of styles and defaults. Loading, disposal and deep copying also reach the
 * Script.
 */
package com.alvator.report2.raw.model;

import org.jdom2.Element;
import com.alvator.property.DefaultStyle;
import com.alvator.property.IStyle;
import com.alvator.property.Name;
import com.alvator.property.Property;
import com.alvator.property.PropertyImplementor;
import com.alvator.property.PropertyType;
import com.alvator.report2.raw.StyleManager;
import com.alvator.sax.BeanUtil;
import com.alvator.sax.IBean;

import java.awt.Image;
import java.util.Arrays;
import java.util.Set;

public class MapElement extends RawElement implements IBean, PropertyImplementor {

    /**
     * Growable and Shrinkable are reported hidden, matching their removal in getPropertyNames;
     * every other name is visible.
     */
    public static boolean isHidden(String s) {

        if (BeanUtil.methodMatches(s,"RawElement.Growable")) return true;
        if (BeanUtil.methodMatches(s,"RawElement.Shrinkable")) return true;

        return false;
    }

    /**
     * Optional script child; null when none was read or after dispose.
     */
    protected Script m_Script;

    protected String m_MapFile;

    protected String m_DataKey;

    protected String m_DataColumn;

    public MapElement() {
        super();
    }

    public String getTagName() {
        return "map";
    }

    /**
     * Notifies the superclass before the script; a null script is skipped.
     */
    public void loaded() {
        super.loaded();
        if (m_Script != null) m_Script.loaded();
    }

    /**
     * Flushes the image to release its resources and drops both references, so later getImage and
     * getScript calls return null.
     */
    public void dispose() {
        if (m_Image != null){
            m_Image.flush();
            m_Image = null;
        }
        if (m_Script != null) {
            if (m_Script != null) m_Script.dispose();
            m_Script = null;
        }
    }

    /**
     * Attributes whose fields are null are omitted; the superclass adds its own after these.
     */
    public void copyAttrs(Element out) {
        if (m_MapFile != null) out.setAttribute("map", m_MapFile);
        if (m_DataKey != null) out.setAttribute("data-key", m_DataKey );
        if (m_DataColumn != null) out.setAttribute("data-column", m_DataColumn);
        if (m_DataSource != null) out.setAttribute("datasource", m_DataSource);
        if (m_DataRange != null) out.setAttribute("datarange", m_DataRange);
        out.setAttribute("", (m_LoadError)? "Yes":"No");
        super.copyAttrs(out);
    }

    /**
     * Copies the data-binding fields, image and load flag on top of the superclass copy; the image
     * is shared by reference, not duplicated.
     */
    public Object shallowCopy() throws InstantiationException, IllegalAccessException {
        MapElement copy = (MapElement)super.shallowCopy();
        copy.m_DataSource = m_DataSource;
        copy.m_DataRange = m_DataRange;
        copy.m_Image = m_Image;
        copy.m_LoadError = m_LoadError;
        return copy;
    }

    public Script getScript() {
        return m_Script;
    }

    public void setScript(Script o) {
        m_Script= o;
    }

    // Accessors
    public String getDataSource() {
        return m_DataSource;
    }
    public void setDataSource(String datasource) {
        m_DataSource = datasource;
    }
    public String getDataRange() {
        return m_DataRange;
    }
    public void setDataRange(String datarange) {
        m_DataRange = datarange;
    }
    public Image getImage() {
        return m_Image;
    }
    public void setImage(Image image) {
        m_Image = image;
    }
    public boolean isLoadError() {
        return m_LoadError;
    }
    
    /**
     * @param loadError determines a load error.
     * this property is not set in the property window.
     */
    public void setLoadError(boolean loadError) {
        m_LoadError = loadError;
    }
    
    // PropertyImplementor impl
    public void cacheProperties() {
        // Fills every unset slot, inherited ones included, with its resolved default, and keeps
        // slots that are already set. Afterwards this class's getters return the stored value
        // instead of consulting styles again; for example, a null map file becomes whatever the
        // chain yields for MapElement.MapFile.
        int len = getPropertyCount();
        for (int i = 0; i < len; ++i) {
            Object ret = getLocalPropertyValue(i);
            if (ret == null) {
                ret = getDefaultPropertyValue(i);
                setPropertyValue(i, ret);
            }
        }
    }

    public String getMapFile() {
        // Returns the local value when set, otherwise the resolved default for slot offset+0; the
        // field itself stays null, so serialization still omits it.
        if (m_MapFile != null) return m_MapFile;
        else return (String) getDefaultPropertyValue(m_IndexOffset+1-1);
    }
    public void setMapFile(String value) {
        m_MapFile = value;
    }

    public String getDataKey() {
        if (m_DataKey != null) return m_DataKey;
        else return (String) getDefaultPropertyValue(m_IndexOffset+2-1);
    }
    public void setDataKey(String value) {
        m_DataKey = value;
    }

    public String getDataColumn() {
        if (m_DataColumn != null) return m_DataColumn;
        else return (String) getDefaultPropertyValue(m_IndexOffset+3-1);
    }
    public void setDataColumn(String value) {
        m_DataColumn = value;
    }



    /**
     * Collects own names, then the superclass's, then removes Growable and Shrinkable so they
     * never appear even if the superclass supplied them.
     */
    public void getPropertyNames(Set<Name> names) {
        names.addAll(Arrays.asList(m_PropertyNames));
        super.getPropertyNames(names);
        names.remove(new Name("RawElement.Growable",""));
        names.remove(new Name("RawElement.Shrinkable",""));
    }

    public int getPropertyCount() {
        // With 10 RawElement properties this gives 13, and the valid indices run from 0 to 12.
        return m_IndexOffset+m_PropertyNameStrings.length;
    }

    /**
     * Returns the number of properties of this class, including those of the superclass.
     */
    public static int getStaticPropertyCount() {
        return m_IndexOffset+m_PropertyNameStrings.length;
    }

    public int getPropertyIndex(String lookup) {

        // A name in this class's table maps to its position plus the offset, so MapElement.DataKey
        // gives offset+1; any other name is resolved by the superclass.
        int idx = BeanUtil.indexOf(lookup,m_PropertyNameStrings);
        if (idx < 0) return super.getPropertyIndex(lookup);
        else idx  = idx+m_IndexOffset;
        return idx;
    }

    public Property getProperty(Name lookup) {

        int idx = BeanUtil.indexOf(lookup.getName(),m_PropertyNameStrings);
        if (idx < 0) return super.getProperty(lookup);
        else idx  = idx+m_IndexOffset;
        return new Property(this,idx);
    }

    public Name getPropertyName(int idx) {
        // Indices below the offset belong to the superclass; the rest are local positions, so an
        // index at or beyond offset+3 throws ArrayIndexOutOfBoundsException.
        if (idx < m_IndexOffset) return super.getPropertyName(idx);
        return m_PropertyNames[idx-m_IndexOffset];
    }

    public PropertyType getPropertyType(int idx) {
        if (idx < m_IndexOffset) return super.getPropertyType(idx);
        return m_PropertyTypes[idx-m_IndexOffset];
    }

    public void setPropertyValue(int idx, Object o) {

        if (idx < m_IndexOffset) super.setPropertyValue(idx,o);
        else {                      
            try {                   
                // After this subtraction idx is the local position, so the error messages below
                // report 0 to 2 rather than the global index.
                idx = idx - m_IndexOffset;
                switch (idx) {
                    case 0: m_MapFile = (String) o; break;
                    case 1: m_DataKey = (String) o; break;
                    case 2: m_DataColumn = (String) o; break;
                    default:
                        throw new IllegalArgumentException("No such property index: " + idx + " in " + this.getClass());                    
                }
            } catch (Exception x) {
                throw new IllegalArgumentException("Error setting " + idx + " with " + o + "(" + o.getClass() + ") : " + x);
            }
        }
    }

    public Object getPropertyValue(Name name){

        String lookup = name.getName();
        int idx = BeanUtil.indexOf(lookup,m_PropertyNameStrings);
        if (idx < 0) return super.getPropertyValue(name);

        // Converts the local position to the global index before calling the int overload.
        return getPropertyValue(m_IndexOffset+idx);
    }

    public boolean isLocalPropertyValue(int i) {

        Object ret = getLocalPropertyValue(i);
        // True only for a value set on this element; a value that would come from a style or a
        // parent counts as not local.
        return (ret != null);
    }

    protected Object getLocalPropertyValue(int idx) {

        // Returns null for an unset property; an index past offset+2 throws
        // IllegalArgumentException.
        if (idx < m_IndexOffset) return super.getLocalPropertyValue(idx);
        else {
            switch (idx-m_IndexOffset) {
                case 0: return m_MapFile;
                case 1: return m_DataKey;
                case 2: return m_DataColumn;
                default:
                    throw new IllegalArgumentException("No such property index " + idx + " in " + this.getClass());
            }
        }
    }

    // Resolves a property value that is not set locally: own style, then
    // parent (for inherited properties), then the resource provider's
    // default style, then the current default style.
    protected Object getDefaultPropertyValue(int idx) {

        if (idx < m_IndexOffset) return super.getDefaultPropertyValue(idx);
        else {
            Object ret = null;
            // Styles are keyed by Name, so the global index is mapped back to this class's Name
            // before any lookup.
            Name n = m_PropertyNames[idx-m_IndexOffset];

            // Own style
            if (m_Style != null) ret = m_Style.getValue(n);

            // Parent value
            if (ret == null && StyleManager.isInherited(n)) {
                IStyledElement ise = getParentStyledElement();
                if (ise != null) ret = ise.getPropertyValue(n);
            }

            // Default style from the resource provider
            if (ret == null) {
                IResourceProvider rp = getResourceProvider();
                if (rp != null) {
                    // The provider's style is looked up under the name from getDefaultStyle; a
                    // missing provider or style falls through to the next step.
                    IStyle style = rp.getStyle(getDefaultStyle());
                    if (style != null) ret = style.getValue(n);
                }
            }

            // Current default value
            if (ret == null) ret = DefaultStyle.current().getValue(n);

            return ret;
        }
    }

    /**
     * Declared before the static block so these arrays are already built when it runs, since Java
     * runs static initializers in text order.
     */
    private static String[] m_PropertyNameStrings = new String[] {
            "MapElement.MapFile".intern(),   // 1
            "MapElement.DataKey".intern(),   // 2
            "MapElement.DataColumn".intern()   // 3
    };

    private static String[] m_PropertyTypeStrings = new String[] {
            "Wizard",   // 1
            "Wizard",   // 2
            "Wizard"   // 3
    };

    /**
     * Number of RawElement properties, set once in the static block; every local index is shifted
     * by it.
     */
    private static int m_IndexOffset;
    private static Name[] m_PropertyNames;
    private static PropertyType[] m_PropertyTypes;

    static {
        try {
            
            // Taken from RawElement's static count, so a property added to the superclass shifts
            // all of this class's indices automatically.
            m_IndexOffset = RawElement.getStaticPropertyCount();

            int len = m_PropertyNameStrings.length;

            m_PropertyNames = new Name[len];
            m_PropertyTypes = new PropertyType[len];

            for (int i = 0; i < len; ++i) {
                m_PropertyNames[i] = BeanUtil.getName(m_PropertyNameStrings[i]);
                m_PropertyTypes[i] = BeanUtil.getType(m_PropertyTypeStrings[i]);
            }
        } catch (Throwable t) {
            // A failure is logged and not rethrown, so the class still loads.
            logError("Error in property initialization", t);
        }
    }

    public static int getIndexOffset() {
        return m_IndexOffset;
    }


    // Concrete implementation exposed
    public MapElement deepCopy() {
        // Unlike shallowCopy, this always builds a MapElement and also copies the three map
        // properties and the script.
        MapElement copy = new MapElement();
        copyInto(copy);
        return copy;
    }

    protected void copyInto(MapElement copy) {
        super.copyInto(copy);
        copy.m_MapFile = m_MapFile;
        copy.m_DataKey = m_DataKey;
        copy.m_DataColumn = m_DataColumn;
        copy.m_DataSource = m_DataSource;
        copy.m_DataRange = m_DataRange;
        copy.m_Image = m_Image;
        copy.m_LoadError = m_LoadError;
        // The script is deep-copied so the two elements do not share it; the image is still
        // shared.
        if (m_Script != null) copy.m_Script = m_Script.deepCopy();
    }

    // Data binding properties
    protected String m_DataSource;
    protected String m_DataRange;
    /**
     * Transient, so Java serialization skips both the image and the load flag.
     */
    protected transient Image m_Image;
    protected transient boolean m_LoadError;		//if true then this map has a load error

}
