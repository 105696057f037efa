package com.alvator.chart2.ui;

import com.alvator.chart2.I18N;
import com.alvator.chart2.model.Legend;
import com.alvator.chart2.model.Painter;
import com.alvator.ui.OrderedEditableTable;
import com.alvator.ui.StandardPaint;
import com.alvator.ui.TabComponent;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.ui.wizard.IWizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * The LegendPaintTab tab is the true or false indicator
 * as to whether a chart should use custom legend paint 
 * or use the sub-series paint, and the definition of the custom paint. 
 * 
 * The PaintSelectionTable inner class looks after the updating of the table side of things.
 */
public class LegendPaintTab extends TabComponent implements ActionListener
{
	
	/**
	 * Creates a new instance of LegendPaintTab. 
	 */
	public LegendPaintTab()
	{
		super();
		buildUI();
	}

	/**
	 * {@inheritDoc}
	 */
	public String getMessage()
	{
		return Messages.getString("LegendPaintTab.MESSAGE"); //$NON-NLS-1$
	}
	
	/**
	 * Get the name of the tab.
	 * @return The tab heading's name.
	 */
	public String getName()
	{
		return Messages.getString("LegendPaintTab.TITLE"); //$NON-NLS-1$
	}

	/**
	 * {@inheritDoc}
	 */
	public void performFinish()
	{
		// Not used here.
	}
	
	/**
	 * Set the legend property.
	 * @param legend The incoming legend.
	 */
	public void setLegend(Legend legend)
	{
		// The tab works on a deep copy, so the caller's legend changes only when updateLegend
		// copies the painter list back.
		m_Legend = legend.deepCopy();
		Boolean bUseCustom = m_Legend.isCustomPaint();
		
		// A legend with no custom-paint flag counts as custom paint, so the auto checkbox starts
		// cleared and the table enabled.
		if (bUseCustom == null)
			bUseCustom = Boolean.TRUE;
		
		// The checkbox means "auto paint", which is the inverse of the legend's custom-paint flag.
		m_AutoPaintSelection.setSelected(!bUseCustom.booleanValue());
		greyOut(!bUseCustom.booleanValue());
		
		m_PaintModel.setLegend(m_Legend);
		m_PaintTable.repaint();
	}
	
	/**
	 * Update the incoming legend.
	 * @param legend The legend to update with painters.
	 */
	public void updateLegend(Legend legend)
	{
		// Commits any cell still being edited first, otherwise the last typed value would not
		// reach the painter list before it is handed over.
		stopTableEditing();
		legend.setCustomPaint(!m_AutoPaintSelection.isSelected());
		// Painters are passed even when auto paint is selected, so switching back to custom paint
		// later finds them intact.
		legend.setPainterList(m_Legend.getPainterList());
	}
	
	public void buildUI()
	{
		setLayout(new BorderLayout());

		JLabel lblCustomLegendPaint = new JLabel(Messages.getString("LegendPaintTab.LABEL")); //$NON-NLS-1$
		m_AutoPaintSelection = new JCheckBox(Messages.getString("LegendPaintTab.AUTO")); 		   //$NON-NLS-1$
		m_AutoPaintSelection.addActionListener( this );
		
		JPanel pnl = new JPanel();
		pnl.setLayout(new BorderLayout());
		
		pnl.add(BorderLayout.WEST,lblCustomLegendPaint);
		pnl.add(BorderLayout.EAST,m_AutoPaintSelection);
		pnl.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		
		add(BorderLayout.NORTH,pnl);
		// m_Legend is still null here, so the model reports no rows until setLegend supplies a
		// legend.
		m_PaintTable = new PaintSelectionTable(m_PaintModel = new PaintModel(m_Legend));
		
		// Saved before any greying so greyOut(false) can restore the look-and-feel background.
		m_OriginalColor = m_PaintTable.getTable().getBackground();
		add(BorderLayout.CENTER,m_PaintTable);
	}
	
	public void updatePanels(IWizard wiz)
	{
		boolean enabled = !wiz.isReadOnly();
		m_AutoPaintSelection.setEnabled(enabled);
		m_PaintTable.setEnabled(enabled && !m_AutoPaintSelection.isSelected());
	}

