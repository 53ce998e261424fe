/*
 * Steps in an ad's life, declared in order from start to complete.
 */
package com.wf.tk;

public enum AdStatusStep {
    ad_start, ad_ready, ad_call, ad_show, ad_complete
}
