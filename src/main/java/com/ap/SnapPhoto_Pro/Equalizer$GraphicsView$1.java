package com.ap.SnapPhoto_Pro;

/**
 * Finishes ripple work: closes the progress dialog, clears the rippling flag and redraws.
 */
final class Equalizer$GraphicsView$1 implements Runnable {
    final com.ap.SnapPhoto_Pro.Equalizer.GraphicsView graphicsView;
    
    Equalizer$GraphicsView$1(com.ap.SnapPhoto_Pro.Equalizer.GraphicsView view){
        graphicsView = view;
    }
    public void run() {
        graphicsView.myProgressDialog.dismiss();
        graphicsView.rippling = false;
        graphicsView.invalidate();
    }

}
