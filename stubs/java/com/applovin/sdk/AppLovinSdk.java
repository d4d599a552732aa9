// Stand-in for the AppLovin SDK class, which is looked up by reflection only; without its SDK the lookups fail and are caught.
package com.applovin.sdk;

public class AppLovinSdk {
}
