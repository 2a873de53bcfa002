/*
 * Draws and drives an on-screen keyboard that switches among several layouts: Latin letters, two
 * symbol pages, main and shifted Uighur pages, and a number pad. The constructor builds every
 * layout once, and setActionListenerActivity picks the starting one and installs an inner listener
 * that turns key codes into key events sent to the given activity. The listener's special codes
 * call changeKeyboard, handleShift, handleAlt or keyboard_hide, and those methods compare
 * getKeyboard() by identity against the stored layouts to decide the next one. onDraw paints every
 * key itself, and onLongPress sends an alternate code for eight keys through that same listener.
 */
package com.ralvera.reader.keyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.util.DisplayUtils;
import com.ralvera.reader.utils.DrawableUtils;

import java.util.List;

@SuppressLint({"ValidFragment", "DefaultLocale"})
public class BasicKeyboard extends KeyboardView {
    // Each layout is built once in the constructor and then only swapped in and out; the mode
    // methods depend on these exact instances because they compare layouts with ==.
    private LatinKeyboard mQwertyKeyboard;
    private LatinKeyboard mSymbolsKeyboard;
    private LatinKeyboard mSymbolsShiftedKeyboard;
    private LatinKeyboard mUighurMain;
    private LatinKeyboard mUighurShift;
    private LatinKeyboard mNumboard;
    // Set only by setActionListenerActivity; the mode-switch methods read getKeyboard() instead,
    // so this keeps the starting layout, not the current one.
    private LatinKeyboard mCurKeyboard;
    // Time of the last shift press in milliseconds, or 0 right after caps lock was toggled, so a
    // third quick press does not toggle again.
    private long mLastShiftTime;
    private boolean mCapsLock;
    Context context;
    CustomOnKeyboardActionListener keyListener;


