// Stand-in for the DT Exchange SDK (com.fyber.inneractive.sdk.external), an ad service not served here:
// why an ad request failed.
package com.fyber.inneractive.sdk.external;

public enum InneractiveErrorCode {
    NO_FILL, CONNECTION_TIMEOUT, CONNECTION_ERROR, LOAD_TIMEOUT, IN_FLIGHT_TIMEOUT,
    ERROR_CONFIGURATION_NO_SUCH_SPOT, SPOT_DISABLED, UNKNOWN_APP_ID, ERROR_CONFIGURATION_MISMATCH,
    UNSUPPORTED_SPOT, INVALID_INPUT, SDK_NOT_INITIALIZED, SDK_NOT_INITIALIZED_OR_CONFIG_ERROR
}
