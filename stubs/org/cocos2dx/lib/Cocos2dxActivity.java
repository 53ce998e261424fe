// Stand-in for the Cocos2d-x engine's host activity: there is no native engine or renderer here.
// It builds the frame layout holding the engine's view, runs "GL thread" tasks on one shared
// daemon thread, and is a LifecycleOwner so the app can observe the event bus with it.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity implements LifecycleOwner {

    protected FrameLayout mFrameLayout;

    private Cocos2dxGLSurfaceView mGLSurfaceView;

    // Made on first use: the app builds one of these in a static field, outside any Android
    // context, so the constructor must not touch a looper or start anything.
    private LifecycleRegistry lifecycleRegistry;

    @Override
    public Lifecycle getLifecycle() {
        if (lifecycleRegistry == null) {
            lifecycleRegistry = new LifecycleRegistry(this);
        }
        return lifecycleRegistry;
    }

    private void moveLifecycle(Lifecycle.Event event) {
        ((LifecycleRegistry) getLifecycle()).handleLifecycleEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        moveLifecycle(Lifecycle.Event.ON_CREATE);
        mFrameLayout = new FrameLayout(this);
        mFrameLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mGLSurfaceView = onCreateView();
        if (mGLSurfaceView != null) {
            mFrameLayout.addView(mGLSurfaceView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        setContentView(mFrameLayout);
    }

    /** Builds the engine's view; subclasses override it to configure their own. */
    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    public Cocos2dxGLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }

    /** Runs the task on the engine's thread: one daemon thread, shared by the whole process. */
    public void runOnGLThread(Runnable task) {
        GLThread.EXECUTOR.execute(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        moveLifecycle(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        moveLifecycle(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onPause() {
        moveLifecycle(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        moveLifecycle(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        moveLifecycle(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }

    // Holder class: the thread is created the first time a task is queued.
    private static final class GLThread {
        static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "GLThread");
            thread.setDaemon(true);
            return thread;
        });
    }
}
