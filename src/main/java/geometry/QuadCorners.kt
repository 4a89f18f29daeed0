package geometry

import android.graphics.Point

/**
 * The four corners of a document found in a camera frame, in frame coordinates.
 */
class QuadCorners(val topLeft: Point, val topRight: Point, val bottomLeft: Point, val bottomRight: Point)
