package com.alvator.adhoc.cube.xml

import com.alvator.adhoc.cube._
import com.alvator.adhoc.cube.request.CubeRequestAxis
import scala.xml.Elem

object TreeBuilder {

    def buildLevelsAsXML(cras: List[CubeRequestAxis], addMeasures: Boolean): Seq[Elem] = {
        cras.map(cra =>
            <levels>
      { for { level <- cra.levels } yield level match {
                  case r: RootLevel => <level type="root"/>
                  case d: DimLevel  => <level index={d.dimIdx.infoId}/>
                } }
      { if (addMeasures) <level type="measures"/> else Nil }
      </levels>
        )
    }

    def buildFiltersAsXML(nodes: List[TreeNode]): Elem = {
        <filters>
    {
          for(node <- nodes) yield
            <item> {node.ancestorsAndSelf.flatMap(n => buildFilter(n))} </item>
    }
    </filters>
    }

    def buildRowTreeAsXML(roots: List[RootTreeNode]): Elem = {
        <tree>
    {
            for(root <- roots) yield buildRowTree(root)
    }
    </tree>
    }

    def buildColTreeAsXML(roots: List[RootTreeNode]): Elem = {
        <tree>
    {
            for(root <- roots) yield buildColTree(root)
    }
    </tree>
    }

    def buildRowTotals(visibleRows: List[TreeNode]): Elem = {
        <totals>
    {
            for (r <- visibleRows) yield
                if (r.children.isEmpty) <leaf/> else <total/>
    }
    </totals>
    }

    def buildColTotals(visibleCols: List[TreeNode]): Elem = {
        <totals>
    {(
            for (c <- visibleCols) yield {
                val node = if (c.children.isEmpty) <leaf/> else <total/>
                Array.fill(c.level.expressions.size)(node).toList
            }
    ).flatten}
    </totals>
    }

    def buildMeasuresAsXML(names: List[String]): List[Elem] = {
        names.map(s => <measure id={s}/>)
    }

    private def buildFilter(node: TreeNode): Option[Elem] = {
        node.parent.map(_ => <filter id={node.level.id} choice={node.value.label}/>)
    }

    private def buildRowTree(root: RootTreeNode) =
        DisplayNode.buildRows(None, root, root.axis).xml

    private def buildColTree(root: RootTreeNode) =
        DisplayNode.buildColumns(None, root, root.axis).xml

}

class TreeBuilder (val cp: CubeProcessor) {
    import TreeBuilder._

    def buildRowXML(): Elem = {
        val visibleRows = cp.visibleRows
        <rows visibleRows={visibleRows.size.toString}>
    {buildLevelsAsXML(cp.request.rows, false)}
    {buildFiltersAsXML(visibleRows)}
    {buildRowTreeAsXML(cp.rowRoots)}
    {buildRowTotals(visibleRows)}
    </rows>
    }

    def buildColXML(): Elem = {
        val visibleCols = cp.visibleCols
        <cols visibleCols={visibleCols.size.toString}>
    {buildLevelsAsXML(cp.request.cols, true)}
    {buildMeasuresAsXML(cp.request.measures)}
    {buildFiltersAsXML(visibleCols)}
    {buildColTreeAsXML(cp.colRoots)}
    {buildColTotals(visibleCols)}
    </cols>
    }

    def buildDataXML(): Elem = {
        val mps: Array[MeasureProcessor] = cp.intersections.flatMap(_.measureProcessors)
        DataBuilder.buildDataXML(mps, cp.fieldsPerRow)
    }

}