	public void greyOut(boolean b)
	{
		// b is true when auto paint is selected; the custom painters are then unused, so the table
		// is disabled and shown grey.
		if (b)
		{
			m_PaintTable.setEnabled(false);
			m_PaintTable.getTable().setBackground(java.awt.Color.LIGHT_GRAY);
		}
		else
		{
			m_PaintTable.setEnabled(true);
			m_PaintTable.getTable().setBackground(m_OriginalColor);
		}
		m_PaintTable.repaint();
	}
	
	public void stopTableEditing()
	{
		JTable table = m_PaintTable.getTable();
		// A cell editor exists only while editing, hence the check before stopping it.
		if (table.isEditing()) 
			table.getCellEditor().stopCellEditing();
	}
	
	/**
	 * This method is activated when the user checks/unchecks the auto paint checkbox.
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Checked means auto paint, which greys out the custom paint table.
		greyOut(m_AutoPaintSelection.isSelected());
	}
	
	private Legend				m_Legend;				// The legend to update.
	private PaintModel			m_PaintModel;			// Holds a reference to the model.
	private JCheckBox 			m_AutoPaintSelection;	// Checkbox to specify whether to automatically paint the charts or not.
	private OrderedEditableTable m_PaintTable;			// The table showing the legend paint.
	private java.awt.Color		m_OriginalColor;		// The original table color.
	
	/**
	 * The PaintSelectionTable inner class edits the legend's list of painters.
	 */
	public class PaintSelectionTable extends OrderedEditableTable
	{
		/**
		 * Creates a new instance of the PaintSelectionTable. 
		 * @param model The incoming paint model.
		 */
		public PaintSelectionTable(TableModel model)
		{
			super(model,false,true);
			
			setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

			TableColumn col0 = getTable().getColumnModel().getColumn(0);
			col0.setCellRenderer(new ColorSelector());
			col0.setCellEditor(new ColorSelector());

			TableColumn col1 = getTable().getColumnModel().getColumn(1);
			col1.setCellRenderer(new PatternSelector());
			col1.setCellEditor(new PatternSelector());
			
			// Commit pending edits when the table loses focus.
			JTable table = getTable();
			table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE); //$NON-NLS-1$
			table.setRowHeight(table.getRowHeight()+4);

		}
		
		/**
		 * {@inheritDoc}
		 */
		public void actionPerformed(ActionEvent e)
		{
			String cmd = e.getActionCommand();
			// fireTableDataChanged clears the JTable selection, so only commands that return a row
			// get one reselected; row stays -1 for the others.
			int row = -1;
			
			if ("plus".equals(cmd))  //$NON-NLS-1$
				row = addPainter();
			else if ("minus".equals(cmd))  //$NON-NLS-1$
				row = removePainter();
			else if ("copy".equals(cmd))  //$NON-NLS-1$
				copy();
			else if ("paste".equals(cmd))  //$NON-NLS-1$
				paste();
			else if ("up".equals(cmd))  //$NON-NLS-1$
				row = moveUp();
			else if ("down".equals(cmd))  //$NON-NLS-1$
				row = moveDown();

			m_PaintModel.fireTableDataChanged();

			if (row >= 0) 
				m_Table.setRowSelectionInterval(row, row);
		}

		private int moveDown()
		{
			// Expects a selected row that is not the last; e.g. row 2 of 5 is reinserted as row 3,
			// and 3 is returned for reselection.
			int row = getSelectedRow();
			Painter painter = m_Legend.getPainterList().remove(row);
			m_Legend.getPainterList().add(++row, painter);
			return row;
		}

		private int moveUp()
		{
			// Expects a selected row that is not the first; e.g. row 2 is reinserted as row 1, and
			// 1 is returned.
			int row = getSelectedRow();
			Painter painter = m_Legend.getPainterList().remove(row);
			m_Legend.getPainterList().add(--row, painter);
			return row;
		}

		private void copy()
		{
			int i = getSelectedRow();
			// Keeps a reference only; paste makes the deep copy, so edits to the source row before
			// pasting are carried into the pasted painter.
			m_Copy = m_Legend.getPainterList().get(i);
		}
		
		/**
		 * Add a painter.
		 * @return The row added.
		 */
		public int addPainter()
		{
			Painter p = new Painter();
			p.setColor("red");
			p.setPattern("none");
			LegendPaintTab.this.m_Legend.addPainter(p);
			// New painters go at the end of the list, so the new row is the count minus one.
			return (LegendPaintTab.this.m_Legend.getPainterCount() - 1);
		}

