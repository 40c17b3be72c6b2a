package com.ap.SnapPhoto_Pro;

import android.os.Handler;

/**
 * Runs rippleIt off the caller's thread and then posts the finishing runnable to the given
 * handler. The dialog is therefore closed only after rippleIt returns.
 */
final class Equalizer$GraphicsView$2 extends Thread {
    private final Handler uiThreadCallback;
    
    private final Runnable runInUIThread;
    final com.ap.SnapPhoto_Pro.Equalizer.GraphicsView graphicsView;
    
    Equalizer$GraphicsView$2(com.ap.SnapPhoto_Pro.Equalizer.GraphicsView view, Handler calledFromUIThread, Runnable functionToCall){
        super();
        this.graphicsView = view;
        
        this.uiThreadCallback = calledFromUIThread;
        this.runInUIThread = functionToCall;
    }
    public void run() {
        graphicsView.rippleIt();
        uiThreadCallback.post(runInUIThread);
    }

}
