package com.ap.SnapPhoto_Pro;

/**
 * Finishes sphere work: closes the progress dialog, clears the sphering flag and redraws.
 */
final class Equalizer$GraphicsView$5 implements Runnable {
    final com.ap.SnapPhoto_Pro.Equalizer.GraphicsView graphicsView;
    
    Equalizer$GraphicsView$5(com.ap.SnapPhoto_Pro.Equalizer.GraphicsView view){
        graphicsView = view;
    }
    public void run() {
        graphicsView.myProgressDialog.dismiss();
        graphicsView.sphering = false;
        graphicsView.invalidate();
    }

}
