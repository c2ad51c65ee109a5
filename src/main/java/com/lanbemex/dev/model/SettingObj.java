/*
 * Parses the settings JSON that login stores under SettingInfo into five public booleans, one per
 * feature flag key.
 */
package com.lanbemex.dev.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingObj {
    public boolean setting_get_more_followers;
    public boolean setting_freecoins;
    public boolean setting_more_freecoins;
    public boolean setting_explore;
    public boolean setting_buy_coins;

    /** Returns null when the text is not JSON; a missing setting is false. */
    public static SettingObj initWithJSONString(String strJSON) {
        try {
            JSONObject jsonObj = new JSONObject(strJSON);
            SettingObj setting = new SettingObj();
            // optBoolean gives false for a missing key and for any value that is neither a boolean
            // nor the text "true" or "false". For {"setting_explore":true}, only setting_explore
            // ends up true.
            setting.setting_get_more_followers = jsonObj.optBoolean("setting_get_more_followers");
            setting.setting_freecoins = jsonObj.optBoolean("setting_freecoins");
            setting.setting_more_freecoins = jsonObj.optBoolean("setting_more_freecoins");
            setting.setting_explore = jsonObj.optBoolean("setting_explore");
            setting.setting_buy_coins = jsonObj.optBoolean("setting_buy_coins");
            return setting;
        } catch (JSONException e) {
            return null;
        }
    }
}
