package com.alvator.report2.raw.model;

import com.alvator.ensemble.cube.IMeasure;
import org.jdom2.Element;
import com.alvator.property.DefaultStyle;
import com.alvator.property.IStyle;
import com.alvator.property.Name;
import com.alvator.property.Property;
import com.alvator.property.PropertyImplementor;
import com.alvator.property.PropertyType;
import com.alvator.report2.ShapeBuilder;
import com.alvator.report2.raw.StyleManager;
import com.alvator.sax.BeanUtil;
import com.alvator.sax.IBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A generic measure template element.
 */
public class CubeMeasure
       extends RawModelElement
       implements IBean, PropertyImplementor, IFormatHolder, ITextElement, IMeasure {

	protected Format m_Format;

	/**
	 * These four names match the ones removed in getPropertyNames, and the two lists must stay in
	 * step.
	 */
	public static boolean isHidden(String methodName) {
		if (BeanUtil.methodMatches(methodName, "RawModelElement.RenderIf")) return true;
		if (BeanUtil.methodMatches(methodName, "RawModelElement.OnRenderBegin")) return true;
		if (BeanUtil.methodMatches(methodName, "RawModelElement.OnRenderEnd")) return true;
		if (BeanUtil.methodMatches(methodName, "RawModelElement.LockHandles")) return true;
		return false;
	}

	public CubeMeasure() {
	}

	/**
	 * Get the element XML tag name
	 * @return the element XML tag name
	 */
	public String getTagName() { return "cube-measure"; }

	/**
	 * This is called after the object is loaded from saved state, but before
	 * it is rendered or edited.
	 */
	public void loaded() {
		// Order is super first, then the format, then each cell render. m_CellRender must be
		// non-null here, which does not hold after dispose.
		super.loaded();
		if (m_Format != null) {
			m_Format.loaded();
		}
		for(Iterator it = m_CellRender.iterator(); it.hasNext();) {
			IBean o = (IBean)it.next();
			o.loaded();
		}
	}

	/**
	 * Dispose the object
	 */
	public void dispose() {
		// The format and every cell render are disposed, then the references are dropped. After
		// this, m_CellRender is null and the cell render list methods throw.
		if (m_Format != null) {
			if (m_Format != null) m_Format.dispose();
			m_Format = null;
		}
		if (m_CellRender != null) {
			for(Iterator it = m_CellRender.iterator(); it.hasNext();) {
				IBean o = (IBean)it.next();
				o.dispose();
			}
		}
		m_CellRender = null;
	}

	public void copyAttrs(Element out) {
		//copy our values as attributes
		if (m_Name != null) out.setAttribute("name", m_Name);
		if (m_Function != null) out.setAttribute("function", m_Function);
		if (m_Pattern != null) out.setAttribute("pattern", m_Pattern);
		if (m_TextAlignment != null) out.setAttribute("text-align", m_TextAlignment);
		if (m_IconAlignment != null) out.setAttribute("icon-align", m_IconAlignment);
		if (m_ShowText != null) out.setAttribute("show-text", (m_ShowText.booleanValue() ? "Yes" : "No"));
		if (m_ShowIcon != null) out.setAttribute("show-icon", (m_ShowIcon.booleanValue() ? "Yes" : "No"));
		if (m_Locale != null) out.setAttribute("locale", m_Locale.toString());
		if (m_BackgroundColor != null) out.setAttribute("background-color", m_BackgroundColor);
		if (m_FontName != null) out.setAttribute("font-name", m_FontName);
		if (m_FontSize != null) out.setAttribute("font-size", m_FontSize.toString());
		if (m_FontBold != null) out.setAttribute("font-bold", (m_FontBold.booleanValue() ? "Yes" : "No"));
		if (m_FontItalic != null) out.setAttribute("font-italic", (m_FontItalic.booleanValue() ? "Yes" : "No"));
		if (m_FontColor != null) out.setAttribute("font-color", m_FontColor);
		if (m_FontUnderline != null) out.setAttribute("font-underline", (m_FontUnderline.booleanValue() ? "Yes" : "No"));
		if (m_FontStrikethrough != null) out.setAttribute("font-strikethrough", (m_FontStrikethrough.booleanValue() ? "Yes" : "No"));
		if (m_PaddingLeft != null) out.setAttribute("padding-left", m_PaddingLeft.toString());
		if (m_PaddingRight != null) out.setAttribute("padding-right", m_PaddingRight.toString());
		if (m_PaddingTop != null) out.setAttribute("padding-top", m_PaddingTop.toString());
		if (m_PaddingBottom != null) out.setAttribute("padding-bottom", m_PaddingBottom.toString());
		if (m_BorderStyle != null) out.setAttribute("border-style", m_BorderStyle);
		if (m_BorderWidth != null) out.setAttribute("border-width", m_BorderWidth.toString());
		if (m_BorderColor != null) out.setAttribute("border-color", m_BorderColor);
		if (m_BorderLeft != null) out.setAttribute("border-left", (m_BorderLeft.booleanValue() ? "Yes" : "No"));
		if (m_BorderRight != null) out.setAttribute("border-right", (m_BorderRight.booleanValue() ? "Yes" : "No"));
		if (m_BorderTop != null) out.setAttribute("border-top", (m_BorderTop.booleanValue() ? "Yes" : "No"));
		if (m_BorderBottom != null) out.setAttribute("border-bottom", (m_BorderBottom.booleanValue() ? "Yes" : "No"));
		if (m_WidthOverrideType != null) out.setAttribute("width-override-type", m_WidthOverrideType);
		if (m_WidthOverride != null) out.setAttribute("width-override", m_WidthOverride.toString());
		// The superclass writes its own attributes after ours.
		super.copyAttrs(out);
	}

	/**
	 * Copy an object shallowly
	 */
	public Object shallowCopy()
	throws InstantiationException, IllegalAccessException {
		// Beyond what the superclass copies, only name, function and pattern are carried over.
		CubeMeasure copy = (CubeMeasure)super.shallowCopy();
		copy.m_Name = m_Name;
		copy.m_Function = m_Function;
		copy.m_Pattern = m_Pattern;
		return copy;
	}

	/**
	 * Construct an instance of this class
	 */
	public CubeMeasure(String name, String fn, String ptn) {
		// The delegation keeps any construction done in the no-argument constructor.
		this();
		m_Name = name;
		m_Function = fn;
		m_Pattern = ptn;
	}

	/**
	 * Get a shape representing this element
	 * @return a shape
	 */
	public Shape getShape() {
		// try to get the shared shape
		Shape s = super.getShape();
		// The built shape is stored with setShape, so ShapeBuilder runs only while no shape is
		// cached.
		if (s == null) {
			//construct the shape
			s = ShapeBuilder.buildShape(this);
			//cache it
			setShape(s);
		}
		return s;
	}

	/**
	 * Get the left margin
	 */
	public int getLeftMargin() {
		int ret = getPaddingLeft();
		// Border width counts only when this side's border is on and the style is not "None". For
		// example, padding 100 with a 20-wide border gives 120, but with style "None" it gives
		// 100.
		if (isBorderLeft() && !"None".equals(getBorderStyle())) {
			ret += getBorderWidth();
		}
		return ret;
	}

	/**
	 * Get the top margin
	 */
	public int getTopMargin() {
		int ret = getPaddingTop();
		if (isBorderTop() && !"None".equals(getBorderStyle())) {
			ret += getBorderWidth();
		}
		return ret;
	}

	/**
	 * Get the right margin
	 */
	public int getRightMargin() {
		int ret = getPaddingRight();
		if (isBorderRight() && !"None".equals(getBorderStyle())) {
			ret += getBorderWidth();
		}
		return ret;
	}

	/**
	 * Get the bottom margin
	 */
	public int getBottomMargin() {
		int ret = getPaddingBottom();
		if (isBorderBottom() && !"None".equals(getBorderStyle())) {
			ret += getBorderWidth();
		}
		return ret;
	}

	/**
	 * Add a cell render to our list
	 * @param cellRender the cell render to add
	 */
	public void addCellRender(CellRender cellRender) {
		m_CellRender.add(cellRender);
	}

	/**
	 * Add a cell render to our list at the index
	 * @param idx insertion index
	 * @param cellRender the cell render to add
	 */
	public void addCellRender(int idx, CellRender cellRender) {
		// The index must be from 0 to getCellRenderCount(), otherwise the list throws
		// IndexOutOfBoundsException.
		m_CellRender.add(idx, cellRender);
	}

	/**
	 * Add a collection of cellRender objects.
	 * @param collection add the objects in this collection.
	 */
	public void addAllCellRenders(Collection<CellRender> collection) {
		m_CellRender.addAll(collection);
	}

	/**
	 * Get the index of a cell render object in our list
	 * @param cellRender the cell render to find
	 * @return the index of the cell render
	 */
	public int indexOfCellRender(CellRender cellRender) {
		// Returns -1 if the cell render is absent.
		return m_CellRender.indexOf(cellRender);
	}

	/**
	 * Remove a cell render from our list
	 * @param cellRender the cell render to remove
	 */
	public void removeCellRender(CellRender cellRender) {
		// Only the first occurrence is removed if a cell render appears more than once.
		m_CellRender.remove(cellRender);
	}

	/**
	 * Removes the objects in the specified collection from our list.
	 * @param collection collection that contains objects to be removed.
	 */
	public void removeAllCellRenders(Collection collection) {
		m_CellRender.removeAll(collection);
	}

	/**
	 * Removes all the cell renders from the element.
	 */
	public void removeAllCellRenders() {
		m_CellRender.clear();
	}

	/**
	 * Get a cell render object given the index in our list
	 * @param idx index for the cell render to retrieve
	 * @return the specified cell render
	 */
	public CellRender getCellRender(int idx) {
		// The index must be in range, otherwise the list throws.
		return m_CellRender.get(idx);
	}

	/**
	 * Get the number of cell renders in our list
	 * @return the cell render count
	 */
	public int getCellRenderCount() {
		return m_CellRender.size();
	}

	/**
	 * Get an iterator over the cell renders
	 * @return the cell render iterator
	 */
	public Iterator<CellRender> getCellRenderIterator() {
		return m_CellRender.iterator();
	}

	/**
	 * Get the cellRender list
	 * @return the cellRender list
	 */
	public List<CellRender> getCellRenderList() {
		// Returns the live list, not a copy, so changes made by the caller affect this element.
		return m_CellRender;
	}
	/**
	 * set the cellRender list
	 */
	public void setCellRenderList(List<CellRender> list) {
		// The list is stored by reference. Passing null breaks loaded and the other list methods.
		m_CellRender = list;
	}

	/**
	 * Get the name.
	 */
	public String getName() {
		return m_Name;
	}

	/**
	 * Set the name
	 */
	public void setName(String name) {
		m_Name = name;
	}

	/**
	 * Get the function.
	 */
	public String getFunction() {
		return m_Function;
	}

	/**
	 * Set the function
	 */
	public void setFunction(String function) {
		m_Function = function;
	}

	/**
	 * Get the pattern.
	 */
	public String getPattern() {
		return m_Pattern;
	}

	/**
	 * Set the pattern
	 */
	public void setPattern(String pattern) {
		m_Pattern = pattern;
	}

	protected List<CellRender> m_CellRender = new ArrayList<CellRender>();
	protected String m_Name;
	protected String m_Function;
	protected String m_Pattern;
	protected String m_TextAlignment;
	protected String m_IconAlignment;
	protected Boolean m_ShowText;
	protected Boolean m_ShowIcon;
	protected Locale m_Locale;

	protected String m_BackgroundColor;
	protected String m_FontName;
	protected Integer m_FontSize;
	protected Boolean m_FontBold;
	protected Boolean m_FontItalic;
	protected String m_FontColor;
	protected Boolean m_FontUnderline;
	protected Boolean m_FontStrikethrough;
	protected Integer m_PaddingLeft;
	protected Integer m_PaddingRight;
	protected Integer m_PaddingTop;
	protected Integer m_PaddingBottom;
	protected String m_BorderStyle;
	protected Integer m_BorderWidth;
	protected String m_BorderColor;
	protected Boolean m_BorderLeft;
	protected Boolean m_BorderRight;
	protected Boolean m_BorderTop;
	protected Boolean m_BorderBottom;

	protected String m_WidthOverrideType;
	protected Integer m_WidthOverride;

	/**
	 * Internal method for caching properties prior to save
	 */
	public void cacheProperties() {
		// Each unset property, including superclass ones, gets its resolved default written back
		// as a local value. After this call, isLocalPropertyValue is true wherever a default was
		// found.
		int count = getPropertyCount();
		for(int i = 0; i < count; i++) {
			Object ret = getLocalPropertyValue(i);
			if (ret == null) {
				ret = getDefaultPropertyValue(i);
				setPropertyValue(i, ret);
			}
		}
	}

	public com.alvator.report2.raw.model.Format getFormat() {
		if (m_Format != null) return m_Format;
		// Getters look up their default by the property's 1-based position in
		// m_PropertyNameStrings, offset by m_IndexOffset, which gives the same slot as the 0-based
		// switch cases. For example, Format is sixth, so m_IndexOffset+6-1 reaches case 5. When
		// properties are added or reordered, every getter offset, both switches and both string
		// arrays must move together.
		return (com.alvator.report2.raw.model.Format)getDefaultPropertyValue(m_IndexOffset+6-1);
	}
	public void setFormat(com.alvator.report2.raw.model.Format format) {
		m_Format = format;
	}

	public String getTextAlignment() {
		if (m_TextAlignment != null) return m_TextAlignment;
		return (String)getDefaultPropertyValue(m_IndexOffset+1-1);
	}
	public void setTextAlignment(String textAlignment_) {
		m_TextAlignment = textAlignment_;
	}

	public String getIconAlignment() {
		if (m_IconAlignment != null) return m_IconAlignment;
		return (String)getDefaultPropertyValue(m_IndexOffset+2-1);
	}
	public void setIconAlignment(String iconAlignment_) {
		m_IconAlignment = iconAlignment_;
	}

	public boolean isShowText() {
		// A local value wins. Otherwise the default chain decides, and a null default makes
		// unboxing throw.
		Boolean value = m_ShowText;
		if (value == null) {
			value = (Boolean)getDefaultPropertyValue(m_IndexOffset+3-1);
		}
		return value.booleanValue();
	}
	public void setShowText(boolean showText_) {
		m_ShowText = Boolean.valueOf(showText_);
	}
	public void setShowText(Boolean showText_) {
		m_ShowText = showText_;
	}

	public boolean isShowIcon() {
		Boolean value = m_ShowIcon;
		if (value == null) {
			value = (Boolean)getDefaultPropertyValue(m_IndexOffset+4-1);
		}
		return value.booleanValue();
	}
	public void setShowIcon(boolean showIcon_) {
		m_ShowIcon = Boolean.valueOf(showIcon_);
	}
	public void setShowIcon(Boolean showIcon_) {
		m_ShowIcon = showIcon_;
	}

	public Locale getLocale() {
		if (m_Locale != null) return m_Locale;
		return (Locale)getDefaultPropertyValue(m_IndexOffset+5-1);
	}
	public void setLocale(Locale locale_) {
		m_Locale = locale_;
	}


	/**
	 * Getter for the property.
	 * @return this value of the property
	 */
	public String getBackgroundColor() {
		if (m_BackgroundColor != null) return m_BackgroundColor;
		return (String)getDefaultPropertyValue(m_IndexOffset+7-1);
	}
	/**
	 * Setter for the property.
	 * @param backgroundColor_ the new value for the property
	 */
	public void setBackgroundColor(String backgroundColor_) {
		m_BackgroundColor = backgroundColor_;
	}

	public String getFontName() {
		if (m_FontName != null) return m_FontName;
		return (String)getDefaultPropertyValue(m_IndexOffset+8-1);
	}
	public void setFontName(String fontName_) {
		m_FontName = fontName_;
	}

	public int getFontSize() {
		Integer value = m_FontSize;
		if (value == null) {
			value = (Integer)getDefaultPropertyValue(m_IndexOffset+9-1);
		}
		return value.intValue();
	}
	public void setFontSize(int fontSize_) {
		// Negatives are clamped to 0, so a size of -5 is stored as 0.
		if (fontSize_ < 0) fontSize_ = 0;
		m_FontSize = Integer.valueOf(fontSize_);
	}
	public void setFontSize(Integer fontSize_) {
		// Null passes through unchanged and clears the local value, so the getter falls back to
		// the default. Negatives become 0. The other Integer setters follow the same rule.
		if (fontSize_ != null && fontSize_.intValue() < 0) fontSize_ = Integer.valueOf(0);
		m_FontSize = fontSize_;
	}

	public boolean isFontBold() {
		Boolean value = m_FontBold;
		if (value == null) {
			value = (Boolean)getDefaultPropertyValue(m_IndexOffset+10-1);
		}
		return value.booleanValue();
	}
	public void setFontBold(boolean fontBold_) {
		m_FontBold = Boolean.valueOf(fontBold_);
	}
	public void setFontBold(Boolean fontBold_) {
		m_FontBold = fontBold_;
	}

	public boolean isFontItalic() {
		Boolean value = m_FontItalic;
		if (value == null) {
			value = (Boolean)getDefaultPropertyValue(m_IndexOffset+11-1);
		}
		return value.booleanValue();
	}
	public void setFontItalic(boolean fontItalic_) {
		m_FontItalic = Boolean.valueOf(fontItalic_);
	}
	public void setFontItalic(Boolean fontItalic_) {
		m_FontItalic = fontItalic_;
	}

	public String getFontColor() {
		if (m_FontColor != null) return m_FontColor;
		return (String)getDefaultPropertyValue(m_IndexOffset+12-1);
	}
	public void setFontColor(String fontColor_) {
		m_FontColor = fontColor_;
	}

	public boolean isFontUnderline() {
		Boolean value = m_FontUnderline;
		if (value == null) {
			value = (Boolean)getDefaultPropertyValue(m_IndexOffset+13-1);
		}
		return value.booleanValue();
	}
	public void setFontUnderline(boolean fontUnderline_) {
		m_FontUnderline = Boolean.valueOf(fontUnderline_);
	}
	public void setFontUnderline(Boolean fontUnderline_) {
		m_FontUnderline = fontUnderline_;
	}

	public boolean isFontStrikethrough() {
		Boolean value = m_FontStrikethrough;
		if (value == null) {
			value = (Boolean)getDefaultPropertyValue(m_IndexOffset+14-1);
		}
		return value.booleanValue();
	}
	public void setFontStrikethrough(boolean fontStrikethrough_) {
		m_FontStrikethrough = Boolean.valueOf(fontStrikethrough_);
	}
	public void setFontStrikethrough(Boolean fontStrikethrough_) {
		m_FontStrikethrough = fontStrikethrough_;
	}

	/**
	 * Getter for the property.
	 * @return this value of the property
	 */
	public int getPaddingLeft() {
		Integer value = m_PaddingLeft;
		if (value == null) {
			value = (Integer)getDefaultPropertyValue(m_IndexOffset+15-1);
		}
		return value.intValue();
	}
	/**
	 * Setter for the property.
	 * @param paddingLeft_ the new value for the property
	 */
	public void setPaddingLeft(int paddingLeft_) {
		if (paddingLeft_ < 0) paddingLeft_ = 0;
		m_PaddingLeft = Integer.valueOf(paddingLeft_);
	}
	public void setPaddingLeft(Integer paddingLeft_) {
		if (paddingLeft_ != null && paddingLeft_.intValue() < 0) paddingLeft_ = Integer.valueOf(0);
		m_PaddingLeft = paddingLeft_;
	}

	/**
	 * Getter for the property.
	 * @return this value of the property
	 */
	public int getPaddingRight() {
		Integer value = m_PaddingRight;
		if (value == null) {
			value = (Integer)getDefaultPropertyValue(m_IndexOffset+16-1);
		}
		return value.intValue();
	}
	/**
	 * Setter for the property.
	 * @param paddingRight_ the new value for the property
	 */
	public void setPaddingRight(int paddingRight_) {
		if (paddingRight_ < 0) paddingRight_ = 0;
		m_PaddingRight = Integer.valueOf(paddingRight_);
	}
	public void setPaddingRight(Integer paddingRight_) {
		if (paddingRight_ != null && paddingRight_.intValue() < 0) paddingRight_ = Integer.valueOf(0);
		m_PaddingRight = paddingRight_;
	}

	/**
	 * Getter for the property.
	 * @return this value of the property
	 */
	public int getPaddingTop() {
		Integer value = m_PaddingTop;
		if (value == null) {
			value = (Integer)getDefaultPropertyValue(m_IndexOffset+17-1);
		}
		return value.intValue();
	}
	/**
	 * Setter for the property.
	 * @param paddingTop_ the new value for the property
	 */
	public void setPaddingTop(int paddingTop_) {
		if (paddingTop_ < 0) paddingTop_ = 0;
		m_PaddingTop = Integer.valueOf(paddingTop_);
	}
	public void setPaddingTop(Integer paddingTop_) {
		if (paddingTop_ != null && paddingTop_.intValue() < 0) paddingTop_ = Integer.valueOf(0);
		m_PaddingTop = paddingTop_;
	}

	/**
	 * Getter for the property.
	 * @return this value of the property
	 */
	public int getPaddingBottom() {
		Integer value = m_PaddingBottom;
		if (value == null) {
			value = (Integer)getDefaultPropertyValue(m_IndexOffset+18-1);
		}
		return value.intValue();
	}
	/**
	 * Setter for the property.
	 * @param paddingBottom_ the new value for the property
	 */
	public void setPaddingBottom(int paddingBottom_) {
		if (paddingBottom_ < 0) paddingBottom_ = 0;
		m_PaddingBottom = Integer.valueOf(paddingBottom_);
	}
	public void setPaddingBottom(Integer paddingBottom_) {
		if (paddingBottom_ != null && paddingBottom_.intValue() < 0) paddingBottom_ = Integer.valueOf(0);
		m_PaddingBottom = paddingBottom_;
	}

	/**
	 * Getter for the property.
	 * @return this value of the property
	 */
	public String getBorderStyle() {
		if (m_BorderStyle != null) return m_BorderStyle;
		return (String)getDefaultPropertyValue(m_IndexOffset+19-1);
	}
	/**
	 * Setter for the property.
	 * @param borderStyle_ the new value for the property
	 */
	public void setBorderStyle(String borderStyle_) {
		m_BorderStyle = borderStyle_;
	}

	/**
	 * Getter for the property.
	 * @return this value of the property
	 */
	public int getBorderWidth() {
		Integer value = m_BorderWidth;
		if (value == null) {
			value = (Integer)getDefaultPropertyValue(m_IndexOffset+20-1);
		}
		return value.intValue();
	}
	/**
	 * Setter for the property.
	 * @param borderWidth_ the new value for the property
	 */
	public void setBorderWidth(int borderWidth_) {
		if (borderWidth_ < 0) borderWidth_ = 0;
		m_BorderWidth = Integer.valueOf(borderWidth_);
	}
	public void setBorderWidth(Integer borderWidth_) {
		if (borderWidth_ != null && borderWidth_.intValue() < 0) borderWidth_ = Integer.valueOf(0);
		m_BorderWidth = borderWidth_;
	}

	/**
	 * Getter for the property.
	 * @return this value of the property
	 */
	public String getBorderColor() {
		if (m_BorderColor != null) return m_BorderColor;
		return (String)getDefaultPropertyValue(m_IndexOffset+21-1);
	}
	/**
	 * Setter for the property.
	 * @param borderColor_ the new value for the property
	 */
	public void setBorderColor(String borderColor_) {
		m_BorderColor = borderColor_;
	}

	public boolean isBorderLeft() {
		Boolean value = m_BorderLeft;
		if (value == null) {
			value = (Boolean)getDefaultPropertyValue(m_IndexOffset+22-1);
		}
		return value.booleanValue();
	}
	public void setBorderLeft(boolean borderLeft_) {
		m_BorderLeft = Boolean.valueOf(borderLeft_);
	}
	public void setBorderLeft(Boolean borderLeft_) {
		m_BorderLeft = borderLeft_;
	}

	public boolean isBorderRight() {
		Boolean value = m_BorderRight;
		if (value == null) {
			value = (Boolean)getDefaultPropertyValue(m_IndexOffset+23-1);
		}
		return value.booleanValue();
	}
	public void setBorderRight(boolean borderRight_) {
		m_BorderRight = Boolean.valueOf(borderRight_);
	}
	public void setBorderRight(Boolean borderRight_) {
		m_BorderRight = borderRight_;
	}

	public boolean isBorderTop() {
		Boolean value = m_BorderTop;
		if (value == null) {
			value = (Boolean)getDefaultPropertyValue(m_IndexOffset+24-1);
		}
		return value.booleanValue();
	}
	public void setBorderTop(boolean borderTop_) {
		m_BorderTop = Boolean.valueOf(borderTop_);
	}
	public void setBorderTop(Boolean borderTop_) {
		m_BorderTop = borderTop_;
	}

	public boolean isBorderBottom() {
		Boolean value = m_BorderBottom;
		if (value == null) {
			value = (Boolean)getDefaultPropertyValue(m_IndexOffset+25-1);
		}
		return value.booleanValue();
	}
	public void setBorderBottom(boolean borderBottom_) {
		m_BorderBottom = Boolean.valueOf(borderBottom_);
	}
	public void setBorderBottom(Boolean borderBottom_) {
		m_BorderBottom = borderBottom_;
	}

	public String getWidthOverrideType() {
		if (m_WidthOverrideType != null) return m_WidthOverrideType;
		return (String)getDefaultPropertyValue(m_IndexOffset+26-1);
	}
	public void setWidthOverrideType(String widthOverrideType_) {
		m_WidthOverrideType = widthOverrideType_;
	}

	public int getWidthOverride() {
		Integer value = m_WidthOverride;
		if (value == null) {
			value = (Integer)getDefaultPropertyValue(m_IndexOffset+27-1);
		}
		return value.intValue();
	}
	public void setWidthOverride(int widthOverride_) {
		if (widthOverride_ < 0) widthOverride_ = 0;
		m_WidthOverride = Integer.valueOf(widthOverride_);
	}
	public void setWidthOverride(Integer widthOverride_) {
		if (widthOverride_ != null && widthOverride_.intValue() < 0) widthOverride_ = Integer.valueOf(0);
		m_WidthOverride = widthOverride_;
	}

	/**
	 * Collect the property names into the passed-in set
	 * @param set the set that receives the property names
	 */
	public void getPropertyNames(Set<Name> set) {
		//insert our names first
		set.addAll(Arrays.asList(m_PropertyNames));
		// Superclass names are added after ours. The four removals below must come after that
		// call, or super would add the names back.
		super.getPropertyNames(set);
		//the following are hidden
		set.remove(new Name("RawModelElement.RenderIf", ""));
		set.remove(new Name("RawModelElement.OnRenderBegin", ""));
		set.remove(new Name("RawModelElement.OnRenderEnd", ""));
		set.remove(new Name("RawModelElement.LockHandles", ""));
	}

	/**
	 * Get the property count
	 * This returns the combined count of the super-class,
	 * and the declared count
	 * @return the property count
	 */
	public int getPropertyCount() {
		// Combined count: superclass properties first, then those declared here.
		return m_IndexOffset + m_PropertyNameStrings.length;
	}

	/**
	 * Get the property count
	 * This returns the combined count of the super-class,
	 * and the declared count
	 * @return the property count
	 */
	public static int getStaticPropertyCount() {
		// This is the static form, which a subclass can use to compute its own index offset, as
		// this class does with RawModelElement.
		return m_IndexOffset + m_PropertyNameStrings.length;
	}

	/**
	 * Get the index of the property with the passed-in name
	 * @param name the property name (should match a string in getPropertyNames())
	 */
	public int getPropertyIndex(String name) {
		// A name not declared here is resolved by the superclass with its own indices. A local
		// match is shifted by m_IndexOffset into the global range.
		int idx = BeanUtil.indexOf(name, m_PropertyNameStrings);
		if (idx < 0) {
			return super.getPropertyIndex(name);
		}
		idx += m_IndexOffset;
		return idx;
	}

	/**
	 * Get a property from this element
	 * @param name the desired property name
	 * @return the property
	 */
	public Property getProperty(Name name) {
		// Unknown names are handled by the superclass. A match returns a Property bound to the
		// global index.
		int idx = BeanUtil.indexOf(name.getName(), m_PropertyNameStrings);
		if (idx < 0) {
			return super.getProperty(name);
		}
		idx += m_IndexOffset;
		return new Property(this, idx);
	}

	/**
	 * Get the property name for the specified property index
	 * @param idx the index as understood by getPropertyCount()
	 * @return the property name
	 */
	public Name getPropertyName(int idx) {
		// Indices below m_IndexOffset belong to the superclass. Indices at or above it map into
		// the arrays here.
		if (idx < m_IndexOffset) {
			return super.getPropertyName(idx);
		}
		return m_PropertyNames[idx-m_IndexOffset];
	}

	/**
	 * Get the property type for the specified property index
	 * @param idx the index as understood by getPropertyCount()
	 * @return the property type, or null
	 */
	public PropertyType getPropertyType(int idx) {
		// This follows the same index split as getPropertyName.
		if (idx < m_IndexOffset) {
			return super.getPropertyType(idx);
		}
		return m_PropertyTypes[idx-m_IndexOffset];
	}

	/**
	 * Set a property value given a property index
	 * @param idx the index of the property to set
	 * @param newValue the new value of the property
	 */
	public void setPropertyValue(int idx, Object newValue) {
		// Superclass indices are passed on unchanged and return early.
		if (idx < m_IndexOffset) {
			super.setPropertyValue(idx, newValue);
			return;
		}
		// Integer properties go through their setters so negatives are clamped. Every other value
		// is assigned directly. A value of the wrong type throws ClassCastException, and that
		// exception, like an unknown index, is rethrown as IllegalArgumentException. The index in
		// the message is the local index, not the global one.
		try {
			idx -= m_IndexOffset;
			// The switch is on the local index, since m_IndexOffset has already been subtracted.
			switch(idx) {
			case 0:
				m_TextAlignment = (String)newValue;
				break;
			case 1:
				m_IconAlignment = (String)newValue;
				break;
			case 2:
				m_ShowText = (Boolean)newValue;
				break;
			case 3:
				m_ShowIcon = (Boolean)newValue;
				break;
			case 4:
				m_Locale = (Locale)newValue;
				break;
			case 5:
				m_Format = (Format)newValue;
				break;
			case 6:
				m_BackgroundColor = (String)newValue;
				break;
			case 7:
				m_FontName = (String)newValue;
				break;
			case 8:
				setFontSize((Integer)newValue);
				break;
			case 9:
				m_FontBold = (Boolean)newValue;
				break;
			case 10:
				m_FontItalic = (Boolean)newValue;
				break;
			case 11:
				m_FontColor = (String)newValue;
				break;
			case 12:
				m_FontUnderline = (Boolean)newValue;
				break;
			case 13:
				m_FontStrikethrough = (Boolean)newValue;
				break;
			case 14:
				setPaddingLeft((Integer)newValue);
				break;
			case 15:
				setPaddingRight((Integer)newValue);
				break;
			case 16:
				setPaddingTop((Integer)newValue);
				break;
			case 17:
				setPaddingBottom((Integer)newValue);
				break;
			case 18:
				m_BorderStyle = (String)newValue;
				break;
			case 19:
				setBorderWidth((Integer)newValue);
				break;
			case 20:
				m_BorderColor = (String)newValue;
				break;
			case 21:
				m_BorderLeft = (Boolean)newValue;
				break;
			case 22:
				m_BorderRight = (Boolean)newValue;
				break;
			case 23:
				m_BorderTop = (Boolean)newValue;
				break;
			case 24:
				m_BorderBottom = (Boolean)newValue;
				break;
			case 25:
				m_WidthOverrideType = (String)newValue;
				break;
			case 26:
				setWidthOverride((Integer)newValue);
				break;
			default:
				throw new IllegalArgumentException("No such property index: " + idx + " in " + getClass());
			}
		} catch(Exception ex) {
			//rethrow the exception for notification to the user
			throw new IllegalArgumentException("Error setting "+idx+" with "+newValue+"("+newValue.getClass()+") : "+ex);
		}
	}

	/**
	 * Get a property value from this element
	 * This method looks up the name in the list of property names,
	 * and if it is found then, returns the property index version of the call
	 * Otherwise, it calls super.getPropertyValue
	 * @param name the desired property name
	 * @return the property value
	 */
	public Object getPropertyValue(Name name) {
		String nameString = name.getName();
		int idx = BeanUtil.indexOf(nameString, m_PropertyNameStrings);
		if (idx < 0) {
			//if the property cannot be found in our list, call the superclass
			//to see if the parent element knows what to do with it
			return super.getPropertyValue(name);
		}
		// This converts to the global index before delegating.
		return getPropertyValue(m_IndexOffset + idx);
	}

	/**
	 * Check whether a local value is set for the property
	 * @param idx the index of the property as used by getPropertyCount()
	 * @return true if the element holds its own value for the property
	 */
	public boolean isLocalPropertyValue(int idx) {
		// True only when the element holds its own non-null value. A default value found through
		// style lookup does not count.
		return (getLocalPropertyValue(idx) != null);
	}

	/**
	 * Get the locally set value of a property of this element
	 * @param idx the index of the property as used by getPropertyCount()
	 * @return the local property value, or null
	 */
	protected Object getLocalPropertyValue(int idx) {
		// Indices below m_IndexOffset are answered by the superclass. Past the local range,
		// IllegalArgumentException is thrown.
		if (idx < m_IndexOffset) {
			return super.getLocalPropertyValue(idx);
		}
		// Returns null when nothing is set locally, and that null is what marks a property as "use
		// default".
		switch(idx - m_IndexOffset) {
		case 0:
			return m_TextAlignment;
		case 1:
			return m_IconAlignment;
		case 2:
			return m_ShowText;
		case 3:
			return m_ShowIcon;
		case 4:
			return m_Locale;
		case 5:
			return m_Format;
		case 6:
			return m_BackgroundColor;
		case 7:
			return m_FontName;
		case 8:
			return m_FontSize;
		case 9:
			return m_FontBold;
		case 10:
			return m_FontItalic;
		case 11:
			return m_FontColor;
		case 12:
			return m_FontUnderline;
		case 13:
			return m_FontStrikethrough;
		case 14:
			return m_PaddingLeft;
		case 15:
			return m_PaddingRight;
		case 16:
			return m_PaddingTop;
		case 17:
			return m_PaddingBottom;
		case 18:
			return m_BorderStyle;
		case 19:
			return m_BorderWidth;
		case 20:
			return m_BorderColor;
		case 21:
			return m_BorderLeft;
		case 22:
			return m_BorderRight;
		case 23:
			return m_BorderTop;
		case 24:
			return m_BorderBottom;
		case 25:
			return m_WidthOverrideType;
		case 26:
			return m_WidthOverride;
		default:
			throw new IllegalArgumentException("No such property index "+idx + " in " + getClass());
		}
	}
	
	/**
	 * Get the default value of a property, looked up from the element style,
	 * the parent element for inherited properties, the resource provider's
	 * default style and finally the global default style
	 * @param idx property index
	 * @return the default value (may be null)
	 */
	protected Object getDefaultPropertyValue(int idx) {
		if (idx < m_IndexOffset) {
			return super.getDefaultPropertyValue(idx);
		}
		Object ret = null;
		// The cast is safe only for local indices, which the check above guarantees.
		Name name = m_PropertyNames[idx-m_IndexOffset];
		// A default is resolved in this order. First the element's own style is checked. Next the
		// parent styled element is asked, but only for names StyleManager marks as inherited. Then
		// the resource provider's style named by getDefaultStyle() is tried. Last, the global
		// DefaultStyle is used. The first non-null value wins.
		if (m_Style != null) {
			ret = m_Style.getValue(name);
		}
		if (ret == null && 
			StyleManager.isInherited(name)) {
			// Only inherited names reach the parent, which may resolve the value through its own
			// chain.
			IStyledElement parent = getParentStyledElement();
			if (parent != null) {
				ret = parent.getPropertyValue(name);
			}
		}
		if (ret == null) {
			IResourceProvider rp = getResourceProvider();
			if (rp != null) {
				// The style here is chosen by this element's getDefaultStyle(), not by m_Style.
				IStyle style = rp.getStyle(this.getDefaultStyle());
				if (style != null) ret = style.getValue(name);
			}
		}
		if (ret == null) {
			ret = DefaultStyle.current().getValue(name);
		}
		// This may still be null. The Boolean and Integer getters unbox the result, so every one
		// of those properties needs a value at some stage, otherwise a NullPointerException
		// follows.
		return ret;
	}

	/**
	 * Position here is the property's local index. It must match m_PropertyTypeStrings entry for
	 * entry, the cases in setPropertyValue and getLocalPropertyValue, and the offsets used by the
	 * getters.
	 */
	private static String[] m_PropertyNameStrings =
		new String[] {
			"CubeMeasure.TextAlignment".intern(),
			"CubeMeasure.IconAlignment".intern(),
			"CubeMeasure.ShowText".intern(),
			"CubeMeasure.ShowIcon".intern(),
			"Common.Locale".intern(),
			"Field.Format".intern(),
			"Common.BackgroundColor".intern(),
			"TextElement.FontName".intern(),
			"TextElement.FontSize".intern(),
			"TextElement.FontBold".intern(),
			"TextElement.FontItalic".intern(),
			"TextElement.FontColor".intern(),
			"TextElement.FontUnderline".intern(),
			"TextElement.FontStrikethrough".intern(),
			"RawElement.PaddingLeft".intern(),
			"RawElement.PaddingRight".intern(),
			"RawElement.PaddingTop".intern(),
			"RawElement.PaddingBottom".intern(),
			"RawElement.BorderStyle".intern(),
			"RawElement.BorderWidth".intern(),
			"RawElement.BorderColor".intern(),
			"Rectangle.BorderLeft".intern(),
			"Rectangle.BorderRight".intern(),
			"Rectangle.BorderTop".intern(),
			"Rectangle.BorderBottom".intern(),
			"CubeMeasure.WidthOverrideType".intern(),
			"CubeMeasure.WidthOverride".intern(),
	};

	//type names for each property
	private static String[] m_PropertyTypeStrings =
		new String[] {
				"Choice.HorizontalAlignment",
				"Choice.LeftRightAlignment",
				"Boolean",
				"Boolean",
				"Locale",
				"Format",
				"Colour",
				"String",
				"Point",
				"Boolean",
				"Boolean",
				"Colour",
				"Boolean",
				"Boolean",
				"Twip",
				"Twip",
				"Twip",
				"Twip",
				"Choice.BorderStyle",
				"Twip",
				"Colour",
				"Boolean",
				"Boolean",
				"Boolean",
				"Boolean",
				"Choice.WidthOverride",
				"Twip",
		};

	// Property indices of this class start after those of the superclass.
	private static int m_IndexOffset;
	//static arrays for names and types
	private static Name[] m_PropertyNames;
	private static PropertyType[] m_PropertyTypes;

	//initialize the arrays
	static {
		try {
			// Local indices start after all superclass properties. For example, if RawModelElement
			// reports 10, TextAlignment becomes index 10, WidthOverride becomes 36, and
			// getPropertyCount returns 37.
			m_IndexOffset = RawModelElement.getStaticPropertyCount();
			int len = m_PropertyNameStrings.length;
			m_PropertyNames = new Name[len];
			m_PropertyTypes = new PropertyType[len];
			for(int i = 0; i < len; i++) {
				//create a declared property name
				m_PropertyNames[i] = BeanUtil.getName(m_PropertyNameStrings[i]);
				//create the corresponding property type
				m_PropertyTypes[i] = BeanUtil.getType(m_PropertyTypeStrings[i]);
			}
		} catch(Throwable t) {
			// A failure is logged, not thrown, so the class still loads.
			logError("Error in property initialization", t);
		}
	}

	/**
	 * Exposes the first global index used by this class's own properties.
	 */
	public static int getIndexOffset() {
		return m_IndexOffset;
	}

	/**
	 * Deep copy
	 */
	public CubeMeasure deepCopy() {
		// A new element is built and filled through copyInto, so a subclass overriding copyInto
		// gets the same copying.
		CubeMeasure copy = new CubeMeasure();
		this.copyInto(copy);
		return copy;
	}

	/**
	 * Copy this object's state into the given copy
	 */
	protected void copyInto(CubeMeasure copy) {
		// Style values are copied by reference. Format and each cell render are deep copied into a
		// new list, so the copy shares no mutable child with this element.
		super.copyInto(copy);
		copy.m_Name = m_Name;
		copy.m_Function = m_Function;
		copy.m_Pattern = m_Pattern;
		copy.m_TextAlignment = m_TextAlignment;
		copy.m_IconAlignment = m_IconAlignment;
		copy.m_ShowText = m_ShowText;
		copy.m_ShowIcon = m_ShowIcon;
		copy.m_Locale = m_Locale;
		copy.m_BackgroundColor = m_BackgroundColor;
		copy.m_FontName = m_FontName;
		copy.m_FontSize = m_FontSize;
		copy.m_FontBold = m_FontBold;
		copy.m_FontItalic = m_FontItalic;
		copy.m_FontColor = m_FontColor;
		copy.m_FontUnderline = m_FontUnderline;
		copy.m_FontStrikethrough = m_FontStrikethrough;
		copy.m_PaddingLeft = m_PaddingLeft;
		copy.m_PaddingRight = m_PaddingRight;
		copy.m_PaddingTop = m_PaddingTop;
		copy.m_PaddingBottom = m_PaddingBottom;
		copy.m_BorderStyle = m_BorderStyle;
		copy.m_BorderWidth = m_BorderWidth;
		copy.m_BorderColor = m_BorderColor;
		copy.m_BorderLeft = m_BorderLeft;
		copy.m_BorderRight = m_BorderRight;
		copy.m_BorderTop = m_BorderTop;
		copy.m_BorderBottom = m_BorderBottom;
		copy.m_WidthOverrideType = m_WidthOverrideType;
		copy.m_WidthOverride = m_WidthOverride;
		if (m_Format != null) copy.m_Format = m_Format.deepCopy();
		// This is a fresh list, so later edits to either element's cell renders do not affect the
		// other.
		copy.m_CellRender = new ArrayList<CellRender>();
		for(CellRender e : m_CellRender) {
			copy.addCellRender(e.deepCopy());
		}
	}
}
