package com.alvator.wizard.datasource.arff

import com.alvator.data2.DataSchema
import com.alvator.data2.datasource.arff.ARFFDataSource
import com.alvator.wizard.datasource.SimpleSchemaPage

object ARFFSchemaPage {
  val PAGE = "ARFFSchemaPage"
}

class ARFFSchemaPage extends SimpleSchemaPage[ARFFDataSource](ARFFSchemaPage.PAGE, ARFFPage.PAGE) {
  override def resourcePrefix = "DS.ARFFSchemaPage"

  override def newDataSource(): ARFFDataSource = new ARFFDataSource

  override def inferSchema(ds: ARFFDataSource): DataSchema = {
    ds.inferSchema()
    ds.getSchema
  }

  override def setSchema(ds: ARFFDataSource, schema: DataSchema): Unit = ds.setSchema(schema)
}
