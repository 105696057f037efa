/*
 * Holds a high-low chart type: six ControlSource references (date, high, low, open, close, volume)
 * and a HighLowUi, on top of the ChartType state. loaded and copyInto first call the superclass
 * and then visit the seven child fields in the same fixed order, skipping nulls; dispose touches
 * only those seven fields. HighLowTypeSAX fills the fields through the setters while parsing, and
 * HighLowTypeSAXOut reads them back through the getters when writing XML.
 */
package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.report2.raw.model.ControlSource;

public class HighLowType extends com.alvator.chart2.model.ChartType implements com.alvator.sax.IBean
{
	/**
	 * Each source field may be null, and every method here checks for null before using one, so an
	 * element that is absent from the XML simply leaves its field unset.
	 */
	protected ControlSource m_DateSource;
	protected ControlSource m_HighSource;
	protected ControlSource m_LowSource;
	protected ControlSource m_OpenSource;
	protected ControlSource m_CloseSource;
	protected ControlSource m_VolumeSource;
	protected HighLowUi m_HighLowUi;

	/**
	 * Returns false for any method name, so no accessor of this bean is reported as hidden.
	 */
	public static boolean isHidden(final String methodName) {
		return false;
	}
	
	/**
	 * Element name for this bean; HighLowTypeSAXOut and the no-argument HighLowTypeSAX constructor
	 * use the same "highlow".
	 */
	public String getTagName() {
		return "highlow";
	}

	/**
	 * Runs the superclass hook first, then forwards loaded to each non-null child so the whole
	 * subtree is notified.
	 */
	public void loaded() {
		super.loaded();
		if (m_DateSource != null) {
			m_DateSource.loaded();
		}
		if (m_HighSource != null) {
			m_HighSource.loaded();
		}
		if (m_LowSource != null) {
			m_LowSource.loaded();
		}
		if (m_OpenSource != null) {
			m_OpenSource.loaded();
		}
		if (m_CloseSource != null) {
			m_CloseSource.loaded();
		}
		if (m_VolumeSource != null) {
			m_VolumeSource.loaded();
		}
		if (m_HighLowUi != null) {
			m_HighLowUi.loaded();
		}
	}

	/**
	 * Disposes each non-null child and then nulls its field, so a second call finds nothing to do;
	 * superclass state is not touched here.
	 */
	public void dispose() {
		if (m_DateSource != null) {
			if (m_DateSource != null) {
				m_DateSource.dispose();
			}
			m_DateSource = null;
		}
		if (m_HighSource != null) {
			if (m_HighSource != null) {
				m_HighSource.dispose();
			}
			m_HighSource = null;
		}
		if (m_LowSource != null) {
			if (m_LowSource != null) {
				m_LowSource.dispose();
			}
			m_LowSource = null;
		}
		if (m_OpenSource != null) {
			if (m_OpenSource != null) {
				m_OpenSource.dispose();
			}
			m_OpenSource = null;
		}
		if (m_CloseSource != null) {
			if (m_CloseSource != null) {
				m_CloseSource.dispose();
			}
			m_CloseSource = null;
		}
		if (m_VolumeSource != null) {
			if (m_VolumeSource != null) {
				m_VolumeSource.dispose();
			}
			m_VolumeSource = null;
		}
		if (m_HighLowUi != null) {
			if (m_HighLowUi != null) {
				m_HighLowUi.dispose();
			}
			m_HighLowUi = null;
		}
	}

	public void copyAttrs(Element out) {
		super.copyAttrs(out);
	}

	/**
	 * Adds nothing to the superclass copy: the seven child fields are not assigned here, so the
	 * copy holds whatever super.shallowCopy leaves in them.
	 */
	public Object shallowCopy()
		throws InstantiationException,
			   IllegalAccessException
	{
		HighLowType ret_obj = (HighLowType)super.shallowCopy();
		return ret_obj;
	}

	public ControlSource getDateSource() {
		return m_DateSource;
	}

	public void setDateSource(ControlSource dateSource) {
		m_DateSource = dateSource;
	}

	public ControlSource getHighSource() {
		return m_HighSource;
	}

	public void setHighSource(ControlSource highSource) {
		m_HighSource = highSource;
	}

	public ControlSource getLowSource() {
		return m_LowSource;
	}

	public void setLowSource(ControlSource lowSource) {
		m_LowSource = lowSource;
	}

	public ControlSource getOpenSource() {
		return m_OpenSource;
	}

	public void setOpenSource(ControlSource openSource) {
		m_OpenSource = openSource;
	}

	public ControlSource getCloseSource() {
		return m_CloseSource;
	}

	public void setCloseSource(ControlSource closeSource) {
		m_CloseSource = closeSource;
	}

	public ControlSource getVolumeSource() {
		return m_VolumeSource;
	}

	public void setVolumeSource(ControlSource volumeSource) {
		m_VolumeSource = volumeSource;
	}

	public HighLowUi getHighLowUi() {
		return m_HighLowUi;
	}

	public void setHighLowUi(HighLowUi highLowUi) {
		m_HighLowUi = highLowUi;
	}

	/**
	 * Builds a fresh bean and lets copyInto clone the superclass state and each non-null child; a
	 * null child stays null in the copy because the constructor sets none.
	 */
	public HighLowType deepCopy() {
		HighLowType ret_obj = new HighLowType();
		copyInto(ret_obj);
		return ret_obj;
	}

	/**
	 * Each child is cloned with its own deepCopy rather than shared, so later edits to the copy's
	 * sources do not reach this bean.
	 */
	protected void copyInto(HighLowType po_Copy) {
		super.copyInto(po_Copy);
		if (m_DateSource != null) {
			po_Copy.m_DateSource = m_DateSource.deepCopy();
		}
		if (m_HighSource != null) {
			po_Copy.m_HighSource = m_HighSource.deepCopy();
		}
		if (m_LowSource != null) {
			po_Copy.m_LowSource = m_LowSource.deepCopy();
		}
		if (m_OpenSource != null) {
			po_Copy.m_OpenSource = m_OpenSource.deepCopy();
		}
		if (m_CloseSource != null) {
			po_Copy.m_CloseSource = m_CloseSource.deepCopy();
		}
		if (m_VolumeSource != null) {
			po_Copy.m_VolumeSource = m_VolumeSource.deepCopy();
		}
		if (m_HighLowUi != null) {
			po_Copy.m_HighLowUi = m_HighLowUi.deepCopy();
		}
	}
}
