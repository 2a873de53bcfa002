/*
 * Full-screen pager over the image strings passed as the "list" extra, opening on the entry equal
 * to the "target" extra, with a button that saves the current image into the app's file cache. The
 * "from" extra picks how each stored string becomes a fetch URL. The same rule is used in
 * DraweePagerAdapter for display and in the download click, so the saved file matches what is
 * shown. index is written by the page listener, which also updates the "n/total" counter, and read
 * by the download button. Images are loaded and downloaded through Sketch, and tapping an image
 * closes the activity.
 */
package com.ralvera.reader.News;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jaeger.library.StatusBarUtil;
import com.ralvera.reader.Base.BaseSupportActivity;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.FileCache;
import com.ralvera.reader.Utils.FileUtils;
import com.ralvera.reader.View.MultiTouchViewPager;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.ArrayList;

import me.xiaopan.sketch.Sketch;
import me.xiaopan.sketch.SketchImageView;
import me.xiaopan.sketch.request.CancelCause;
import me.xiaopan.sketch.request.DownloadListener;
import me.xiaopan.sketch.request.DownloadResult;
import me.xiaopan.sketch.request.ErrorCause;
import me.xiaopan.sketch.viewfun.zoom.ImageZoomer;

public class PhotoViewActivity extends BaseSupportActivity {

    MultiTouchViewPager viewPager;
    TextView textImageCount;
    ImageView downImage;

    /**
     * Position of the image on screen. It stays 0 when target is not found in the list.
     */
    int index = 0;
    ArrayList<String> list = new ArrayList<>();
    LayoutInflater infalter;
    String target = "";
    String from; //news代表新闻跳转过来的。circle代表帖子，否则代表其他。
    FileCache fileCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);

        try {
            // Failures while colouring the status bar are swallowed so the viewer still opens.
            StatusBarUtil.setColor(PhotoViewActivity.this,getResources().getColor(R.color.uvv_black));
        }catch (Exception e){}

        infalter = LayoutInflater.from(this);
        ArrayList<String> array = (ArrayList<String>)getIntent().getSerializableExtra("list");
        target = getIntent().getStringExtra("target");
        from = getIntent().getStringExtra("from");
        // A missing "list" extra leaves list empty. This same ArrayList is later handed to the
        // adapter.
        if(array != null)list.addAll(array);

        // target and from default to empty strings so the equals checks below need no null guard.
        if (target == null)
            target = "";

        if (from == null)
            from = "";


        //找到图片
        for (int i = 0; i < list.size(); i++){
            // The first exact match wins. With target "b" and list [a, b, b], the pager opens on
            // index 1.
            if (list.get(i).equals(target)){
                index = i;
                break;
            }
        }

        textImageCount = (TextView) findViewById(R.id.textView_imageCount);

        viewPager = (MultiTouchViewPager) findViewById(R.id.viewPager);
        DraweePagerAdapter adapter = new DraweePagerAdapter();
        adapter.setList(list);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(index);
        // The counter is 1-based, so index 0 of 5 images shows "1/5".
        textImageCount.setText(index + 1 + "/" + list.size());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // index follows the position reported while scrolling, and the download button
                // acts on whatever position it holds.
                index = i;
                textImageCount.setText(index + 1 + "/" + list.size());
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        fileCache =  new FileCache(this);
        findViewById(R.id.imageView_imageDown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String Image = list.get(index);
                Log.d("PhotoViewActivity","Image::"+Image);
                if ("circle".equals(from)){
                    // For circle posts ".thumb.jpg" is appended, so "p/1.jpg" downloads
                    // "p/1.jpg.thumb.jpg".
                    Image = list.get(index)+".thumb.jpg";
                }
                if ("news".equals(from)){
                    // For news only the text before the first "thumb" is kept, so "p/1thumb.jpg"
                    // becomes "p/1".
                    Image = list.get(index).split("thumb")[0];
                }
                Sketch.with(PhotoViewActivity.this).download(Image, new DownloadListener() {
                    @Override
                    public void onStarted() {

                    }

                    @Override
                    public void onCompleted(DownloadResult result) {
                        Log.d("PhotoViewActivity","Image::"+result.getDiskCacheEntry().getFile());
                        try {
                            File file = result.getDiskCacheEntry().getFile();
                            // The image is copied out of Sketch's disk cache into the app cache
                            // directory. Its name is the current time in milliseconds plus ".jpg",
                            // so each save gets its own file name.
                            File dstFile = new File(fileCache.getCacheDir().getAbsolutePath() + "/"+ System.currentTimeMillis() + ".jpg");
                            Boolean is = FileUtils.copyfile(file,dstFile,true);
                            Log.d("PhotoViewActivity","Image::"+dstFile.getAbsolutePath());
                            // Only a successful copy shows the toast and asks the media scanner to
                            // index the new file.
                            if (is){
                                Toasty.normal(PhotoViewActivity.this, "\u76f8\u518c\\NurPhoto\n\u06be\u06c6\u062c\u062c\u06d5\u062a \u0642\u0649\u0633\u0642\u06c7\u0686\u0649\u063a\u0627 \u0633\u0627\u0642\u0644\u0627\u0646\u062f\u0649").show();
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri uri = Uri.fromFile(dstFile);
                                intent.setData(uri);
                                PhotoViewActivity.this.sendBroadcast(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ErrorCause cause) {
                        // Download errors are only logged; the user gets no message.
                        Log.e("PhotoViewActivity::",cause.name()+"::"+cause.toString());
                    }

                    @Override
                    public void onCanceled(CancelCause cause) {

                    }
                }).commit();
            }
        });
    }

    public class DraweePagerAdapter extends PagerAdapter {

        /**
         * setList replaces this field with the activity's own list, so both refer to the same
         * ArrayList.
         */
        private ArrayList<String> list = new ArrayList<>();

        public ArrayList<String> getList() {
            return list;
        }

        public void setList(ArrayList<String> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as the key object, so an identity
            // comparison is enough.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added when the pager drops that page.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            SketchImageView view = new SketchImageView(container.getContext());
            view.getOptions().setDecodeGifImage(true);
            view.setZoomEnabled(true);
            view.setShowDownloadProgressEnabled(true);
            // Rotating 180 degrees about the Y axis mirrors the image horizontally.
            view.setRotationY(180);
            // This follows the same from-based URL rule as the download button, so the shown and
            // the saved image come from the same address.
            if ("circle".equals(from)){
                view.displayImage(list.get(position)+".thumb.jpg");
            }else if ("news".equals(from)){
                try {
                    view.displayImage(list.get(position).split("thumb")[0]);
                } catch (Exception e) {}
            }else{
                view.displayImage(list.get(position));
            }
            try {
                // The image fills the pager in both directions.
                container.addView(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A tap on the image, rather than a zoom gesture, closes the viewer.
            view.getImageZoomer().setOnViewTapListener(new ImageZoomer.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    PhotoViewActivity.this.finish();
                }
            });
            return view;
        }

    }
}
