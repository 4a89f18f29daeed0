/*
 * Turns a camera photo of a paper document into a cropped, perspective-corrected color image, a
 * black/white image and a list of error names, with most pixel work done by native functions in
 * the companion. processPhoto finds corners on a 640-pixel-wide luma copy, maps them back to full
 * size, crops and scales, rejects bad corner angles or aspect ratios, warps the crop flat, then
 * hands it to analyzeBitmap. analyzeBitmap repeats adaptive thresholding until the dark fraction
 * settles, adds darkness and focus errors, and on the front locates the MICR line to rescale or
 * flip and run once more. On the rear it looks for an endorsement instead. Errors travel as
 * strings in a shared list that later passes clear and refill, and processPreview runs the lighter
 * corner, luma and focus check on raw preview frames.
 */
package com.alvetec.viplibrary

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import java.io.ByteArrayOutputStream
import java.nio.ShortBuffer
import java.util.Locale
import kotlin.math.abs
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import geometry.QuadCorners

/**
 * The instances hold no state; every native routine is reached through the companion, whose init
 * loads the native library when the class is first used.
 */
class VIPLibrary {

    // Add an error if the black/white image is too dark or too light
    fun addDarknessErrors(dictResults :ArrayList<String>, darkness: Float, isFront: Boolean) {
        // Darkness is a fraction of the image; the front accepts a wider band (0.03 to 0.25) than
        // the rear (0.006 to 0.15), the same bands analyzeBitmap accepts for a settled pass. For
        // example, 0.2 adds TooDark for a rear image but nothing for a front one.
        if (isFront && darkness >= 0.25f)
            dictResults.add("TooDark")
        if (!isFront && darkness >= 0.15f)
            dictResults.add("TooDark")
        if (isFront && darkness <= 0.03f)
            dictResults.add("TooLight")
        else if (!isFront && darkness <= 0.006f)
            dictResults.add("TooLight")
}

// Returns photo as Bitmap in black and white format. Also returns list of errors
fun analyzeBitmap(bitmapColor: Bitmap, dictResults :ArrayList<String>, isFront: Boolean, contrast: Float): Bitmap? {

    // Color to grayscale
    val dimensions = Rect()
    // Holds the luma bytes of the bitmap being analyzed and is replaced by the rescaled or flipped
    // copy before the next outer pass.
    var bluePixelBytes :ByteArray?
    var bitmapOld :Bitmap? = bitmapColor
    var brightness :Float
    try {
        bluePixelBytes = toLumaBytes(bitmapColor, dimensions)
        // Starting threshold is taken from contrast: 0.5 gives 0.85, 1.0 gives 0.75 and 0.0 gives
        // 0.95.
        brightness = 0.85f - ((contrast - 0.5f) * 0.2f)
    }
    catch (ex: Exception) {
        ex.printStackTrace()
        dictResults.add("SystemError")
        return null
    }

    // Adaptive black/white
    var darknessOld = 0f
    var imageBWResult :Bitmap? = null
    // Zero means the MICR width has not been found yet; once set, the next front pass returns
    // instead of rescaling again.
    var widthMICR = 0
    try {
        // Runs again after the photo was rescaled to the MICR width or flipped
        while (true) {
            // Sized from dimensions, which toLumaBytes resets whenever a rescaled or flipped
            // bitmap is loaded.
            val pixelsOut = ShortArray(dimensions.width() * dimensions.height())
            var iterations = 0
            val width = dimensions.width()
            val height = dimensions.height()
            val integral = IntArray(width * height)
            var thresh :Int
            var darkness = 0f
            var darknessDelta :Double

            // The integral depends only on the luma bytes, so it is built once per outer pass and
            // reused by every threshold iteration below; adaptiveBW needs it filled first.
            computeIntegral(bluePixelBytes, integral, width, height)
            // At most five threshold passes; if none is accepted, the fifth pass's darkness and
            // pixels are kept.
            while (iterations < 5) {

                // Set brightness
                if (iterations > 0) {
                    // Too light (under 0.05 front, 0.012 rear) raises the threshold by 0.05 up to
                    // 1.0; otherwise it drops by 0.1, 0.075 or 0.05 depending on how dark the last
                    // pass was, floored at 0. For example, 0.85 with darkness 0.18 becomes 0.775.
                    if (darkness < (if (isFront) 0.05f else 0.012f)) {
                        brightness = minOf((brightness + 0.05f).toDouble(), 1.0).toFloat()
                    }
                    else if (darkness >= 0.2)
                        brightness = maxOf((brightness - 0.1f).toDouble(), 0.0).toFloat()
                    else if (darkness >= 0.15) {
                        brightness = maxOf((brightness - 0.075f).toDouble(), 0.0).toFloat()
                    }
                    else
                        brightness = maxOf((brightness - 0.05f).toDouble(), 0.0).toFloat()
                }

                // Do the black/white transform for current brightness
                thresh = adaptiveBW(bluePixelBytes, integral, pixelsOut, width, height, brightness)
                // The count returned by adaptiveBW over the pixel total gives the darkness
                // fraction used by every check below.
                darkness = thresh / (width * height).toFloat()

                // If two passes gave the same result, or if one produced a good result, accept result
                if (iterations > 0) {
                    darknessDelta = abs((darkness - darknessOld).toDouble())
                    // Accepts a pass that moved less than 0.006 from the previous one and lies
                    // inside the band that raises no darkness error.
                    if (darknessDelta < 0.006f &&
                    ((isFront && darkness > 0.03f && darkness < 0.25f) ||
                    (!isFront && darkness > 0.006f && darkness < 0.15f)))
                        break
                }
                // The target band (0.05 to 0.08 front, 0.012 to 0.075 rear) ends the loop at once,
                // even on the first pass; a front darkness of 0.06 needs no retry.
                if (darkness < (if (isFront) .08f else .075f) &&
                darkness > (if (isFront) .05f else .012f))
                    break
                iterations++
                darknessOld = darkness
            }
            // Errors come from the last darkness, so a pass that never settled can still add
            // TooDark or TooLight.
            addDarknessErrors(dictResults, darkness, isFront)

            // If out of focus, add an error
            val focusScore = measureFocus(bluePixelBytes, width, height)
            // Only the front is checked for focus; scores under 64 add OutOfFocus.
            if (isFront && focusScore < 64) {
                dictResults.add("OutOfFocus")
            }

            // Convert pixels to Bitmap in grayscale format
            var bitmap = imageBWResult
            // The earlier bitmap is reused only when the width matches; after a rescale to the
            // MICR width a new RGB_565 bitmap is made, matching the two bytes per pixel in
            // pixelsOut.
            if (bitmap == null || bitmap.width != width) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            }
            val pixels = ShortBuffer.wrap(pixelsOut)
            bitmap.copyPixelsFromBuffer(pixels)
            imageBWResult = bitmap

            // Locate the MICR line on the front; rescale or flip the photo and run again if needed
            if (isFront && widthMICR == 0) {
                // A positive result is the width to rescale to; zero or less means the MICR line
                // was not found in the upright image.
                widthMICR = imageSize565(pixelsOut, width, height, isFront, false)
                if (widthMICR > 0) {
                    if (bitmapOld == null)
                        return imageBWResult
                    // Errors from this pass are discarded because the rerun on the rescaled image
                    // produces them again.
                    dictResults.clear()
                    // Height keeps the aspect ratio: a 1600 by 700 image rescaled to width 1400
                    // becomes 1400 by 612.
                    val scaled = Bitmap.createScaledBitmap(bitmapOld, widthMICR, (widthMICR.toFloat() / width * height).toInt(), false)
                    bluePixelBytes = toLumaBytes(scaled, dimensions)
                }
                else {
                    // Retries the MICR search treating the image as upside down; failing that,
                    // MICRLocate is added and the current image returned.
                    widthMICR = imageSize565(pixelsOut, width, height, isFront,true)
                    if (widthMICR <= 0 || bitmapOld == null) {
                        dictResults.add("MICRLocate")
                        return imageBWResult
                    }
                    val matrix = Matrix()
                    matrix.postRotate(180.0f)
                    // The image is turned 180 degrees and scaled to the MICR width in one step;
                    // width and height still equal bitmapOld's size because this is the first
                    // pass.
                    val flipped = Bitmap.createScaledBitmap(Bitmap.createBitmap(bitmapOld, 0, 0, width, height, matrix, true),
                        widthMICR, (widthMICR.toFloat() / width * height).toInt(), false)
                    dictResults.clear()
                    // processPhoto looks for UpsideDown to rotate its color image to match, then
                    // removes it from the reported errors.
                    dictResults.add("UpsideDown")
                    bluePixelBytes =  toLumaBytes(flipped, dimensions)
                }
            }
            else if (isFront)
                // Second front pass, after the rescale or flip: the result is final.
                return imageBWResult
            else if (imageSize565(pixelsOut, width, height, isFront, false ) > 0 ||
                    imageSize565(pixelsOut, width, height, isFront,true) > 0) {
                dictResults.add("MICRLocate")
                return imageBWResult
            }

            // Check rear endorsement test
            else {
                val endorsement = checkEndorsement(pixelsOut, width, height)
                // A tested endorsement ends the analysis, adding RearEndorsement only on failure;
                // an untested one leads to a single flip and rerun.
                if (endorsement.toInt() != RearEndorsementTest.IURearEndorsement.VIP_ENDORSEMENT_TEST_NOT_TESTED.value.toInt()) {
                    if (endorsement.toInt() == RearEndorsementTest.IURearEndorsement.VIP_ENDORSEMENT_TEST_FAILED.value.toInt()) {
                        dictResults.add("RearEndorsement")
                    }
                    return imageBWResult
                }
                // If we could not parse Endorsement, try flipping
                if (bitmapOld == null)
                    return imageBWResult
                val matrix = Matrix()
                matrix.postRotate(180.0f)
                val flipped = Bitmap.createBitmap(bitmapOld, 0, 0, width, height, matrix, true)
                dictResults.clear()
                dictResults.add("UpsideDown")
                bluePixelBytes = toLumaBytes(flipped, dimensions)
            }
            // Clearing the source stops any further rescale or flip on the next pass.
            bitmapOld = null
        }
    }
    catch (ex: Exception) {
        // On an exception the last black/white bitmap built, possibly null, is still returned.
        ex.printStackTrace()
        dictResults.add("SystemError")
    }

