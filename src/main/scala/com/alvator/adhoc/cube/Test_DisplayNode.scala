package com.alvator.adhoc.cube

import org.junit.Assert._
import org.junit.Test

import com.alvator.adhoc.cube.index.Index

import com.alvator.adhoc.cube.request._

@Test
class Test_DisplayNode {
    
  val config = Test_Config.config
  val request = Test_Config.requestXML
  val cp = new FullCubeProcessor (new Cube (config), request)
  
  val mexp =    <measure-exp label="Count" visible="true">Count</measure-exp>
  val mexp1 =   <measure-exp label="Count1" visible="true">Count</measure-exp>
  val mexp2 =   <measure-exp label="Count2" visible="true">Count</measure-exp>
  val mexp3 =   <measure-exp label="Count3" visible="true">Count</measure-exp>
  
  @Test
  def decorateAfter: Unit = {
    var count = 0
    
    def f1 (): Unit = {
      assertEquals (0, count)
      count += 1
    }
    
    def f2 (): Unit = {
      assertEquals (1, count)
      count += 1
    }
    
    DisplayNode.decorate (f1, f2, TotalsAfter)
    assertEquals (2, count)
  }
  
  @Test
  def decorateAfter2: Unit = {
    var count = 0
    
    def f1 (): Unit = {
      count += 1
    }
    
    def f2 (): Unit = {
      count += 1
    }
    
    DisplayNode.decorate (f1, f2, TotalsAfter)
    assertEquals (2, count)
  }
  
  @Test
  def decorateBefore: Unit = {
    var count = 0
    
    def f1 (): Unit = {
      assertEquals (1, count)
      count += 1
    }
    
    def f2 (): Unit = {
      assertEquals (0, count)
      count += 1
    }
    
    DisplayNode.decorate (f1, f2, TotalsBefore)
    assertEquals (2, count)
  }
  
  @Test
  def decorateBefore2: Unit = {
    var count = 0
    
    def f1 (): Unit = {
      count += 1
    }
    
    def f2 (): Unit = {
      count += 1
    }
    
    DisplayNode.decorate (f1, f2, TotalsBefore)
    assertEquals (2, count)
  }
  
  @Test
  def createSingleRowNode: Unit = {
    val measure = new Measure ("id", "field", "Count")
    val mexps = List (MeasureExpression.build (mexp))
    val level = new RootLevel ("", "root", mexps)
    val treeNode = new TreeNode (None, level, new StringValue ("Value"), Index.all)
    val axis = new CubeRequestAxis (List(), true, TotalsAfter)
    val dn = DisplayNode.buildRows (None, treeNode, axis)
    
    assertTrue (dn.children.isEmpty)
  }
  
  @Test
  def createParentChildRowNodeTotalsAfter: Unit = {
    val measure = new Measure ("id", "field", "Count")
    val mexps = List (MeasureExpression.build (mexp))
    val level = new RootLevel ("", "root", mexps)
    val parentTreeNode = new TreeNode (None, level, new StringValue ("Value"), Index.all)
    val treeNode = new TreeNode (Some (parentTreeNode), level, new StringValue ("Value"), Index.all)
    val axis = new CubeRequestAxis (List(), true, TotalsAfter)
    val dn = DisplayNode.buildRows (None, parentTreeNode, axis)
    
    assertEquals (2, dn.children.size)
    val first = dn.children (0)
    val second = dn.children (1)
    
    assertEquals ("root", first.label)
    assertEquals ("Count", second.label)
  }
  
  @Test
  def createParentChildRowNodeTotalsBefore: Unit = {
    val measure = new Measure ("id", "field", "Count")
    val mexps = List (MeasureExpression.build (mexp))
    val level = new RootLevel ("", "root", mexps)
    val parentTreeNode = new TreeNode (None, level, new StringValue ("Value"), Index.all)
    val treeNode = new TreeNode (Some (parentTreeNode), level, new StringValue ("Value"), Index.all)
    val axis = new CubeRequestAxis (List(), true, TotalsBefore)
    val dn = DisplayNode.buildRows (None, parentTreeNode, axis)
    
    assertEquals (2, dn.children.size)
    val first = dn.children (0)
    val second = dn.children (1)
    
    assertEquals ("Count", first.label)
    assertEquals ("root", second.label)
  }
  
  @Test
  def createThreeLevelTotalsBefore: Unit = {
    val measure = new Measure ("id", "field", "Count")
    val mexps1 = List (MeasureExpression.build (mexp1))
    val mexps2 = List (MeasureExpression.build (mexp2))
    val mexps3 = List (MeasureExpression.build (mexp3))
    val level1 = new RootLevel ("", "root1", mexps1)
    val level2 = new RootLevel ("", "root2", mexps2)
    val level3 = new RootLevel ("", "root3", mexps3)
    val L1TreeNode = new TreeNode (None, level1, new StringValue ("Value"), Index.all)
    val L2TreeNode = new TreeNode (Some (L1TreeNode), level2, new StringValue ("Value"), Index.all)
    val L3TreeNode = new TreeNode (Some (L2TreeNode), level3, new StringValue ("Value"), Index.all)
    
    val axis = new CubeRequestAxis (List(), true, TotalsBefore)
    val dn = DisplayNode.buildRows (None, L1TreeNode, axis)
 
    val expected = <n label="root1" total="false">
                     <n label="Count1" total="true"></n>
                     <n label="Count2" total="true"></n>
                     <n label="root2" total="false">
                       <n label="root3" total="false"></n>
                     </n>
                   </n>
                   
    assertEquals (expected, dn.xml)
  }
  
  @Test
  def createThreeLevelTotalsAfter: Unit = {
    val measure = new Measure ("id", "field", "Count")
    val mexps1 = List (MeasureExpression.build (mexp1))
    val mexps2 = List (MeasureExpression.build (mexp2))
    val mexps3 = List (MeasureExpression.build (mexp3))
    val level1 = new RootLevel ("", "root1", mexps1)
    val level2 = new RootLevel ("", "root2", mexps2)
    val level3 = new RootLevel ("", "root3", mexps3)
    val L1TreeNode = new TreeNode (None, level1, new StringValue ("Value"), Index.all)
    val L2TreeNode = new TreeNode (Some (L1TreeNode), level2, new StringValue ("Value"), Index.all)
    val L3TreeNode = new TreeNode (Some (L2TreeNode), level3, new StringValue ("Value"), Index.all)
    
    val axis = new CubeRequestAxis (List(), true, TotalsAfter)
    val dn = DisplayNode.buildRows (None, L1TreeNode, axis)
                   
    val expected = <n label="root1" total="false">
                     <n label="root2" total="false">
                       <n label="root3" total="false"/>
                     </n>
                     <n label="Count2" total="true"/>
                     <n label="Count1" total="true"/>
                   </n>
                   
    assertEquals (expected, dn.xml)
  }
}

object Test_DisplayNode {
  
  def main (args: Array[String]): Unit = {
    val tdn = new Test_DisplayNode
    tdn.createParentChildRowNodeTotalsBefore
  }
}
