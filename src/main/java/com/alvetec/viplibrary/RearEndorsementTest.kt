package com.alvetec.viplibrary

import android.graphics.Bitmap
import android.graphics.Rect

/**
 * The check that the back of a check carries an endorsement: the back is turned black/white and
 * the native endorsement test looks for ink in the endorsement area.
 */
object RearEndorsementTest {
    enum class IURearEndorsement(val value: Short) {
        VIP_ENDORSEMENT_TEST_NOT_TESTED(0),
        VIP_ENDORSEMENT_TEST_PASSED(1),
        VIP_ENDORSEMENT_TEST_FAILED(2)
    }

    /**
     * With no expected values nothing is tested. A threshold above 0 is the brightness (in
     * hundredths) of the black/white pass.
     */
    fun runTest(bitmap: Bitmap, valuesExpected: ArrayList<String>, threshold: Short, apiUrl: String?,
                apiKey: String?): IURearEndorsement {
        if (valuesExpected.isEmpty()) return IURearEndorsement.VIP_ENDORSEMENT_TEST_NOT_TESTED
        val dimensions = Rect()
        val luma = VIPLibrary().toLumaBytes(bitmap, dimensions) ?: return IURearEndorsement.VIP_ENDORSEMENT_TEST_NOT_TESTED
        val width = dimensions.width()
        val height = dimensions.height()
        val integral = IntArray(width * height)
        val pixels = ShortArray(width * height)
        VIPLibrary.computeIntegral(luma, integral, width, height)
        VIPLibrary.adaptiveBW(luma, integral, pixels, width, height, if (threshold > 0) threshold / 100f else 0.85f)
        val result = VIPLibrary.checkEndorsement(pixels, width, height)
        return IURearEndorsement.values().firstOrNull { it.value == result } ?: IURearEndorsement.VIP_ENDORSEMENT_TEST_NOT_TESTED
    }
}
