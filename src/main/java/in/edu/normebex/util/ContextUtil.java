/*
 * Static helpers over SharedPreferences plus a network check. Course URL, user id, access token
 * and the onboarded flag live in the file named by preference_file_key, while the practise and
 * instruction flags each use a separate file. Every write uses commit, so it is written
 * synchronously before the method returns.
 */
package in.edu.normebex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import in.edu.normebex.R;

public class ContextUtil {

    /**
     * Returns false when there is no active network, and also when one exists but is not
     * connected.
     */
    public static boolean isConnectedToNetwork(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    // Course Url

    public static void setUpCourseUrl(Context context, String courseUrl) {
        // Overwrites any URL stored earlier, including one saved by setUpUser; a null value makes
        // the editor remove the key.
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(
                        context.getString(R.string.preference_file_key),
                        Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(context.getString(R.string.user_course_url), courseUrl);
        editor.commit();
    }

    public static String getCourseUrl(Context context) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(
                        context.getString(R.string.preference_file_key),
                        Context.MODE_PRIVATE);
        // Yields null when no course URL has been stored.
        return sharedPreferences.getString(
                context.getString(R.string.user_course_url),
                null
        );
    }

    // First of practise

    public static boolean isPractiseFirstTime(Context context) {
        // This flag's file name and key are the same string resource, separate from the main
        // preferences file.
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(
                        context.getString(R.string.practise_first_time),
                        Context.MODE_PRIVATE);
        // Defaults to false, and only setPractiseFirstTime ever writes it, always as true, so no
        // method here returns it to false once set.
        return sharedPreferences.getBoolean(
                context.getString(R.string.practise_first_time),
                false
        );
    }

    public static void setPractiseFirstTime(Context context) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(
                        context.getString(R.string.practise_first_time),
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(
                context.getString(R.string.practise_first_time), true);
        editor.commit();
    }

    // Onboarded

    public static boolean isUserOnboarded(Context context) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(
                        context.getString(R.string.preference_file_key),
                        Context.MODE_PRIVATE);
        // False until setUserOnboarded runs; clearUser leaves this flag in place.
        return sharedPreferences.getBoolean(
                context.getString(R.string.user_onboarded),
                false
        );
    }

    public static void setUserOnboarded(Context context) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(
                        context.getString(R.string.preference_file_key),
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(
                context.getString(R.string.user_onboarded), true);
        editor.commit();
    }

    // User

    public static void setUpUser(Context context,
                                 String userId,
                                 String accessToken,
                                 String courseUrl) {
        // Stores id and token together in one commit; for either, a null value is treated by the
        // editor as a removal.
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(
                        context.getString(R.string.preference_file_key),
                        Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(context.getString(R.string.user_id), userId);
        editor.putString(context.getString(R.string.user_access_token), accessToken);

        // A null or empty courseUrl leaves any previously stored URL untouched instead of clearing
        // it.
        if (!(courseUrl == null || courseUrl.isEmpty())) {
            editor.putString(context.getString(R.string.user_course_url), courseUrl);
        }

        editor.commit();
    }

    public static void clearUser(Context context) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(
                        context.getString(R.string.preference_file_key),
                        Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Removes only the id and token; the course URL and onboarded flag survive, so a later
        // setUpUser call without a URL keeps the old one.
        editor.remove(context.getString(R.string.user_id));
        editor.remove(context.getString(R.string.user_access_token));
        editor.commit();
    }

    public static void setInstructionVisible(Context context){
        // Uses its own preferences file, keyed by instruction_first_time, separate from the main
        // file.
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(
                        context.getString(R.string.preference_instruction_visible_key),
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putBoolean(context.getString(R.string.instruction_first_time), true);
        editor.commit();
    }

    public static boolean isInstructionVisible(Context context){
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(
                        context.getString(R.string.preference_instruction_visible_key),
                        Context.MODE_PRIVATE);

        // False until setInstructionVisible has been called at least once; nothing here resets it.
        return sharedPreferences.getBoolean(
                context.getString(R.string.instruction_first_time), false);

    }

}
