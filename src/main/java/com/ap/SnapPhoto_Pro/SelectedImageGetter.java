package com.ap.SnapPhoto_Pro;

import android.net.Uri;

/**
 * 
 * @description Interface implemented by Activities that can provide
 *              information about the image that the user has currently
 *              selected.
 *
 */
interface SelectedImageGetter {
    /**
     * @return The Uri of the image that the user has currently selected.
     */
    Uri getCurrentImageUri();

    /**
     * @return The ImageManager.IImage of the image that the user has currently
     *         selected.
     */
    ImageManager.IImage getCurrentImage();
}
