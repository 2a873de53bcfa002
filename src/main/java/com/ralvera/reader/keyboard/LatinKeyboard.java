package com.ralvera.reader.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;
import android.view.inputmethod.EditorInfo;

import com.ralvera.reader.R;

/**
 * Keyboard whose keys are LatinKey and which remembers its enter key so its label or icon can
 * follow the editor's IME action.
 */
public class LatinKeyboard extends Keyboard {

    private Key mEnterKey;

    /**
     * Creates a keyboard from the given xml key layout file.
     *
     * @param context         the application or service context
     * @param xmlLayoutResId  the resource file that contains the keyboard layout and keys.
     */
    public LatinKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }
    
    /**
     * Creates a keyboard from a template layout, filled with keys for the
     * given characters.
     * 
     * @param context the application or service context
     * @param xmlLayoutResId the layout template file
     * @param label the characters to show on the keys
     * @param cols the number of columns per row
     * @param rows the horizontal padding passed to the template
     */
    public LatinKeyboard(Context context, int xmlLayoutResId, CharSequence label, int cols, int rows) {
    	super(context, xmlLayoutResId, label, cols, rows);
        
    }

    @Override
    protected Key createKeyFromXml(Resources res, Row parent, int x, int y,
            XmlResourceParser parser) {
        Key key = new LatinKey(res, parent, x, y, parser);
        // If several keys have code 10, the last one parsed becomes the enter key.
        if (key.codes[0] == 10) {
            mEnterKey = key;
        } 
        return key;
    }

    /**
     * This looks at the ime options given by the current editor, to set the
     * appropriate label on the keyboard's enter key (if it has one).
     */
    void setImeOptions(Resources res, int options) {
        // Layouts without a code-10 key ignore IME options.
        if (mEnterKey == null) {
            return;
        }

        // IME_FLAG_NO_ENTER_ACTION is kept in the mask, so when it is set no action case matches
        // and the default enter icon is used.
        switch (options&(EditorInfo.IME_MASK_ACTION|EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
            case EditorInfo.IME_ACTION_GO:
                mEnterKey.iconPreview = null;
                mEnterKey.icon = null;
                mEnterKey.label = res.getText(R.string.label_go_key);
                break;
            case EditorInfo.IME_ACTION_NEXT:
                mEnterKey.iconPreview = null;
                mEnterKey.icon = null;
                mEnterKey.label = res.getText(R.string.label_next_key);
                break;
            case EditorInfo.IME_ACTION_SEARCH:
            	// Unlike the other cases, iconPreview is left as it was here.
            	mEnterKey.icon = res.getDrawable(R.drawable.sym_keyboard_search);
                mEnterKey.label = null;
                break;
            case EditorInfo.IME_ACTION_SEND:
                mEnterKey.iconPreview = null;
                mEnterKey.icon = null;
                mEnterKey.label = res.getText(R.string.label_send_key);
                break;
            default:
                mEnterKey.icon = res.getDrawable(R.drawable.key_enter);
                mEnterKey.label = null;
                break;
        }
    }
    
    static class LatinKey extends Keyboard.Key {
        
        public LatinKey(Resources res, Keyboard.Row parent, int x, int y,
                XmlResourceParser parser) {
            super(res, parent, x, y, parser);
        }
        
        /**
         * Overriding this method so that we can reduce the target area for certain keys.
         */
        @Override
        public boolean isInside(int x, int y) {
            // For the cancel key, the touch is tested 10 px higher than it is. A touch near the
            // key's top edge can miss, and one up to 10 px below its bottom edge can still hit.
            return super.isInside(x, codes[0] == KEYCODE_CANCEL ? y - 10 : y);
        }
    }
}
