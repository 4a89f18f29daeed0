package app.image

import lg.m_2

/** A decoder that decodes an encoded image. */
interface ImageDecoder {
  /**
   * Decodes an encoded image.
   *
   * @param encodedImage the encoded image
   * @param length the byte length of the encoded image which is held in `encodedImage`
   * @param qualityInfo quality information for the image
   * @param options options that can be used to configure the decoding
   */
  fun decode(
      encodedImage: lg.h_2,
      length: Int,
      qualityInfo: m_2,
      options: fg.c_2
  ): lg.d_2
}
