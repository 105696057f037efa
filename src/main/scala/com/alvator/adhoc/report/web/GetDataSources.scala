package com.alvator.adhoc.report.web

import com.alvator.util.repository.FileSeq
import com.alvator.v2.http.RequestContext

object GetDataSources {

    def apply(cxt: RequestContext) = {
        val dss = FileSeq.files.filter(_.getName.endsWith(".ds"))
        val out = <datasources> {
            for (ds <- dss)
            yield <ds path={ds.getPath} name={ds.getName} />
        }
    </datasources>
        cxt.sendXML(out)
    }
}
