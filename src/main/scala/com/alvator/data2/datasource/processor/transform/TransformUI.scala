/*
 * Describes the Transform processor to the wizard framework: its name, path and description come
 * from the ENSEMBLE bundle, it has one wizard page, and getDefaultNode gives a new TransformNode.
 */
package com.alvator.data2.datasource.processor.transform

import java.util

import com.alvator.data2.datasource.processor._
import com.alvator.ensemble.I18N._
import com.alvator.ui.wizard._

class TransformUI extends IProcessorUI {

  /**
   * The page is created on first use and then reused, so each getWizardPages call returns a new
   * list that holds the same page.
   */
  lazy val page = new TransformPage

  override def getName(): String = ENSEMBLE.getString("TransformUI.NAME")

  override def getPath(): String = ENSEMBLE.getString("TransformUI.PATH")

  override def toString(): String = getName

  override def getDescription(): String = ENSEMBLE.getString("TransformUI.DESCRIPTION")

  override def getType(): String = "Transform"

  override def getWizardPages(): util.List[IWizardPage] = {
    val pages = new util.ArrayList[IWizardPage]()
    pages.add(page)
    pages
  }

  override def getDefaultNode(): ProcessorNode = new TransformNode()
}
