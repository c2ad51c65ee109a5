/*
 * Turns a user's JSON text into id, name and coin count, and toString writes the same three keys
 * back, so the output parses again with initWithJSONString.
 */
package com.lanbemex.dev.model;

import org.json.JSONException;
import org.json.JSONObject;

public class UserObj {
    public String user_id;
    public String user_name;
    public Integer user_coins;

    /** Returns null when the text is not a user's JSON. */
    public static UserObj initWithJSONString(String strJSON) {
        try {
            JSONObject jsonObj = new JSONObject(strJSON);
            UserObj user = new UserObj();
            // getString also accepts a number, so a numeric user_id 1 becomes "1".
            user.user_id = jsonObj.getString("user_id");
            user.user_name = jsonObj.getString("user_name");
            // getInt accepts a number or numeric text, and it drops any fraction. A missing key or
            // a non-numeric value throws, and this method then returns null.
            user.user_coins = jsonObj.getInt("user_coins");
            return user;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        try {
            // put with a null value removes the key, so a null field is left out of the text.
            return new JSONObject().put("user_id", user_id).put("user_name", user_name).put("user_coins", user_coins).toString();
        } catch (JSONException e) {
            // The keys are fixed and the values are strings or an Integer, so put cannot throw
            // here; it is rethrown unchecked because toString cannot declare it.
            throw new IllegalStateException(e);
        }
    }
}
