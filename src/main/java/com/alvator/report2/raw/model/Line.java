/*
 * Models a drawn line in a report layout as a property bean with thirteen line-specific
 * properties: colour, endpoint coordinates, width, line style and two arrow ends. These are
 * numbered after RawElement's properties, so global index m_IndexOffset + i maps to entry i of the
 * parallel name table, type table and field switch. Each getter returns the locally set field or,
 * when that is null, resolves a default through the style chain in getDefaultPropertyValue.
 * copyAttrs writes the set fields as XML attributes, and loaded() upgrades geometry read from a
 * version 0 file into the left/top/width/height form of VERSION 1.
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

import java.util.Arrays;
import java.util.Set;

public class Line extends RawElement implements IBean, PropertyImplementor {
	/**
	 * Format of the stored geometry; LineSAX sets it from the parsed file before loaded() runs,
	 * and loaded() resets it to VERSION once it has converted a version 0 line.
	 */
	private int m_Version = VERSION;
	// version history:
	// 0 -> store x1,y1,x2,y2 as absolutes
	// 1 -> store left,top,width,height,x1,y1,x2,y2
	public static final int VERSION = 1;

	/**
	 * Always written by copyAttrs; LineSAX replaces it only when a divisor attribute is present.
	 */
	protected int m_Divisor = 100;

	protected String m_LineColor;

	/**
	 * For this and the other Integer fields, null means unset, so the getter falls back to
	 * getDefaultPropertyValue; the setters store only values of zero or above.
	 */
	protected Integer m_X1;

	protected Integer m_Y1;

	protected Integer m_X2;

	protected Integer m_Y2;

	protected Integer m_LineWidth;

	protected String m_LineStyle;

	protected String m_ArrowStyle1;

	protected Integer m_ArrowWidth1;

	protected String m_ArrowColor1;

	protected String m_ArrowStyle2;

	protected Integer m_ArrowWidth2;

	protected String m_ArrowColor2;

	// Property namings

	private static String m_PropertyNameStrings[] = {
			"Line.LineColor".intern(), "Line.X1".intern(), "Line.Y1".intern(),
			"Line.X2".intern(), "Line.Y2".intern(), "Line.LineWidth".intern(),
			"Line.LineStyle".intern(), "Line.ArrowStyle1".intern(),
			"Line.ArrowWidth1".intern(), "Line.ArrowColor1".intern(),
			"Line.ArrowStyle2".intern(), "Line.ArrowWidth2".intern(),
			"Line.ArrowColor2".intern() };

	/**
	 * Entry i is the type of the property named at entry i of m_PropertyNameStrings. Both arrays
	 * follow the case order in setPropertyValue and getLocalPropertyValue, so all three must
	 * change together.
	 */
	private static String m_PropertyTypeStrings[] = { "Colour", "Integer",
			"Integer", "Integer", "Integer", "Twip", "Choice.LineStyle",
			"Choice.ArrowEndStyle", "Twip", "Colour", "Choice.ArrowEndStyle",
			"Twip", "Colour" };

	/**
	 * Number of RawElement properties; Line's own properties take global indices from this value
	 * upward.
	 */
	private static int m_IndexOffset;

	private static Name m_PropertyNames[];

	private static PropertyType m_PropertyTypes[];

	static {
		// Any failure is only logged, so the name and type tables may be left partly or wholly
		// unfilled for later lookups.
		try {
			m_IndexOffset = RawElement.getStaticPropertyCount();

			int len = m_PropertyNameStrings.length;
			m_PropertyNames = new Name[len];
			m_PropertyTypes = new PropertyType[len];

			for (int i = 0; i < len; i++) {
				m_PropertyNames[i] = BeanUtil.getName(m_PropertyNameStrings[i]);
				m_PropertyTypes[i] = BeanUtil.getType(m_PropertyTypeStrings[i]);
			}
		} catch (Throwable t) {
			logError("Error in property initialization", t);
		}
	}

	/**
	 * Matches the same two RawElement properties that getPropertyNames removes from a line's
	 * property set.
	 */
	public static boolean isHidden(String methodName) {
		if (BeanUtil.methodMatches(methodName, "RawElement.Growable"))
			return true;
		if (BeanUtil.methodMatches(methodName, "RawElement.Shrinkable"))
			return true;
		return false;
	}

	@Override
	public String getTagName() {
		return "line";
	}

	@Override
	public void dispose() {
	}

	@Override
	public void copyAttrs(Element out) {
		// Divisor and version are always written; every other attribute is written only when its
		// field is set locally, so values resolved from styles are not stored.
		out.setAttribute("divisor", Integer.toString(m_Divisor));
		if (m_LineColor != null)
			out.setAttribute("line-color", m_LineColor);
		if (m_X1 != null)
			out.setAttribute("x1", m_X1.toString());
		if (m_Y1 != null)
			out.setAttribute("y1", m_Y1.toString());
		if (m_X2 != null)
			out.setAttribute("x2", m_X2.toString());
		if (m_Y2 != null)
			out.setAttribute("y2", m_Y2.toString());
		if (m_LineWidth != null)
			out.setAttribute("line-width", m_LineWidth.toString());
		if (m_LineStyle != null)
			out.setAttribute("line-style", m_LineStyle);
		if (m_ArrowStyle1 != null)
			out.setAttribute("arrow-style-1", m_ArrowStyle1);
		if (m_ArrowWidth1 != null)
			out.setAttribute("arrow-width-1", m_ArrowWidth1.toString());
		if (m_ArrowColor1 != null)
			out.setAttribute("arrow-color-1", m_ArrowColor1);
		if (m_ArrowStyle2 != null)
			out.setAttribute("arrow-style-2", m_ArrowStyle2);
		if (m_ArrowWidth2 != null)
			out.setAttribute("arrow-width-2", m_ArrowWidth2.toString());
		if (m_ArrowColor2 != null)
			out.setAttribute("arrow-color-2", m_ArrowColor2);
		// Writes m_Version, which is VERSION once loaded() has run, so reading the output back
		// skips the version 0 conversion.
		out.setAttribute("version", String.valueOf(m_Version));
		super.copyAttrs(out);
	}

	@Override
	public Object shallowCopy() throws InstantiationException,
			IllegalAccessException {
		// super.shallowCopy supplies the instance; the divisor and version are then set on it
		// here.
		Line copy = (Line) super.shallowCopy();
		copy.m_Divisor = m_Divisor;
		copy.m_Version = m_Version;
		return copy;
	}

	@Override
	public void loaded() {
		super.loaded();
		// Version 0 held absolute endpoints. They become a bounding box plus endpoints at 0 or 100
		// on each axis. For example, (200,50)-(80,300) gives left 80, top 50, width 120 and height
		// 250, then X1=100, Y1=0, X2=0, Y2=100.
		if (m_Version == 0) {
			int x = Math.min(getX1(), getX2());
			int y = Math.min(getY1(), getY2());
			int width = Math.abs(getX1() - getX2());
			int height = Math.abs(getY1() - getY2());
			setLeft(x);
			setTop(y);
			setWidth(width);
			setHeight(height);
			// Each comparison reads the still-absolute value before its own setter overwrites it,
			// and the box was computed first for the same reason. When x1 equals x2, both become 0
			// and the width is 0.
			setX1(getX1() == x ? 0 : 100);
			setY1(getY1() == y ? 0 : 100);
			setX2(getX2() == x ? 0 : 100);
			setY2(getY2() == y ? 0 : 100);
			m_Version = VERSION;
		}
	}

	public void setVersion(int version) {
		m_Version = version;
	}

	public int getDivisor() {
		return m_Divisor;
	}

	public void setDivisor(int divisor) {
		m_Divisor = divisor;
	}

	/**
	 * Copies every resolved default into the local fields, for both RawElement and Line indices.
	 * After this, getters no longer consult styles, and copyAttrs writes every value that resolved
	 * to non-null.
	 */
	public void cacheProperties() {
		int count = getPropertyCount();
		for (int i = 0; i < count; i++) {
			Object ret = getLocalPropertyValue(i);
			if (ret == null) {
				ret = getDefaultPropertyValue(i);
				setPropertyValue(i, ret);
			}
		}
	}

	public String getLineColor() {
		if (m_LineColor != null)
			return m_LineColor;
		// Property n of this class (1-based) lives at global index m_IndexOffset + n - 1, so
		// LineColor is m_IndexOffset + 0; the other getters follow the same pattern.
		return (String) getDefaultPropertyValue(m_IndexOffset + 1 - 1);
	}

	public void setLineColor(String lineColor) {
		m_LineColor = lineColor;
	}

	public int getX1() {
		Integer value = m_X1;
		if (value == null)
			value = (Integer) getDefaultPropertyValue(m_IndexOffset + 2 - 1);
		return value.intValue();
	}

	public void setX1(int x1) {
		// Negative values are stored as 0; for example, setX1(-5) stores 0.
		if (x1 < 0)
			x1 = 0;
		m_X1 = new Integer(x1);
	}

	public void setX1(Integer x1) {
		// Null is passed through and clears the local value, so getX1 falls back to the default;
		// negatives are clamped to 0 as in the int overload.
		if (x1 != null && x1.intValue() < 0)
			x1 = new Integer(0);
		m_X1 = x1;
	}

	public int getY1() {
		Integer value = m_Y1;
		if (value == null)
			value = (Integer) getDefaultPropertyValue(m_IndexOffset + 3 - 1);
		return value.intValue();
	}

	public void setY1(int y1) {
		if (y1 < 0)
			y1 = 0;
		m_Y1 = new Integer(y1);
	}

	public void setY1(Integer y1) {
		if (y1 != null && y1.intValue() < 0)
			y1 = new Integer(0);
		m_Y1 = y1;
	}

	public int getX2() {
		Integer value = m_X2;
		if (value == null)
			value = (Integer) getDefaultPropertyValue(m_IndexOffset + 4 - 1);
		return value.intValue();
	}

	public void setX2(int x2) {
		if (x2 < 0)
			x2 = 0;
		m_X2 = new Integer(x2);
	}

	public void setX2(Integer x2) {
		if (x2 != null && x2.intValue() < 0)
			x2 = new Integer(0);
		m_X2 = x2;
	}

	public int getY2() {
		Integer value = m_Y2;
		if (value == null)
			value = (Integer) getDefaultPropertyValue(m_IndexOffset + 5 - 1);
		return value.intValue();
	}

	public void setY2(int y2) {
		if (y2 < 0)
			y2 = 0;
		m_Y2 = new Integer(y2);
	}

	public void setY2(Integer y2) {
		if (y2 != null && y2.intValue() < 0)
			y2 = new Integer(0);
		m_Y2 = y2;
	}

	public int getLineWidth() {
		Integer value = m_LineWidth;
		if (value == null)
			value = (Integer) getDefaultPropertyValue(m_IndexOffset + 6 - 1);
		return value.intValue();
	}

	public void setLineWidth(int lineWidth) {
		if (lineWidth < 0)
			lineWidth = 0;
		m_LineWidth = new Integer(lineWidth);
	}

	public void setLineWidth(Integer lineWidth) {
		if (lineWidth != null && lineWidth.intValue() < 0)
			lineWidth = new Integer(0);
		m_LineWidth = lineWidth;
	}

	public String getLineStyle() {
		if (m_LineStyle != null)
			return m_LineStyle;
		return (String) getDefaultPropertyValue(m_IndexOffset + 7 - 1);
	}

	public void setLineStyle(String lineStyle) {
		m_LineStyle = lineStyle;
	}

	public String getArrowStyle1() {
		if (m_ArrowStyle1 != null)
			return m_ArrowStyle1;
		return (String) getDefaultPropertyValue(m_IndexOffset + 8 - 1);
	}

	public void setArrowStyle1(String arrowStyle1) {
		m_ArrowStyle1 = arrowStyle1;
	}

	public int getArrowWidth1() {
		Integer value = m_ArrowWidth1;
		if (value == null)
			value = (Integer) getDefaultPropertyValue(m_IndexOffset + 9 - 1);
		return value.intValue();
	}

	public void setArrowWidth1(int arrowWidth1) {
		if (arrowWidth1 < 0)
			arrowWidth1 = 0;
		m_ArrowWidth1 = new Integer(arrowWidth1);
	}

	public void setArrowWidth1(Integer arrowWidth1) {
		if (arrowWidth1 != null && arrowWidth1.intValue() < 0)
			arrowWidth1 = new Integer(0);
		m_ArrowWidth1 = arrowWidth1;
	}

	public String getArrowColor1() {
		if (m_ArrowColor1 != null)
			return m_ArrowColor1;
		return (String) getDefaultPropertyValue(m_IndexOffset + 10 - 1);
	}

	public void setArrowColor1(String arrowColor1) {
		m_ArrowColor1 = arrowColor1;
	}

	public String getArrowStyle2() {
		if (m_ArrowStyle2 != null)
			return m_ArrowStyle2;
		return (String) getDefaultPropertyValue(m_IndexOffset + 11 - 1);
	}

	public void setArrowStyle2(String arrowStyle2) {
		m_ArrowStyle2 = arrowStyle2;
	}

	public int getArrowWidth2() {
		Integer value = m_ArrowWidth2;
		if (value == null)
			value = (Integer) getDefaultPropertyValue(m_IndexOffset + 12 - 1);
		return value.intValue();
	}

	public void setArrowWidth2(int arrowWidth2) {
		if (arrowWidth2 < 0)
			arrowWidth2 = 0;
		m_ArrowWidth2 = new Integer(arrowWidth2);
	}

	public void setArrowWidth2(Integer arrowWidth2) {
		if (arrowWidth2 != null && arrowWidth2.intValue() < 0)
			arrowWidth2 = new Integer(0);
		m_ArrowWidth2 = arrowWidth2;
	}

	public String getArrowColor2() {
		if (m_ArrowColor2 != null)
			return m_ArrowColor2;
		return (String) getDefaultPropertyValue(m_IndexOffset + 13 - 1);
	}

	public void setArrowColor2(String arrowColor2) {
		m_ArrowColor2 = arrowColor2;
	}

	@Override
	public void getPropertyNames(Set<Name> set) {
		// Adds this class's names, then RawElement's, then removes Growable and Shrinkable, the
		// two that isHidden also reports.
		set.addAll(Arrays.asList(m_PropertyNames));
		super.getPropertyNames(set);
		set.remove(new Name("RawElement.Growable", ""));
		set.remove(new Name("RawElement.Shrinkable", ""));
	}

	/**
	 * RawElement's count plus this class's 13 entries; every index method below delegates indices
	 * under m_IndexOffset to the superclass.
	 */
	public int getPropertyCount() {
		return (m_IndexOffset + m_PropertyNameStrings.length);
	}

	public static int getStaticPropertyCount() {
		return (m_IndexOffset + m_PropertyNameStrings.length);
	}

	public int getPropertyIndex(String name) {
		// Local position in the name table, made global by adding m_IndexOffset; names not found
		// here are looked up by RawElement.
		int idx = BeanUtil.indexOf(name, m_PropertyNameStrings);
		if (idx < 0)
			return super.getPropertyIndex(name);

		idx += m_IndexOffset;
		return idx;
	}

	public Property getProperty(Name name) {
		int idx = BeanUtil.indexOf(name.getName(), m_PropertyNameStrings);
		if (idx < 0)
			return super.getProperty(name);

		idx += m_IndexOffset;
		return new Property(this, idx);
	}

	public Name getPropertyName(int idx) {
		if (idx < m_IndexOffset)
			return super.getPropertyName(idx);
		return m_PropertyNames[idx - m_IndexOffset];
	}

	public PropertyType getPropertyType(int idx) {
		if (idx < m_IndexOffset)
			return super.getPropertyType(idx);
		return m_PropertyTypes[idx - m_IndexOffset];
	}

	public void setPropertyValue(int idx, Object value) {
		if (idx < m_IndexOffset)
			super.setPropertyValue(idx, value);
		else {
			try {
				// From here idx is local (0 to 12), and that local value is what the error
				// messages below report.
				idx -= m_IndexOffset;
				switch (idx) {
				case 0:
					// String properties are assigned directly; Integer ones go through the
					// setters, so negatives are clamped and null clears the value.
					m_LineColor = (String) value;
					break;
				case 1:
					setX1((Integer) value);
					break;
				case 2:
					setY1((Integer) value);
					break;
				case 3:
					setX2((Integer) value);
					break;
				case 4:
					setY2((Integer) value);
					break;
				case 5:
					setLineWidth((Integer) value);
					break;
				case 6:
					m_LineStyle = (String) value;
					break;
				case 7:
					m_ArrowStyle1 = (String) value;
					break;
				case 8:
					setArrowWidth1((Integer) value);
					break;
				case 9:
					m_ArrowColor1 = (String) value;
					break;
				case 10:
					m_ArrowStyle2 = (String) value;
					break;
				case 11:
					setArrowWidth2((Integer) value);
					break;
				case 12:
					m_ArrowColor2 = (String) value;
					break;
				default:
					throw new IllegalArgumentException("No such property index: " + idx + " in "
							+ this.getClass());
				}
			} catch (Exception ex) {
				// Any failure, such as a ClassCastException from a value of the wrong type or the
				// unknown-index exception above, is rethrown as IllegalArgumentException naming
				// the value and its class.
				throw new IllegalArgumentException("Error setting " + idx + " with "
						+ value + "(" + (value == null ? null : value.getClass()) + ") : " + ex);
			}
		}
	}

	public Object getPropertyValue(Name name) {
		String nameString = name.getName();
		int idx = BeanUtil.indexOf(nameString, m_PropertyNameStrings);
		if (idx < 0)
			return super.getPropertyValue(name);
		// Delegates to the index-based getter using the global index.
		return getPropertyValue(m_IndexOffset + idx);
	}

	public boolean isLocalPropertyValue(int idx) {
		// True only when the field is set on this element, not when the value would come from a
		// style.
		return (getLocalPropertyValue(idx) != null);
	}

	protected Object getLocalPropertyValue(int idx) {
		if (idx < m_IndexOffset)
			return super.getLocalPropertyValue(idx);

		// Returns the raw field, null when unset; unlike the getters, it never consults defaults.
		switch (idx - m_IndexOffset) {
		case 0:
			return m_LineColor;
		case 1:
			return m_X1;
		case 2:
			return m_Y1;
		case 3:
			return m_X2;
		case 4:
			return m_Y2;
		case 5:
			return m_LineWidth;
		case 6:
			return m_LineStyle;
		case 7:
			return m_ArrowStyle1;
		case 8:
			return m_ArrowWidth1;
		case 9:
			return m_ArrowColor1;
		case 10:
			return m_ArrowStyle2;
		case 11:
			return m_ArrowWidth2;
		case 12:
			return m_ArrowColor2;
		default:
			throw new IllegalArgumentException("No such property index " + idx
					+ " in " + this.getClass());
		}
	}

	/**
	 * Resolution order for an unset property: the element's own m_Style, then the parent's value
	 * if StyleManager marks the name as inherited, then the resource provider's style named by
	 * getDefaultStyle(), and finally DefaultStyle.current(). The first non-null result wins, and
	 * null is returned if none supplies one.
	 */
	protected Object getDefaultPropertyValue(int idx) {
		if (idx < m_IndexOffset)
			return super.getDefaultPropertyValue(idx);

		Object ret = null;
		Name name = m_PropertyNames[idx - m_IndexOffset];
		if (m_Style != null) {
			ret = m_Style.getValue(name);
		}
		if (ret == null && StyleManager.isInherited(name)) {
			IStyledElement parent = getParentStyledElement();
			if (parent != null)
				ret = parent.getPropertyValue(name);
		}
		if (ret == null) {
			IResourceProvider rp = getResourceProvider();
			if (rp != null) {
				IStyle style = rp.getStyle(getDefaultStyle());
				if (style != null)
					ret = style.getValue(name);
			}
		}
		if (ret == null)
			ret = DefaultStyle.current().getValue(name);

		return ret;
	}

	public static int getIndexOffset() {
		return m_IndexOffset;
	}

	public Line deepCopy() {
		// The new Line receives RawElement state and every local field through copyInto; String
		// and Integer values are shared, since both types are immutable.
		Line copy = new Line();
		copyInto(copy);
		return copy;
	}

	protected void copyInto(Line copy) {
		// RawElement state is copied first, then each Line field by reference, including unset
		// nulls.
		super.copyInto(copy);
		copy.m_Divisor = m_Divisor;
		copy.m_LineColor = m_LineColor;
		copy.m_X1 = m_X1;
		copy.m_Y1 = m_Y1;
		copy.m_X2 = m_X2;
		copy.m_Y2 = m_Y2;
		copy.m_LineWidth = m_LineWidth;
		copy.m_LineStyle = m_LineStyle;
		copy.m_ArrowStyle1 = m_ArrowStyle1;
		copy.m_ArrowWidth1 = m_ArrowWidth1;
		copy.m_ArrowColor1 = m_ArrowColor1;
		copy.m_ArrowStyle2 = m_ArrowStyle2;
		copy.m_ArrowWidth2 = m_ArrowWidth2;
		copy.m_ArrowColor2 = m_ArrowColor2;
	}
}
