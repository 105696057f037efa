package com.alvator.perspective.view;

/**
 * <P>
 * This class represents the set of operations that may be performed as per a filter
 * action: Keep Selected, Discard Selected, etc.
 */
public class FilterOperation {
	/**
	 * A fixed set of shared instances, so operations are compared by identity and toString gives
	 * the name. The constructor is protected so subclasses can add operations.
	 */
	public static final FilterOperation NONE = 
		new FilterOperation ("None");
	public static final FilterOperation KEEP_SELECTED = 
		new FilterOperation ("Keep_Selected");
	public static final FilterOperation DISCARD_SELECTED = 
		new FilterOperation ("Discard_Selected");
	
	private String m_Name;
	
	/**
	 * Constructor for FilterOperation.
	 */
	protected FilterOperation(String name) {
		super ();
		m_Name = name;
	}
	
	public String toString() {
		return m_Name;
	}
}
