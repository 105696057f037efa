/*
 * Holds a Gantt chart type's five ControlSource children (group, task, start, end and percent)
 * plus one GanttTaskUi. loaded, dispose and copyInto each walk the same six children in the same
 * order, skipping any that are null. loaded and copyInto call the superclass before the children.
 * GanttTaskTypeSAX fills these fields from the group-source, task-source, start-source,
 * end-source, percent-source and gantt-ui elements.
 */
package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.sax.IBean;

public class GanttTaskType extends ChartType implements IBean {

	/**
	 * Return true to hide the given property.
	 */
	public static boolean isHidden ( String methodName ) {
		// No property is hidden; every name gives false.
		return false;
	}

	protected ControlSource             m_Group;
	protected ControlSource             m_Task;
	protected ControlSource             m_Start;
	protected ControlSource             m_End;
	protected ControlSource             m_Percent;
	protected GanttTaskUi               m_GanttTaskUi;

	/**
	 * Return the tag for this class.
	 */
	public String getTagName() {
		return "gantt";
	}

	/**
	 * This object has just been loaded.
	 */
	public void loaded() {
		// The superclass is notified first, then each non-null child in field order.
		super.loaded();
		if ( m_Group != null ) {
			m_Group.loaded();
		}
		if ( m_Task != null ) {
			m_Task.loaded();
		}
		if ( m_Start != null ) {
			m_Start.loaded();
		}
		if ( m_End != null ) {
			m_End.loaded();
		}
		if ( m_Percent != null ) {
			m_Percent.loaded();
		}
		if ( m_GanttTaskUi != null ) {
			m_GanttTaskUi.loaded();
		}
	}

	/**
	 * Dispose of the child objects and release them.
	 */
	public void dispose() {
		// Each child is disposed and then its field is cleared, so a second dispose call skips
		// children already released.
		if ( m_Group != null ) {
			if ( m_Group != null ) {
				m_Group.dispose();
			}
			m_Group = null;
		}
		if ( m_Task != null ) {
			if ( m_Task != null ) {
				m_Task.dispose();
			}
			m_Task = null;
		}
		if ( m_Start != null ) {
			if ( m_Start != null ) {
				m_Start.dispose();
			}
			m_Start = null;
		}
		if ( m_End != null ) {
			if ( m_End != null ) {
				m_End.dispose();
			}
			m_End = null;
		}
		if ( m_Percent != null ) {
			if ( m_Percent != null ) {
				m_Percent.dispose();
			}
			m_Percent = null;
		}
		if ( m_GanttTaskUi != null ) {
			if ( m_GanttTaskUi != null ) {
				m_GanttTaskUi.dispose();
			}
			m_GanttTaskUi = null;
		}
	}

	/**
	 * Methods to copy data between the object and its JDOM equivalent.
	 */
	public void copyAttrs( Element out ) {
		// Adds no attributes of its own; the six children are not written here.
		super.copyAttrs( out );
	}

	public Object shallowCopy() throws InstantiationException, IllegalAccessException {
		// Adds nothing to the superclass copy, so the child fields are whatever super.shallowCopy
		// gives.
		GanttTaskType copy = (GanttTaskType) super.shallowCopy();
		return copy;
	}

	// Property : Group
	public ControlSource getGroup() {
		return m_Group;
	}
	public void setGroup(ControlSource group) {
		m_Group = group;
	}

	// Property : Task
	public ControlSource getTask() {
		return m_Task;
	}
	public void setTask(ControlSource task) {
		m_Task = task;
	}

	// Property : Start
	public ControlSource getStart() {
		return m_Start;
	}
	public void setStart(ControlSource start) {
		m_Start = start;
	}

	// Property : End
	public ControlSource getEnd() {
		return m_End;
	}
	public void setEnd(ControlSource end) {
		m_End = end;
	}

	// Property : Percent
	public ControlSource getPercent() {
		return m_Percent;
	}
	public void setPercent(ControlSource percent) {
		m_Percent = percent;
	}

	// Property : GanttTaskUi
	public GanttTaskUi getGanttTaskUi() {
		return m_GanttTaskUi;
	}
	public void setGanttTaskUi(GanttTaskUi ganttTaskUi) {
		m_GanttTaskUi = ganttTaskUi;
	}

	/**
	 * Return a new GanttTaskType, deep copied from this one.
	 */
	public GanttTaskType deepCopy() {
		// A new instance starts with null children, which copyInto then fills.
		GanttTaskType copy = new GanttTaskType();
		copyInto( copy );
		return copy;
	}

	/**
	 * Deep copy this object's children into the given copy.
	 */
	protected void copyInto( GanttTaskType copy ) {
		// Each non-null child is replaced in the copy by that child's deepCopy result; a null
		// child stays null in the copy.
		super.copyInto( copy );
		if ( m_Group != null ) {
			copy.m_Group = m_Group.deepCopy();
		}
		if ( m_Task != null ) {
			copy.m_Task = m_Task.deepCopy();
		}
		if ( m_Start != null ) {
			copy.m_Start = m_Start.deepCopy();
		}
		if ( m_End != null ) {
			copy.m_End = m_End.deepCopy();
		}
		if ( m_Percent != null ) {
			copy.m_Percent = m_Percent.deepCopy();
		}
		if ( m_GanttTaskUi != null ) {
			copy.m_GanttTaskUi = m_GanttTaskUi.deepCopy();
		}
	}
}
