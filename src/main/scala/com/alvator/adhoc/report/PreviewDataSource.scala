/*
 * Wraps a data source so that a push delivers only its first count records. Name, description,
 * parameters and schema come straight from the wrapped source. The PreviewDL listener does the
 * limiting.
 */
package com.alvator.adhoc.report

import com.alvator.data2._

class PreviewDataSource(val src: IDataSource, val count: Int) extends IDataSource {

    /**
     * Returns null for every requested class.
     */
    def getAdapter[T](cls: Class[T]): T = null.asInstanceOf[T]

    def getName() = src.getName

    def getDescription() = src.getDescription

    def getType() = "Preview"

    def getParameters() = src.getParameters

    def getSchema() = src.getSchema

    def pushTo(cxt: PushContext, dl: DataListener) {
        src.pushTo(cxt, new PreviewDL(count, dl))
    }

}

class PreviewDL(val count: Int, val dl: DataListener) extends DataListener {

    /**
     * Counts the records the downstream listener has accepted; startData resets it for each push.
     */
    private var idx = 0

    def startData(src: IDataSource) {
        idx = 0
        dl.startData(src)
    }

    def startGroup(group: DataGroup) {
        dl.startGroup(group)
    }

    // Forwards at most count records, then asks the source to stop
    def processRecord(record: DataRecord): Boolean = {
        if (idx >= count) {
            false
        } else {
            // A refused record sets idx to count, so this call and every later one return false.
            // With count 2, the second accepted record makes the call return false.
            if (dl.processRecord(record)) idx += 1 else idx = count
            idx < count
        }
    }

    def endGroup(group: DataGroup) {
        dl.endGroup(group)
    }

    def endData(src: IDataSource) {
        dl.endData(src)
    }

}
