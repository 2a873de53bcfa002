/*
 * Composes a moments post: name and content fields with a custom keyboard, an avatar and category
 * choice, and a grid of picked images that are uploaded. The items list drives the grid. It holds
 * a MomentItem for each picked image and an Integer 1 that renders as the add button. Picked paths
 * come back through onActivityResult, after which UploadThread runs off the UI thread. A failed
 * image is retried by tapping its failed icon, which posts it again and shows progress through the
 * MomentItem's state. Avatar and category picks also return through onActivityResult, told apart
 * by result code.
 */
package com.ralvera.reader.moments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.util.TimeFormatter;
import com.ralvera.reader.keyboard.BasicKeyboard;
import com.ralvera.reader.view.InnerScrollView;
import com.ralvera.reader.view.MTextView;
import com.ralvera.reader.view.MaterialDialog;
import com.ralvera.reader.view.SGridView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MomentsActivity extends Activity {

    public static int mode = 0;


    private static final int TAG_TYPE_ADD = 0;
    private static final int TAG_TYPE_IMAGE = 1;
    private static final int TAG_TYPE_FAILED = 2;

    public BasicKeyboard keyboard;
    /**
     * Index into the avatar assets: the avatar is always loaded from avatar69/t<avatarId>.gif.
     */
    int avatarId = 0;
    /**
     * Shared by reference with the adapter and passed back through setItems after each change.
     */
    ArrayList<Object> items;
    /**
     * Category id used until a result with code 2 replaces it.
     */
    int cateId = 835;
    /**
     * Read at the same position as items when a failed upload is retried, so indexes in the two
     * lists must match.
     */
    ArrayList<byte[]> imageBytes;
    ScrollView scrollParent;
    /**
     * Holds the rand id of the item most recently sent for retry.
     */
    public int randomId = 0;
    String contentText = "";
    String nameText = "";
    HashMap<Integer, MomentItem> momentsById = null;

    int selectedIndex = 0;
    String circleUrl = "http://moments.example/circle_v1/?skin=circle" + "&action=add_circle&from=endroid";
    byte[] imageBuffer;
    MaterialDialog progressDialog;
    ArrayList<String> selectedPictures;
    MaterialDialog uploadDialog;
    /**
     * Side length in pixels of each grid cell, computed once in onCreate.
     */
    int imageSize;
    ImageView avatarView;
    MTextView categoryText, sendText;

    LayoutInflater inflater;
    RelativeLayout backLayout;
    int[] imageSizes;
    InnerScrollView contentScrollView;
    EditText contentEdit, nameEdit;

    RelativeLayout categoryLayout;


    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    ImageGridAdapter adapter;

    /**
     * One listener instance is shared by both edit fields.
     */
    private View.OnTouchListener touchListener = new EditTouchListener(this);


    /**
     * Retry handler for one grid cell; position is the index into items when the cell was bound.
     */
    class UploadClickListener implements View.OnClickListener {

        int position;

        private UploadClickListener() {
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        MomentsActivity activity() {
            return MomentsActivity.this;
        }

        @Override
        public void onClick(View v) {
            Toast.makeText(getApplicationContext(), position + "",
                    1000).show();
             // The cast assumes position still holds a MomentItem; the adapter attaches this
             // listener only to MomentItem cells.
             MomentItem item = (MomentItem) items.get(position);

            // Marking the item UPLOADING and refreshing first shows the wait overlay and spinner
            // before the request starts.
            item.setState(MomentState.UPLOADING);
            items.set(position, item);
            adapter.setItems(items);
            adapter.notifyDataSetChanged();

            Map<String, String> params = new HashMap<String, String>();
            params.put("aps_rand", item.getRandId() + "");

            randomId = item.getRandId();
            // With no network nothing is sent, and the item goes back to FAILED state.
            if (com.ralvera.reader.util.HttpClient.isNetworkAvailable(MomentsActivity.this)) {

                // The request runs asynchronously through OkHttpUtils, and its result goes to
                // UploadCallback, which is given this listener.
                OkHttpUtils.post().url("http://moments.example/circle_v1/?skin=circle&action=add_image").params(params)
                        .addFile("aps_image", "aps_image.jpg", UploadThread.imageFile(MomentsActivity.this, item.getRandId(), imageBytes.get(position)))
                        .build().execute(new UploadCallback(this));
            } else {
                item.setState(MomentState.FAILED);
                adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Created while the activity is built on the main thread, so its messages are handled on the
     * UI thread.
     */
    Handler uiHandler = new UiHandler(this);

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moments);
        scrollParent = (ScrollView) findViewById(R.id.scrollView_parent);

        contentScrollView = (InnerScrollView) findViewById(R.id.scrollView_MomentsContent);
        // Gives the inner scroll view a reference to the outer ScrollView it sits in.
        contentScrollView.parentScrollView = scrollParent;

        contentEdit = (EditText) findViewById(R.id.uyEditText_Mcontent);
        nameEdit = (EditText) findViewById(R.id.uyEditText_name);
        // The name field starts with the stored user name, and both fields use the app typeface.
        nameEdit.setText(NurApplication.userName);
        contentEdit.setTypeface(NurApplication.typeface);
        nameEdit.setTypeface(NurApplication.typeface);
        keyboard = (BasicKeyboard) findViewById(R.id.keyBoard_moments);
        contentEdit.setOnTouchListener(touchListener);
        nameEdit.setOnTouchListener(touchListener);

        // Up to 100 MB and 300 files on disk with MD5-hashed file names, one cached size per image
        // in memory, and LIFO order so the most recently requested images load first.
        final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this).threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(100 * 1024 * 1024).diskCacheFileCount(300)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // init must run before the adapter calls displayImage; imageLoader below is the same
        // singleton.
        ImageLoader.getInstance().init(config);

        momentsById = new HashMap<Integer, MomentItem>();
        imageLoader = ImageLoader.getInstance();
        // Loading, empty URI and failure all show the same default image; RGB_565 uses 2 bytes per
        // pixel instead of 4.
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_defult_img)
                .showImageForEmptyUri(R.drawable.icon_defult_img).showImageOnFail(R.drawable.icon_defult_img).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // Grid cell size: a fifth of the screen width plus an eighth of that
        imageSize = TimeFormatter.getScreenWidth(this) / 5;
        // For example a 1080-pixel-wide screen gives 216, plus 27, so 243-pixel cells.
        imageSize += imageSize / 8;
        gridView = (SGridView) findViewById(R.id.gridView_MomentsImage);
        items = new ArrayList<Object>();
        imageBytes = new ArrayList<byte[]>();
        // The grid starts with only the add-button entry.
        items.add(new Integer(1));
        inflater = LayoutInflater.from(this);

        adapter = new ImageGridAdapter(this, items);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new GridItemClickListener(this));
        gridView.setOnItemLongClickListener(new GridItemLongClickListener(this));
        avatarView = (ImageView) findViewById(R.id.imageView_momentsAvatar);
        // avatarId is still 0 here, so the first asset shown is avatar69/t0.gif.
        avatarView.setImageBitmap(TimeFormatter.loadAssetBitmap(this, "avatar69/t"
                + avatarId + ".gif"));
        avatarView.setOnClickListener(new AvatarClickListener(this));
        categoryLayout = (RelativeLayout) findViewById(R.id.rl_momentsCate);

        categoryLayout.setOnClickListener(new CategoryClickListener(this));
        categoryText = (MTextView) findViewById(R.id.text_MomentsCate);
        sendText = (MTextView) findViewById(R.id.text_sendMoments);
        sendText.setOnClickListener(new SendClickListener(this));
        backLayout = (RelativeLayout) findViewById(R.id.relativeLayout_back);
        backLayout.setOnClickListener(new BackClickListener(this));

        // Night mode restyles the backgrounds and dims the top bar and avatar to 60% opacity; an
        // exception from setViewAlpha is ignored so the rest of the styling still runs.
        if (NurApplication.NightMode) {
            findViewById(R.id.momentsMainView).setBackgroundResource(
                    R.color.appBackground_night);
            try {
                NurApplication.setViewAlpha(findViewById(R.id.rl_top), 0.6f);

                NurApplication.setViewAlpha(avatarView, 0.6f);

            } catch (Exception ex) {
            }

            nameEdit.setTextColor(getResources().getColor(
                    R.color.comment_color));
            categoryLayout
                    .setBackgroundResource(R.drawable.bg_news_item1_night);
            contentScrollView
                    .setBackgroundResource(R.color.appBackground_night2);
            contentEdit.setBackgroundResource(R.color.appBackground_night2);
            contentEdit.setTextColor(getResources().getColor(
                    R.color.comment_color));
            gridView.setBackgroundResource(R.color.appBackground_night2);
            findViewById(R.id.linearLayout_editComment).setBackgroundResource(
                    R.drawable.bg_news_item1_night);
            findViewById(R.id.momentsLine1).setBackgroundResource(
                    R.color.appBackground_night2);
            findViewById(R.id.momentsLine2).setBackgroundResource(
                    R.color.light_selected);
            findViewById(R.id.momentsLine3).setBackgroundResource(
                    R.color.light_selected);
            findViewById(R.id.momentsLine4).setBackgroundResource(
                    R.color.light_selected);
            findViewById(R.id.momentsLine5).setBackgroundResource(
                    R.color.light_selected);



        }
    }

    /**
     * getItemViewType maps each entry of the shared items list to a layout, and getView builds or
     * reuses that layout and binds it.
     */
    public class ImageGridAdapter extends BaseAdapter {
        Context context;
        ArrayList<Object> items;

        private final int TYPE_ADD = 1;
        private final int TYPE_IMAGE = 2;

        public ImageGridAdapter(Context _context, ArrayList<Object> _items) {
            this.context = _context;
            this.items = _items;
        }

        public void setItems(ArrayList<Object> _items) {
            this.items = _items;
        }

        // Picked images are MomentItem entries; the Integer entry is the add button
        @Override
        public int getItemViewType(int position) {
            // MomentItem entries get TYPE_ADD (1) and use the image layout with overlays; Integer
            // entries get TYPE_IMAGE (2) and become a plain ImageView; anything else is type 0.
            if (items.get(position) instanceof MomentItem) {
                return TYPE_ADD;
            } else if (items.get(position) instanceof Integer) {
                return TYPE_IMAGE;
            } else {
                return 0;
            }
        }

        @Override
        public int getViewTypeCount() {
            // Three covers the values 0, 1 and 2 that getItemViewType returns, so recycled views
            // go only to rows of the same type.
            return 3;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they shift when an entry is removed.
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // A view is built only when none is recycled; a recycled view already carries the tag
            // for its type.
            if (v == null) {
                if (getItemViewType(position) == TYPE_ADD) {
                    v = inflater.inflate(R.layout.moments_item_add, parent,
                            false);
                    ImageItemHolder imageItemHolder = new ImageItemHolder();
                    imageItemHolder.container = (RelativeLayout) v
                            .findViewById(R.id.rl_momentsAddParent);

                    if (NurApplication.NightMode) {
                        try {
                            NurApplication.setViewAlpha(

                                    imageItemHolder.container, 0.6f);
                        } catch (Exception ex) {
                        }
                    }

                    // AbsListView.LayoutParams is used because the container is a direct child of
                    // the grid; both sides are imageSize.
                    imageItemHolder.container
                            .setLayoutParams(new AbsListView.LayoutParams(
                                    imageSize, imageSize));

                    imageItemHolder.imageView = (ImageView) v
                            .findViewById(R.id.imageView_momentsImage);
                    imageItemHolder.waitView = (ImageView) v
                            .findViewById(R.id.imageView_momentsImage_wait);
                    imageItemHolder.progressBar = (ProgressBar) v
                            .findViewById(R.id.progressBar_momentsImgLoading);

                    imageItemHolder.failedView = (ImageView) v
                            .findViewById(R.id.imageView_loading_failed);
                    v.setTag(imageItemHolder);

                } else if (getItemViewType(position) == TYPE_IMAGE) {

                    ImageView imageView = new ImageView(context);
                    v = imageView;

                    ((ImageView) v)
                            .setLayoutParams(new AbsListView.LayoutParams(
                                    imageSize, imageSize));
                    v.setTag(imageView);

                }
            }
            if (getItemViewType(position) == TYPE_ADD) {
                ImageItemHolder holder = (ImageItemHolder) v.getTag();

                // The picked file is shown from its local path through the loader and its caches
                // rather than decoded here.
                imageLoader.displayImage(
                        "file://" + ((MomentItem) items.get(position)).getPath(),
                        holder.imageView, displayOptions);

                // A new listener is made on each bind so its position matches the row now shown.
                UploadClickListener listener = new UploadClickListener();

                listener.setPosition(position);
                holder.failedView.setOnClickListener(listener);

                // UPLOADING shows the wait overlay and spinner; FAILED shows the overlay and the
                // tappable failed icon; any other state hides all three.
                if (((MomentItem) items.get(position)).getState() == MomentState.UPLOADING) {
                    holder.waitView.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.failedView.setVisibility(View.GONE);
                } else if (((MomentItem) items.get(position)).getState() == MomentState.FAILED) {
                    holder.waitView.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.failedView.setVisibility(View.VISIBLE);

                } else {
                    holder.waitView.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.failedView.setVisibility(View.GONE);
                }

            } else if (getItemViewType(position) == TYPE_IMAGE) {

                ImageView imageView = (ImageView) v.getTag();
                // Below Honeycomb this background is replaced with a different drawable.
                imageView.setBackgroundResource(R.drawable.add_image_button);
                if (NurApplication.sdkVersion < Build.VERSION_CODES.HONEYCOMB) {
                    imageView
                            .setBackgroundResource(R.drawable.icon_addpic_focused);
                }
            }
            return v;
        }
    }

    SGridView gridView;

    public void showProgress() {
        // Each call creates a new dialog and overwrites progressDialog, so the field points only
        // at the latest one.
        progressDialog = new MaterialDialog(this);
        View v = LayoutInflater.from(this).inflate(
                R.layout.progressbar_item, null);
        progressDialog.setView(v).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK carries the picked picture paths; result code 1 carries a new avatar id, and 2
        // a category id and name.
        if (resultCode == RESULT_OK) {
            selectedPictures = (ArrayList<String>) data
                    .getSerializableExtra("intent_selected_picture");

            showProgress();
            // UploadThread works off the UI thread while the progress dialog is shown.
            Thread uploadWork = new Thread(new UploadThread(this));
            uploadWork.start();

        } else if (resultCode == 1) {
            avatarId = data.getExtras().getInt("id");
            avatarView.setImageBitmap(TimeFormatter.loadAssetBitmap(this, "avatar69/t"
                    + avatarId + ".gif"));
        } else if (resultCode == 2) {
            cateId = data.getExtras().getInt("cateID");
            categoryText.setText(data.getExtras().getString("cateName"));
        }
    }

    private static class ImageItemHolder {

        RelativeLayout container;
        ImageView imageView;
        ImageView waitView;
        ProgressBar progressBar;
        ImageView failedView;
    }

    /**
     * Decodes the file at full size, then scales it to 180 by 180 without filtering; if anything
     * throws, including a failed decode that returns null, it falls back to setImageURI on the raw
     * path.
     */
    public void loadImage(ImageView targetView, String path) {
        try {
            FileInputStream fs = new FileInputStream(path);
            BufferedInputStream bs = new BufferedInputStream(fs);
            Bitmap decoded = BitmapFactory.decodeStream(bs);
            bs.close();
            fs.close();
            Bitmap thumbnail = Bitmap.createScaledBitmap(decoded, 180, 180, false);
            targetView.setImageBitmap(thumbnail);
        } catch (Exception ex) {
            Log.e("eeee", ex.toString());
            targetView.setImageURI(Uri.parse(path));
        }
    }

    /**
     * Removes one grid entry and makes sure the add-button entry exists afterwards.
     */
    private class RemoveImageListener implements View.OnClickListener {
        int position;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            items.remove(position);
            // contains(1) boxes to Integer 1 and compares with equals, so the add button is
            // appended at the end only when no Integer 1 entry is left.
            if (!items.contains(1)) {
                items.add(new Integer(1));
            }
            adapter.setItems(items);
            adapter.notifyDataSetChanged();

        }
    }

}
