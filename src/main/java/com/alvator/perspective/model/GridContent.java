/*
 * Holds the settings of one grid content element: its font, length, direction, bound field, and
 * the flags for sorting, selection, toggling and showing as a combo, buttons or cloud. Each setter
 * except setFont reports the edit through notifyChanged with a "GridContent." key. copyAttrs
 * writes the same settings onto a JDOM element, with booleans written as Yes or No, and then adds
 * the inherited attributes. shallowCopy and copyInto duplicate the settings, and loaded and
 * dispose pass the lifecycle calls on to the font.
 */
package com.alvator.perspective.model;

import com.alvator.icons.PerspectiveIcons;
import org.jdom2.Element;
import com.alvator.sax.IBean;

import javax.swing.Icon;

public class GridContent extends Content implements IBean
{
  
	// enums applied to Direction attribute
	public static final String HORIZONTAL = "Horizontal";
	public static final String VERTICAL = "Vertical";

	protected Font				m_Font;
	/**
	 * Defaults to 1. A parsed "12pt" arrives here as 12 × 20 = 240.
	 */
	protected int				m_Length = 1;	/* length in twips */
	protected String			m_Direction = HORIZONTAL;
	protected String			m_Field;
	protected boolean			m_Sort;			/* TRUE if client wants sorting to occur */
	
	protected boolean			m_SingleSelect;	/* TRUE if only one item in list can be selected */
	protected boolean			m_Toggle;		/* TRUE if elements are toggled, FALSE if momentary */
	protected boolean			m_ShowAsCombo;	/* TRUE if drop down combo box is to be used */
	protected String			m_ComboLabel;
	protected boolean			m_ShowAsButtons;/* TRUE if shown as buttons */
	
	protected boolean			m_ShowAsCloud;	/* TRUE if shown as a cloud */
	


	public GridContent()
	{
		// Each new grid starts with its own Font, so getFont stays non-null until dispose or
		// setFont(null).
		m_Font = new Font();
	}

	public String getTagName()
	{
		return("grid");
	}
	
	public void loaded()
	{
		super.loaded();
		// The font is forwarded the loaded call only when it is present, because dispose or
		// setFont may have left it null.
		if (m_Font != null)
		{
			m_Font.loaded();
		}
	}
	
	public void dispose()
	{
		if (m_Font != null)
		{
			if (m_Font != null)
			{
				m_Font.dispose();
			}
			// Clearing the reference makes later loaded or copyInto calls skip the font.
			m_Font = null;
		}
	}
	
	public void copyAttrs(Element out)
	{
		// Length is always written. dir and field are written only when set, so a null value
		// leaves the attribute out instead of writing an empty one.
		out.setAttribute("length", Integer.toString(m_Length));
		if (m_Direction != null)
		{
			out.setAttribute("dir", m_Direction);
		}
		if (m_Field != null)
		{
			out.setAttribute("field", m_Field);
		}
		
		out.setAttribute("sort", m_Sort ? "Yes" : "No");
		
		out.setAttribute("single-select", m_SingleSelect ? "Yes" : "No");
		out.setAttribute("toggle", m_Toggle ? "Yes" : "No");
		out.setAttribute("show-combo", m_ShowAsCombo ? "Yes" : "No");
		if (m_ComboLabel != null)
		{
			out.setAttribute("combo-label", m_ComboLabel);
		}
		out.setAttribute("show-buttons", m_ShowAsButtons ? "Yes" : "No");
		
		out.setAttribute("show-cloud", m_ShowAsCloud ? "Yes" : "No");
		
		// The inherited Content attributes are added after the grid's own attributes.
		super.copyAttrs(out);
	}

	public Object shallowCopy()
		throws InstantiationException, IllegalAccessException
	{
		// Content's shallowCopy supplies the copy, and the cast requires it to be a GridContent.
		// The grid settings are then copied onto it.
		GridContent copy = (GridContent)super.shallowCopy();
		copy.m_Length = m_Length;
		copy.m_Direction = m_Direction;
		copy.m_Field = m_Field;
		copy.m_Sort = m_Sort;
		
		copy.m_SingleSelect = m_SingleSelect;
		copy.m_Toggle = m_Toggle;
		copy.m_ShowAsCombo = m_ShowAsCombo;
		copy.m_ComboLabel = m_ComboLabel;
		copy.m_ShowAsButtons = m_ShowAsButtons;
		
		copy.m_ShowAsCloud = m_ShowAsCloud;
		
		return(copy);
	}

