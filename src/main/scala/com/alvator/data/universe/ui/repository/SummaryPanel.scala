package com.alvator.data.universe.ui.repository

import java.awt.BorderLayout

import scala.xml.Elem
import scala.collection.JavaConversions._
import javax.swing.{JEditorPane, JPanel, JScrollPane}

import com.alvator.data.RichSchema._
import com.alvator.data.universe.Table
import com.alvator.data.universe.repository.RepositoryTable

class SummaryPanel(tables: TablePanel) {
  tables.onChange(changed)
  val panel = new JPanel(new BorderLayout())

  val summary = new JEditorPane() {
    setContentType("text/html")
  }
  panel.add(new JScrollPane(summary), BorderLayout.CENTER)

  def changed(rt: Option[RepositoryTable]): Unit = {
    val info =  tables.currentTable() match {
      case Some(rt) =>
        <html><h1 class="table">{rt.name}</h1>{tableSummary(rt)}</html>
      case _ =>
        <html></html>
    }
    summary.setText(info.toString)
  }

  def tableSummary(rt: Table): Seq[Elem] = {
    for (si <- rt.schema.items.sorted) yield
      <div>
        <h2 class="column">{si.name} : {si.dataType.getTypeName}</h2>
        {si.attrs.getAttributes map {da => <div class="attribute">{da.getName + " : " + da.getRenderableValue}</div>}}
      </div>
  }
}
