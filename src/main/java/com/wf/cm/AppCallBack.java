/*
 * Callback that receives one string of data; it has a single method, so a lambda fits.
 */
package com.wf.cm;

public interface AppCallBack {
    void onCallBack(String data);
}
