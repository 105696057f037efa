/*
 * Extends ChartType with a composite-chart UI bean and two flags, inverted and retain-key-order,
 * both false by default. loaded and dispose pass down to the UI bean around the inherited work.
 * copyAttrs writes both flags as "Yes" or "No". shallowCopy copies only the flags onto the
 * inherited copy, while deepCopy also duplicates the UI bean.
 */
package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

public class CompositeChartType
	extends ChartType
	implements IBean {

	/**
	 * Returns false for every method name.
	 */
	public static boolean isHidden( String methodName ) {
		return(false);
	}

	// Members

	protected CompositeChartUi m_CompositeChartUi;
	protected boolean m_Inverted;
	protected boolean m_RetainKeyOrder;

	// Construction
	
	public CompositeChartType() {
	}

	@Override
	public String getTagName() {
		return("composite-chart-type");
	}

	// IBean Implementation

	@Override
	public void loaded() {
		// The inherited beans are marked loaded before the UI bean.
		super.loaded();
		if( m_CompositeChartUi != null ) {
			m_CompositeChartUi.loaded();
		}
	}

	@Override
	public void dispose() {
		// The UI bean is disposed and cleared first, then the inherited state.
		if( m_CompositeChartUi != null ) {
			if( m_CompositeChartUi != null ) {
				m_CompositeChartUi.dispose();
			}
			m_CompositeChartUi = null;
		}
		super.dispose();
	}

	@Override
	public void copyAttrs( Element out ) {
		// Both flags are always written, so false appears as "No" rather than being omitted.
		out.setAttribute("inverted",(m_Inverted)?"Yes":"No");
		out.setAttribute("retain-key-order",(m_RetainKeyOrder)?"Yes":"No");
		super.copyAttrs(out);
	}
	
	/**
	 * Copy non-bean attributes.
	 */
	@Override
	public Object shallowCopy() 
		throws InstantiationException, IllegalAccessException {
		// The cast requires ChartType.shallowCopy to return an instance of this runtime class. The
		// UI bean is not copied.
		CompositeChartType copy =
			(CompositeChartType)super.shallowCopy();
		copy.m_Inverted = m_Inverted;
		copy.m_RetainKeyOrder = m_RetainKeyOrder;
		return(copy);
	}
	
	// Methods

	/**
	 * Registers this instance as the chart type of the given chart.
	 */
	public CompositeChartType( IChart chart ) {
		// Hands this instance to the chart while it is still being constructed. On a
		// CompositeChart this replaces whatever chart type was held.
		chart.setChartType(this);
	}

	public CompositeChartUi getCompositeChartUi() {
		return(m_CompositeChartUi);
	}

	public void setCompositeChartUi( CompositeChartUi compositeChartUi ) {
		m_CompositeChartUi = compositeChartUi;
	}

	public boolean isInverted() {
		return(m_Inverted);
	}

	public void setInverted( boolean inverted ) {
		m_Inverted = inverted;
	}

	public boolean isRetainKeyOrder() {
		return(m_RetainKeyOrder);
	}

	public void setRetainKeyOrder( boolean retainKeyOrder ) {
		m_RetainKeyOrder = retainKeyOrder;
	}

	// Deep Cloning

	@Override
	public CompositeChartType deepCopy() {
		CompositeChartType copy = new CompositeChartType();
		copyInto(copy);
		return(copy);
	}

	protected void copyInto( CompositeChartType copy ) {
		// Inherited state is copied first, then the flags, then a deep copy of the UI bean when
		// one exists.
		super.copyInto(copy);
		copy.m_Inverted = m_Inverted;
		copy.m_RetainKeyOrder = m_RetainKeyOrder;
		if( m_CompositeChartUi != null ) {
			copy.m_CompositeChartUi = m_CompositeChartUi.deepCopy();
		}
	}
}
