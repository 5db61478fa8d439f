/*
 * Collects string keys as public static fields, mostly used to pass values between screens or to
 * store them. The fields are not final, so any code can reassign a key at run time, and every
 * later reader then sees the new string.
 */
package com.obrelia.raseed.model.Utilities;

public class AppParameters {

    public static String fromActivity = "seach_type";
    /**
     * Holds the same string as AppSharedPrefs.mUser.
     */
    public static String mUser = "my_user";
    public static String mToken = "my_token";
    public static String mVendor = "my_vendor";
    public static String MedicineRequest = "my_medicine_request";
    public static String ConsultsRequest = "my_consult_request";
    public static String mTotalPrice = "total_price";
    public static String mTotalCount = "total_count";
    public static String mDone = "my_done";
    public static String mPinCode = "pin_code";
    public static String mPinCodeMethod = "pin_code_method";
    public static String mAccountAction = "my_account_activity";
    public static String mNewAccount = "new_account_code";
    public static String mNewAccountDoneDest = "new_account_done";
    public static String mUserChat = "user_chat";
    public static String mSelectedCustomer = "selected_user";
    public static String chatBackground = "my_chat_background";
    /**
     * Holds a different string from AppSharedPrefs.MGovernments, so the two keys do not name the
     * same entry.
     */
    public static String mGovernments = "governments";
    public static String mGovernmentCenters = "government_centers";
    public static String currentSaleBill = "currentSaleBill";


}
