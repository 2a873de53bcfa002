/*
 * Lets the user pick one of five bundled typefaces for the reader. Each row's sample text is drawn
 * in its own asset font. The row whose name equals the shared NurApplication.fontName gets its
 * check image shown. Tapping a row calls changeFont with that row's number, which stores the
 * matching name in NurApplication, raises needFontRefresh, saves the name under the "fontName"
 * preference and rebuilds NurApplication.UIFont. It then closes the screen with result code 181 so
 * the calling screen can react.
 */
package com.ralvera.reader.User;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ralvera.reader.Base.BaseSupportActivity;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.PreferencesUtils;
import com.ralvera.reader.view.MTextView;

public class FontChangeActivity extends BaseSupportActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_change);
        initStatusBar();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Each sample is rendered in the font it offers, loaded from assets/font. The file names
        // must match the names changeFont stores, because it rebuilds the path as "font/" + name +
        // ".ttf".
        MTextView font1text=findViewById(R.id.font1text);
        MTextView font2text=findViewById(R.id.font2text);
        MTextView font3text=findViewById(R.id.font3text);
        MTextView font4text=findViewById(R.id.font4text);
        MTextView font5text=findViewById(R.id.font5text);
        font1text.setTypeface(Typeface.createFromAsset(getAssets(),"font/ukij_tor.ttf"));
        font2text.setTypeface(Typeface.createFromAsset(getAssets(),"font/alkatip_basma_tom.ttf"));
        font3text.setTypeface(Typeface.createFromAsset(getAssets(),"font/alkatip_yazma.ttf"));
        font4text.setTypeface(Typeface.createFromAsset(getAssets(),"font/ukij_ekran.ttf"));
        font5text.setTypeface(Typeface.createFromAsset(getAssets(),"font/ukij_qol_yanqu.ttf"));

        // Row numbers 1 to 5 follow the same order as the samples above, the cases in changeFont
        // and the name switch below.
        findViewById(R.id.font1Layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFont(1);
            }
        });
        findViewById(R.id.font2Layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFont(2);
            }
        });
        findViewById(R.id.font3Layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFont(3);
            }
        });
        findViewById(R.id.font4Layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFont(4);
            }
        });
        findViewById(R.id.font5Layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFont(5);
            }
        });

        ImageView font1ChangeImg=findViewById(R.id.font1ChangeImg);
        ImageView font2ChangeImg=findViewById(R.id.font2ChangeImg);
        ImageView font3ChangeImg=findViewById(R.id.font3ChangeImg);
        ImageView font4ChangeImg=findViewById(R.id.font4ChangeImg);
        ImageView font5ChangeImg=findViewById(R.id.font5ChangeImg);

        // All marks start hidden so that at most one becomes visible. If fontName matches none of
        // the five names, no row is marked.
        font1ChangeImg.setVisibility(View.INVISIBLE);
        font2ChangeImg.setVisibility(View.INVISIBLE);
        font3ChangeImg.setVisibility(View.INVISIBLE);
        font4ChangeImg.setVisibility(View.INVISIBLE);
        font5ChangeImg.setVisibility(View.INVISIBLE);

        switch (NurApplication.fontName) {
            case "ukij_tor":
                font1ChangeImg.setVisibility(View.VISIBLE);
                break;
            case "alkatip_basma_tom":
                font2ChangeImg.setVisibility(View.VISIBLE);
                break;
            case "alkatip_yazma":
                font3ChangeImg.setVisibility(View.VISIBLE);
                break;
            case "ukij_ekran":
                font4ChangeImg.setVisibility(View.VISIBLE);
                break;
            case "ukij_qol_yanqu":
                font5ChangeImg.setVisibility(View.VISIBLE);
                break;
        }

    }
/**
 * Maps a row number to its font name. A number outside 1 to 5 keeps the current name, but the
 * method still raises the refresh flag, saves, reloads the typeface and finishes with 181.
 */
void changeFont(int i){
        switch (i){
            case  1:
                NurApplication.fontName="ukij_tor";
                break;
            case  2:
                NurApplication.fontName="alkatip_basma_tom";
                break;
            case  3:
                NurApplication.fontName="alkatip_yazma";
                break;
            case  4:
                NurApplication.fontName="ukij_ekran";
                break;
            case  5:
                NurApplication.fontName="ukij_qol_yanqu";
                break;
        }
        // The flag and the saved preference let other screens and later launches pick up the
        // choice. The name is set before this point because the typeface path below is built from
        // it: row 3 gives "font/alkatip_yazma.ttf".
        NurApplication.needFontRefresh  =true;

        PreferencesUtils.putString(getApplicationContext(),"fontName",NurApplication.fontName);
        NurApplication.UIFont= Typeface.createFromAsset(getAssets(),"font/"+NurApplication.fontName+".ttf");
        // Code 181 is set only here; the back button finishes without setting a result.
        setResult(181);
        finish();
}
}
