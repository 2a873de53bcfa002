// Stand-in for the Android-skin-support library: a view that restyles itself when the skin changes.
package skin.support.widget;

public interface SkinCompatSupportable {
    void applySkin();
}
