/*
 * Lets the user write a circle post from text, an optional category chosen into turid, and up to
 * maxImgCount images held in selImageList. The adapter, the picker results and the send handler
 * all work on that same selImageList. Pressing send checks the text length, then takes one of two
 * paths depending on whether the image grid is visible. With images, it compresses the files with
 * Luban on the io scheduler. A background thread then uploads each file one at a time, joins the
 * returned ids and posts them to circle_add. Without images, it posts to circle_add at once with
 * an empty image list.
 */
package com.ralvera.reader.Circle;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.NormalListDialog;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.ralvera.reader.Adapter.ImagePickerAdapter;
import com.ralvera.reader.Base.BaseSupportActivity;
import com.ralvera.reader.Constants;
import com.ralvera.reader.Dialog.LoadingDialog;
import com.ralvera.reader.Model.ServerMessage;
import com.ralvera.reader.News.Model.SimpleTur;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.GlideImageLoader;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.Utils.Loger;
import com.ralvera.reader.Utils.PreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import top.zibin.luban.Luban;

public class CircleEditActivity extends BaseSupportActivity implements ImagePickerAdapter.OnRecyclerViewItemClickListener {

    /**
     * Position value that onItemClick treats as the add tile; any other position opens the preview
     * for that image.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    /**
     * Request codes that onActivityResult uses to tell a preview return (101) from a new selection
     * (100).
     */
    public static final int REQUEST_CODE_PREVIEW = 101;
    public static final int REQUEST_CODE_SELECT = 100;
    private ImagePickerAdapter adapter;
    /**
     * Same list object the adapter was built with; picker results append to it, preview results
     * replace its contents, and send reads its paths.
     */
    private ArrayList<ImageItem> selImageList;
    private ImagePicker imagePicker;
    /**
     * Total cap on attached images; before each pick the picker limit is lowered to the slots
     * still free.
     */
    private int maxImgCount = 9;
    View turView;
    TextView turName;
    EditText content;
    TextView send;
    LoadingDialog loadingDialog;
    /**
     * Stays 0 until a category is picked in circleTurDialogNoTitle, and is sent as the tur
     * parameter on circle_add.
     */
    int turid = 0;
    /**
     * Replaced from the cached preferences JSON each time the category dialog opens; item
     * positions in the dialog index this list.
     */
    ArrayList<SimpleTur> turList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_edit);
        initStatusBar();
        initImagePicker();
        initWidget();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Hides the keyboard before leaving; any exception is swallowed so finish()
                    // below still runs.
                    InputMethodManager imm = (InputMethodManager )getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(content.getWindowToken(), 0); }
                catch (Exception e){}
                finish();
            }
        });
    }

    private void initImagePicker() {
        // The picker is the shared instance from getInstance, so these settings also apply to
        // ImageGridActivity when it is started later.
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(false);                      //是否显示拍照按钮
        imagePicker.setCrop(false);                           //是否允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        // Starting limit of 9; NormalListDialogNoTitle overwrites it with the remaining count
        // before each pick.
        imagePicker.setSelectLimit(maxImgCount);              //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素
    }


    private void initWidget() {
        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        selImageList = new ArrayList<>();
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // Images may already arrive with the launching intent and are shown in the grid at once.
        ArrayList<ImageItem> images = (ArrayList<ImageItem>) getIntent().getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
        if (images != null) {
            selImageList.addAll(images);
            adapter.setImages(selImageList);
        }

        turView = findViewById(R.id.circleTur);
        turView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                circleTurDialogNoTitle();
            }
        });
        // Shows the name of the chosen category next to the selector.
        turName = (TextView)findViewById(R.id.edit_sex);

        content = (EditText)findViewById(R.id.content);
        content.setTypeface(NurApplication.UIFont);

        send = (TextView)findViewById(R.id.button_post);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Counts characters after trimming, so surrounding spaces don't count; for example
                // "  hello  " has 5 characters and is rejected with a toast.
                if(content.getText().toString().trim().length()<10){
                    Toasty.normal(CircleEditActivity.this, "مەزمۇن ئاز بوپ قالدى",Toast.LENGTH_SHORT).show();
                    return;
                }

                // The grid's visibility chooses the path: if visible, at least one image is
                // required and images are uploaded first; otherwise a text-only post is made.
                if(recyclerView.getVisibility()==View.VISIBLE){
                    if(selImageList.size()<=0){
                        Toasty.normal(CircleEditActivity.this,"رەسىم تاللىماپسىز",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    try {
                        // If creating or showing the loading dialog fails, the error is ignored
                        // and the post still proceeds.
                        loadingDialog = new LoadingDialog.Builder(CircleEditActivity.this).create();
                        loadingDialog.show(); } catch (Exception e){}
                    // The original files, built from each ImageItem path in selection order; the
                    // error fallback below also reuses this list.
                    List<File> list = new ArrayList<>();
                    for(int i=0; i<selImageList.size(); i++){
                        list.add(new File(selImageList.get(i).path));
                    }

                    // Compression runs on the io scheduler and the result is delivered on the main
                    // thread, which then hands the uploads to a new thread.
                    Luban.get(CircleEditActivity.this)
                            .load(list)                   //传人要压缩的图片列表
                            .putGear(Luban.THIRD_GEAR)      //设定压缩档次，默认三挡
                            .asList()                       //设置返回压缩图片类型:Observable<List<File>>
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnError(new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // Logs the error and dismisses the loading dialog;
                                    // onErrorResumeNext right after keeps the chain going.
                                    throwable.printStackTrace();
                                    loadingDialog.cancel();
                                }})
                            .onErrorResumeNext(new Func1<Throwable, Observable<? extends List<File>>>() {
                                @Override
                                public Observable<? extends List<File>> call(Throwable throwable) {
                                    loadingDialog.cancel();
                                    return Observable.just(list);
                                }
                            })
                            .subscribe(new Action1<List<File>>() {
                                @Override
                                public void call(List<File> fileList) {
                                    // The uploads use the blocking execute(), so they run on their
                                    // own thread rather than on the main thread that delivered the
                                    // file list.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Builds a comma-separated id string with a trailing
                                            // comma; for example ids A and B give "A,B,". A failed
                                            // upload adds nothing, so if only the first of two
                                            // succeeds the result is "A,".
                                            String image_ids = "";
                                            for(int i=0; i<fileList.size(); i++){
                                                File file = fileList.get(i);
                                                Map<String, String> params = new HashMap<>();
                                                // index is 1-based while the file part name is
                                                // 0-based: for i=0 the request sends index "1" and
                                                // file name "image0".
                                                params.put("index", "" +(i+1));
                                                params.put("access_token", NurApplication.token);
                                                try {
                                                    Response response = OkHttpUtils.post()
                                                            .url(Constants.getUrl() + "&a=uploads_images_circle")
                                                            .addFile("data_image", "image" + i, file)
                                                            .params(params)
                                                            .build()
                                                            .execute();

                                                    // A missing or unsuccessful response closes the
                                                    // body, is logged and skipped; the loop goes on to
                                                    // the next file.
                                                    if(response==null || !response.isSuccessful()) {
                                                        if(response!=null && response.body()!=null) response.body().close();
                                                        Loger.e("image"+i, "null");
                                                    } else {
                                                        // The body can be read only once, so it is read into
                                                        // s and both the id and the status are parsed from
                                                        // that string.
                                                        String s = response.body().string();
                                                        String imageId = JsonUtils.getMD5id(s);
                                                        if(imageId!=null){
                                                            image_ids = image_ids + imageId + ",";
                                                        }
                                                        Loger.e("image"+i, "" + s);
                                                        ServerMessage serverMessage = JsonUtils.getServerMessage(s);
                                                        if(serverMessage!=null){
                                                            // A "login" status clears the in-memory login flag
                                                            // and token and the saved user, but the remaining
                                                            // uploads and the final post still run.
                                                            if("login".equals(serverMessage.getStatus())){
                                                                NurApplication.isLogin=false;
                                                                NurApplication.token="";
                                                                PreferencesUtils.putString(CircleEditActivity.this, "user", "");
                                                            }
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    Loger.e("image"+i, "exp");
                                                }
                                            }
                                            // Runs after every file has been tried, even if all
                                            // uploads failed and image_ids is empty.
                                            try {
                                                JSONObject jsonObj = new JSONObject();
                                                jsonObj.put("image_list", image_ids);
                                                jsonObj.put("content", content.getText().toString().trim());
                                                Loger.e("jsonObj", jsonObj.toString());
                                                OkHttpUtils.post()
                                                        .url(Constants.getUrl() + "&a=circle_add")
                                                        .addParams("tur", "" + turid)
                                                        .addParams("data", jsonObj.toString())
                                                        .build()
                                                        .execute(new StringCallback() {
                                                            @Override
                                                            public void onError(Call call, Exception e, int id) {
                                                                // Network failure: the dialog closes and a toast is
                                                                // shown, and the screen stays open so the user can
                                                                // send again.
                                                                loadingDialog.cancel();
                                                                Toasty.normal(CircleEditActivity.this, "تورغا ئۇلىنىشتا مەسىلە كۆرۈلدى", Toast.LENGTH_SHORT).show();
                                                            }

                                                            @Override
                                                            public void onResponse(String response, int id) {
                                                                Loger.i("--login--", response);
                                                                loadingDialog.cancel();
                                                                ServerMessage serverMessage = JsonUtils.getServerMessage(response);
                                                                if (serverMessage != null) {
                                                                    // Only a "normal" status closes the screen; any
                                                                    // other status shows the server's title and leaves
                                                                    // the draft in place. A response that cannot be
                                                                    // parsed only dismisses the dialog.
                                                                    if (serverMessage.getStatus().equals("normal")) {
                                                                        Toasty.normal(CircleEditActivity.this, serverMessage.getTitle(), Toast.LENGTH_SHORT).show();
                                                                        finish();
                                                                    } else {
                                                                        Toasty.normal(CircleEditActivity.this, serverMessage.getTitle(), Toast.LENGTH_SHORT).show();
                                                                    }
                                                                }
                                                            }
                                                        });
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                loadingDialog.cancel();
                                            }
                                        }
                                    }).start();
                                }
                            });

                } else {
                    try {
                        loadingDialog = new LoadingDialog.Builder(CircleEditActivity.this).create();
                        loadingDialog.show(); } catch (Exception e){}
                    // The list is always empty here, so image_list becomes the JSON array text
                    // "[]", not the comma-joined string the image path sends.
                    List<String> imgIdList = new ArrayList<>();
                    String imgIds = new JSONArray(imgIdList).toString();
                    try {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("image_list", imgIds);
                        jsonObj.put("content", content.getText().toString().trim());
                        OkHttpUtils.post()
                                .url(Constants.getUrl()+"&a=circle_add")
                                .addParams("tur",""+ turid)
                                .addParams("data",jsonObj.toString())
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        loadingDialog.cancel();
                                        Toasty.normal(CircleEditActivity.this,"تورغا ئۇلىنىشتا مەسىلە كۆرۈلدى", Toast.LENGTH_SHORT).show();
                                    }
                                    @Override
                                    public void onResponse(String response, int id) {
                                        Loger.i("--login--", response);
                                        loadingDialog.cancel();
                                        ServerMessage serverMessage = JsonUtils.getServerMessage(response);
                                        if(serverMessage!=null){
                                            if (serverMessage.getStatus().equals("normal")){
                                                Toasty.normal(CircleEditActivity.this,serverMessage.getTitle(), Toast.LENGTH_SHORT).show();
                                                finish();
                                            }else{
                                                Toasty.normal(CircleEditActivity.this,serverMessage.getTitle(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                });



                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Dismisses the loading dialog if building the JSON fails, since no
                        // request was sent.
                        loadingDialog.cancel();
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {

        // The add tile opens the camera or album choice; tapping a real image opens the preview
        // screen, where it can be deleted.
        if (position == IMAGE_ITEM_ADD) {
            NormalListDialogNoTitle();
        } else {
            Intent intent = new Intent(this, ImagePreviewDelActivity.class);
            // Passes the adapter's whole list and the tapped position; the edited list comes back
            // through RESULT_CODE_BACK in onActivityResult.
            intent.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) adapter.getImages());
            intent.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
            intent.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
            startActivityForResult(intent, REQUEST_CODE_PREVIEW);
        }
    }

    private void circleTurDialogNoTitle(){
        // Categories are cached as JSON under "circleTur". If that entry is empty, turList keeps
        // its previous contents, which start out empty and give a dialog with no items.
        String circleTurString = PreferencesUtils.getString(CircleEditActivity.this, "circleTur", "");
        if(!circleTurString.equals("")){
            turList = JsonUtils.getSimpleTurList(circleTurString);
        }
        String[] stringItems = new String[turList.size()];
        for (int i=0; i<turList.size(); i++){
            // Dialog labels are built in turList order, so a dialog position maps straight back to
            // a turList entry.
            stringItems[i] = new String(turList.get(i).getName());
        }
        final NormalListDialog dialog = new NormalListDialog(this, stringItems);
        dialog.title("请选择")//
                .isTitleShow(false)//
                .itemPressColor(Color.parseColor("#e1e1e1"))//
                .itemTextColor(getResources().getColor(R.color.main_tab_text))//
                .itemTextSize(15)//
                .cornerRadius(5)//
                .widthScale(0.75f)//
                .layoutAnimation(null)//
                .setItemExtraPadding(10, 5, 20, 5)
                .show();

        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saves the category id to send with the post and shows its name; position indexes
                // the same list the labels came from.
                turid = turList.get(position).getId();
                turName.setText(turList.get(position).getName());
                dialog.dismiss();
            }
        });
    }

    private void NormalListDialogNoTitle() {
        // Item 0 opens the picker straight into the camera through EXTRAS_TAKE_PICKERS, and item 1
        // opens the album grid.
        final String[] stringItems = {"كامىرا", "ئالبوم"};
        final NormalListDialog dialog = new NormalListDialog(this, stringItems);
        dialog.title("请选择")//
                .isTitleShow(false)//
                .itemPressColor(Color.parseColor("#e1e1e1"))//
                .itemTextColor(getResources().getColor(R.color.main_tab_text))//
                .itemTextSize(15)//
                .cornerRadius(5)//
                .widthScale(0.75f)//
                .layoutAnimation(null)//
                .setItemExtraPadding(10, 5, 20, 5)
                .show();

        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // Limits the pick to the slots still free so the total stays at most
                        // maxImgCount; for example, 4 already chosen gives a limit of 5.
                        imagePicker.setSelectLimit(maxImgCount - selImageList.size());
                        Intent intent = new Intent(CircleEditActivity.this, ImageGridActivity.class);
                        intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true); // 是否是直接打开相机
                        startActivityForResult(intent, REQUEST_CODE_SELECT);
                        break;
                    case 1:
                        imagePicker.setSelectLimit(maxImgCount - selImageList.size());
                        Intent intent1 = new Intent(CircleEditActivity.this, ImageGridActivity.class);
                        startActivityForResult(intent1, REQUEST_CODE_SELECT);
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //添加图片返回
        if (data != null && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null) {
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            //预览图片返回
            if (requestCode == REQUEST_CODE_PREVIEW && data != null) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (images != null) {
                    selImageList.clear();
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            }
        }
    }

    /**
     * Only delegates to the superclass; nothing is released here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