    // Paints every key of the current layout: a background drawable chosen by pressed state and
    // key group, then either a centred label or a centred icon, plus a small corner hint on keys
    // that have a long-press alternative.
    @Override
    public void onDraw(Canvas canvas) {
        Paint p = new Paint();
        p.setTextSize(DisplayUtils.spToPx(context, 18.0F));
        p.setAntiAlias(true);
        p.setFilterBitmap(true);
        Log.i("kkk", getKeyboard() + "99");
        List<Keyboard.Key> keys = getKeyboard().getKeys();
        for (Keyboard.Key key : keys) {
            //special labels && font
            if ((key.codes[0] > 0x600 && key.codes[0] < 0x6FF) || key.codes[0] == Keyboard.KEYCODE_MODE_CHANGE) {
                p.setTypeface(NurApplication.arabicTypeface);
            }
            //uppercase if shifted
            if (getKeyboard() == mQwertyKeyboard && isShifted()) {
                if (key.label != null) {
                    key.label = key.label.toString().toUpperCase();
                }
            } else {
                if (key.label != null) {
                    key.label = key.label.toString().toLowerCase();
                }

            }
            //background


            final int left = key.x;
            // Keys whose primary code is in this list use the second background pair; all others
            // use the first.
            int[] grayP = new int[]{Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_DELETE, Keyboard.KEYCODE_MODE_CHANGE,
                    0x61F, '.', 9, 10, 0x60C, '!'};
            boolean isGray = false;
            for (int i = 0; i < grayP.length; i++) {
                if (key.codes[0] == grayP[i]) isGray = true;
            }

            if (key.pressed) {
                Drawable dr = context.getResources().getDrawable(
                        R.drawable.key_xml_bg1_un);
                if (isGray)//keys on gray bg
                    dr = context.getResources().getDrawable(
                            R.drawable.key_xml_bg2_un);
                // The top edge starts 4dp below the key's y, leaving a visible gap between rows.
                dr.setBounds(left, key.y + DisplayUtils.dipToPx(context, 4.0F),
                        left + key.width, key.y + key.height);

                dr.draw(canvas);

            } else {
                Drawable dr = context.getResources().getDrawable(
                        R.drawable.key_xml_bg1);
                if (isGray)//keys on gray bg
                    dr = context.getResources().getDrawable(
                            R.drawable.key_xml_bg2);

                dr.setBounds(left, key.y + DisplayUtils.dipToPx(context, 4.0F),
                        left + key.width, key.y + key.height);


                dr.draw(canvas);

            }

            if (key.label != null) {
                Rect bounds = new Rect();
                p.getTextBounds(key.label.toString(), 0,
                        key.label.toString().length(), bounds);

                // Text bounds give the drawn size of the label, which is used to centre it in the
                // key.
                int h = bounds.bottom - bounds.top;
                int w = bounds.right - bounds.left;

                // Centres the label: for a key 100px wide and 120px tall with a 20x30 label, x =
                // 40 and y = 45, and the baseline lands at key.y + 45 + 30 = key.y + 75, because
                // drawText places text on its baseline.
                int x = (key.width - w) / 2;
                int y = (key.height - h) / 2;
                // Resets the size because the corner hint below shrinks the shared Paint to 10sp;
                // without this, the next key's label would be drawn small.
                p.setTextSize(DisplayUtils.spToPx(context, 18.0F));
                canvas.drawText(key.label.toString(), x + left, key.y + y + h,
                        p);

                // keys with a long-press alternative show it as a small hint in the corner
                if (key.codes[0] == 0x62F || key.codes[0] == 0x627 || key.codes[0] == 0x6D5 || key.codes[0] == 0x649 || key.codes[0] == 0x642 || key.codes[0] == 0x643 || key.codes[0] == 0x61F || key.codes[0] == '.') {
                    String label = key.label.toString();
                    switch (key.codes[0]) {
                        case 46:
                            label = "،";
                            break;
                        case 0x61F:
                            label = "!";
                            break;
                        case 0x627:
                            label = "ف";
                            break;
                        case 0x62F:
                            label = "ژ";
                            break;
                        case 0x642:
                            label = "ج";
                            break;
                        case 0x643:
                            label = "ۆ";
                            break;
                        case 0x649:
                            label = "خ";
                            break;
                        case 0x6D5:
                            label = "گ";
                            break;
                    }
                    p.setTextSize(DisplayUtils.spToPx(context, 10.0F));
                    // The hint sits near the key's top-left corner, 5sp in and with its baseline
                    // 15sp down.
                    float x2 = left + DisplayUtils.spToPx(context, 5.0F);
                    float y2 = key.y + DisplayUtils.spToPx(context, 15.0F);
                    canvas.drawText(label, x2, y2, p);
                }
            } else {
                // Keys without a label are drawn from their icon, centred and shifted down by the
                // same 4dp used for the background.
                Bitmap b = DrawableUtils.toBitmap(key.icon);
                float x = key.x + (key.width - b.getWidth()) / 2;
                int y = key.y;
                int z = (key.height - b.getHeight()) / 2;
                canvas.drawBitmap(b, x, y + z + DisplayUtils.dipToPx(context, 4.0F), p);


            }

        }
    }

    // Builds all six layouts up front from their XML resources; context is kept for resource and
    // unit lookups in onDraw.
    public BasicKeyboard(final Context context, AttributeSet attrs) {
        super(context, attrs);
        setPreviewEnabled(true);
        mQwertyKeyboard = new LatinKeyboard(getContext(), R.xml.qwerty);
        mSymbolsKeyboard = new LatinKeyboard(getContext(), R.xml.symbols);
        mSymbolsShiftedKeyboard = new LatinKeyboard(getContext(),
                R.xml.symbols_shift);
        mUighurMain = new LatinKeyboard(getContext(), R.xml.uighurmain);
        mUighurShift = new LatinKeyboard(getContext(), R.xml.uighurshift);
        mNumboard = new LatinKeyboard(getContext(), R.xml.keyboard);
        this.context = context;
    }

