package com.ralvera.reader.Dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.ralvera.reader.R;

import es.dmoral.toasty.Toasty;

/**
 * Comment box at the bottom: a text field (prefilled with a kept draft, hinting whom the reply is
 * to) and a send button beside it. With isOpen the keyboard comes up at once. Sending empty text
 * is refused; the send listener posts, and the caller closes the box once the post is accepted.
 */
public class CommentDialog extends BottomDialog {

    public boolean isOpen = false;
    private String content = "";
    private String hintContent = "";
    private View.OnClickListener postClick;
    private EditText editText;

    public void setContent(String content) {
        this.content = content == null ? "" : content;
        if (editText != null) editText.setText(this.content);
    }

    public void setHintContent(String hintContent) {
        this.hintContent = hintContent == null ? "" : hintContent;
        if (editText != null && !TextUtils.isEmpty(this.hintContent)) editText.setHint(this.hintContent);
    }

    public void setPostClick(View.OnClickListener postClick) {
        this.postClick = postClick;
    }

    public String getContent() {
        if (editText != null) content = editText.getText().toString();
        return content;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_comment, container, false);
        editText = view.findViewById(R.id.comment_Content);
        editText.setText(content);
        editText.setSelection(content.length());
        if (!TextUtils.isEmpty(hintContent)) editText.setHint(hintContent);
        view.findViewById(R.id.comment_post).setOnClickListener(v -> {
            if (getContent().trim().isEmpty()) {
                Toasty.normal(v.getContext(), "ئىنكاس مەزمۇنىنى يېزىڭ", Toast.LENGTH_SHORT).show();
                return;
            }
            if (postClick != null) postClick.onClick(v);
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isOpen && getDialog() != null && getDialog().getWindow() != null) {
            editText.requestFocus();
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        getContent();
        editText = null;
        super.onDestroyView();
    }
}