    return imageBWResult
}

// Convert a bitmap to array of luma (brightness) values
fun toLumaBytes(photo: Bitmap, dimensions: Rect) :ByteArray? {
    return try {
        // Resets dimensions to the photo's size as a side effect; analyzeBitmap relies on this to
        // size its next pass.
        dimensions.set(0, 0, photo.width, photo.height)
        val width = dimensions.width()
        val height = dimensions.height()
        val pixelsTemp = IntArray(width * height)
        photo.getPixels(pixelsTemp, 0, width, 0, 0, width, height)
        val pixels = ByteArray(width * height)
        toLuma(pixelsTemp, width, height, pixels)
        pixels
    }
    catch (ex :Exception) {
        ex.printStackTrace()
        null
    }
}

/**
 * The photo is a front when rectReference is null; a reference rect makes it a rear photo scaled
 * to that width. The JSON always carries an errors array, and the image keys (PNG black/white,
 * JPEG color at quality 30, and both bitmaps) only when no error arose before analysis.
 */
fun processPhoto(photo: Bitmap, rectReference: Rect?, rectViewport: RectF, contrast: Float) :JSONObject {

    val isFront = (rectReference == null)
    val resultJson = JSONObject()
    val errors = JSONArray()

    try {

        // Find original image corner points
        val cornerPoints = IntArray(8)
        val fullWidth=photo.width
        val fullHeight=photo.height
        val fullDimensions = Rect(0, 0, fullWidth, fullHeight)
        // Corner search runs on a 640-wide copy: a 1920 by 1080 photo becomes 640 by 360 with
        // scaleFactor 3.0.
        val scaledWidth = 640
        val scaledHeight = (640.0f / fullDimensions.width() * fullDimensions.height()).toInt()
        val scaleFactor :Float = fullDimensions.width() / 640.0f
        val photoScaled = Bitmap.createScaledBitmap(photo, scaledWidth, scaledHeight, false)
        val pixelsTemp = IntArray(scaledWidth * scaledHeight)
        photoScaled.getPixels(pixelsTemp, 0, scaledWidth, 0, 0, scaledWidth, scaledHeight)
        // createScaledBitmap can return the input itself when no scaling is needed; the caller's
        // photo is not recycled.
        if (photoScaled !== photo)
            photoScaled.recycle()
        val pixels = ByteArray(scaledWidth * scaledHeight)
        toLuma(pixelsTemp, scaledWidth, scaledHeight, pixels)
        val measures = FloatArray(2)
        // Viewport edges are fractions of the image, widened by 0.025 unless within 0.05 of the
        // border: left 0.1 gives 0.075 times 640, or 48.
        var xMin = (scaledWidth * if (rectViewport.left > 0.05f) rectViewport.left - 0.025f else rectViewport.left).toInt()
        var xMax = (scaledWidth * if (rectViewport.right < 0.95f) rectViewport.right + 0.025f else rectViewport.right).toInt()
        // Clamped to the last valid index so the search window stays inside the scaled image.
        if (xMax >= scaledWidth)
            xMax = scaledWidth - 1
        var yMin = (scaledHeight * if (rectViewport.top > 0.05f) rectViewport.top - 0.025f else rectViewport.top).toInt()
        var yMax = (scaledHeight * if (rectViewport.bottom < 0.95f) rectViewport.bottom + 0.025f else rectViewport.bottom).toInt()
        if (yMax >= scaledHeight)
            yMax = scaledHeight - 1
        // Corners come back as x,y pairs in the order top-left, top-right, bottom-right,
        // bottom-left, as read into the points below.
        findCorners(pixels, scaledWidth, scaledHeight, xMin, yMin, xMax - xMin + 1, yMax - yMin + 1, measures, cornerPoints)
        for (i in 0..7)
            cornerPoints[i] = (cornerPoints[i] * scaleFactor).toInt()	// back to full size coordinates
        val tL = Point(cornerPoints[0], cornerPoints[1])
        val tR = Point(cornerPoints[2], cornerPoints[3])
        val bR = Point(cornerPoints[4], cornerPoints[5])
        val bL = Point(cornerPoints[6], cornerPoints[7])

        // If crop failed, assume it's because no paper in viewport
        if ((tL.x == 0 && tL.y == 0) ||
            (tR.x == 0 && tR.y == 0)) {
            errors.put("CropError")
            resultJson.put("errors", errors)
            return resultJson
        }
        else if ((bL.x == 0 && bL.y == 0) ||
            (bR.x == 0 && bR.y == 0)) {
            errors.put("CropError")
            resultJson.put("errors", errors)
            return resultJson
        }

        // Get rectangle around the paper, kept within the viewport
        var xStart = minOf(tL.x.toDouble(), bL.x.toDouble()).toInt()
        var yStart = minOf(tL.y.toDouble(), tR.y.toDouble()).toInt()
        var xEnd = maxOf(tR.x.toDouble(), bR.x.toDouble()).toInt()
        var yEnd = maxOf(bL.y.toDouble(), bR.y.toDouble()).toInt()
        if (tL.x > 0 && bL.x > 0 && tR.x > 0 && bR.x > 0) {
            if (xStart < (fullDimensions.width() * rectViewport.left).toInt())
                xStart = (fullDimensions.width() * rectViewport.left).toInt()
            if (xEnd > (fullDimensions.width() * rectViewport.right).toInt())
                xEnd = (fullDimensions.width() * rectViewport.right).toInt()
            if (yStart < (fullDimensions.height() * rectViewport.top).toInt())
                yStart = (fullDimensions.height() * rectViewport.top).toInt()
            if (yEnd > (fullDimensions.height() * rectViewport.bottom).toInt())
                yEnd = (fullDimensions.height() * rectViewport.bottom).toInt()
        }
        var cropping = Rect(xStart, yStart, xEnd, yEnd)
        if (cropping.width() <= 0 || cropping.height() <= 0) {
            errors.put("CropError")
            resultJson.put("errors", errors)
            return resultJson
        }

        // Now crop and scale the paper; match the reference width if there is one
        val croppedPhoto :Bitmap
        val matrixScale = Matrix()
        val widthFull = cropping.width()
        val heightFull = cropping.height()
        // Front scale starts at 1.0, shrinks by 0.025 until the crop fits 1720 by 820, then grows
        // by 0.1 until it reaches 1180 by 500. A 2000 by 900 crop settles near 0.85, giving 1700
        // by 765.
        val scale = if (rectReference == null) {
            var fAttempt = 1.0f
            while (widthFull * fAttempt > 1720 || heightFull * fAttempt > 820)
                fAttempt -= 0.025f	// ensure within bounds of 1720x820

            // Ensure at least bounds of 1180x500
            while (widthFull * fAttempt < 1180 ||
                heightFull * fAttempt < 500)
                fAttempt += 0.1f
            fAttempt
        }
        else
            rectReference.width().toFloat() / cropping.width()
        matrixScale.setScale(scale, scale)
        croppedPhoto = Bitmap.createBitmap(photo, cropping.left, cropping.top, cropping.width(), cropping.height(), matrixScale, false)
        val widthCropped = croppedPhoto.width
        val heightCropped = croppedPhoto.height

        // Adjust corner points for the cropping
        var xDelta = (abs((tL.x - bL.x).toDouble()) * scale).toFloat()
        if (tL.x <= bL.x) {
            tL.x = 0
            bL.x = xDelta.toInt()
        }
        else {
            tL.x = xDelta.toInt()
            bL.x = 0
        }
        var yDelta = (abs((tL.y - tR.y).toDouble()) * scale).toFloat()
        if (tL.y <= tR.y) {
            tL.y = 0
            tR.y = yDelta.toInt()
        }
        else {
            tL.y = yDelta.toInt()
            tR.y = 0
        }
        xDelta = (abs((tR.x - bR.x).toDouble()) * scale).toFloat()
        if (tR.x >= bR.x) {
            tR.x = widthCropped - 1
            bR.x = widthCropped - 1 - xDelta.toInt()
        }
        else {
            tR.x = widthCropped - 1 - xDelta.toInt()
            bR.x = widthCropped - 1
        }
        yDelta = (abs((bL.y - bR.y).toDouble()) * scale).toFloat()
        if (bL.y >= bR.y) {
            bL.y = heightCropped - 1
            bR.y = heightCropped - 1 - yDelta.toInt()
        }
        else {
            bL.y = heightCropped - 1 - yDelta.toInt()
            bR.y = heightCropped - 1
        }

        // Check the angle at each corner
        val ratioNS = angleAt(tL, tR, bL)
        val ratioEW = angleAt(tR, tL, bR)
        val ratioNWSW = angleAt(bL, tL, bR)
        val ratioNESE = angleAt(bR, tR, bL)
        // Any corner outside 75 to 105 degrees rejects the crop.
        if (ratioNS < 75 || ratioNS > 105 ||
            ratioEW < 75 || ratioEW > 105 ||
            ratioNWSW < 75 || ratioNWSW > 105 ||
            ratioNESE < 75 || ratioNESE > 105) {
            errors.put("CropError")
            resultJson.put("errors", errors)
            return resultJson
        }

        // Also we can tell by how often the angle is near a right angle
        var numRight = 0
        // numRight counts corners within 2 degrees of square, nearRight those more than 8 off; two
        // square corners together with a badly skewed one reject the crop. Angles 90, 90, 80 and
        // 100 give 2 and 2 and fail.
        if (ratioNS > 88 && ratioNS < 92) numRight++
        if (ratioEW > 88 && ratioEW < 92) numRight++
        if (ratioNWSW > 88 && ratioNWSW < 92) numRight++
        if (ratioNESE > 88 && ratioNESE < 92) numRight++
        var nearRight = 0
        if (ratioNS < 82 || ratioNS > 98) nearRight++
        if (ratioEW < 82 || ratioEW > 98) nearRight++
        if (ratioNWSW < 82 || ratioNWSW > 98) nearRight++
        if (ratioNESE < 82 || ratioNESE > 98) nearRight++
        if (numRight >= 2 &&
            nearRight >= 1) {
            errors.put("CropError")
            resultJson.put("errors", errors)
            return resultJson
        }

        // Use Pythagoras to determine width/height
        var cropEWMax = distance(tL, tR)
        val ewNSEW = distance(bL, bR)
        if (ewNSEW > cropEWMax)
            cropEWMax = ewNSEW
        var cropNSMax = distance(tL, bL)
        val nsNSEW = distance(tR, bR)
        if (nsNSEW > cropNSMax)
            cropNSMax = nsNSEW

        // Determine cropped width/height
        var cropWidth = cropEWMax.toInt()
        var cropHeight = cropNSMax.toInt()

        // If the top corners lean the same way, adjust height for the camera angle
        if (((ratioNS > 92 && ratioEW > 92) || (ratioNS < 88 && ratioEW < 88)) &&
            ratioNS >= 75 && ratioNS <= 105 &&
            ratioEW >= 75 && ratioEW <= 105 &&
            ratioNWSW >= 75 && ratioNWSW <= 105 &&
            ratioNESE >= 75 && ratioNESE <= 105) {
            var adjFactor = 1.0
            adjFactor += abs((ratioNS + ratioEW)/2 - 90) / 100
            cropHeight = (cropHeight * adjFactor).toInt()
        }

        // Don't go too far from reference image size
        if (rectReference != null) {
            // Width is forced to the reference width and height scaled by the same factor, keeping
            // the aspect ratio.
            var widthRef = rectReference.width()
            xDelta = widthRef.toFloat() / cropWidth
            widthRef = rectReference.width()
            cropHeight = (cropHeight * xDelta).toInt()
            cropWidth = widthRef
            if (abs((cropHeight - rectReference.height()).toDouble()) >= 100) {
                // Try to fix image size when scaling width, keeps ratio as we need to avoid distortion
                for (attempt in (widthRef - 70)..(widthRef + 70) step 10) {
                    xDelta = attempt.toFloat() / widthRef
                    yDelta = cropHeight * xDelta
                    if (abs((yDelta - rectReference.height()).toDouble()) < 100) {
                        cropHeight = yDelta.toInt()
                        cropWidth = attempt
                        break
                    }
                }
            }
            // If height is still wrong, add error
            if (abs((cropHeight - rectReference.height()).toDouble()) >= 100)
                errors.put("OutOfScale")
        }

        // Check aspect ratio unless already throwing some other error
        val ratio = cropWidth.toFloat() / cropHeight
        // Width must be 1.6 to 3.4 times height; skipped when an error is already recorded.
        if ((ratio < 1.6f || ratio > 3.4f) && errors.length() == 0) {
            errors.put("CropError")
        }

        // Get perspective matrix and apply to create cropped photo
        var croppedResult = Bitmap.createBitmap(cropWidth, cropHeight, croppedPhoto.config)
        val matrix = DoubleArray(9)
        val matrixI = DoubleArray(9)
        // The second output array is the matrix handed to the transform below.
        perspectiveMatrix(cropWidth, cropHeight,
            tL.x, tL.y, tR.x, tR.y,
            bL.x, bL.y, bR.x, bR.y,
            matrix, matrixI)
        if (croppedPhoto.config == Bitmap.Config.ARGB_8888)
            perspectiveTransform(croppedPhoto, croppedResult, matrixI)
        else if (croppedPhoto.config == Bitmap.Config.RGB_565)
            perspectiveTransform565(croppedPhoto, croppedResult, matrixI)
        else
            throw java.lang.Exception(String.format(Locale.US, "VIPLibrary.processPhoto: Bitmap format %s not supported", croppedPhoto.config.toString()))
        croppedPhoto.recycle()

        // Convert to black/white and analyze
        if (errors.length() == 0) {
            val errorsStr = ArrayList<String>()
            val bmpBW = analyzeBitmap(croppedResult, errorsStr, isFront, contrast)
            // analyzeBitmap may rescale to the MICR width, so the color image is resized to match
            // the black/white one.
            if (croppedResult.width != bmpBW!!.width || croppedResult.height != bmpBW.height)
                croppedResult = Bitmap.createScaledBitmap(croppedResult, bmpBW.width, bmpBW.height, false)	// match size of black/white image
            // The black/white image is already flipped; the color image is rotated to match, and
            // UpsideDown is not reported.
            if (errorsStr.contains("UpsideDown")) {
                errorsStr.remove("UpsideDown")
                val matrixRotate = Matrix()
                matrixRotate.postRotate(180.0f)
                croppedResult = Bitmap.createBitmap(croppedResult, 0, 0, croppedResult.width, croppedResult.height, matrixRotate, true)
            }
            for (errorName in errorsStr) {
                errors.put(errorName)
            }
            // Final size limits: over 1880 by 900 or under 1140 by 460 in either dimension.
            if (bmpBW.width > 1880 || bmpBW.height > 900)
                errors.put("OversizedImage")
            if (bmpBW.width < 1140 || bmpBW.height < 460)
                errors.put("UndersizedImage")
            var ms = ByteArrayOutputStream()
            // PNG output is lossless, so the quality argument has no effect on it.
            bmpBW.compress(Bitmap.CompressFormat.PNG, 100, ms)
            val imageBW = ms.toByteArray()
            ms.close()
            ms = ByteArrayOutputStream()
            croppedResult.compress(Bitmap.CompressFormat.JPEG, 30, ms)
            val imageColor = ms.toByteArray()
            ms.close()
            resultJson.put("imageBWData", imageBW)
            resultJson.put("imageBW", bmpBW)
            resultJson.put("imageColorData", imageColor)
            resultJson.put("imageColor", croppedResult)
            resultJson.put("errors", errors)
        }
        else
            resultJson.put("errors", errors)
    }
    catch (ex: Exception) {
        ex.message
        try {
            errors.put("SystemError")
            resultJson.put("errors", errors)
        }
        catch (jsonEx: JSONException) { }
    }
    return resultJson
}

    companion object {
        /**
         * JSON keys filled by processPreview.
         */
        val keyQuadPoints = "quadPoints"
        val keyFocus = "focus"
        val keyLuma = "luma"

        init {
            System.loadLibrary("VIPLibrary")
        }

        /**
         * The native functions are private; the public wrappers below are the only way callers
         * reach them.
         */
        @JvmStatic
        private external fun yuv2yScaled(pixelsIn: ByteArray, pixelsOut: ByteArray, width: Int, height: Int, widthOut: Int,
                                          heightOut: Int)
        @JvmStatic
        private external fun setImagePixelsLuma(pixelsIn: IntArray, width: Int, height: Int, pixelsOut: ByteArray)
        @JvmStatic
        private external fun setImageIntegral(pixelsIn: ByteArray?, pixelsOut: IntArray, width: Int, height: Int): Int
        @JvmStatic
        private external fun setImageBWAdaptive(pixelsIn: ByteArray?, integral: IntArray, pixelsOut: ShortArray, width: Int,
                                                height: Int, thresholdPercent: Float): Int
        @JvmStatic
        private external fun getFocusScore(pixels: ByteArray?, width: Int, height: Int): Int
        @JvmStatic
        private external fun getImageSize565(pixels: ShortArray, width: Int, height: Int, processMICR: Boolean,
                                             imageUpsideDown: Boolean): Int
        @JvmStatic
        private external fun testEndorsement(pixels: ShortArray, width: Int, height: Int): Short
        @JvmStatic
        private external fun doPerspectiveTransform(src: Bitmap, dst: Bitmap, matrix: DoubleArray)
        @JvmStatic
        private external fun doPerspectiveTransform565(src: Bitmap, dst: Bitmap, matrix: DoubleArray)
        @JvmStatic
        private external fun getPerspectiveTransform(width: Int, height: Int, tlX: Int, tlY: Int, trX: Int, trY: Int,
                                                     blX: Int, blY: Int, brX: Int, brY: Int,
                                                     matrix: DoubleArray, matrixI: DoubleArray)
        @JvmStatic
        private external fun getCornersLuma(pixels: ByteArray, width: Int, height: Int, cropLeft: Int, cropTop: Int,
                                            cropWidth: Int, cropHeight: Int, measures: FloatArray, corners: IntArray)

        /**
         * Must run before adaptiveBW on the same luma bytes, since that reads the integral array
         * filled here.
         */
        fun computeIntegral(pixelsIn: ByteArray?, pixelsOut: IntArray, width: Int, height: Int): Int {
            return setImageIntegral(pixelsIn, pixelsOut, width, height)
        }

        fun toLuma(pixelsIn: IntArray, width: Int, height: Int, pixelsOut: ByteArray) {
            setImagePixelsLuma(pixelsIn, width, height, pixelsOut)
        }

        fun checkEndorsement(pixels: ShortArray, width: Int, height: Int): Short {
            return testEndorsement(pixels, width, height)
        }

        fun yuvToLumaScaled(pixelsIn: ByteArray, pixelsOut: ByteArray, width: Int, height: Int, widthOut: Int, heightOut: Int) {
            yuv2yScaled(pixelsIn, pixelsOut, width, height, widthOut, heightOut)
        }

        fun perspectiveTransform(bmpIn: Bitmap, bmpOut: Bitmap, matrix: DoubleArray) {
            doPerspectiveTransform(bmpIn, bmpOut, matrix)
        }

        fun perspectiveTransform565(bmpIn: Bitmap, bmpOut: Bitmap, matrix: DoubleArray) {
            doPerspectiveTransform565(bmpIn, bmpOut, matrix)
        }

        // Angle in degrees at anchor between the lines to p1 and p2
        fun angleAt(anchor: Point, p1: Point, p2: Point): Double {
            // Cosine of the angle is the dot product over the product of the two lengths; acos
            // gives radians, converted to degrees. Anchor (0,0) with p1 (10,0) and p2 (0,5) gives
            // 90.
            val dot = (p1.x - anchor.x) * (p2.x - anchor.x) + (p1.y - anchor.y) * (p2.y - anchor.y)
            return Math.acos(dot / (Math.hypot((p1.x - anchor.x).toDouble(), (p1.y - anchor.y).toDouble()) *
                    Math.hypot((p2.x - anchor.x).toDouble(), (p2.y - anchor.y).toDouble()))) * 57.29577951308232
        }

        fun findCorners(pixels: ByteArray, width: Int, height: Int, cropLeft: Int, cropTop: Int, cropWidth: Int,
                        cropHeight: Int, measures: FloatArray, corners: IntArray) {
            getCornersLuma(pixels, width, height, cropLeft, cropTop, cropWidth, cropHeight, measures, corners)
        }

        fun measureFocus(pixelsIn: ByteArray?, width: Int, height: Int): Int {
            return getFocusScore(pixelsIn, width, height)
        }

        fun imageSize565(pixels: ShortArray, width: Int, height: Int, isFront: Boolean, flip: Boolean): Int {
            return getImageSize565(pixels, width, height, isFront, flip)
        }

        fun perspectiveMatrix(width: Int, height: Int, tlX: Int, tlY: Int, trX: Int, trY: Int, blX: Int, blY: Int,
                              brX: Int, brY: Int, matrix: DoubleArray, matrixI: DoubleArray) {
            getPerspectiveTransform(width, height, tlX, tlY, trX, trY, blX, blY, brX, brY, matrix, matrixI)
        }

        fun distance(anchor: Point, p1: Point): Double {
            return Math.hypot((p1.x - anchor.x).toDouble(), (p1.y - anchor.y).toDouble())
        }

        // Find paper corners, luma and focus in a camera preview frame
        fun processPreview(data: ByteArray, sizePreview: Rect, rectGrid: RectF): JSONObject? {
            var pixels = data
            val width = sizePreview.width()
            val height = sizePreview.height()
            var widthScaled = sizePreview.width()
            var heightScaled = sizePreview.height()
            var result: JSONObject?
            try {
                val scale: Float
                if (width > 640) {
                    heightScaled = (640.0f / width * height).toInt()
                    scale = sizePreview.width().toFloat() / 640
                    pixels = ByteArray(heightScaled * 640)
                    yuvToLumaScaled(data, pixels, width, height, 640, heightScaled)
                    widthScaled = 640
                } else {
                    scale = 1.0f
                }
                val xMin = (rectGrid.left * widthScaled).toInt()
                var xMax = (widthScaled * rectGrid.right).toInt()
                if (xMax >= widthScaled)
                    xMax = widthScaled - 1
                var yMin = (rectGrid.top * heightScaled).toInt()
                // The search window gets 20 extra pixels above and below, but no horizontal
                // margin.
                if (yMin > 20)
                    yMin -= 20
                var yMax = (heightScaled * rectGrid.bottom).toInt()
                if (yMax >= heightScaled)
                    yMax = heightScaled - 1
                if (yMax < heightScaled - 20)
                    yMax += 20
                val corners = IntArray(8)
                val measures = FloatArray(2)
                findCorners(pixels, widthScaled, heightScaled, xMin, yMin, xMax - xMin + 1, yMax - yMin + 1, measures, corners)
                if (scale != 1.0f) {
                    for (i in 0..7)
                        corners[i] = (corners[i] * scale).toInt()	// back to preview size coordinates
                }
                result = JSONObject()
                // The array order is top-left, top-right, bottom-right, bottom-left, while
                // QuadCorners receives bottom-left before bottom-right.
                val quad = QuadCorners(Point(corners[0], corners[1]), Point(corners[2], corners[3]),
                    Point(corners[6], corners[7]), Point(corners[4], corners[5]))
                result.put(keyQuadPoints, quad)
                // measures holds luma first and focus second.
                result.put(keyLuma, measures[0])
                result.put(keyFocus, measures[1])
            } catch (ex: Exception) {
                ex.printStackTrace()
                // Any failure yields null instead of a partial result.
                result = null
            }
            return result
        }

        fun testRearEndorsement(bitmap: Bitmap, valuesExpected: ArrayList<String>, threshold: Short, apiUrl: String?,
                                apiKey: String?): RearEndorsementTest.IURearEndorsement {
            // Delegates the whole test to RearEndorsementTest, passing the URL and key through
            // unchanged.
            return RearEndorsementTest.runTest(bitmap, valuesExpected, threshold, apiUrl, apiKey)
        }

        fun adaptiveBW(pixelsIn: ByteArray?, integral: IntArray, pixelsOut: ShortArray, width: Int, height: Int,
                       threshold: Float): Int {
            // The threshold passed in is analyzeBitmap's brightness, and the returned count
            // becomes its darkness once divided by the pixel total.
            return setImageBWAdaptive(pixelsIn, integral, pixelsOut, width, height, threshold)
        }
    }
}
