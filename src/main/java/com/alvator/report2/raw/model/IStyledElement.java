package com.alvator.report2.raw.model;

import com.alvator.property.IStyle;
import com.alvator.property.Name;

/**
 * Implemented by elements of the raw object model that provide style and
 * property values, with a parent styled element they can defer to.
 */
public interface IStyledElement {
	

	/**
	 * Returns the style used for this element.
	 * @return the style object.
	 */
	public abstract IStyle getStyle();
	
	
	/**
	 * Returns the resource provider used to retrieve properties for this element.
	 */
	public IResourceProvider getResourceProvider();
	
	public IStyledElement getParentStyledElement();
	
	public Object getPropertyValue(Name property);


}
