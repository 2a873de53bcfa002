/*
 * Shows an update prompt built from the JSON passed in the "data" intent extra, with the picture,
 * title, version name and description of the parsed Update. The "no" button closes the screen and
 * writes a cache entry, and the "yes" button starts DownApkService with the APK URL and a
 * generated file name, then shows a short toast.
 */
package com.ralvera.reader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.immersionbar.ImmersionBar;
import com.ralvera.reader.Base.BaseSupportActivity;
import com.ralvera.reader.Model.Update;
import com.ralvera.reader.Service.DownApkService;
import com.ralvera.reader.Utils.ACache;
import com.ralvera.reader.Utils.JsonUtils;

import es.dmoral.toasty.Toasty;

public class UpdateActivity extends BaseSupportActivity {
    /**
     * Raw JSON string; it is replaced by the intent extra in onCreate.
     */
    String data = "";
    Update update;
    SimpleDraweeView image;
    TextView title;
    TextView content;
    View yes, no;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        ImmersionBar.with(this)
                .fitsSystemWindows(true)  //使用该属性,必须指定状态栏颜色
                .statusBarColor(R.color.white)
                .keyboardEnable(true)   //解决软键盘与底部输入框冲突问题,默认为false，还有一个重载方法，可以指定软键盘mode
                .navigationBarEnable(false)
                .statusBarDarkFont(true)
                .init();

        image = (SimpleDraweeView) findViewById(R.id.icon);
        title = (TextView) findViewById(R.id.title);
        content = (TextView) findViewById(R.id.content);
        yes = findViewById(R.id.yes);
        no = findViewById(R.id.no);

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                try {
                    // Caches the key "update" with a lifetime argument of 60 * 60 = 3600; a
                    // failure to write is ignored.
                    ACache.get(UpdateActivity.this).put("update", "update", 60 * 60);
                } catch (Exception e) {
                }
            }
        });

        data = getIntent().getStringExtra("data");
        // Without the extra, the views keep their layout defaults and update stays null.
        if (data != null) {
            update = JsonUtils.getUpdate(data);
            image.setImageURI(update.getImage());
            title.setText(update.getTitle() + " " + update.getVerName());
            content.setText(update.getContent());

        }

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UpdateActivity.this, DownApkService.class);
                Bundle bundle = new Bundle();
                bundle.putString("apkUrl", update.getUrl());
                // The APK name joins the fixed prefix, the version name and the version code, so
                // "2.1" and 21 give "Nur2.121".
                bundle.putString("apkName", "Nur" + update.getVerName() + update.getVerCode());
                intent.putExtras(bundle);
                // The download runs in the service, so this screen stays open after the tap.
                startService(intent);
                Toasty.normal(UpdateActivity.this, "\u0626\u06d5\u067e \u0626\u0627\u0631\u0642\u0627 \u0633\u06c7\u067e\u0649\u062f\u0627 \u0686\u06c8\u0634\u0649\u06cb\u0627\u062a\u0649\u062f\u06c7", Toast.LENGTH_SHORT).show();
            }
        });
    }


}
