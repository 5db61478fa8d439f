package com.obrelia.raseed.model.Entities;

/**
 * The newest version of the app the server knows; mustUpdate means older versions may not go on.
 */
public class AppVersionModel {

    private int code;
    private boolean mustUpdate;

    public int getCode() {
        return code;
    }

    public boolean isMustUpdate() {
        return mustUpdate;
    }
}
