package com.alvator.cell

import com.alvator.util.URLUtil
import org.jfree.chart.ChartRenderingInfo
import org.jfree.chart.entity._

object Chart {
  def adjustLocations(locs: Array[java.awt.Point], chartType: String) =
    if (chartType.startsWith("Pie-")) locs.filter(_.x >= 0)
    else if (chartType == "Bar") locs.reverse
    else locs
      
  def getHTMLImageMap(chartData: String, 
                      locs: Array[Array[java.awt.Point]], 
                      name: String, info: ChartRenderingInfo): List[scala.xml.Node] = {
    val entities = info.getEntityCollection
    val count = if (entities == null) 0 else entities.getEntityCount
    if (count == 0) Nil
    else List(<map id={"map-"+name} name={"map-"+name}>
        {
          def areas = {
            val sels = 
              (0 until count).map(entities.getEntity(_)).filter(isSelectable).toList
            sels.zipWithIndex.reverse.flatMap { case (entity, _) =>
              getHTMLImageMapAreaTag(entity, locs, chartData) }
          }
          areas
        }
      </map>)
  }
  
  def entityString(e: ChartEntity) = 
    e match {
      case entity: CategoryItemEntity =>
        "("+entity.getColumnKey+","+entity.getRowKey+")"
      case _ => e.toString
    }
  
  def getHTMLImageMapAreaTag(ce: ChartEntity, locs: Array[Array[java.awt.Point]],
                             chartData: String): scala.xml.Node =
    <area shape={ce.getShapeType} coords={ce.getShapeCoords} 
          title={ce.getToolTipText} href={ getHRef(ce) } onclick={ getOnClick(ce, locs, chartData) }
          alt={ Nil }/>

  def getHRef(ce: ChartEntity): Option[scala.xml.Text] =
    if (notEmpty(ce.getURLText)) Some(scala.xml.Text(URLUtil.encodePath(ce.getURLText)))
    else None

  def getOnClick(ce: ChartEntity, locs: Array[Array[java.awt.Point]],
                 chartData: String): Option[scala.xml.Text] = {
    import scala.xml.Text
    if (isSelectable(ce)) {
      val loc: java.awt.Point = ce match {
        case entity: PieSectionEntity =>
          locs(entity.getPieIndex)(entity.getSectionIndex)
        case entity: CategoryItemEntity =>
          locs(entity.getCategoryIndex)(entity.getSeries)
      }
      Some(Text("cellclick("+loc.y+","+loc.x+")"))
    }
    else None
  }

  def getText(s : String): Option[scala.xml.Text] =
    if (notEmpty(s)) Some(scala.xml.Text(s)) else None

  private def notEmpty(s: String) = s != null && s.trim.length > 0

  private def isSelectable(ce: ChartEntity) =
    ce.isInstanceOf[CategoryItemEntity] || ce.isInstanceOf[PieSectionEntity]
}

class Chart(val name: String, val width: Int, val height: Int) extends Content {
}
