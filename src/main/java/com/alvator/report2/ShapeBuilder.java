/*
 * Static holder for a pluggable IShapeBuilder. setShapeBuilder must be called before buildShape,
 * which otherwise dereferences a null builder.
 */
package com.alvator.report2;

import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.Shape;

public class ShapeBuilder {
	
	public static Shape buildShape(RawModelElement e) {
		return m_Builder.buildCoreShape(e);
	}
	
	public static void setShapeBuilder(IShapeBuilder sb) {
		m_Builder = sb;
	}
	
	public interface IShapeBuilder {
		Shape buildCoreShape(RawModelElement e);
	}
	
	private static IShapeBuilder m_Builder;
	
}
