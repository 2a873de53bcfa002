// Stand-in for the Android-skin-support library: resources that follow the loaded skin. While a skin
// is loaded, a resource with a "<name>_night" twin of the same type answers the twin.
package skin.support.content.res;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import skin.support.SkinCompatManager;

public class SkinCompatResources {

    /** The id to read for resId under the current skin. */
    public static int getTargetResId(Context context, int resId) {
        if (!SkinCompatManager.getInstance().isSkinLoaded()) return resId;
        try {
            Resources res = context.getResources();
            int twin = res.getIdentifier(res.getResourceEntryName(resId) + "_night",
                    res.getResourceTypeName(resId), res.getResourcePackageName(resId));
            return twin != 0 ? twin : resId;
        } catch (Resources.NotFoundException e) {
            return resId;
        }
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, getTargetResId(context, resId));
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, getTargetResId(context, resId));
    }
}
