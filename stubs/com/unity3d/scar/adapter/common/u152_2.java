// Stand-in for the Unity ads adapter's (obfuscated) interstitial adapter configuration: the app
// only passes it along, so it is a plain class with nothing in it.
package com.unity3d.scar.adapter.common;

public class u152_2 {
}
