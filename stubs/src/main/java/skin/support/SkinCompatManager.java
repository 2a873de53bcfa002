// Stand-in for the Android-skin-support library: keeps the loaded skin's name (saved across starts),
// lets added SkinLayoutInflaters make the views of every activity's layouts, and after a skin change
// tells each SkinCompatSupportable view and activity to restyle itself.
package skin.support;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import skin.support.app.SkinLayoutInflater;
import skin.support.widget.SkinCompatSupportable;

public class SkinCompatManager {
    private static final String PREFS = "skin_support";
    private static final String KEY_NAME = "skin_name";
    private static volatile SkinCompatManager instance;

    private Context appContext;
    private String skinName = "";
    private final List<SkinLayoutInflater> inflaters = new ArrayList<>();
    private final List<Activity> activities = new ArrayList<>();

    /**
     * The library's SkinLoaderListener also declares onStart and onFailed; this stub's interface
     * has only onSuccess, so a load can never report a failure here.
     */
    public interface SkinLoaderListener {
        void onSuccess();
    }

    public static SkinCompatManager getInstance() {
        if (instance == null) {
            synchronized (SkinCompatManager.class) {
                if (instance == null) instance = new SkinCompatManager();
            }
        }
        return instance;
    }

    /** Sets up a fresh manager for the application; the saved skin comes back with loadSkin(). */
    public static SkinCompatManager withoutActivity(Application application) {
        final SkinCompatManager m = new SkinCompatManager();
        instance = m;
        m.appContext = application.getApplicationContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
                m.activities.add(activity);
                LayoutInflater inflater = LayoutInflater.from(activity);
                if (inflater.getFactory() == null) inflater.setFactory2(m.new Factory(activity));
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                m.activities.remove(activity);
            }
        });
        return m;
    }

    public SkinCompatManager addInflater(SkinLayoutInflater inflater) {
        inflaters.add(inflater);
        return this;
    }

    /** Loads the skin saved by the last loadSkin/restoreDefaultTheme. */
    public void loadSkin() {
        if (appContext == null) return;
        String saved = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_NAME, "");
        if (!saved.isEmpty()) loadSkin(saved, null, 0);
    }

    /**
     * The strategy argument is ignored and no skin resources are loaded: the name is only stored,
     * and onSuccess runs at once on the calling thread. The library instead loads the skin in the
     * background with the loader chosen by the strategy, and can report failure.
     */
    public void loadSkin(String name, SkinLoaderListener listener, int strategy) {
        setSkin(name == null ? "" : name);
        if (listener != null) listener.onSuccess();
    }

    public void restoreDefaultTheme() {
        setSkin("");
    }

    public boolean isSkinLoaded() {
        return !skinName.isEmpty();
    }

    private void setSkin(String name) {
        skinName = name;
        if (appContext != null) {
            SharedPreferences sp = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            sp.edit().putString(KEY_NAME, name).apply();
        }
        // Views restyle after the current event, as after the library's background load.
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Activity a : new ArrayList<>(activities)) {
                if (a instanceof SkinCompatSupportable) ((SkinCompatSupportable) a).applySkin();
                if (a.getWindow() != null) applySkin(a.getWindow().getDecorView());
            }
        });
    }

    private static void applySkin(View view) {
        if (view instanceof SkinCompatSupportable) ((SkinCompatSupportable) view).applySkin();
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) applySkin(g.getChildAt(i));
        }
    }

    /** Asks the added inflaters first, then the activity's AppCompat views. */
    private class Factory implements LayoutInflater.Factory2 {
        private final Activity activity;

        Factory(Activity activity) {
            this.activity = activity;
        }

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            for (SkinLayoutInflater inflater : inflaters) {
                View v = inflater.createView(context, name, attrs);
                if (v != null) return v;
            }
            if (activity instanceof AppCompatActivity) {
                return ((AppCompatActivity) activity).getDelegate().createView(parent, name, context, attrs);
            }
            return null;
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            return onCreateView(null, name, context, attrs);
        }
    }
}
