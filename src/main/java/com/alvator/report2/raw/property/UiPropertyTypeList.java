/*
 * Makes the choice-list property types known to BeanUtil under string ids of the form
 * "Choice.<Name>", and answers property-type lookups by id through the same registry. All
 * registration happens in the constructor, so an instance must be created before any "Choice." id
 * can be resolved through getPropertyType. A lookup reads no state of this object and returns
 * whatever BeanUtil holds for the id, so types registered elsewhere can be found too.
 */
package com.alvator.report2.raw.property;

import com.alvator.property.PropertyType;
import com.alvator.sax.BeanUtil;

/**
 * Raw property editor type list.
 */
public class UiPropertyTypeList implements IPropertyTypeList {

   /**
    * Each call binds one id to a constant of UiPropertyChoices. The id is the key that property
    * definitions use, so renaming an id here breaks every lookup that still uses the old string.
    */
   public UiPropertyTypeList() {
      // types for choice lists
      BeanUtil.registerType("Choice.Style", UiPropertyChoices.STYLE);
      BeanUtil.registerType("Choice.ArrowEndStyle", UiPropertyChoices.ARROW_END_STYLE);
      BeanUtil.registerType("Choice.BorderStyle", UiPropertyChoices.BORDER_STYLE);
      BeanUtil.registerType("Choice.BackgroundStyle", UiPropertyChoices.BACKGROUND_STYLE);
      BeanUtil.registerType("Choice.LineStyle", UiPropertyChoices.LINE_STYLE);
      BeanUtil.registerType("Choice.RectangleAlignment", UiPropertyChoices.RECTANGLE_ALIGNMENT);
      BeanUtil.registerType("Choice.RectangleSize", UiPropertyChoices.RECTANGLE_SIZE);
      BeanUtil.registerType("Choice.TextAlignment", UiPropertyChoices.TEXT_ALIGNMENT);
      BeanUtil.registerType("Choice.Orientation", UiPropertyChoices.ORIENTATION);
      BeanUtil.registerType("Choice.WritingMode", UiPropertyChoices.WRITING_MODE);
      BeanUtil.registerType("Choice.GridMode", UiPropertyChoices.GRID_MODE);
      BeanUtil.registerType("Choice.GlyphOrientation", UiPropertyChoices.GLYPH_ORIENTATION);
      BeanUtil.registerType("Choice.HorizontalAlignment", UiPropertyChoices.HORIZONTAL_ALIGNMENT);
      BeanUtil.registerType("Choice.LeftRightAlignment", UiPropertyChoices.LEFT_RIGHT_ALIGNMENT);
      BeanUtil.registerType("Choice.VerticalAlignment", UiPropertyChoices.VERTICAL_ALIGNMENT);
      BeanUtil.registerType("Choice.Sort", UiPropertyChoices.SORT);
      BeanUtil.registerType("Choice.GroupOn", UiPropertyChoices.GROUP_ON);
      BeanUtil.registerType("Choice.Section", UiPropertyChoices.SECTION);
      BeanUtil.registerType("Choice.ForcePageBreak", UiPropertyChoices.FORCE_PAGE_BREAK);
      // The id and the constant name differ here: "Choice.ShowPageHeaderFooter" resolves to
      // PAGE_HEADER_FOOTER.
      BeanUtil.registerType("Choice.ShowPageHeaderFooter", UiPropertyChoices.PAGE_HEADER_FOOTER);
      BeanUtil.registerType("Choice.PageSetup", UiPropertyChoices.PAGE_SETUP);
      BeanUtil.registerType("Choice.DataSource", UiPropertyChoices.DATASOURCE);
      BeanUtil.registerType("Choice.DataField", UiPropertyChoices.DATA_FIELD);
      BeanUtil.registerType("Choice.MeterDisplayStyle", UiPropertyChoices.METER_DISPLAY_STYLE);
      BeanUtil.registerType("Choice.DataRange", UiPropertyChoices.DATA_RANGE);
      BeanUtil.registerType("Choice.WidthOverride", UiPropertyChoices.WIDTH_OVERRIDE);
      BeanUtil.registerType("Choice.URLTarget", UiPropertyChoices.URL_TARGET);
   }
   
   /**
    * Delegates straight to BeanUtil.getType. The method is final, so subclasses cannot send
    * lookups to any other registry.
    */
   @Override
   public final PropertyType getPropertyType(String id) {
      return BeanUtil.getType(id);
   }
}
