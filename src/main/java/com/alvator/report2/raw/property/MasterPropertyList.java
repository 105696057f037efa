/*
 * Builds a fixed table of report property definitions when the object is constructed, keyed by
 * each property name's string form and holding a type, a default value and styleable and inherited
 * flags for each entry. Every lookup (type, default, inherited, contains) reads that same map
 * through Name.getName(), so two Name objects with the same string resolve to the same entry, and
 * an unknown name gives null or false. getValue turns a raw string into a typed value through the
 * registered type's toType. Choice-based types come from the IPropertyTypeList passed to the
 * constructor, so that list must be able to answer before construction. The public register method
 * lets callers add entries, or replace them, after construction.
 */
package com.alvator.report2.raw.property;

import com.alvator.graphics.WritingMode;
import com.alvator.property.IMasterPropertyList;
import com.alvator.property.Name;
import com.alvator.property.PropertyData;
import com.alvator.property.PropertyType;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.Format;
import com.alvator.report2.raw.model.Script;
import com.alvator.sax.BeanUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Holds the definitions of all default report properties, with their
 * types, default values and styleable/inherited flags.
 *
 */
public class MasterPropertyList
    implements IMasterPropertyList
{
    /**
     * The type list is stored before initProperties runs because many registrations fetch their
     * Choice types from it; the map itself already exists because field initialisers run before
     * the constructor body.
     */
    public MasterPropertyList(IPropertyTypeList typeList)
    {
        m_TypeList = typeList;
        
        // Every built-in definition is in place by the time the constructor returns, so lookups on
        // a new instance never see a partly filled table.
        initProperties();
    }
    
    /**
     * Returns a read-only view over the map's values, not a copy, so entries added later through
     * register show up in it. Iteration follows HashMap order, not the order in which entries were
     * registered.
     */
    public Collection<PropertyData> getPropertyData() {
    	return Collections.unmodifiableCollection(m_PropertyMap.values());
    }
    
    /**
     * Returns null both for unregistered names and for entries whose stored type is null; getValue
     * relies on this to detect names it cannot convert.
     */
    public PropertyType getPropertyType(Name propertyName)
    {
        // The key is the name's string form, matching the key that register uses when it stores an
        // entry.
        PropertyData data = m_PropertyMap.get(propertyName.getName());
        if (data != null) {
        	return data.type;
        }
        return null;
    }
    
    /**
     * A null result is ambiguous: Common.Locale is registered with a null default, so callers that
     * need to tell "unknown" from "no default" must call contains first.
     */
    public Object getDefaultValue(Name propertyName) {
    	PropertyData data = m_PropertyMap.get(propertyName.getName());
        if (data != null) {
        	return data.defaultValue;
        }
        return null;
    }

    /**
     * Checks only whether a definition exists under the name's string; it says nothing about
     * whether that entry has a usable type or default.
     */
    public boolean contains(Name propertyName)
    {
        return m_PropertyMap.containsKey(propertyName.getName());
    }
    
    /**
     * Unknown names report false, the same answer as a registered property whose inherited flag is
     * off.
     */
    public boolean isInherited(Name propertyName) {
    	PropertyData data = m_PropertyMap.get(propertyName.getName());
        if (data != null) {
        	return data.inherited;
        }
        return false;
    }

    /**
     * Converts a textual value into the property's typed form. For example, a name registered with
     * PropertyType.BOOLEAN passes its string to BOOLEAN.toType. If no type is found, it logs a
     * warning and returns null rather than throwing.
     */
    public Object getValue(Name propertyName, String valueString)
    {
        PropertyType type = getPropertyType(propertyName);
        // Also reached when an entry was registered with a null type, because getPropertyType
        // cannot tell that case from a missing entry.
        if (type == null) {
            m_Log.warn(propertyName.getName() + " does not have a registered type");
            return null;
        }
        // What happens to malformed input depends entirely on the PropertyType implementation;
        // this method adds no checks of its own.
        return type.toType(valueString);
    }
    
    /**
     * Stores a new PropertyData under the name's string. A second registration under the same
     * string replaces the earlier entry, so the last call for a key wins.
     */
    public void register(Name propertyName, PropertyType type, Object defaultValue, boolean styleable, boolean inherited)
    {
        m_PropertyMap.put(propertyName.getName(), new PropertyData(propertyName, type, defaultValue, styleable, inherited));
    }
    
    /**
     * Convenience overload for the built-in table: it builds the Name with BeanUtil.getName and
     * always passes inherited as false.
     */
    private void register(String propertyNameString, PropertyType type, Object defaultValue, boolean styleable)
    {
        register(BeanUtil.getName(propertyNameString), type, defaultValue, styleable, false);
    }
    
    /**
     * Same as the four-argument form but with an explicit inherited flag; calling it with false
     * behaves exactly like the four-argument overload.
     */
    private void register(String propertyNameString, PropertyType type, Object defaultValue, boolean styleable, boolean inherited)
    {
        register(BeanUtil.getName(propertyNameString), type, defaultValue, styleable, inherited);
    }

    
    /**
     * Fills the map with the built-in definitions, grouped by element prefix. Calls with four
     * arguments leave inherited false; calls with five set it explicitly. For example,
     * Common.ImageResolution is an INTEGER defaulting to 72 that is both styleable and inherited.
     */
    private void initProperties()
    {
        // Common properties
    	
    	register("Common.ImageResolution", PropertyType.INTEGER, 72, true, true);
        register("Common.KeepTogether", PropertyType.BOOLEAN, Boolean.FALSE, true);
        register("Common.KeepWithNext", PropertyType.BOOLEAN, Boolean.FALSE, false);
        register("Common.ShowAsImage", PropertyType.BOOLEAN, Boolean.FALSE, true);
        register("Common.Preview", PropertyType.BOOLEAN, Boolean.TRUE, false);
        register("Common.Weight", PropertyType.INTEGER, 100, true);
        // Choice types are looked up by name in the type list, and their defaults are plain
        // strings such as "Left" rather than converted objects.
        register("Common.HorizontalAlignment", m_TypeList.getPropertyType("Choice.HorizontalAlignment"), "Left", true);
        register("Common.VerticalAlignment", m_TypeList.getPropertyType("Choice.VerticalAlignment"), "Top", true);
        register("Common.BackgroundColor", PropertyType.COLOUR, "", true);
        // PropertyTypes is referenced without an import, so it resolves in this package. A null
        // default is stored here, which getDefaultValue cannot tell apart from an unknown name.
        register("Common.Locale", PropertyTypes.LOCALE, null, true, true);

        register("Common.URL", PropertyType.STRING, "", true);
        register("Common.URLDescription", PropertyType.STRING, "", true);
        register("Common.URLTarget", m_TypeList.getPropertyType("Choice.URLTarget"), "", true);

        // Position and size defaults are Integer twip values of 0. They are styleable but not
        // inherited, so they are not read from enclosing elements.
        register("Common.Left", PropertyType.TWIP, Integer.valueOf(0), true);
        register("Common.Top", PropertyType.TWIP, Integer.valueOf(0), true);
        register("Common.Width", PropertyType.TWIP, Integer.valueOf(0), true);
        register("Common.Height", PropertyType.TWIP, Integer.valueOf(0), true);
        
        // Barcode properties
        register("Barcode.Type", PropertyTypes.WIZARD, "Code128", false);
        register("Barcode.Category", PropertyTypes.WIZARD, "Code128-Category", false);
        // Each control-source property gets its own ControlSource instance instead of one shared
        // object.
        register("Barcode.ControlSource", PropertyTypes.CONTROL_SOURCE, new ControlSource(""), false);
        
        // Callback Element Properties
        register("CallbackElement.ControlSource", PropertyTypes.CONTROL_SOURCE, new ControlSource(), true);
        register("CallbackElement.Text", PropertyType.STRING, "", true);
        
        // Chart Properties
        register("Chart.Type", PropertyType.STRING, "", false);
        register("Chart.URL", PropertyType.STRING, "", false);
        
     // Check Box Properties
        ControlSource onImage = new ControlSource();
        // The checked image is set up as a URL source of type "Image" that points at a resource
        // path; the unchecked image below is configured the same way with a different path.
        onImage.setType("URL");
        onImage.setURL("resource:images/tick.gif");
        onImage.setURLType("Image");
        
        // A separate instance is built for the off state so that the two registrations do not
        // share one ControlSource.
        ControlSource offImage = new ControlSource();
        offImage.setType("URL");
        offImage.setURL("resource:images/box.gif");
        offImage.setURLType("Image");
        
        register("CheckBox.OnImage", PropertyTypes.CONTROL_SOURCE, onImage, true);
        register("CheckBox.OffImage", PropertyTypes.CONTROL_SOURCE, offImage, true);
        register("CheckBox.ControlSource", PropertyTypes.CONTROL_SOURCE, new ControlSource(""), false);
        
        // Chunk Properties
        register("Chunk.OnLayout", PropertyTypes.SCRIPT, new Script(), true);
        
        // Cube Header properties
        register("CubeHeader.BackgroundTopLeft", PropertyType.COLOUR, "", true);
        register("CubeHeader.BackgroundBottomRight", PropertyType.COLOUR, "", true);
        // The only cube header entry marked inherited, with a default title of "All".
        register("CubeHeader.Title", PropertyType.STRING, "All", true, true);
        
        // Cube Measure properties
        register("CubeMeasure.ShowText", PropertyType.BOOLEAN, Boolean.TRUE, false);
        register("CubeMeasure.ShowIcon", PropertyType.BOOLEAN, Boolean.TRUE, false);
        // Reuses the same Choice type as Common.HorizontalAlignment but with the default "Right"
        // instead of "Left".
        register("CubeMeasure.TextAlignment", m_TypeList.getPropertyType("Choice.HorizontalAlignment"), "Right", true);
        register("CubeMeasure.IconAlignment", m_TypeList.getPropertyType("Choice.LeftRightAlignment"), "Right", true);
        // The width override type defaults to "BestFit"; the twip width below starts at 0 and
        // pairs with it.
        register("CubeMeasure.WidthOverrideType", m_TypeList.getPropertyType("Choice.WidthOverride"), "BestFit", true);
        register("CubeMeasure.WidthOverride", PropertyType.TWIP, Integer.valueOf(0), true);

        // Cube Row properties
        register("CubeRow.WidthOverrideType", m_TypeList.getPropertyType("Choice.WidthOverride"), "BestFit", true);
        register("CubeRow.WidthOverride", PropertyType.TWIP, Integer.valueOf(0), true);
        
        // Cube Table properties
        register("CubeTable.Cache", PropertyType.STRING, "", true);
        register("CubeTable.DataRange", m_TypeList.getPropertyType("Choice.DataRange"), "All", false);
        register("CubeTable.CollapseColumns", PropertyType.BOOLEAN, Boolean.TRUE, false);
        register("CubeTable.CollapseRows", PropertyType.BOOLEAN, Boolean.TRUE, false);
        register("CubeTable.KeepColumnTotals", PropertyType.BOOLEAN, Boolean.TRUE, false);
        register("CubeTable.KeepRowTotals", PropertyType.BOOLEAN, Boolean.TRUE, false);
        // From here on the cube table sizing and header flags are styleable and inherited, unlike
        // the data-range and collapse settings above, which are neither.
        register("CubeTable.WidthGrowable", PropertyType.BOOLEAN, Boolean.TRUE, true, true);
        register("CubeTable.WidthShrinkable", PropertyType.BOOLEAN, Boolean.TRUE, true, true);
        register("CubeTable.GrowHPageCount", PropertyType.BOOLEAN, Boolean.TRUE, true, true);
        register("CubeTable.MergeHeaderBorders", PropertyType.BOOLEAN, Boolean.FALSE, true, true);
        register("CubeTable.ShowColumnHeaders", PropertyType.BOOLEAN, Boolean.TRUE, true, true);
        register("CubeTable.ShowRowHeaders", PropertyType.BOOLEAN, Boolean.TRUE, true, true);
        register("CubeTable.ShowColumnTotalsAfterDetails", PropertyType.BOOLEAN, Boolean.TRUE, true, true);
        register("CubeTable.ShowRowTotalsAfterDetails", PropertyType.BOOLEAN, Boolean.TRUE, true, true);
        register("CubeTable.RowTotalsTitle", PropertyType.STRING, "", false);
        register("CubeTable.RowTotals", PropertyType.STRING, "", false);
        register("CubeTable.ColumnTotalsTitle", PropertyType.STRING, "", false);
        register("CubeTable.ShowRowHeaderLabels", PropertyType.BOOLEAN, Boolean.FALSE, true, true);
        
        // Data Source Properties
        register("DataSource.Name", PropertyType.STRING, "", false);
        register("DataSource.DataSourceName", m_TypeList.getPropertyType("Choice.DataSource"), "", false);
        register("DataSource.TestMode", PropertyType.BOOLEAN, Boolean.FALSE, false);

        // Field properties
        register("Field.ControlSource", PropertyTypes.CONTROL_SOURCE, new ControlSource(""), false);
        register("Field.HideDuplicates", PropertyType.BOOLEAN, Boolean.FALSE, true);
        register("Field.Format", PropertyTypes.FORMAT, new Format(), false);
        register("Field.Orientation", PropertyType.INTEGER, Integer.valueOf(0), true);
        register("Field.LineHeight", PropertyType.STRING, "normal", true);
        // Field text wraps by default (TRUE), whereas Grid.AutoWrap below defaults to FALSE, so
        // each element type keeps its own wrapping default.
        register("Field.AutoWrap", PropertyType.BOOLEAN, Boolean.TRUE, true);

        // Grid Properties
        register("Grid.LineGridMode", PropertyType.STRING, "All", true, true);
        register("Grid.LineGridProgression", PropertyType.STRING, "Text-Height", true, true);
        register("Grid.AutoWrap", PropertyType.BOOLEAN, Boolean.FALSE, true);
        register("Grid.ControlSource", PropertyTypes.CONTROL_SOURCE, new ControlSource(""), false);
        // The default is the writing mode's name string from WritingMode.LR_TB.getName(), which
        // keeps it in the same string form as the other Choice defaults.
        register("Grid.WritingMode", m_TypeList.getPropertyType("Choice.WritingMode"), WritingMode.LR_TB.getName(), true, true);
        register("Grid.GlyphOrientation", m_TypeList.getPropertyType("Choice.Orientation"), "Auto", true, true);
        register("Grid.BoxBorderColor", PropertyType.COLOUR, "Black", true, true);
        register("Grid.BoxBorderSide", PropertyType.BOOLEAN, Boolean.FALSE, true);
        register("Grid.BoxBorderTop", PropertyType.BOOLEAN, Boolean.FALSE, true);
        register("Grid.BoxBorderBottom", PropertyType.BOOLEAN, Boolean.FALSE, true);
        // Typed as a plain INTEGER defaulting to 100, unlike the twip-typed character offsets that
        // follow.
        register("Grid.BoxBorderHeight", PropertyType.INTEGER, Integer.valueOf(100), true);
        register("Grid.CharacterOffsetX", PropertyType.TWIP, Integer.valueOf(0), true);
        register("Grid.CharacterOffsetY", PropertyType.TWIP, Integer.valueOf(0), true);
        
        // Group properties
        register("Group.Field", m_TypeList.getPropertyType("Choice.DataField"), "", false);
        register("Group.SortOrder", m_TypeList.getPropertyType("Choice.Sort"), "None", false);
        register("Group.GroupHeaderVisible", PropertyType.BOOLEAN, Boolean.TRUE, false);
        register("Group.GroupFooterVisible", PropertyType.BOOLEAN, Boolean.TRUE, false);
        register("Group.GroupOn", m_TypeList.getPropertyType("Choice.GroupOn"), "None", false);
        register("Group.GroupData", PropertyType.STRING, "", false);
        
        // Group Header properties
        register("GroupHeader.RepeatSection", PropertyType.BOOLEAN, Boolean.FALSE, false);
        
        // Image properties
        ControlSource image = new ControlSource();
        image.setType("URL");
        image.setURL("resource:images/image.gif");
        image.setURLType("Image");
        register("Image.ControlSource", PropertyTypes.CONTROL_SOURCE, image, true);
        register("Image.SizeMode", m_TypeList.getPropertyType("Choice.RectangleSize"), "Clip", true, true);
        register("Image.PictureAlignment", m_TypeList.getPropertyType("Choice.RectangleAlignment"), "Top Left", true, true);
        
        // Line Properties
        register("Line.X1", PropertyType.TWIP, Integer.valueOf(0), false);
        register("Line.Y1", PropertyType.TWIP, Integer.valueOf(0), false);
        register("Line.X2", PropertyType.TWIP, Integer.valueOf(40), false);
        register("Line.Y2", PropertyType.TWIP, Integer.valueOf(40), false);
        // Stroke and arrow sizes are twip integers: 20 for the line width and 200 for each arrow
        // width.
        register("Line.LineWidth", PropertyType.TWIP, Integer.valueOf(20), true);
        register("Line.ArrowWidth1", PropertyType.TWIP, Integer.valueOf(200), true);
        register("Line.ArrowWidth2", PropertyType.TWIP, Integer.valueOf(200), true);
        register("Line.LineColor", PropertyType.COLOUR, "Black", true, true);
        register("Line.LineStyle", PropertyType.STRING, "Solid", true, true);
        register("Line.ArrowStyle1", PropertyType.STRING, "None", true, true);
        register("Line.ArrowStyle2", PropertyType.STRING, "None", true, true);
        register("Line.ArrowColor1", PropertyType.STRING, "Black", true, true);
        register("Line.ArrowColor2", PropertyType.STRING, "Black", true, true);
        
        // Map Element properties
        register("MapElement.MapFile", PropertyTypes.WIZARD, "", false);
        // Passing false explicitly here gives the same entry as the four-argument overload used on
        // the line above.
        register("MapElement.DataKey", PropertyTypes.WIZARD, "", false, false);
        register("MapElement.DataColumn", PropertyTypes.WIZARD, "", false, false);
        
        // Page Break properties
        register("PageBreak.Position", PropertyType.TWIP, Integer.valueOf(0), false);
        register("PageBreak.ResetPageCount", PropertyType.BOOLEAN, Boolean.FALSE, true);
        
        // Page Layout properties
        register("PageSetup.Name", PropertyType.STRING, "", false);
        
        // Rectangle Properties
        register("Rectangle.BorderLeft", PropertyType.BOOLEAN, Boolean.TRUE, true);
        register("Rectangle.BorderRight", PropertyType.BOOLEAN, Boolean.TRUE, true);
        register("Rectangle.BorderTop", PropertyType.BOOLEAN, Boolean.TRUE, true);
        register("Rectangle.BorderBottom", PropertyType.BOOLEAN, Boolean.TRUE, true);
        register("Rectangle.BorderRadius", PropertyType.TWIP, Integer.valueOf(0), true);
        
        // Section properties
        register("Section.KeepBlankPages", PropertyType.BOOLEAN, Boolean.FALSE, false);
        register("Section.Name", PropertyType.STRING, "", false);
        
        // Section Invocation properties
        register("SectionInvocation.ReportName", PropertyType.STRING, "", false);
        register("SectionInvocation.SectionName", PropertyType.STRING, "", false);
        register("SectionInvocation.DataSourceName", PropertyType.STRING, "", false);
        register("SectionInvocation.Enabled", PropertyType.BOOLEAN, Boolean.TRUE, false);
        
        // Subreport properties
        register("SubReport.ReportName", PropertyTypes.WIZARD, "", false);
        register("SubReport.SectionName", PropertyTypes.WIZARD, "", false);
        register("SubReport.DataSourceName", PropertyTypes.WIZARD, "", false);
        
        // SVG properties
        register("SVG.Dynamic", PropertyType.BOOLEAN, Boolean.FALSE, true);
        register("SVG.Location", PropertyType.STRING, "", false);
        
        // Table properties
        register("Table.HeaderHeight", PropertyType.TWIP, Integer.valueOf(400), true);
        register("Table.FooterHeight", PropertyType.TWIP, Integer.valueOf(400), true);
        register("Table.ShowEmptyTable", PropertyType.BOOLEAN, Boolean.FALSE, true);
        register("Table.Cache", PropertyType.STRING, "", true);

        // Text Element properties
        register("TextElement.FirstLineIndent", PropertyType.TWIP, Integer.valueOf(0), true, true);
        register("TextElement.FontName", PropertyType.STRING, "Serif", true, true);
        register("TextElement.FontColor", PropertyType.COLOUR, "Black", true, true);
        register("TextElement.FontSize", PropertyType.POINT, Integer.valueOf(240), true, true);
        register("TextElement.FontBold", PropertyType.BOOLEAN, Boolean.FALSE, true, true);
        register("TextElement.FontItalic", PropertyType.BOOLEAN, Boolean.FALSE, true, true);
        register("TextElement.FontUnderline", PropertyType.BOOLEAN, Boolean.FALSE, true, true);
        register("TextElement.FontStrikethrough", PropertyType.BOOLEAN, Boolean.FALSE, true, true);
        register("TextElement.TextAlign", m_TypeList.getPropertyType("Choice.TextAlignment"), "Left", true, true);

        // Raw Element properties
        register("RawElement.BorderStyle", m_TypeList.getPropertyType("Choice.BorderStyle"), "None", true);
        register("RawElement.BorderColor", PropertyType.COLOUR, "Black", true);
        register("RawElement.BorderWidth", PropertyType.TWIP, Integer.valueOf(20), true);
        register("RawElement.Name", PropertyType.STRING, "", false);
        register("RawElement.PaddingLeft", PropertyType.TWIP, Integer.valueOf(0), true);
        register("RawElement.PaddingTop", PropertyType.TWIP, Integer.valueOf(0), true);
        register("RawElement.PaddingRight", PropertyType.TWIP, Integer.valueOf(0), true);
        register("RawElement.PaddingBottom", PropertyType.TWIP, Integer.valueOf(0), true);
        register("RawElement.Growable", PropertyType.BOOLEAN, Boolean.FALSE, true);
        register("RawElement.Shrinkable", PropertyType.BOOLEAN, Boolean.FALSE, true);
        register("RawElement.Visible", PropertyType.BOOLEAN, Boolean.TRUE, true);

        // RawElementHolder properties
        register("RawElementHolder.Caption", PropertyType.STRING, "", false);
        register("RawElementHolder.ForceNewPage", m_TypeList.getPropertyType("Choice.ForcePageBreak"), "None", true);
        register("RawElementHolder.NewRowOrCol", PropertyType.STRING, "None", true);
        // Kept apart from RawElement.PaddingBottom because the full prefixed string is the map
        // key; this one is a plain INTEGER rather than a TWIP.
        register("RawElementHolder.PaddingBottom", PropertyType.INTEGER, Integer.valueOf(0), true);
        register("RawElementHolder.VerticalAlign", PropertyType.STRING, "Top", true);
        
        // Raw ModelElement properties
        register("RawModelElement.Fill", PropertyType.BOOLEAN, Boolean.FALSE, true);
        register("RawModelElement.LockHandles", PropertyType.BOOLEAN, Boolean.FALSE, true);
        // Each script hook gets its own empty Script as its default value.
        register("RawModelElement.RenderIf", PropertyTypes.SCRIPT, new Script(), true);
        register("RawModelElement.OnRenderBegin", PropertyTypes.SCRIPT, new Script(), true);
        register("RawModelElement.OnRenderEnd", PropertyTypes.SCRIPT, new Script(), true);

		// RTF Properties
        register("RTF.ControlSource", PropertyTypes.CONTROL_SOURCE, new ControlSource(""), false);
		
		// Styled Element properties
        register("StyledElement.StyleName", m_TypeList.getPropertyType("Choice.Style"), "", false);
        
        // Table of Contents properties
        ControlSource toc = new ControlSource();
        toc.setType("Literal");
        register("TOCElementHolder.ControlSource", PropertyTypes.CONTROL_SOURCE, toc, false);
        register("TOCElementHolder.TableOfContents", PropertyType.BOOLEAN, Boolean.FALSE, false);

		// Table properties
        register("Table.DataRange", m_TypeList.getPropertyType("Choice.DataRange"), "All", false);
    }
    
    /**
     * A shared logger for all instances; in the code shown it is used only for getValue's
     * missing-type warning.
     */
    private static Logger m_Log = Logger.getLogger(MasterPropertyList.class);
    /**
     * Source of the Choice types resolved during initProperties; it is kept in a field for the
     * lifetime of the object.
     */
    private IPropertyTypeList m_TypeList;
    /**
     * Keyed by the property name string. An initial capacity of 201 is rounded up to 256 buckets,
     * giving a resize threshold of 192 at the default 0.75 load factor, and the built-in set stays
     * below that.
     */
    private Map<String, PropertyData> m_PropertyMap = new HashMap<>(201);
}
