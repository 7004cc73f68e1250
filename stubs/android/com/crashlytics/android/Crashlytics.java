// Stand-in for Crashlytics: not served by the reachable registries. Reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
