package app.response.parsers

import parsers.JsonResponseParser

/**
 * Base of the parsers that read JSON answers with their own Gson or Moshi model.
 */
abstract class ResponseParser : JsonResponseParser()
