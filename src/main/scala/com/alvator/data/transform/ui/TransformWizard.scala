/*
 * Wizard for creating or editing a transform on a schema, which stores both as wizard objects
 * under "schema" and "transform". Without a transform, it opens on a TransformChooser followed by
 * a page for every definition, and finishing goes through the chosen page. With a transform, it
 * adds only the pages whose definitions apply to it, and the starting page finishes. Every page is
 * added before any is attached with setWizard.
 */
package com.alvator.data.transform.ui

import com.alvator.data.Transform
import com.alvator.data.ui.ITransformWizard
import com.alvator.data.universe.ui.I18N
import com.alvator.data2._
import com.alvator.ui.wizard.{IFinishPage, IWizardPage, Wizard}

import scala.collection.JavaConversions._

class TransformWizard(schema: DataSchema, optTf: Option[Transform])
    extends Wizard(I18N.Universe.getString("TransformWizard.TITLE"))
    with ITransformWizard {

  putObject("schema", schema)

  optTf foreach (transform => { putObject("transform", transform) })

  // the chooser is only offered when no transform is being edited
  val chooserPage = if (optTf.isEmpty) Some(new TransformChooser) else None

  buildPages()
  m_Pages foreach ((page: IWizardPage) => page.setWizard(this))

  def buildPages() {
    chooserPage foreach (m_Pages.add(_))
    // Editing a transform that two definitions accept adds just those two pages.
    val pages = optTf map (TransformWizard.getPagesFor(_)) getOrElse (TransformWizard.getAllPages)
    pages foreach(m_Pages.add(_))
  }

  override def canFinish(): Boolean = {
    chooserPage match {
      case Some(cp) => {
        // A missing container counts as not being on the chooser.
        val firstPage = Option(getContainer).map(_.getCurrentPage == cp).getOrElse(false)
        if (firstPage) false else
          Option(cp.getNextPage).map(_.isPageComplete).getOrElse(false)
      }
      case None => getStartingPage().isPageComplete
    }
  }

  override def performFinish(): Boolean = {
    // If the base wizard refuses to finish, no page's doFinish runs.
    if (super.performFinish()) {
      chooserPage match {
        case Some(cp) => cp.performFinish()
        case None =>
          getStartingPage().asInstanceOf[IFinishPage].doFinish()
      }
      true
    } else false
  }

  def getTransform(): Option[Transform] =
    Option(getObject("transform").asInstanceOf[Transform])
}

object TransformWizard {

  def getPagesFor(tf: Transform): List[TransformWizardPage] =
    getDefinitionsFor(tf)
      .map(_.newPage)

  def getAllPages(): List[TransformWizardPage] =
    getAllDefinitions
    .map(_.newPage)

  def getDefinitionsFor(tf: Transform): List[TransformUIDefinition] =
    getAllDefinitions
      .filter(_.appliesTo(tf))

  /**
   * This order sets the order pages are added; the chooser sorts its own labels.
   */
  def getAllDefinitions(): List[TransformUIDefinition] =
    List(BooleanTransformerPage,
         CompareTransformerPage,
         DateTransformerPage,
         DecimalTransformerPage,
         DiscardTransformerPage,
         DiscardDuplicatesTransformerPage,
         DoubleTransformerPage,
         LongTransformerPage,
         ReduceTransformerPage,
         SecurityTransformerPage,
         SequenceTransformerPage,
         SortTransformerPage,
         StringTransformerPage,
         TimeTransformerPage,
         TimestampTransformerPage)
}
