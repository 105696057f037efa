/*
 * Adds a composite-chart tag name to CategoryUi. Its lifecycle and copy methods defer to
 * CategoryUi, except dispose, which does nothing.
 */
package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

public class CompositeChartUi
	extends CategoryUi
	implements IBean {

	public static boolean isHidden( String methodName ) {
		return(false);
	}

	@Override
	public String getTagName() {
		return("composite-chart-ui");
	}

	// IBean Implementation

	@Override
	public void loaded() {
		super.loaded();
	}

	@Override
	public void dispose() {
	}

	@Override
	public void copyAttrs( Element out ) {
		super.copyAttrs(out);
	}
	
	/**
	 * Copy non-bean attributes.
	 */
	@Override
	public Object shallowCopy() 
		throws InstantiationException, IllegalAccessException {
		// The cast requires CategoryUi.shallowCopy to return an instance of this runtime class.
		CompositeChartUi copy =
			(CompositeChartUi)super.shallowCopy();
		return(copy);
	}
	
	// Deep Cloning

	@Override
	public CompositeChartUi deepCopy() {
		// Creates a CompositeChartUi and lets CategoryUi copy the inherited state into it.
		CompositeChartUi copy = new CompositeChartUi();
		copyInto(copy);
		return(copy);
	}

	protected void copyInto( CompositeChartUi copy ) {
		super.copyInto(copy);
	}
}
