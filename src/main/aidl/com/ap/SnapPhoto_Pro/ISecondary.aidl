package com.ap.SnapPhoto_Pro;

/** What SnapPhotoService offers a bound client: switching stable checking on and off. */
interface ISecondary {
    void startChecking(boolean check);
    int getPid();
    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString);
}
