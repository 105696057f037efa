/*
 * Shows a formatter's ordered list of CellRender rules in a table and handles the table's
 * commands: plus, edit, minus, copy, paste, up and down. The table model works on its own list,
 * and doFinish hands that list to the formatter. The CellRender objects themselves are shared with
 * the formatter, so an edit confirmed in CellRenderDialog changes a rule immediately, even if the
 * list is never committed. Each row is drawn through a ColorHolder for each colour, an IconHolder,
 * and a condition text.
 */
package com.alvator.perspective.cube.cell;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.perspective.I18N;
import com.alvator.perspective.model.CellRender;
import com.alvator.perspective.model.Holder;
import com.alvator.perspective.model.IFormatter;
import com.alvator.perspective.util.ClipboardUtil;
import com.alvator.ui.IRenderable;
import com.alvator.ui.OrderedEditableTable;
import com.alvator.ui.TCellRenderer;
import com.alvator.ui.table.ElxTableModel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTable;

public class ColorPanel extends JPanel implements ActionListener
{
	public ColorPanel(IFormatter cm)
	{
		m_Measure = cm;
		
		setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		
		// new ArrayList copies only the list structure. Additions, removals and moves stay local
		// until doFinish.
		m_Model = new TableModel(m_Measure.getCellRenderList());
		
		m_Table = new OrderedEditableTable(m_Model,true);
		m_Table.setSingleSelectionMode();
		m_Table.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		
		// This renderer applies to columns 0 to 2, because getColumnClass reports IRenderable for
		// them.
		m_Table.getTable().setDefaultRenderer(IRenderable.class, new TCR());
		
		setLayout(new BorderLayout());
		
		add(m_Table,BorderLayout.CENTER);
		
		m_Table.addActionListener(this);
	}
	
	public void actionPerformed(ActionEvent ev)
	{
		String cmd = ev.getActionCommand();
		
		// A new rule joins the table only if its dialog was confirmed, so a cancelled dialog
		// discards it.
		if ("plus".equals(cmd))
		{
			CellRender cr = new CellRender();
			
			ElixirFrame f = Elixir.get(ElixirFrame.class);
			
			CellRenderDialog dlg = new CellRenderDialog(f.getFrame(), cr);
			dlg.setLocationRelativeTo(this);
			f.showModal(dlg);
			
			if (dlg.isFinished())
			{
				m_Model.add(cr);
			}
		}
		else if ("edit".equals(cmd))
		{
			// The dialog edits the selected rule in place. update only repaints that row.
			int idx = m_Table.getSelectedRow();
			
			CellRender cr = m_Model.get(idx);
			
			ElixirFrame f = Elixir.get(ElixirFrame.class);
			
			CellRenderDialog dlg = new CellRenderDialog(f.getFrame(), cr);
			dlg.setLocationRelativeTo(this);
			f.showModal(dlg);
			
			if (dlg.isFinished())
			{
				m_Model.update(idx);
			}
		}
		else if ("minus".equals(cmd))
		{
			int idx = m_Table.getSelectedRow();
			m_Model.remove(idx);
		}
		else if ("copy".equals(cmd))
		{
			int idx = m_Table.getSelectedRow();
			
			CellRender cr = m_Model.get(idx);
			
			// Copy wraps the selected rule in a Holder and puts it on the clipboard utility. Paste
			// reads Holder content back.
			Holder h = new Holder();
			h.addContent(cr);
			
			ClipboardUtil.setHolder(h);
		}
		else if ("paste".equals(cmd))
		{
			Holder h = ClipboardUtil.getHolder();
			
			Iterator it = h.getContentIterator();
			
			while (it.hasNext())
			{
				Object o = it.next();
				
				// Clipboard content that is not a CellRender is skipped.
				if (o instanceof CellRender)
				{
					m_Model.add((CellRender) o);
				}
			}
		}
		else if ("up".equals(cmd))
		{
			// moveUp and moveDown return the row's new index, and selecting it keeps the moved
			// rule selected.
			int idx = m_Table.getSelectedRow();
			
			m_Table.select(m_Model.moveUp(idx));
		}
		else if ("down".equals(cmd))
		{
			int idx = m_Table.getSelectedRow();
			
			m_Table.select(m_Model.moveDown(idx));
		}
	}

