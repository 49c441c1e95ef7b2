/*
 * Keeps small per-device values in two SharedPreferences files. The user's name, picture and
 * superstar flag go in top_five_user, and a first-launch flag goes in first_launch. Every method
 * opens its file from the given context, stores it in the public sharedpreferences field, then
 * reads or edits it. Writes use apply(), which updates memory at once and saves to disk in the
 * background.
 */
package com.fenreto.top5.util;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalDatabase {
    public SharedPreferences sharedpreferences;

    /**
     * Empties only top_five_user, so the first_launch flag survives and isFirstLaunch is
     * unaffected.
     */
    public void clear(Context activity){
        sharedpreferences = activity.getSharedPreferences("top_five_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Always stores true. No method in this class writes false, so once set the flag stays true.
     */
    public void setFirstLaunch(Context activity){
        sharedpreferences = activity.getSharedPreferences("first_launch", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean("value", true);
        editor.apply();
    }

    /**
     * Writes all three user keys in one edit, so they are saved together.
     */
    public void setUser(Context activity, String name, String picture, boolean superStar) {

        sharedpreferences = activity.getSharedPreferences("top_five_user", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("name", name);
        editor.putString("picture", picture);
        editor.putBoolean("superstar", superStar);

        editor.apply();

    }

    public void setSuperStar(Context activity, boolean superStar) {

        sharedpreferences = activity.getSharedPreferences("top_five_user", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean("superstar", superStar);

        editor.apply();

    }

    /**
     * Returns false until setFirstLaunch has been called.
     */
    public boolean isFirstLaunch(Context activity){

        sharedpreferences = activity.getSharedPreferences("first_launch", Context.MODE_PRIVATE);
        return sharedpreferences.getBoolean("value", false);


    }

    public void setPicture(Context activity, String picture) {

        sharedpreferences = activity.getSharedPreferences("top_five_user", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences.edit();


        editor.putString("picture", picture);

        editor.apply();

    }

    public void setName(Context activity, String name) {

        sharedpreferences = activity.getSharedPreferences("top_five_user", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("name", name);

        editor.apply();

    }

    public String getName(Context activity) {

        sharedpreferences = activity.getSharedPreferences("top_five_user",
                Context.MODE_PRIVATE);

        // A missing name comes back as a single space, not as an empty string or null.
        return sharedpreferences.getString("name", " ");
    }

    public String getPicture(Context activity) {

        sharedpreferences = activity.getSharedPreferences("top_five_user",
                Context.MODE_PRIVATE);

        // A missing picture comes back as "default", the same string Database.setupNewUserData
        // puts in the welcome notification.
        return sharedpreferences.getString("picture", "default");
    }

    public boolean getSuperstar(Context activity) {

        sharedpreferences = activity.getSharedPreferences("top_five_user",
                Context.MODE_PRIVATE);

        // Returns false when no user data has been saved, or after clear.
        return sharedpreferences.getBoolean("superstar", false);
    }

}
