/*
 * An attribute kind that can be persisted and cloned, and that exposes its raw stored string.
 */
package com.alvator.content;

import com.alvator.repository.IPersistentAttribute;

public class PersistanceAttribute extends Attribute implements IPersistentAttribute {

	public PersistanceAttribute() {
	}

	public PersistanceAttribute(String name, Object value) {
		super(name, value);
	}

	/**
	 * The copy is rebuilt from the name and the typed value, so it starts with ID 0.
	 */
	public Object clone() {
		PersistanceAttribute clone = new PersistanceAttribute(getName(), getAttributeValue());
		return (clone);
	}
	
	public String getStringValue(){
		return this.getValue();
	}

}
