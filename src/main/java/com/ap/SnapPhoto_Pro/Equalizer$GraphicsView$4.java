package com.ap.SnapPhoto_Pro;

import android.os.Handler;

/**
 * Runs twirlIt on this thread, then posts the finishing runnable to the handler's thread once the
 * work is done.
 */
final class Equalizer$GraphicsView$4 extends Thread {
    private final Handler uiThreadCallback;
    final com.ap.SnapPhoto_Pro.Equalizer.GraphicsView graphicsView;
    
    private final Runnable runInUIThread;

    Equalizer$GraphicsView$4(com.ap.SnapPhoto_Pro.Equalizer.GraphicsView view, Handler calledFromUIThread, Runnable functionToCall){
        super();
        graphicsView = view;
        this.uiThreadCallback = calledFromUIThread;
        this.runInUIThread = functionToCall;
    }
    public void run() {
        graphicsView.twirlIt();
        uiThreadCallback.post(runInUIThread);
    }

}
