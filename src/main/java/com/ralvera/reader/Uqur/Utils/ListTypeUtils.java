/*
 * Maps a screen type string to a list layout name, and a layout name to the intent that opens the
 * matching detail activity. The result of getListType is the kind of value getOpenIntent takes.
 */
package com.ralvera.reader.Uqur.Utils;

import android.content.Context;
import android.content.Intent;

import com.ralvera.reader.Uqur.ErShowFangShowActvity;
import com.ralvera.reader.Uqur.ErShowFangShowActvity2;
import com.ralvera.reader.Uqur.HizmatShowActvity;
import com.ralvera.reader.Uqur.ProfileShowActvity;

public class ListTypeUtils {
    /**
     * Checks run in order and a later match overwrites an earlier one, so "show_hizmat" first
     * becomes "thumb_grid" and then ends as "hizmat". An unrecognized type yields an empty string,
     * and a null type throws on the first equals call.
     */
    public static String getListType(String type){
        String listType="";
        if(type.equals("show_oy_ijare")||type.equals("show_ershou_oy")){
            listType="ershou_oy";
        }

        if(type.equals("show_pingfang_oy")){
            listType="pingfang_oy";
        }

        if(type.equals("show_ershou_mall")||type.equals("show_ershou_maxina2")){
            listType="list_grid";
        }

        if(type.equals("show_ortak")||type.equals("show_hizmat")){
            listType="thumb_grid";
        }

        if(type.equals("show_hizmat")){
            listType="hizmat";
        }

        if(type.equals("show_ershou_maxina")){
            listType="ershou_maxina";
        }

        if(type.equals("show_hizmetqi_izdax")){
            listType="hizmetqi_izdax";
        }
        if(type.equals("show_sayahet")){
            listType="sayahet";
        }
        if(type.equals("show_toy_mulazimet")){
            listType="toy_mulazimet";
        }
        return listType;
    }

    /**
     * Returns null for any layout name not listed, including the empty string from an unknown
     * type, so callers need to check before starting the activity.
     */
    public static Intent getOpenIntent(String listType,Context context){
        Intent intent=null;
        switch (listType) {
            case "ershou_oy":
            case "pingfang_oy":
            case "list_grid":
            case "ershou_maxina":
                intent=new Intent(context, ErShowFangShowActvity.class);
                break;
            // These three layout names all open the second detail activity.
            case "thumb_grid":
            case"toy_mulazimet":
            case"sayahet":
                intent=new Intent(context,ErShowFangShowActvity2.class);
                break;
            case "hizmat":
                intent =new Intent(context,ProfileShowActvity.class);
                break;
            case "hizmetqi_izdax":
                intent=new Intent(context, HizmatShowActvity.class);
                break;
        }
        return intent;
    }
}