	/**
	 * Hands over the model's own list, not a copy.
	 */
	public void doFinish()
	{
		m_Measure.setCellRenderList(m_Model.getList());
	}
	
	private IFormatter m_Measure;
	private TableModel m_Model;
	private OrderedEditableTable m_Table;
	
	/**
	 * The order of these keys must match the column indices used in getValueAt and getColumnClass.
	 */
	static final String[] COLUMNS = {"ColorPanel.FORE","ColorPanel.BACK","ColorPanel.ICON","ColorPanel.WHEN"};
	
	private class TableModel extends ElxTableModel
	{
		public TableModel(List<CellRender> choices)
		{
			super(I18N.PERSPECTIVE,COLUMNS);
			
			m_Rows = new ArrayList<>(choices);
		}
		
		public int getRowCount()
		{
			return m_Rows.size();
		}
		
		public Class<?> getColumnClass(int col)
		{
			// Columns 0 to 2 are the foreground, background and icon, shown through IRenderable.
			// Column 3 is plain text.
			return col == 0 || col == 1 || col == 2 ? IRenderable.class : String.class;
		}
		
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			CellRender cr = m_Rows.get(rowIndex);
			
			if (columnIndex == 0)
			{
				return new ColorHolder(cr.getForeground());
			}
			else if (columnIndex == 1)
			{
				return new ColorHolder(cr.getBackground());
			}
			else if (columnIndex == 2)
			{
				return new IconHolder(cr);
			}
			else
			{
				// The text is the localised condition followed by the test, separated by a space.
				return whenString(cr.getWhen()) + " " + cr.getTest();
			}
		}
		
		/**
		 * Appends the rule to the end and reports the single inserted row at the old size. For
		 * example, with 3 rows the new rule is announced as row 3.
		 */
		public void add(CellRender ch)
		{
			int idx = m_Rows.size();
			
			m_Rows.add(ch);
			fireTableRowsInserted(idx,idx);
		}
		
		public CellRender get(int idx)
		{
			return m_Rows.get(idx);
		}
		
		public void update(int idx)
		{
			fireTableRowsUpdated(idx,idx);
		}
		
		public void remove(int idx)
		{
			m_Rows.remove(idx);
			fireTableRowsDeleted(idx,idx);
		}
		
		/**
		 * Requires idx of at least 1. For idx 2 the rule moves to index 1, and rows 1 to 2 are
		 * repainted because their contents swapped.
		 */
		public int moveUp(int idx)
		{
			CellRender o = m_Rows.remove(idx);
			m_Rows.add(idx - 1, o);

			fireTableRowsUpdated(idx - 1,idx);
			
			return idx - 1;
		}
		
		/**
		 * Requires idx to be at most size minus 2. For idx 0 the rule moves to index 1, and rows 0
		 * to 1 are repainted.
		 */
		public int moveDown(int idx)
		{
			CellRender o = m_Rows.remove(idx);
			m_Rows.add(idx + 1, o);
			
			fireTableRowsUpdated(idx,idx + 1);
			
			return idx + 1;
		}
		
		public List<CellRender> getList()
		{
			return m_Rows;
		}
		
		private List<CellRender> m_Rows;
		
		private String whenString(String name)
		{
			// Spaces in the condition name become underscores to form the bundle key, so a name "a
			// b" is looked up as "When.a_b".
			String buffer = name.replace(' ','_');
			
			return com.alvator.ensemble.I18N.ENSEMBLE.getString("When." + buffer);
		}
	}
	
	/**
	 * Default table cell renderer with a 5-pixel left padding.
	 */
	private static class TCR extends TCellRenderer
	{
		public TCR()
		{
			setBorder(BorderFactory.createEmptyBorder(0,5,0,0));
		}
	}
}
