/*
 * A set-only record of the device. Utilities.getUserDevice fills it with manufacturer and model,
 * OS release, app version name and the Wi-Fi hardware address, which is empty text when none is
 * found.
 */
package com.obrelia.raseed.model.Entities;

/**
 * The device the user signs in from.
 */
public class UserDevice {

    private String model;
    private String osVersion;
    private String appVersion;
    private String macAddress;

    public void setModel(String model) {
        this.model = model;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}
