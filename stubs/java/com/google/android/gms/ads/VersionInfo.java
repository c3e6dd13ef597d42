// Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service not served here: the
// version of the ads SDK, written "major.minor.micro".
package com.google.android.gms.ads;

public final class VersionInfo {
    private final int major;
    private final int minor;
    private final int micro;

    VersionInfo(int major, int minor, int micro) {
        this.major = major;
        this.minor = minor;
        this.micro = micro;
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + micro;
    }
}
