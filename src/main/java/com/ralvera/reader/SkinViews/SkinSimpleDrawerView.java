/*
 * A Drawee image view that drops to half opacity while the stored night-skin flag is true and
 * returns to full opacity otherwise. It checks the flag when constructed and each time the skin
 * library calls applySkin.
 */
package com.ralvera.reader.SkinViews;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvera.reader.Utils.PreferencesUtils;

import skin.support.widget.SkinCompatSupportable;

public class SkinSimpleDrawerView extends SimpleDraweeView implements SkinCompatSupportable {

    /**
     * Kept from the constructor for the preference read in setNight.
     */
    Context context;

    public SkinSimpleDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setNight();
    }


    @Override
    public void applySkin() {
        setNight();
    }

    void setNight()
    {
        // Any exception from the preference read is swallowed, which leaves the current alpha
        // unchanged.
        try{
            if(Boolean.valueOf(PreferencesUtils.getBoolean(context,"isSkinNight",false)))
                setAlpha(0.5f);
            else
                setAlpha(1.0f);
        }
        catch (Exception e){}
    }
}
