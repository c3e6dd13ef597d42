package com.velvovik.mediation;

/**
 * Anything that writes log lines under its own tag. Declared in Java so that callers can read the
 * tag both as logTag and as getLogTag().
 */
public interface DebugUnit {
    String getLogTag();
}
