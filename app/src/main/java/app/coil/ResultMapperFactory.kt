/*
 * Decoder factory that decodes any source result as a video frame; RetryInterceptor installs it.
 */
package app.coil

import coil.ImageLoader
import coil.decode.Decoder
import coil.decode.VideoFrameDecoder
import coil.fetch.SourceResult
import coil.request.Options

class ResultMapperFactory : Decoder.Factory {
  override fun create(result: SourceResult, options: Options, imageLoader: ImageLoader): Decoder {
    return VideoFrameDecoder(result.source, options)
  }
}
