package com.alvator.ensemble.ds;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractListModel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;

/**
 * Row numbers shown beside a table (use as the scroll pane's row header). The rows follow the
 * model; when the model is editable a popup inserts and deletes records.
 */
public class RowHeader extends JList<Integer> {
  private static final long serialVersionUID = 1L;

  public RowHeader(JTable table, DataTableModel model) {
    m_Table = table;
    m_TableModel = model;
    m_ListModel = new RowModel();
    setModel(m_ListModel);
    setFixedCellWidth(50);
    setFixedCellHeight(table.getRowHeight());
    setCellRenderer(new HeaderRenderer());
    model.addTableModelListener(new TableModelListener() {
      public void tableChanged(TableModelEvent e) {
        m_ListModel.changed();
        setFixedCellHeight(m_Table.getRowHeight());
      }
    });
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        maybePopup(e);
      }

      public void mouseReleased(MouseEvent e) {
        maybePopup(e);
      }
    });
  }

  private void maybePopup(MouseEvent e) {
    if (!e.isPopupTrigger() || !m_TableModel.isEditable()) {
      return;
    }
    int index = locationToIndex(e.getPoint());
    final int row = index >= 0 && getCellBounds(index, index).contains(e.getPoint()) ? index : -1;
    JPopupMenu menu = new JPopupMenu();
    JMenuItem insert = new JMenuItem("Insert row");
    insert.addActionListener(ev -> m_TableModel.insertRow(row < 0 ? m_TableModel.getRowCount() : row));
    menu.add(insert);
    JMenuItem delete = new JMenuItem("Delete row");
    delete.setEnabled(row >= 0 && row < m_TableModel.getRowCount());
    delete.addActionListener(ev -> m_TableModel.removeRow(row));
    menu.add(delete);
    menu.show(this, e.getX(), e.getY());
  }

  private class RowModel extends AbstractListModel<Integer> {
    private static final long serialVersionUID = 1L;

    public int getSize() {
      return m_TableModel.getRowCount();
    }

    public Integer getElementAt(int index) {
      return Integer.valueOf(index + 1);
    }

    void changed() {
      fireContentsChanged(this, 0, Math.max(0, getSize() - 1));
    }
  }

  private class HeaderRenderer extends javax.swing.JLabel implements ListCellRenderer<Integer> {
    private static final long serialVersionUID = 1L;

    HeaderRenderer() {
      JTableHeader header = m_Table.getTableHeader();
      setOpaque(true);
      setBorder(UIManager.getBorder("TableHeader.cellBorder"));
      setHorizontalAlignment(CENTER);
      setForeground(header.getForeground());
      setBackground(header.getBackground());
      setFont(header.getFont());
    }

    public Component getListCellRendererComponent(JList<? extends Integer> list, Integer value,
        int index, boolean isSelected, boolean cellHasFocus) {
      setText(value == null ? "" : value.toString());
      return this;
    }
  }

  private final JTable m_Table;
  private final DataTableModel m_TableModel;
  private final RowModel m_ListModel;
}
