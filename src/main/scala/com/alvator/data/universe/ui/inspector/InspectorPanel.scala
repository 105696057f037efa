/*
 * Builds a Swing inspector with a left vertical split and a right chart area. The left split holds
 * an information table above a value-frequency table. The right area holds a toolbar with two
 * combo boxes over a pie chart. show streams a repository table's rows through a builder chosen by
 * column type. It then passes that builder to both table models and retitles both left panes with
 * the column name. Nothing in show touches the chart or the combo boxes.
 */
package com.alvator.data.universe.ui.inspector

import com.alvator.data.universe.repository.RepositoryTable
import com.alvator.data.universe.ui.{I18N, ParametersWizard}
import com.alvator.data2.{DataSourceDSL, DataType}
import com.alvator.v2.ARM
import java.awt.BorderLayout._

import javax.swing.{BorderFactory, Box, JComboBox, JLabel, JPanel, JScrollPane, JSplitPane, JTable, JToolBar}
import org.jfree.chart.plot.PiePlot
import org.jfree.chart.{ChartPanel, JFreeChart}

class InspectorPanel {
  import InspectorPanel._

  val leftTop = new JPanel(new java.awt.BorderLayout)
  val leftBottom = new JPanel(new java.awt.BorderLayout)

  val left = new JSplitPane(JSplitPane.VERTICAL_SPLIT, leftTop, leftBottom)
  left.setDividerLocation(250)

  val right = new JPanel(new java.awt.BorderLayout)

  val panel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right)
  panel.setDividerLocation(250)

  val infoModel = new InfoModel
  val infoTable = new JTable(infoModel)

  val valuesModel = new ValuesModel
  val valuesTable = new JTable(valuesModel)

  leftTop.setBorder(BorderFactory.createTitledBorder(InformationTitle))
  leftTop.add(new JScrollPane(infoTable))

  leftBottom.setBorder(BorderFactory.createTitledBorder(ValueFrequency))
  leftBottom.add(new JScrollPane(valuesTable))

  val rightToolbar = new JToolBar
  /**
   * Scala evaluates the initializer once for each name, so againstCombo and chartType are two
   * separate empty combo boxes.
   */
  val againstCombo, chartType:JComboBox[AnyRef] = new JComboBox[AnyRef]()
  rightToolbar.setFloatable(false)
  rightToolbar.add(Box.createHorizontalStrut(5))
  rightToolbar.add(new JLabel(I18N.Universe.getString("InspectorPanel.PlotAgainst")))
  rightToolbar.add(againstCombo)
  rightToolbar.add(Box.createHorizontalStrut(5))
  rightToolbar.add(new JLabel(I18N.Universe.getString("InspectorPanel.ChartType")))
  rightToolbar.add(chartType)
  right.add(rightToolbar, NORTH)

  var plot = new PiePlot
  val chart = new JFreeChart(com.alvator.ensemble.I18N.ENSEMBLE.getString("ValuesPanel.LOADING"), plot)
  right.add(new ChartPanel(chart))

  def show(table: RepositoryTable, column:String) {
    // The body runs once for each value the wizard yields, so when it yields nothing, neither pane
    // is changed.
    ParametersWizard.getParams(table.parameters, Some(new DataSourceDSL(table.ds))).foreach {values =>
      val rs = table.rows(values)
      val schema = table.schema
      val colIdx = schema.getColumnIndex(column)
      val dataType = schema.getColumnType(colIdx)
      // STRING columns get a StringInfoBuilder, while LONG, DOUBLE and DECIMAL get a
      // NumericInfoBuilder. Any other type falls back to a plain InfoBuilder.
      val builder = if (DataType.STRING == dataType) {
        new StringInfoBuilder(schema, colIdx)
      } else if (DataType.LONG == dataType) {
        new NumericInfoBuilder(schema, colIdx)
      } else if (DataType.DOUBLE == dataType) {
        new NumericInfoBuilder(schema, colIdx)
      } else if (DataType.DECIMAL == dataType) {
        new NumericInfoBuilder(schema, colIdx)
      } else {
        new InfoBuilder(table.schema, colIdx)
      }

      // Every record is fed to the builder inside the ARM.run block, which is also where the row
      // iterator gets its arm. Both models read the builder only afterwards.
      ARM.run { arm =>
        rs.iterator(arm).foreach {record =>
          builder.processRecord(record)
        }
      }

      // For a column named price, the title becomes "price : " followed by InformationTitle.
      leftTop.setBorder(BorderFactory.createTitledBorder(column + " : " + InformationTitle))
      infoModel.setInfo(Some(builder))

      leftBottom.setBorder(BorderFactory.createTitledBorder(column + " : " + ValueFrequency))
      valuesModel.setInfo(Some(builder))
    }
  }
}

/**
 * The base titles are read from the bundle once and then reused when show prefixes them.
 */
object InspectorPanel {
  val InformationTitle = I18N.Universe.getString("InspectorPanel.Information")
  val ValueFrequency = I18N.Universe.getString("InspectorPanel.ValueFrequency")
}
