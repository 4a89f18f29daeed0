/*
 * Picks, from several ImageSources, the one whose pixel area is closest to the target area. It
 * also picks, separately, the closest one already in Fresco's bitmap memory cache or disk cache.
 * Sources marked RELOAD are excluded from the cached pick. Both picks come back in a Selection,
 * and the cached pick is dropped when it names the same source as the overall best.
 */
package imagesource

import com.facebook.react.modules.fresco.ImageCacheControl
import kotlin.math.abs
import pipeline.PipelineFactory

class ImageSourcePicker {

    /**
     * Either field can be null; bestResultInCache is non-null only when it differs from
     * bestResult.
     */
    class Selection(
        val bestResult: ImageSource?,
        val bestResultInCache: ImageSource?,
    )

    companion object {
        @JvmField
        val instance = ImageSourcePicker()

        @JvmStatic
        fun selectBest(width: Int, height: Int, sources: List<ImageSource>): Selection {
            return selectBestForSize(width, height, sources, 1.0)
        }

        @JvmStatic
        fun selectBestForSize(
            width: Int,
            height: Int,
            sources: List<ImageSource>,
            multiplier: Double,
        ): Selection {
            if (sources.isEmpty()) {
                return Selection(null, null)
            }
            // A lone source is returned before the size check and without any cache lookup.
            if (sources.count() == 1) {
                return Selection(sources[0], null)
            }
            // Without a positive target size no area can be compared, so nothing is picked.
            if (width <= 0 || height <= 0) {
                return Selection(null, null)
            }
            val pipeline = PipelineFactory.getInstance().getImagePipeline()
            // For example, 100 by 100 with a multiplier of 2.0 gives a target of 20000.
            val expectedArea = width * height * multiplier
            var bestResult: ImageSource? = null
            var bestResultInCache: ImageSource? = null
            var minimumSoFar = java.lang.Double.MAX_VALUE
            var minimumSoFarInCache = java.lang.Double.MAX_VALUE
            for (source in sources) {
                // Relative distance from the target: with a target of 20000, an area of 15000
                // gives 0.25 and 30000 gives 0.5, so 15000 wins. Strict comparison keeps the
                // earlier source on ties.
                val deviation = abs(1 - source.pixelArea / expectedArea)
                if (deviation < minimumSoFar) {
                    minimumSoFar = deviation
                    bestResult = source
                }
                // Because of short-circuiting, the cache is only queried for sources that beat the
                // best cached deviation so far and are not RELOAD.
                if (deviation < minimumSoFarInCache &&
                    source.cacheControl != ImageCacheControl.RELOAD &&
                    (pipeline.isInBitmapMemoryCache(source.uri) ||
                            pipeline.isInDiskCacheSync(source.uri))
                ) {
                    minimumSoFarInCache = deviation
                    bestResultInCache = source
                }
            }
            // If the best option and best in cache option end up being the same, just return
            // the best option.
            if (bestResultInCache != null &&
                bestResult != null &&
                bestResultInCache.source == bestResult.source
            ) {
                bestResultInCache = null
            }
            return Selection(bestResult, bestResultInCache)
        }
    }
}
