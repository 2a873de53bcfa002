/*
 * Holds the partner API URL, built once at class load from phoneState.
 */
package com.ralvera.reader.Uqur;

import com.ralvera.reader.NurApplication;

public class Constant {

    public static  String uqurUrl = "https://api.partner.example/?m=nurver9&ver=3&phone="+ NurApplication.phoneState;
}
