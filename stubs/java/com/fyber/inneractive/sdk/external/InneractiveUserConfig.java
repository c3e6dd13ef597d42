// Stand-in for the DT Exchange SDK (com.fyber.inneractive.sdk.external), an ad service not served here:
// the user's data passed with the ad requests.
package com.fyber.inneractive.sdk.external;

public class InneractiveUserConfig {
    private int age;

    public static boolean ageIsValid(int age) {
        return age > 0 && age < 120;
    }

    public InneractiveUserConfig setAge(int age) {
        this.age = age;
        return this;
    }
}