    // Wires key handling to the given activity and chooses the starting layout from type. The
    // switch matches type exactly, so a value that combines a class with flags or variations falls
    // to the default Uighur layout; for example, TYPE_CLASS_NUMBER alone selects the number pad.
    public void setActionListenerActivity(Activity activity, int type) {
        keyListener = new CustomOnKeyboardActionListener(activity);
        setOnKeyboardActionListener(keyListener);
        setKeyboard(mUighurMain);
        setVisibility(View.VISIBLE);
        switch (type) {
            case InputType.TYPE_NULL:
                mCurKeyboard = mQwertyKeyboard;
                break;
            case InputType.TYPE_CLASS_TEXT:
                mCurKeyboard = mUighurMain;
                break;
            case InputType.TYPE_CLASS_NUMBER:
                mCurKeyboard = mNumboard;
                break;
            case InputType.TYPE_CLASS_PHONE:
                mCurKeyboard = mNumboard;
                break;
            case InputType.TYPE_CLASS_DATETIME:
                mCurKeyboard = mSymbolsKeyboard;
                break;
            case InputType.TYPE_TEXT_VARIATION_URI:
                mCurKeyboard = mNumboard;
                break;
            case InputType.TYPE_TEXT_VARIATION_PERSON_NAME:
                mCurKeyboard = mQwertyKeyboard;
                break;
            case InputType.TYPE_TEXT_VARIATION_PASSWORD:
                mCurKeyboard = mSymbolsKeyboard;
                break;
            case InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD:
                mCurKeyboard = mQwertyKeyboard;
                break;
            case InputType.TYPE_TEXT_FLAG_MULTI_LINE:
                mCurKeyboard = mUighurMain;
                break;
            default:
                mCurKeyboard = mUighurMain;
                break;
        }
        setKeyboard(mCurKeyboard);
        setVisibility(View.VISIBLE);

    }


    // Mode-change key: either symbol page or the Latin layout goes to Uighur main, and any other
    // layout, including both Uighur pages and the number pad, goes to the Latin layout.
    public void changeKeyboard() {

        Keyboard currentKeyboard = getKeyboard();
        Log.d("Avaroid", currentKeyboard.toString());
        if (currentKeyboard == mSymbolsKeyboard
                || currentKeyboard == mSymbolsShiftedKeyboard) {
            setKeyboard(mUighurMain);
        } else {
            if (currentKeyboard == mQwertyKeyboard)
                setKeyboard(mUighurMain);
            else
                setKeyboard(mQwertyKeyboard);
        }

    }

    // Two shift presses less than 100 ms apart toggle caps lock: a press at 1000 stores 1000, and
    // a press at 1050 passes 1100 > 1050, so mCapsLock flips and the stored time resets to 0.
    private void checkToggleCapsLock() {
        long now = System.currentTimeMillis();
        if (mLastShiftTime + 100 > now) {
            mCapsLock = !mCapsLock;
            mLastShiftTime = 0;
        } else {
            mLastShiftTime = now;
        }
    }

    // Shift acts per layout: on Latin it toggles the shift state, and on the symbol and Uighur
    // layouts it swaps to the paired page, recording the shift flag on the layout objects
    // themselves.
    public void handleShift() {
        Keyboard currentKeyboard = getKeyboard();
        if (currentKeyboard == mQwertyKeyboard) {
            // Alphabet keyboard
            checkToggleCapsLock();
            // With caps lock on the layout stays shifted; otherwise each press flips the current
            // shift state.
            setShifted(mCapsLock || !isShifted());
        } else if (currentKeyboard == mSymbolsKeyboard) {
            mSymbolsKeyboard.setShifted(true);
            setKeyboard(mSymbolsShiftedKeyboard);
            mSymbolsShiftedKeyboard.setShifted(true);
        } else if (currentKeyboard == mSymbolsShiftedKeyboard) {
            mSymbolsShiftedKeyboard.setShifted(false);
            setKeyboard(mSymbolsKeyboard);
            mSymbolsKeyboard.setShifted(false);
        } else if (currentKeyboard == mUighurMain) {
            // The shifted Uighur page is flagged as shifted; the listener reads this flag to
            // return to the main page after a long-press character.
            mUighurShift.setShifted(true);
            setKeyboard(mUighurShift);
        } else if (currentKeyboard == mUighurShift) {
            mUighurShift.setShifted(false);
            setKeyboard(mUighurMain);
            mUighurMain.setShifted(false);
        }
    }

