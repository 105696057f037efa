/*
 * Runs a ConvertDocX task. It resolves the source document in the Repository and the target in
 * ERSModel, then assembles target parameters, including a mime-type. Finally it streams the
 * document through DocXProcessor into the target's output stream. setTask must receive a
 * ConvertDocX before run; any other task leaves nothing set, so run fails. Each missing piece
 * (task, document, target, config) is logged as an error and raises NonRecoverableException.
 */
package com.alvator.ers2.job

import com.alvator.arch.Elixir
import com.alvator.chore.model.ConvertDocX
import com.alvator.chore.model.Task
import com.alvator.document.processor.DocXProcessor
import com.alvator.document.processor.ProcessorConfig
import com.alvator.ers2.model.ERSModel
import com.alvator.ers2.target.ITargetProviderRegister
import com.alvator.ers2.target.TargetProvider
import com.alvator.util.StringUtil
import com.alvator.v2.ARM
import com.alvator.v2.repository.Repository
import java.util.{ Map => JMap }

class DocXConversionRunnable extends TaskRunnable {
  val TYPE = "ConvertDocX"

  private var _task: Option[ConvertDocX] = None

  /**
   * Passing a task of another type clears any previously set task.
   */
  override def setTask(t: Task): Unit = _task = t match {
    case c: ConvertDocX => Some(c)
    case _ => None
  }

  /**
   * Returns null when no ConvertDocX is set.
   */
  override def getTask(): Task = _task getOrElse null

  override def run(cxt: JobContext): Unit = {
    cxt.debug("ProcessDocX", "begin")

    if (_task.isDefined) {
      _task map { task =>
        val inputPath = task.getSource
        val signer = task.getSigner
        val r = Elixir.get(classOf[Repository])

        // Context variables in the source path are substituted before lookup.
        val docXPath = cxt.substitute(task.getSource)
        val fo = r.getFile(docXPath)
        if (fo == null) {
          val errMsg = s"DocX document not available: $docXPath"
          cxt error (TYPE, errMsg)
          throw new NonRecoverableException(errMsg)
        }

        var target = task.getTarget
        // The substituted name is written back onto the task's own target object, so the change
        // persists on the task.
        target.setName(cxt.substitute(target.getName))

        val model = Elixir.get(classOf[ERSModel])
        val ersTarget = model.getTarget(target.getName)
        if (ersTarget == null) {
          val errMsg = s"Target ${target.getName} does not exist."
          cxt error (TYPE, errMsg)
          throw new NonRecoverableException(errMsg)
        }

        // Targets that accept a TargetProvider are given access to all model targets.
        ersTarget match {
          case p: ITargetProviderRegister =>
            val tp = new TargetProvider(model.getTargets)
            p.setTargetProvider(tp)
          case _ =>
        }

        // The mime-type is chosen in this order: an explicit parameter, then the substituted
        // target mime type if non-empty, then the ERS target's property.
        val targetParams: JMap[String, String] = RunJob.getParams(cxt, target)
        if (!targetParams.containsKey("mime-type")) {
          val mimeType = cxt.substitute(target.getMimeType)
          if (StringUtil.notEmpty(mimeType)) {
            targetParams.put("mime-type", mimeType)
          }
        }
        if (!targetParams.containsKey("mime-type")) {
          targetParams.put("mime-type", ersTarget.getProperty("mime-type"))
        }
        val ac = Elixir.get(classOf[ProcessorConfig])
        if (ac == null) {
          val errMsg = "DocX config is missing"
          cxt error (TYPE, errMsg)
          throw new NonRecoverableException(errMsg)
        }

        val os = ersTarget.getOutputStream(targetParams)

        val processor = new DocXProcessor(ac)

        // arm.manage registers the input and output streams so that they are closed when this
        // block ends.
        ARM.run { arm =>
          val mime = targetParams.get("mime-type")
          val digSignName = ac.getDigitalSignatureName(signer, true)
          // Spaces in the file name become underscores, so "my doc.docx" is passed as
          // "my_doc.docx".
          processor.process(arm.manage(fo.getInputStream), arm.manage(os), mime, Option(fo.getName.replaceAll(" ", "_")), digSignName)

          cxt debug (s"Converted DocX to format ${mime}", "end")
        }
      }
    } else {
      val errMsg = "DocX Convert Task not available."
      cxt error (TYPE, errMsg)
      throw new NonRecoverableException(errMsg)
    }
  }
}
