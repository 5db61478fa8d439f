/*
 * Wraps one private SharedPreferences file. It stores plain strings and ints, and keeps the user
 * and the login response as Gson JSON strings that it reads back into objects. The constructor
 * opens the file and one editor that every save method reuses. Each save commits at once, so a
 * saved value can be read as soon as the call returns.
 */
package com.obrelia.raseed.model.SharedPref;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.Entities.GovernmentCentersModel;
import com.obrelia.raseed.model.Entities.GovernmentModel;
import com.obrelia.raseed.model.Entities.UserModel;

import java.util.List;

public class MySharedPreference {
    /**
     * Every instance opens this same file name, so data saved through one instance is visible to
     * all the others.
     */
    final String myPreferanceName = "PharmPredf";
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context context;

    public MySharedPreference (Context context) {
        this.context = context;
        this.pref = context.getSharedPreferences(myPreferanceName, Context.MODE_PRIVATE);
        this.editor = pref.edit();
    }



    public void saveString (String key, String value) {
        editor.putString(key, value);
        // commit writes synchronously on the calling thread and returns only when the write is
        // done; its boolean result is ignored here.
        editor.commit();
    }

    public void saveInt (String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public String getString (String key) {
        // A missing key gives an empty string rather than null.
        return pref.getString(key, "");
    }

    public int getInt (String key) {
        // A missing key gives 0, so a stored 0 cannot be told apart from an absent value.
        return pref.getInt(key, 0);
    }

    public void saveUser (UserModel userModel) {
        Gson gson = new Gson();
        String json = gson.toJson(userModel);
        editor.putString(AppSharedPrefs.mUser, json);
        editor.commit();
    }

    public UserModel getUser () {
        Gson gson = new Gson();
        String json = pref.getString(AppSharedPrefs.mUser, "");
        // When no user has been saved, the JSON is empty and Gson returns null, so callers get
        // null until the first saveUser.
        return gson.fromJson(json, new TypeToken<UserModel>() {}.getType());
    }

    public List<GovernmentModel> getGovernments (String key) {
        Gson gson = new Gson();
        String json = pref.getString(key, "");
        // The caller supplies the key, and a missing key yields null rather than an empty list.
        return gson.fromJson(json, new TypeToken<List<GovernmentModel>>() {}.getType());
    }

    public List<GovernmentCentersModel> getGovernmentCenters (String key) {
        Gson gson = new Gson();
        String json = pref.getString(key, "");
        return gson.fromJson(json, new TypeToken<List<GovernmentCentersModel>>() {}.getType());
    }

    public void saveToken(ApiLoginResponse apiLoginResponse){
        Gson gson = new Gson();
        String json = gson.toJson(apiLoginResponse);
        editor.putString(AppSharedPrefs.SHARED_PREF_TOKRN_OBJECT, json);
        editor.commit();

    }

    public ApiLoginResponse getToken(){

        Gson gson = new Gson();
        String json = pref.getString(AppSharedPrefs.SHARED_PREF_TOKRN_OBJECT, "");
        ApiLoginResponse apiLoginResponse = null;
        // This guard turns an empty or blank stored value into a null result without handing it to
        // Gson.
        if(json!=null && !json.trim().isEmpty()) {
            apiLoginResponse = gson.fromJson(json, new TypeToken<ApiLoginResponse>() {
            }.getType());
        }

        return apiLoginResponse;
    }

}
