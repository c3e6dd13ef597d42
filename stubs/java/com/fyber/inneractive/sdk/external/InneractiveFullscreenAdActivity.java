// Stand-in for the DT Exchange SDK (com.fyber.inneractive.sdk.external), an ad service not served
// here: the screen of its full-screen ads (InneractiveFullscreenUnitController), the shared stand-in screen.
package com.fyber.inneractive.sdk.external;

public final class InneractiveFullscreenAdActivity extends com.ixvanor.stubads.StandInAdActivity {
}
