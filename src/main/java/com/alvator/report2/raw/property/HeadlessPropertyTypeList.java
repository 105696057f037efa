/*
 * Registers every choice key declared in IPropertyTypeList with BeanUtil as a string property
 * type, then answers type lookups by handing the key straight to BeanUtil. The constructor does
 * all the registering and getPropertyType does none, so a lookup through this class sees these
 * keys only after an instance has been built. The registry itself lives in BeanUtil; this class
 * keeps no state of its own.
 */
package com.alvator.report2.raw.property;

import com.alvator.property.PropertyType;
import com.alvator.sax.BeanUtil;

//===========================================================================
// Class HeadlessPropertyTypeList
//===========================================================================
public class HeadlessPropertyTypeList
implements IPropertyTypeList {

    //-----------------------------------------------------------------------
    // Constructors
    //-----------------------------------------------------------------------
    public HeadlessPropertyTypeList() {
        // There is one call per constant of the interface, in the same order, 27 in all, so a
        // constant added there gets no type here until a matching line is added. Only the key text
        // reaches BeanUtil, so CHOICE_PAGE_HEADER_FOOTER is registered under
        // "Choice.ShowPageHeaderFooter", not under its constant name.
        BeanUtil.registerType(CHOICE_STYLE, PropertyType.STRING);
        BeanUtil.registerType(CHOICE_ARROW_END_STYLE, PropertyType.STRING);
        BeanUtil.registerType(CHOICE_BORDER_STYLE, PropertyType.STRING);
        BeanUtil.registerType(CHOICE_BACKGROUND_STYLE, PropertyType.STRING);
        BeanUtil.registerType(CHOICE_LINE_STYLE, PropertyType.STRING);
        BeanUtil.registerType(CHOICE_RECTANGLE_ALIGNMENT, 
                              PropertyType.STRING);
        BeanUtil.registerType(CHOICE_RECTANGLE_SIZE, PropertyType.STRING);
        BeanUtil.registerType(CHOICE_TEXT_ALIGNMENT, PropertyType.STRING);
        BeanUtil.registerType(CHOICE_ORIENTATION, PropertyType.STRING);
        BeanUtil.registerType(CHOICE_WRITING_MODE, PropertyType.STRING);
        BeanUtil.registerType(CHOICE_GRID_MODE, PropertyType.STRING);
        BeanUtil.registerType(CHOICE_GLYPH_ORIENTATION, PropertyType.STRING);
        BeanUtil.registerType(CHOICE_HORIZONTAL_ALIGNMENT, 
                              PropertyType.STRING);
        BeanUtil.registerType(CHOICE_LEFT_RIGHT_ALIGNMENT, 
                              PropertyType.STRING);
        BeanUtil.registerType(CHOICE_VERTICAL_ALIGNMENT, PropertyType.STRING);
        BeanUtil.registerType(CHOICE_SORT, PropertyType.STRING);
        BeanUtil.registerType(CHOICE_GROUP_ON, PropertyType.STRING);
        BeanUtil.registerType(CHOICE_SECTION, PropertyType.STRING);
        BeanUtil.registerType(CHOICE_FORCE_PAGE_BREAK, PropertyType.STRING);
        BeanUtil.registerType(CHOICE_PAGE_HEADER_FOOTER, PropertyType.STRING);
        BeanUtil.registerType(CHOICE_PAGE_SETUP, PropertyType.STRING);
        BeanUtil.registerType(CHOICE_DATASOURCE, PropertyType.STRING);
        BeanUtil.registerType(CHOICE_DATA_FIELD, PropertyType.STRING);
        BeanUtil.registerType(CHOICE_METER_DISPLAY_STYLE, PropertyType.STRING);
        BeanUtil.registerType(CHOICE_DATA_RANGE, PropertyType.STRING);
        BeanUtil.registerType(CHOICE_WIDTH_OVERRIDE, PropertyType.STRING);
        BeanUtil.registerType(CHOICE_URL_TARGET, PropertyType.STRING);
    }

    //-----------------------------------------------------------------------
    // IPropertyTypeList interface
    //-----------------------------------------------------------------------
    @Override
    public final PropertyType
    getPropertyType(String pattern) {
        // Any key, whether registered here or elsewhere, goes to BeanUtil unchanged, and what
        // comes back for an unknown key is decided there, not in this class.
        return BeanUtil.getType(pattern);
    }

}   // End of class HeadlessPropertyTypeList
