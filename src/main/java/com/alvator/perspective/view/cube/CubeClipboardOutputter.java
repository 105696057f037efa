/*
 * Builds a tab-separated text copy of a cube view's grid, one line per grid row. The column and
 * row header layouts are each turned into a cell grid. The column header rows come first, each
 * shifted right past the row header's columns. Each row after that gives the row header names for
 * that row, then that row's data values.
 */
package com.alvator.perspective.view.cube;

import com.alvator.data2.olap.TreeNode;
import com.alvator.ensemble.cube.ColumnHeader2;
import com.alvator.ensemble.cube.DataSheet;
import com.alvator.ensemble.cube.HeaderTreeModel;
import com.alvator.ensemble.cube.RowHeader2;
import com.alvator.perspective.cube.InteractiveCubeCanvas;
import com.alvator.tree.CellStructure;
import com.alvator.tree.TreeLayoutManager;

public class CubeClipboardOutputter
{
    public CubeClipboardOutputter()
    {
    }

    public static String clipboardFormat(SwingCubeView view)
    {
        StringBuilder sb = new StringBuilder();

        InteractiveCubeCanvas canvas = view.getCubeCanvas();
        ColumnHeader2 columnHeader = canvas.getColumnHeader();
        RowHeader2 rowHeader = canvas.getRowHeader();

        TreeLayoutManager colMgr = (TreeLayoutManager)columnHeader.getLayout();
        CellStructure colStructure = colMgr.buildCellStructure();

        TreeLayoutManager rowMgr = (TreeLayoutManager)rowHeader.getLayout();
        CellStructure rowStructure = rowMgr.buildCellStructure();

        // The row header's column count sets how many empty fields start each column header line,
        // so the column labels sit above the data values and not above the row header names. For
        // example, with 2 row header columns and 3 column header columns, each header line is two
        // tabs followed by three fields joined by two tabs.
        int colOffset = rowStructure.getColumnCount();
        int xMax = colStructure.getColumnCount();
        int yMax = colStructure.getRowCount();

        for (int row = 0; row < yMax; row++)
        {
            for (int i = 0; i < colOffset; i++)
            {
                sb.append("\t");
            }

            for (int col = 0; col < xMax; col++)
            {
                CellStructure.Cell cell = colStructure.getCell(row, col);
                // A null cell still gets its tab separator, so it becomes an empty field and later
                // columns stay aligned.
                if (cell != null)
                {
                    if (cell.data instanceof TreeNode)
                    {
                        TreeNode node = (TreeNode)cell.data;
                        sb.append(node.getName());
                    }
                    else if (cell.data instanceof HeaderTreeModel.MeasureNode)
                    {
                        HeaderTreeModel.MeasureNode measureNode = (HeaderTreeModel.MeasureNode)cell.data;
                        String text = HeaderTreeModel.getMeasureName(measureNode.parent, measureNode.measure);
                        sb.append(text);
                    }
                }

                // No separator goes after the last column, so a line has exactly xMax fields after
                // the offset.
                if (col < xMax - 1)
                {
                    sb.append("\t");
                }
            }
            sb.append('\n');
        }

        DataSheet data = canvas.getDataSheet();
        int dataMax = data.getColumnCount();

        int rowXMax = rowStructure.getColumnCount();
        int rowYMax = rowStructure.getRowCount();

        // The same row index reads both the row header grid and the data sheet, so header names
        // and values share one line.
        for (int row = 0; row < rowYMax; row++)
        {
            for (int col = 0; col < rowXMax; col++)
            {
                CellStructure.Cell cell = rowStructure.getCell(row, col);
                if (cell != null)
                {
                    if (cell.data instanceof TreeNode)
                    {
                        TreeNode node = (TreeNode)cell.data;
                        sb.append(node.getName());
                    }
                }
                // A tab follows every row header cell, including the last one, which separates the
                // headers from the first data value.
                sb.append('\t');
            }

            for (int col = 0; col < dataMax; col++)
            {
                Object value = data.getValueAt(row, col);
                // A null value becomes an empty field, and any other value is written as its
                // string form.
                if (value != null)
                {
                    sb.append(value);
                }

                if (col < dataMax - 1)
                {
                    sb.append('\t');
                }
            }
            sb.append('\n');
        }

        return sb.toString();
    }

}
