package handlers;

import parsers.JsonResponseParser;

/** The answer to an offer image request: its body is the image itself (ImageCache decodes it); no container is read. */
public class ImageResponseHandler extends JsonResponseParser {
}
