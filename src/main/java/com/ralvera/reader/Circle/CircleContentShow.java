/*
 * Shows the text from the "content" intent extra in a single TextView, inside the base frame with
 * the floating music button.
 */
package com.ralvera.reader.Circle;

import android.os.Bundle;
import android.widget.TextView;

import com.ralvera.reader.Base.BaseSupportActivity;
import com.ralvera.reader.R;

public class CircleContentShow extends BaseSupportActivity {
    TextView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_content_show);
        content = (TextView) findViewById(R.id.circle_text);
        String contentExStr = getIntent().getStringExtra("content");
        // A missing extra shows empty text.
        if (contentExStr == null) contentExStr = "";
        content.setText(contentExStr);
    }
}
