/*
 * Checks mapErrorCode and the toAdError extensions, which turn ironSource and LevelPlay error
 * codes into AdError codes and messages. Each listed code gets a fixed AdError code; some keep
 * ironSource's text and some take AdError's default message. Code 508 is split by its text, and
 * any unlisted code falls to code 0 with "; IS Code: n" appended. A null IronSourceError becomes
 * code 0 with "Null error".
 */
package com.velvovik.adapters.ironsource

import ads.AdError
import com.ironsource.mediationsdk.logger.IronSourceError
import com.unity3d.mediation.LevelPlayAdError
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** IronSourceMapping.kt's error codes: ironSource's codes to the SDK's AdError codes. */
@RunWith(RobolectricTestRunner::class)
class IronSourceErrorMappingTest {

    /**
     * Maps each ironSource code with the fixed message "m" and names the failing code in the
     * assertion message.
     */
    private fun assertMaps(expected: Int, vararg isCodes: Int) {
        for (isCode in isCodes) assertEquals("IS code $isCode", expected, mapErrorCode(isCode, "m").code)
    }

    @Test
    fun nullErrorIsAnInternalError() {
        val error = (null as IronSourceError?).toAdError()
        assertEquals(0, error.code)
        assertEquals("Null error", error.message)
    }

    @Test
    fun listedCodesMapToTheirAdErrors() {
        assertMaps(3, 509, 606, 1024, 1035, 1058, 1158, 621, 3306)
        assertMaps(9, 520)
        assertMaps(6, 526)
        assertMaps(1, 1064, 1065, 1066, 1067, 1068, 1069, 1051, 1054, 1023, 1057)
        assertMaps(7, 600, 601, 602, 603, 607, 612, 1010)
        assertMaps(10, 1063, 501, 502, 505, 506, 615, 616, 715, 1018, 1019, 1020, 1021, 1029, 1031, 2, 527, 626, 624)
        assertMaps(8, 608, 609, 1032, 1033, 1052, 1055)
        assertMaps(12, 1022, 1036)
    }

    @Test
    fun messagesAreKeptOrReplacedByTheCode() {
        // 509 takes AdError's default message for code 3 in place of "No ads", while 510 keeps
        // "Low fill" under the same code.
        assertEquals(AdError.defaultMessage(3), IronSourceError(509, "No ads").toAdError().message)
        assertEquals(3, mapErrorCode(510, "Low fill").code)
        assertEquals("Low fill", mapErrorCode(510, "Low fill").message)
        // 604 gets code 0 but with its own "Frequency capped" text, not the appended form.
        assertEquals(0, mapErrorCode(604, "capped").code)
        assertEquals("Frequency capped", mapErrorCode(604, "capped").message)
        // 1022 and 1036 drop ironSource's text.
        assertEquals(AdError.defaultMessage(12), mapErrorCode(1036, "showing").message)
        assertEquals("timeout", mapErrorCode(1055, "timeout").message)
    }

    @Test
    fun code508DependsOnItsText() {
        // Only the text about the init response lacking the instance gives 10; other text, or
        // null, gives 7.
        assertEquals(10, mapErrorCode(508, "init response does not contain the instance").code)
        assertEquals(7, mapErrorCode(508, "init failed").code)
        assertEquals(7, mapErrorCode(508, null).code)
    }

    @Test
    fun unlistedCodesAppendTheCode() {
        val error = mapErrorCode(999, "x")
        assertEquals(0, error.code)
        assertEquals("x; IS Code: 999", error.message)
        // A null message is written as "null" in the appended form.
        assertEquals("null; IS Code: 999", mapErrorCode(999, null).message)
    }

    @Test
    fun levelPlayErrorsMapAlike() {
        assertEquals(3, LevelPlayAdError("unit", 509, "No ads").toAdError().code)
        assertEquals("y; IS Code: 42", LevelPlayAdError("unit", 42, "y").toAdError().message)
    }
}
