/*
 * Binds an article paragraph in the shared UI font, sized from the value given to the constructor.
 */
package com.ralvera.reader.Adapter;

import android.util.TypedValue;
import android.widget.TextView;

import com.ralvera.reader.News.Model.NativeContentItem;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.StringUtils;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * A paragraph of an article body, in the reader's text size (sp).
 */
public class NativeItemText implements ItemViewDelegate<Object> {
    private final float textSize;

    public NativeItemText(float textSize) {
        this.textSize = textSize;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.native_item_text;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof NativeContentItem && "text".equals(((NativeContentItem) item).getType());
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        TextView text = holder.getView(R.id.text);
        // The sp unit scales this size with the user's system font setting.
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        text.setTypeface(NurApplication.UIFont);
        text.setText(StringUtils.MString(((NativeContentItem) o).getValue()));
    }
}
