/*
 * Builds the userId and accessToken map from the app's private shared-preferences file and reads
 * both values fresh on every call; the second method only delegates to the first.
 */
package in.edu.normebex.service;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import in.edu.normebex.R;

/**
 * The headers that identify the signed-in user to the backend, from the id and token that
 * ContextUtil.setUpUser stores.
 */
public class GenericService {

    public static Map<String, String> getAuthHeaderParams(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        Map<String, String> params = new HashMap<>();
        // Missing keys give null values rather than absent entries, so a signed-out user still
        // gets both keys, each mapped to null.
        params.put("userId", sharedPreferences.getString(context.getString(R.string.user_id), null));
        params.put("accessToken",
                sharedPreferences.getString(context.getString(R.string.user_access_token), null));
        return params;
    }

    public static Map<String, String> getAuthHeaderParamswithContext(Context context) {
        return getAuthHeaderParams(context);
    }
}