	public String getType()
	{
		return("Grid");
	}
	
	public Icon getIcon()
	{
		return(PerspectiveIcons.GRID);
	}
	
	public boolean isSelectable()
	{
		return(true);
	}
	
	public static boolean isHidden(String propName)
	{
		return(false);
	}

	public Font getFont()
	{
		return(m_Font);
	}

	public void setFont(Font font)
	{
		m_Font = font;
		if (m_Font != null)
		{
			// Whatever font is set is renamed to the "font" tag, which is the element name
			// GridContentSAX and GridContentSAXOut use for it.
			m_Font.setTagName("font");
		}
	}

	public int getLength()
	{
		return(m_Length);
	}

	public void setLength(int length)
	{
		m_Length = length;
		// Setters report edits through notifyChanged with a key of the form
		// GridContent.<Property>. setFont is the one setter that sends no key.
		notifyChanged("GridContent.Length");
	}

	public String getDirection()
	{
		return(m_Direction);
	}

	public void setDirection(String dir)
	{
		m_Direction = dir;
		notifyChanged("GridContent.Direction");
	}
	
	public String getField()
	{
		return(m_Field);
	}

	public void setField(String field)
	{
		m_Field = field;
		notifyChanged("GridContent.Field");
	}
	
	public boolean isSort()
	{
		return(m_Sort);
	}
	
	public void setSort(boolean sort)
	{
		m_Sort = sort;
		notifyChanged("GridContent.Sort");
	}

	public boolean isSingleSelect()
	{
		return(m_SingleSelect);
	}
	
	public void setSingleSelect(boolean singleSelect)
	{
		m_SingleSelect = singleSelect;
		notifyChanged("GridContent.SingleSelect");
	}

	public boolean isToggle()
	{
		return(m_Toggle);
	}
	
	public void setToggle(boolean toggle)
	{
		m_Toggle = toggle;
		notifyChanged("GridContent.Toggle");
	}
	
	public boolean isShowAsCombo()
	{
		return(m_ShowAsCombo);
	}
	
	public void setShowAsCombo(boolean showAsCombo)
	{
		m_ShowAsCombo = showAsCombo;
		notifyChanged("GridContent.ShowAsCombo");
	}
	
	public String getComboLabel()
	{
		return(m_ComboLabel);
	}
	
	public void setComboLabel(String comboLabel)
	{
		m_ComboLabel = comboLabel;
		notifyChanged("GridContent.ComboLabel");
	}

	public boolean isShowAsButtons()
	{
		return(m_ShowAsButtons);
	}
	
	public void setShowAsButtons(boolean showAsButtons)
	{
		m_ShowAsButtons = showAsButtons;
		notifyChanged("GridContent.ShowAsButtons");
	}

	public boolean isShowAsCloud()
	{
		return(m_ShowAsCloud);
	}
	
	public void setShowAsCloud(boolean showAsCloud)
	{
		m_ShowAsCloud = showAsCloud;
		notifyChanged("GridContent.ShowAsCloud");
	}
	

	/*
	** Independent copies
	*/

	/**
	** Returns an independent deep-copy of the receiver and its children.
	*/
	public GridContent deepCopy()
	{
		GridContent	copy;

		copy = new GridContent();
		// copyInto does the field copying, so a subclass can extend it by overriding.
		copyInto(copy);
		return(copy);
	}

	protected void copyInto(GridContent copy)
	{
		// Content's part is copied first. The strings below are shared and the rest are copied by
		// value, which keeps the copy independent because strings are immutable.
		super.copyInto(copy);
		copy.m_Length = m_Length;
		copy.m_Direction = m_Direction;
		copy.m_Field = m_Field;
		copy.m_Sort = m_Sort;
		copy.m_SingleSelect = m_SingleSelect;
		copy.m_Toggle = m_Toggle;
		copy.m_ShowAsCombo = m_ShowAsCombo;
		copy.m_ComboLabel = m_ComboLabel;
		copy.m_ShowAsButtons = m_ShowAsButtons;
		copy.m_ShowAsCloud = m_ShowAsCloud;
		// The font is deep-copied rather than shared. If this grid has no font, the copy keeps the
		// fresh Font its constructor made.
		if (m_Font != null)
		{
			copy.m_Font = m_Font.deepCopy();
		}
	}

}