    // Alt key: from either symbol page it returns to Latin, and from any other layout it opens the
    // unshifted first symbol page.
    public void handleAlt() {
        LatinKeyboard kboard;
        Keyboard currentKeyboard = getKeyboard();
        if (currentKeyboard == mSymbolsKeyboard
                || currentKeyboard == mSymbolsShiftedKeyboard) {
            kboard = mQwertyKeyboard;
        } else
            kboard = mSymbolsKeyboard;
        setKeyboard(kboard);

        if (kboard == mSymbolsKeyboard)
            kboard.setShifted(false);

    }

    // Upper-cases the text only when the Latin layout is shown and shifted; text from every other
    // layout is returned unchanged.
    public String handleCaractor(String chars) {
        Keyboard currentKeyboard = getKeyboard();
        if (currentKeyboard.isShifted())
            if (currentKeyboard == mQwertyKeyboard)
                chars = chars.toUpperCase();
        return chars;
    }

    // Reports "NumPad" while the number pad is shown and "StringPad" for any other layout.
    public String testKeyboard() {
        String chars = "StringPad";
        Keyboard currentKeyboard = getKeyboard();
        if (currentKeyboard == mNumboard) {
            chars = "NumPad";
        }
        return chars;
    }

    public void keyboard_hide() {
        this.setVisibility(View.GONE);
    }

    @Override
    protected boolean onLongPress(Keyboard.Key key) {
        boolean longPressHandled = false;
        if (key.codes[0] == 0x62F || key.codes[0] == 0x627 || key.codes[0] == 0x6D5 || key.codes[0] == 0x649 || key.codes[0] == 0x642 || key.codes[0] == 0x643 || key.codes[0] == 0x61F || key.codes[0] == '.') {
            longPressHandled = true;

            int code = key.codes[0];
            switch (key.codes[0]) {
                case 46:
                    code = 0x60C;
                    break;
                case 0x61F:
                    code = 0x21;
                    break;
                case 0x627:
                    code = 0x641;
                    break;
                case 0x62F:
                    code = 0x698;
                    break;
                case 0x642:
                    code = 0x62C;
                    break;
                case 0x643:
                    code = 0x6C6;
                    break;
                case 0x649:
                    code = 0x62E;
                    break;
                case 0x6D5:
                    code = 0x6AF;
                    break;
            }
            // keyCodes is passed as null; the listener's onKey reads only primaryCode, so the
            // substitute code goes down the same path as a normal character.
            this.getOnKeyboardActionListener().onKey(code, null);


        }
        return longPressHandled;
    }

    // Turns key codes into actions: the delete key and characters become key events dispatched to
    // the owning activity, and the mode, shift and alt codes plus code 9 change the keyboard
    // itself.
    private class CustomOnKeyboardActionListener implements OnKeyboardActionListener {
        Activity owner;

        public CustomOnKeyboardActionListener(Activity owner) {
            this.owner = owner;
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            long eventTime = System.currentTimeMillis();
            if (primaryCode == Keyboard.KEYCODE_DELETE) {
                // Delete sends a single down event for the delete key code.
                KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_DEL);
                owner.dispatchKeyEvent(key);
            } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {
                changeKeyboard();

            } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
                handleShift();
            } else if (primaryCode == Keyboard.KEYCODE_ALT) {
                handleAlt();
            } else if (primaryCode == 9) {
                keyboard_hide();
            } else {
                // Other codes become a character-carrying KeyEvent built from the code's character
                // after handleCaractor, flagged as coming from a soft keyboard.
                KeyEvent key = new KeyEvent(eventTime, handleCaractor(String
                        .valueOf((char) primaryCode)), 0,
                        KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                owner.dispatchKeyEvent(key);

                // after a long-press character, leave the shifted Uighur layout
                boolean longcharacter = (primaryCode == 0x698 || primaryCode == 0x641 || primaryCode == 0x6AF || primaryCode == 0x62E || primaryCode == 0x62C || primaryCode == 0x6C6);
                if (longcharacter && mUighurShift.isShifted())
                    handleShift();

            }

        }

        /**
         * Press, release, text and swipe callbacks are required by the interface and do nothing
         * here.
         */
        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeUp() {

        }
    }
}
