package com.ap.SnapPhoto_Pro;

/**
 * Finishes twirl work: closes the progress dialog, clears the twirling flag and redraws.
 */
final class Equalizer$GraphicsView$3 implements Runnable {
    final com.ap.SnapPhoto_Pro.Equalizer.GraphicsView graphicsView;
    
    Equalizer$GraphicsView$3(com.ap.SnapPhoto_Pro.Equalizer.GraphicsView view){
        graphicsView = view;
    }
    public void run() {
        graphicsView.myProgressDialog.dismiss();
        graphicsView.twirling = false;
        graphicsView.invalidate();
    }

}
