/*
 * Base ViewModel that also listens to lifecycle events; onStateChanged does nothing here, and
 * state is an untyped LiveData for subclasses.
 */
package com.wf.mm.ui;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class AppBaseViewModel extends ViewModel implements LifecycleEventObserver {
    protected MutableLiveData state = new MutableLiveData<>();

    @Override
    public void onStateChanged( LifecycleOwner source,  Lifecycle.Event event) {
    }
}
