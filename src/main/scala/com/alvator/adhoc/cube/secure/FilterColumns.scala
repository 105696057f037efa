package com.alvator.adhoc
package cube.secure

import scala.util.parsing.combinator.Parsers
import scala.xml._

import cube.{Cube, DimensionIndex, Value}
import cube.config.{HierarchyInfo, MeasureExpInfo}
import cube.style.CubeStyle
import com.alvator.expression.{Expression, ExpressionParser}
import com.alvator.v2.LoggingHelper

object FilterColumns extends LoggingHelper {
  
  def buildRestrictedConfig(cube: Cube): Node = {    
    val filters = RowColSecurity.getFilters(cube.config.fo.getPath())
    val hide = filters.hideColumns
    
    info(s"building restricted config for: ${filters.users.mkString}")
    info(s"hiding columns: ${hide}")
    
    <cube name={ cube.table.name } mod={ cube.config.mod.toString }> 
    {
      val dav = cube.getDimensionNamesAndValues
      dav.filter(p => isValidDimension(p._1,hide)).map(buildDimensionIndex(_))
    }
    {
      cube.config.hierarchies.valuesIterator
        .filter(isValidHierarchy(_,hide)).map(h => h.xml)
    }
    {
      cube.config.mexps.filter(isValidMExp(_,hide)).map(m => m.xml)
    }
    {
      cube.config.predefs.map(p => p.xml).filter(isValidPredef(_,hide))
    }
    {
      themes()
    }
	</cube>
  }
  
  def buildPlainConfig(cube: Cube): Node = {
    <cube name={ cube.table.name } mod={ cube.config.mod.toString }> 
      {
        val dav = cube.getDimensionNamesAndValues
        dav.map(buildDimensionIndex(_))
      }
      {
        cube.config.hierarchies.valuesIterator.map(h => h.xml)
      }
	  {
        cube.config.mexps.map(m => m.xml)
      }
      {
        cube.config.predefs.map(p => p.xml)
      }
      {
        themes()
      }
	  </cube>
  }
  
  
  def isValidDimension(name: String, hide: Set[String]) = {    
    !hide.contains(name)
  }
  
  def isValidDimension(di: DimensionIndex, hide: Set[String]) = {
    !hide.contains(di.infoId)
  }
  
  def isValidHierarchy(h: HierarchyInfo, hide: Set[String]) = {
    // if a hierarchy contains a hidden column, then also hide it
    !h.dimensions.find(s => hide.contains(s)).isDefined
  }
  
  def isValidMExp(mexp: MeasureExpInfo, hide: Set[String]) = {
    val parser = new ExpressionParser()
    val parseResult = parser.parse(mexp.expression)
    
    parseResult match {
      case f: parser.Failure =>
        false
      case e: parser.Error =>
        false
      case s: parser.Success[Expression @unchecked] =>
        val exp = s.result
        val ids = Expression.getIds(exp)
        !ids.find(id => hide.contains(id.id)).isDefined
    }
  }
  
  // if a predefined query refers to a hidden column, then also hide it (its own name refers to none)
  private def isValidPredef(xml: Node, hide: Set[String]) = {
    !xml.child.flatMap(_.descendant_or_self).exists { n =>
      (n.isAtom && hide.contains(n.text.trim)) ||
        n.attributes.exists(a => a.value != null && hide.contains(a.value.text.trim))
    }
  }
  
  private def themes(): Node = {
    <themes default={ CubeStyle.defaultStyle.name }>
    {
  CubeStyle.allStyles.map { t =>
    <theme name={ t.name } />
  }
}
    </themes>
  }  
  
  // only the first 500 values of a dimension are listed as choices
  private def buildDimensionIndex(dav: (String, List[Value])) = {
    <dim id={ dav._1 }>
     {
       dav._2.take(500).map { v =>
         <choice>{ v.label }</choice>
       }
     }
     </dim>
  }
  
}
