package detection

import android.graphics.Point
import com.alvetec.viplibrary.VIPLibrary

/**
 * The document outline the camera overlay tracks, smoothed over the preview frames.
 */
class DocumentCorners {
    val topLeft = Point()
    val topRight = Point()
    val bottomLeft = Point()
    val bottomRight = Point()

    companion object {
        // Angle in degrees at anchor between the lines to p1 and p2
        fun angle(anchor: Point, p1: Point, p2: Point): Double = VIPLibrary.angleAt(anchor, p1, p2)
    }
}
