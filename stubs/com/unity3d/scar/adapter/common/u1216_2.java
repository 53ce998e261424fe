// Stand-in for the Unity ads adapter's (obfuscated) error handler type: the loaders hand it the
// error of an ad shown before it was loaded.
package com.unity3d.scar.adapter.common;

public interface u1216_2 {
    void handleError(u18ca_2 error);
}
