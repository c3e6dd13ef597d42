/*
 * Checks how toMediationError turns a Bigo error code into the SDK's AdError, and how
 * buildMediationExt builds the JSON text sent with a load. The error tests build a Bigo AdError
 * directly and map it, with assertSame where a shared AdError instance is expected. The ext tests
 * parse the returned string with JSONObject. Across calls, the built ext comes back as the same
 * instance, while a request's own "mediation_ext" parameter is returned as given and does not
 * replace the built one.
 */
package com.velvovik.adapters.bigo

import ads.AdError
import com.velvovik.adapters.bigo.BigoAdapterUtils.toMediationError
import com.velvovik.mediation.core.MediationAdUnitRequest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Bigo's error codes mapped to the SDK's errors, and the mediation ext sent with every load. */
@RunWith(RobolectricTestRunner::class)
class BigoAdapterUtilsTest {

    /**
     * The default message lets the tests see whether Bigo's message is kept.
     */
    private fun map(code: Int, message: String = "bigo says") = sg.bigo.ads.api.AdError(code, message).toMediationError()

    @Test
    fun knownCodesMapToTheSdksErrors() {
        // Three different codes all map to the one NO_CONNECTION instance.
        for (code in listOf(1003, 1011, 1025)) assertSame(AdError.NO_CONNECTION, map(code))
        assertSame(AdError.NO_FILL, map(1004))
        assertSame(AdError.REACHED_CAP, map(1017))
        assertSame(AdError.EXPIRED, map(2000))
    }

    @Test
    fun configurationCodesBecomeCode10WithBigosMessage() {
        for (code in listOf(1001, 1002, 1007, 1013, 1014, 1015, 1016, 1018, 1019, 1100)) {
            // Each listed code gives code 10 and keeps Bigo's message unchanged.
            val error = map(code, "bad slot $code")
            assertEquals(10, error.code)
            assertEquals("bad slot $code", error.message)
        }
    }

    @Test
    fun otherCodesBecomeCode0NamingTheBigoCode() {
        // An unlisted code such as 1234 gives code 0, and the message "odd (Bigo code 1234)"
        // appends the Bigo code.
        val error = map(1234, "odd")
        assertEquals(0, error.code)
        assertEquals("odd (Bigo code 1234)", error.message)
    }

    @Test
    fun theMediationExtNamesTheMediationAndIsReused() {
        val (request, _) = Fake.of<MediationAdUnitRequest>()
        val ext = BigoAdapterUtils.buildMediationExt(request)
        val json = JSONObject(ext)
        assertEquals("cas", json.getString("mediationName"))
        assertEquals("4.1.0", json.getString("mediationVersion"))
        assertEquals("5.3.0.1", json.getString("adapterVersion"))
        // The second call returns the same String instance, so the built ext is reused.
        assertSame(ext, BigoAdapterUtils.buildMediationExt(request))
    }

    @Test
    fun aMediationExtParameterWinsAndIsNotCached() {
        val (own, fake) = Fake.of<MediationAdUnitRequest>("getParameter" to "{\"own\":1}")
        assertEquals("{\"own\":1}", BigoAdapterUtils.buildMediationExt(own))
        // The only parameter asked for is "mediation_ext", and its value is returned verbatim.
        assertEquals(listOf<Any?>("mediation_ext"), fake.args("getParameter").single())
        val (plain, _) = Fake.of<MediationAdUnitRequest>()
        // A later request with no parameter still gets the built ext, so the earlier override was
        // not stored.
        assertEquals("cas", JSONObject(BigoAdapterUtils.buildMediationExt(plain)).getString("mediationName"))
    }
}
