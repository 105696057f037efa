package com.alvator.data2.datasource.processor.transform

import java.util

import com.alvator.data.{DataMap, Transform, Transformer, TransformOut}
import com.alvator.data2._
import com.alvator.data2.datasource.processor.{IProcessor, ProcessorNode}
import com.alvator.v2.ARM

object TransformProcessor {
  val Type = "Transform"
}

/**
 * Carries out transform steps: the records of the parent pass through the node's transforms.
 * Transforms may drop, add or reorder records, so the parent's groups are not passed on.
 */
class TransformProcessor extends IProcessor {

  override def process(name: String, parent: IDataSource, node: ProcessorNode): IDataSource = TransformNode(node) match {
    case Some(tn) => new TransformDataSource(name, parent, tn.transform)
    case None => throw new DataException("Not a transform step: " + node)
  }
}

/** The records of a parent data source passed through a transform. */
class TransformDataSource(name: String, parent: IDataSource, transform: Transform) extends AbstractDataSource {

  override def getName(): String = name

  override def getDescription(): String = parent.getDescription

  override def getType(): String = TransformProcessor.Type

  override def getParameters(): util.List[Parameter] = {
    val map = new ArgumentMap()
    val it = parent.getParameters.iterator()
    while (it.hasNext) map.addParameter(it.next())
    val ret = new util.ArrayList[Parameter](map.getParameters)
    for (p <- transform.parameters() if !map.contains(p.name)) {
      ret.add(new Parameter(p.name, "", ""))
    }
    ret
  }

  override def getSchema(): DataSchema = {
    val in = parent.getSchema
    if (in == null) null else transform.schema(in)
  }

  override def pushTo(cxt: PushContext, dl: DataListener): Unit = ARM.run { arm =>
    val self = this
    parent.pushTo(cxt, new DataListener {
      private var transformer: Transformer = _
      private var more = true

      private def send(out: TransformOut): Unit = {
        val it = out.iterator
        while (more && it.hasNext) {
          more = dl.processRecord(it.next().toRecord(transformer.schema))
        }
      }

      override def startData(src: IDataSource): Unit = {
        transformer = transform.transformer(arm, src.getSchema, cxt)
        dl.startData(self)
        send(transformer.startData())
      }

      override def startGroup(group: DataGroup): Unit = {}

      override def processRecord(record: DataRecord): Boolean = {
        if (more) send(transformer.processRecord(DataMap(record)))
        more
      }

      override def endGroup(group: DataGroup): Unit = {}

      override def endData(src: IDataSource): Unit = {
        if (more) send(transformer.endData())
        dl.endData(self)
      }
    })
  }
}