		/**
		 * Remove the currently selected painter.
		 * @return The row after the removal.
		 */
		public int removePainter()
		{
			// The next painter slides into the removed row; if the last row was removed the
			// selection steps back, e.g. removing row 4 of 5 returns 3, and emptying the list
			// returns -1 so nothing is reselected.
			int row = getSelectedRow();
			m_Legend.getPainterList().remove(row);
			int sz = m_Legend.getPainterCount();

			if (row >= sz) 
				row--;
			
			return row;
		}

		/**
		 * Pastes an item from the 'copy' buffer.
		 */
		public void paste()
		{
			if (m_Copy != null)
				m_Legend.addPainter(m_Copy.deepCopy());
		}
		
		Painter m_Copy;			// The copy buffer for painters.
	}
	
	/**
	 * The paint model creates painters for the jtable to display for the legend's painter list.
	 */
	public static class PaintModel extends ElxTableModel
	{
		/**
		 * Column header resource keys; their order fixes the indexes used below: 0 colour, 1
		 * pattern, 2 enabled.
		 */
		private static String[] COLUMNS = { "LegendPaintTab.COLOR", "LegendPaintTab.PATTERN", "LegendPaintTab.ENABLED" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		
		private Legend  m_Legend; // The legend to display painters for.

		/**
		 * The PaintModel constructor 
		 * @param legend is the legend to display as a model.
		 */
		public PaintModel(Legend legend)
		{
			super(Messages.RESOURCE_BUNDLE, COLUMNS);
			m_Legend = legend;
		}

		/**
		 * {@inheritDoc}
		 */
		public int getRowCount()
		{
			if (m_Legend == null)
				return 0;
			return m_Legend.getPainterCount();
		}

		/**
		 * {@inheritDoc}
		 */
		public Class<?> getColumnClass(int columnIndex)
		{
			// Reporting Boolean for column 2 lets JTable use its default check box renderer and
			// editor.
			if (2 == columnIndex)
				return Boolean.class;
			
			return String.class;
		}

		/**
		 * {@inheritDoc}
		 */
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			// Needs a legend; without one getRowCount is 0, so the table asks for no rows.
			Painter painter = m_Legend.getPainter(rowIndex);

			if (columnIndex == 0)
				return painter.getColor();
			
			if (columnIndex == 1)
				return painter.getPattern();
			
			if (columnIndex == 2)
				return painter.isEnabled();

			return null;
		}

		/**
		 * {@inheritDoc}
		 */
		public void setValueAt(Object val, int rowIndex, int columnIndex)
		{
			Painter painter = m_Legend.getPainter(rowIndex);

			if (columnIndex == 0)
				painter.setColor((String) val);
			else if (columnIndex == 1)
				painter.setPattern((String) val);
			else if (columnIndex == 2)
				painter.setEnabled(((Boolean)val).booleanValue());
		}

		/**
		 * {@inheritDoc}
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			return true;
		}
		
		/**
		 * Set the legend for the paint model
		 * @param legend The legend
		 */
		public void setLegend(Legend legend)
		{
			this.m_Legend = legend;
		}
	}	
	
	/**
	 * The PatternSelector class allows the user to select a pattern.
	 */
	public static class PatternSelector extends AbstractCellEditor implements TableCellRenderer, TableCellEditor
	{
		/**
		 * Creates a new instance of the PatternSelector.
		 */
		public PatternSelector()
		{
			Collection<StandardPaint> listOfSP = StandardPaint.getPaints();
			StandardPaint[] sps = listOfSP.toArray(new StandardPaint[listOfSP.size()]);
			
			for (int i = 0; i < sps.length; i++)
			{
				m_PatternNames.add(sps[i].getName());
				// The icon description carries the localized pattern name, which both renderers
				// read back through getDescription.
				m_Icons.add(new ImageIcon(sps[i].getIcon(), I18N.CHART_UI.getString("StandardPaint."+m_PatternNames.get(i))));
			}
			
			// The combo items are the icons in the same order as m_PatternNames, so a combo index
			// maps straight to a pattern name.
			m_Patterns = new JComboBox(m_Icons.toArray(new ImageIcon[m_PatternNames.size()]));
			
			ComboBoxRenderer breg = new ComboBoxRenderer(m_Icons);
			 
			m_Patterns.setRenderer(breg);
			
			m_DisplayPanel.add(BorderLayout.WEST, m_Label);
			m_DisplayPanel.add(BorderLayout.CENTER, m_Selected);
			m_Selected.setBorder(null);
		}

		/**
		 * {@inheritDoc}
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			if (isSelected)
			{
				m_Selected.setForeground(table.getSelectionForeground());
				m_Selected.setBackground(table.getSelectionBackground());
				m_DisplayPanel.setBackground(table.getSelectionBackground());
			}
			else
			{
				m_Selected.setForeground(table.getForeground());
				
				java.awt.Color bg = table.getBackground();
				// Odd rows take the look-and-feel's alternate row colour.
				if (row % 2 != 0)
					bg = UIManager.getColor("Table.alternateRowColor");
				if (bg == null)
					bg = table.getBackground();
							
				// A plain Color is built because UIManager may hand back a UIResource colour,
				// which Swing treats as replaceable by the look and feel.
				java.awt.Color bg2 = new java.awt.Color(bg.getRed(), bg.getGreen(), bg.getBlue());
				m_Selected.setBackground(bg2);
				m_DisplayPanel.setBackground(bg2);
			}
			
			int i = m_PatternNames.indexOf(value);
			if (i == -1)
				i = m_PatternNames.indexOf("None");
			ImageIcon icon = m_Icons.get(i);
			m_Label.setIcon(icon);
			m_Selected.setText(icon.getDescription());
			
			return m_DisplayPanel;
		}

		/**
		 * {@inheritDoc}
		 */
		public Component getTableCellEditorComponent(JTable table, Object value,boolean isSelected, int row, int column)
		{
			int i = m_PatternNames.indexOf(value);
			// An unknown or null pattern name opens the editor on "None".
			if (i == -1)
				i = m_PatternNames.indexOf("None");
			
			m_Patterns.setSelectedIndex(i);
			return m_Patterns;
		}
		
		/**
		 * {@inheritDoc}
		 */
		public Object getCellEditorValue()
		{
			int i = m_Patterns.getSelectedIndex();
			// No selection yields "None", matching the editor's fallback.
			if (i == -1)
				return "None";
			
			return m_PatternNames.get(i);
		}
		
		/**
		 * {@inheritDoc}
		 */
		public boolean isCellEditable(EventObject anEvent)
		{
			if (anEvent instanceof MouseEvent)
			{
				// Mouse edits need a double click; keyboard and programmatic edits start at once.
				return ((MouseEvent) anEvent).getClickCount() >= 2;
			}

			return true;
		}

		private JPanel 		m_DisplayPanel  = new JPanel(new BorderLayout());	// The panel inside which to show widgets.
		private JLabel 		m_Label 		= new JLabel(); 					// The label shown.
		private JTextField 	m_Selected 		= new JTextField(); 				// The text of the selected item.
		private JComboBox 	m_Patterns;											// The list of available patterns.
		private ArrayList<String>	m_PatternNames = new ArrayList<String>();	// The list of available patterns.
		private ArrayList<ImageIcon>		m_Icons = new ArrayList<ImageIcon>();		// The list of images available.
	}
	
	/**
	 * The combo box cell renderer displays the images for the combo box.
	 */
	static class ComboBoxRenderer extends JLabel implements ListCellRenderer
	{
		/**
		 * The combo box cell renderer displays the images for the combo box.
		 * @param icons The icons to use in the colour/patter combo box.
		 */
		public ComboBoxRenderer(ArrayList<ImageIcon> icons)
		{
			m_Icons = icons;
			
			setOpaque(true);
	        setHorizontalAlignment(LEFT);
	        setVerticalAlignment(CENTER);
		}
		
		/**
		 * {@inheritDoc}
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			// The value is one of the combo's icons, so its position in the shared list finds the
			// icon and its localized description.
			int selectedIndex = m_Icons.indexOf(value);
	        
			if (isSelected) 
	        {
	            setBackground(list.getSelectionBackground());
	            setForeground(list.getSelectionForeground());
	        }
	        else
	        {
	            setBackground(list.getBackground());
	            setForeground(list.getForeground());
	        }

	        ImageIcon icon = m_Icons.get(selectedIndex);
	        String pattern = icon.getDescription();
	        setIcon(icon);
	        
	        if (icon != null) 
	        {
		        setText(pattern);
		        setFont(list.getFont());
	        }

	        return this;
		}
		
		private ArrayList<ImageIcon> m_Icons;	// The list of icons available for the combo box.
	}
}
