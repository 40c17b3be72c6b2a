package com.ap.SnapPhoto_Pro;

/**
 * Holds the image type that SelectedImageGetter hands out.
 */
public class ImageManager {

    /**
     * An image that the user can select.
     */
    public interface IImage {
    }
}
