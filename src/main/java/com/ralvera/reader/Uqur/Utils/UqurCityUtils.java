/*
 * Saves the chosen city name and id to preferences and restores them into the application-wide
 * location item.
 */
package com.ralvera.reader.Uqur.Utils;

import android.content.Context;

import com.ralvera.reader.NurApplication;
import com.ralvera.reader.Uqur.Model.FilterItem;
import com.ralvera.reader.Utils.PreferencesUtils;

public class UqurCityUtils {
    public static void saveCity(Context context,String name,String id){
        PreferencesUtils.putString(context,"uqur_city_name",name);
        PreferencesUtils.putString(context,"uqur_city_id",id);
    }

    public static void readCity(Context context){
        String name=PreferencesUtils.getString(context,"uqur_city_name","");
        String id=PreferencesUtils.getString(context,"uqur_city_id","");
        // The location is set only when both stored values are non-empty, so a missing name or id
        // leaves the previous value untouched.
        if(!name.equals("")&&!id.equals("")){
            NurApplication.uqurLoaction=new FilterItem();
            NurApplication.uqurLoaction.setTitle(name);
            NurApplication.uqurLoaction.setValue(id);
        }
    }
}
