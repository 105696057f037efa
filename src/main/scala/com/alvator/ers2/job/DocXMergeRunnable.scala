/*
 * Merges the .docx files of one repository folder into a single document written to an ERS target.
 * setTask keeps the task only if it is a MergeDocX. run then resolves the substituted source
 * folder, builds a DocXProcessor from the registered ProcessorConfig, gets the target stream from
 * getTargetOS and merges the files inside an ARM block. A missing task, folder, config or target
 * is logged under TYPE and raised as a NonRecoverableException.
 */
package com.alvator.ers2.job

import java.io.OutputStream

import com.alvator.arch.Elixir
import com.alvator.arch.Elixir.repo2Elixir
import com.alvator.chore.model.{ MergeDocX, Task }
import com.alvator.document.processor.{ DocXProcessor, ProcessorConfig }
import com.alvator.ers2.model.{ ERSModel }
import com.alvator.ers2.target.{ ITargetProviderRegister, TargetProvider }
import com.alvator.util.StringUtil.notEmpty
import com.alvator.v2.ARM
import com.alvator.v2.repository.Repository

class DocXMergeRunnable extends TaskRunnable {

  val TYPE = "MergeDocX"

  private var _task: Option[MergeDocX] = None

  /**
   * Any task that is not a MergeDocX clears the stored task, so a later run fails with "not
   * available".
   */
  def setTask(t: Task): Unit = {
    _task = t match {
      case task: MergeDocX => Some(task)
      case _ => None
    }
  }

  def getTask(): Task = _task.getOrElse(null)

  def run(cxt: JobContext): Unit = {

    cxt.debug("MergeDocX", "begin")
    if (_task.isDefined) {
      _task.map { task =>
        task.getSource
        val docXPath = cxt.substitute(task.getSource)
        val fo = Elixir.get(classOf[Repository]).getFile(docXPath)
        if (fo == null || fo.isData) {
          val errMsg = s"folder not available: $docXPath"
          cxt.error(TYPE, errMsg)
          throw new NonRecoverableException(errMsg)
        }
        // The lowercased extension is matched, so "DOCX" counts too; getChildren order decides
        // which file becomes the base.
        val docXFiles = fo.getChildren.filter(_.getExtension.toLowerCase.endsWith("docx"))

        val processor = Elixir.get(classOf[ProcessorConfig]) match {
          case config: ProcessorConfig =>
            new DocXProcessor(config)
          case _ =>
            val errMsg = s"DocX config is missing"
            cxt.error(TYPE, errMsg)
            throw new NonRecoverableException(errMsg)
        }

        val os = getTargetOS(cxt, task)

        val mergeBehaviour = DocXProcessor.getMergeBehaviour(task.getMergeBehavior)

        // The first document is the base; the remaining ones are merged into it
        ARM.run { arm: ARM =>
          val out = arm.manage(os)
          val listOfInputs = docXFiles.map(f => arm.manage(f.getInputStream)).toList
          // An empty folder skips the merge, but the target stream has already been opened by
          // then.
          listOfInputs.headOption.foreach { i =>
            processor.merge(i, out, mergeBehaviour)(listOfInputs.drop(1))
          }
        }
      }
    } else {
      val errMsg = s"DocX Merge Task not available."
      cxt.error(TYPE, errMsg)
      throw new NonRecoverableException(errMsg)
    }
  }

  def getTargetOS(cxt: JobContext, task: MergeDocX): OutputStream = {

    val target = task.getTarget
    // The name is substituted in place on the task's own target object, so the task keeps the
    // resolved name.
    target.setName(cxt.substitute(target.getName));

    val model = Elixir.get(classOf[ERSModel])
    val ersTarget = model.getTarget(target.getName)

    if (ersTarget == null) {
      val errMsg = s"Target ${target.getName} does not exist."
      cxt.error(TYPE, errMsg)
      throw new NonRecoverableException(errMsg)
    }

    ersTarget match {
      case targetReg: ITargetProviderRegister =>
        // Targets that accept a provider get one built over all model targets before their stream
        // is requested.
        targetReg.setTargetProvider(new TargetProvider(model.getTargets()));
      case _ =>
    }
    // Precedence for mime-type: job parameter first, then the task's substituted mime type if not
    // empty, then the target's own property.
    val targetParams = RunJob.getParams(cxt, target)
    if (!targetParams.containsKey("mime-type")) {
      val mimeType = cxt.substitute(target.getMimeType)
      if (notEmpty(mimeType))
        targetParams.put("mime-type", mimeType);
    }

    if (!targetParams.containsKey("mime-type")) {
      targetParams.put("mime-type", ersTarget.getProperty("mime-type"))
    }

    ersTarget.getOutputStream(targetParams)
  }

}
