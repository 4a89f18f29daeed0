package app.network.parsers

import parsers.JsonResponseParser

/**
 * The answer to deleting the alternate (biometric) credentials carries no data; only its status
 * counts.
 */
class AlternateCredentialsDeleteParser : JsonResponseParser()
