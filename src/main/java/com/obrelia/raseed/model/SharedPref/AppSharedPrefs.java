/*
 * Holds the preference key names used with MySharedPreference, such as the key under which
 * saveUser stores the user JSON, along with the guest login constants.
 */
package com.obrelia.raseed.model.SharedPref;

public class AppSharedPrefs {


    public static String mUser = "my_user";
    public static String mProduct = "m_product";
    public static String mCustomer = "m_customer";
    public static String MGovernments = "m_goverments";
    public static String MGovernmentCenter = "m_goverment_centers";
    public static String mOrderCount = "order_count";

    /**
     * saveToken writes the login response JSON under this key, and getToken returns null while the
     * key holds nothing.
     */
    public static final String SHARED_PREF_TOKRN_OBJECT="tokenObject";
    public static final String SHARED_PREF_TOKRN_OBJECT_GUEST="tokenObjectGuest";
    public static final String SHARED_PREF_lang="langDevice";
    public static final String SHARED_PREF_CONFIRM_EMAIL="confirm_email";
    public static final String SHARED_PREF_Enable_Disable="EnableDiableLocation";
    public static final String guestUsername = "guest";
    public static final String guestPassword = "guest@android";
    public static final String SHARED_PREF_FAVORITE = "favorite";

}
