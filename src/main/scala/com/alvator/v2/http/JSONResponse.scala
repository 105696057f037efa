package com.alvator.v2.http

/** A JSON text given as the answer to a request. */
case class JSONResponse(json: String)
