/*
 * Collects a feedback message with up to six optional images and submits it to the server. Images
 * come from the image-picker library, chosen from a camera or album dialog, and are shown in a
 * three-column grid through the adapter. The preview screen's result replaces the whole selection.
 * When the grid is visible, sending compresses the images with Luban and uploads them one by one
 * on a worker thread. The returned ids are joined into a comma-separated string and posted with
 * the text. Otherwise the text is posted as a circle entry with the chosen category id, and a
 * loading dialog covers each submission until its request answers.
 */
package com.ralvera.reader.User;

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
import com.ralvera.reader.Utils.AppUtils;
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

/**
 * Registers itself as the adapter's item-click listener, so taps on grid cells arrive in
 * onItemClick.
 */
public class FaQActivityNew extends BaseSupportActivity implements ImagePickerAdapter.OnRecyclerViewItemClickListener {

    /**
     * Upper bound on attached images, shared by the picker's selection limit and the adapter. The
     * picker limit is recomputed from it each time the picker opens.
     */
    private int maxImgCount = 6;
    private ImagePicker imagePicker;
    /**
     * Position value the adapter reports for the "add image" cell, as opposed to a real image
     * index.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    /**
     * Request code for the picker grid, matched in onActivityResult to append its picks.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    /**
     * Request code for the preview screen, matched in onActivityResult to replace the selection.
     */
    public static final int REQUEST_CODE_PREVIEW = 101;
    /**
     * The same list instance is handed to the adapter, and later changes mutate it in place before
     * calling setImages again.
     */
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片
    private ImagePickerAdapter adapter;
    TextView send;
    EditText content;
    LoadingDialog loadingDialog;
    /**
     * Category list for the selection dialog, reloaded from preferences each time the dialog
     * opens.
     */
    ArrayList<SimpleTur> turList = new ArrayList<>();
    /**
     * Category id sent as "tur" in the text-only path; stays 0 until the user picks one.
     */
    int turid = 0;
    TextView turName;
    View turView;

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
                // Hides the keyboard tied to the content field before closing; any failure is
                // swallowed so finish still runs.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(content.getWindowToken(), 0);
                } catch (Exception ignore) {
                }

                finish();
            }
        });
    }

    /**
     * 图片选择初始化
     */
    private void initImagePicker() {
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(false);  //不显示拍照按钮
        imagePicker.setCrop(false);        //不裁剪
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        // Initial limit equals maxImgCount (6 − 0); the source dialog lowers it to the remaining
        // free slots before each pick.
        imagePicker.setSelectLimit(maxImgCount - 0);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                     //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                     //保存文件的高度。单位像素
    }

    /**
     * 初始化组件
     */
    private void initWidget() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        selImageList = new ArrayList<>();
        // The adapter gets the same list and the maximum count, so it can decide whether to show
        // the add cell.
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // A selection passed in under "extra_result_items" seeds the grid, so the screen can open
        // with images already chosen.
        ArrayList<ImageItem> images = (ArrayList<ImageItem>) getIntent().getSerializableExtra("extra_result_items");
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

        // Displays the chosen category name, filled in by the category dialog.
        turName = findViewById(R.id.edit_sex);
        content = findViewById(R.id.content);
        content.setTypeface(NurApplication.UIFont);
        content.setHint("پىكىر-تەكلىپ مەزمۇنى");
        TextView title = findViewById(R.id.title);
        title.setText("پىكىر-تەكلىپ");
        title.setVisibility(View.VISIBLE);

        send = findViewById(R.id.button_post);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The trimmed text must have at least 10 characters; e.g. "  hello  " trims to 5,
                // so only a toast is shown and nothing is sent.
                if (content.getText().toString().trim().length() < 10) {
                    Toasty.normal(FaQActivityNew.this, "مەزمۇن ئاز بوپ قالدى", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Grid visibility decides the submission path: image upload plus feedback post, or
                // a circle post without images.
                if (recyclerView.getVisibility() == View.VISIBLE) {

                    if (selImageList.size() <= -1) {
                        Toasty.normal(FaQActivityNew.this, "رەسىم تاللىماپسىز", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Dialog creation errors are ignored so the submission still proceeds.
                    try {
                        loadingDialog = new LoadingDialog.Builder(FaQActivityNew.this).create();
                        loadingDialog.show();
                    } catch (Exception ignore) {

                    }

                    // Builds files from the picked paths in selection order; list index i later
                    // becomes upload index i + 1.
                    List<File> fileList = new ArrayList<File>();
                    for (int i = 0; i < selImageList.size(); i++) {
                        fileList.add(new File(selImageList.get(i).path));
                    }

                    // Compresses all files at Luban's third gear on an IO thread and delivers the
                    // result list on the main thread.
                    Luban.get(FaQActivityNew.this)
                            .load(fileList)
                            .putGear(Luban.THIRD_GEAR)
                            .asList()
                            .subscribeOn(Schedulers.io())                   // 异步线程工作
                            .observeOn(AndroidSchedulers.mainThread())      // 只能在主线程运行
                            .doOnError(new Action1<Throwable>() {
                                @Override
                                public void call(Throwable e) {
                                    // 错误处理
                                    e.printStackTrace();
                                    // Runs on a compression error before the fallback below.
                                    loadingDialog.cancel();
                                }
                            })
                            .onErrorResumeNext(new Func1<Throwable, Observable<? extends List<File>>>() {
                                @Override
                                public Observable<? extends List<File>> call(Throwable throwable) {
                                    loadingDialog.cancel();
                                    // Substitutes the original uncompressed files, so the upload
                                    // still happens, although the loading dialog has already been
                                    // cancelled.
                                    return Observable.just(fileList);
                                }
                            })
                            .subscribe(new Action1<List<File>>() {

                                public void call(final List<File> fileListNew) {
                                    // A new thread is needed because each upload below uses the
                                    // blocking execute() call, which must not run on the main
                                    // thread.
                                    new Thread(new Runnable() {
                                        //创建子线程
                                        public void run() {
                                            //在子线程上传文件
                                            String md5List = "";
                                            for (int i = 0; i < fileListNew.size(); i++) {
                                                File f = fileListNew.get(i);
                                                Map<String, String> params = new HashMap<>();
                                                // The upload index is 1-based, so the third image is
                                                // sent as "3" with file name "image2".
                                                params.put("index", "" + (i + 1));
                                                params.put("access_token", NurApplication.token);
                                                try {
                                                    // Synchronous multipart post of one image under form
                                                    // field "data_image"; the loop waits for each
                                                    // response before the next file.
                                                    Response response = OkHttpUtils
                                                            .post()
                                                            .url(Constants.getUrl() + "&a=uploads_images_pikir")
                                                            .addFile("data_image", ("image" + i), f)
                                                            .params(params)
                                                            .build()
                                                            .execute();
                                                    if (response != null && response.isSuccessful()) {
                                                        String str = response.body().string();
                                                        // Successful ids are appended with a trailing comma,
                                                        // so two successes give "id1,id2,". A failed or
                                                        // unparsable upload is skipped, so the string can
                                                        // hold fewer ids than images.
                                                        String md5 = JsonUtils.getMD5id(str);
                                                        if (md5 != null)
                                                            md5List += (md5 + ",");
                                                        Loger.e(("image" + i), ("" + str));
                                                    } else {
                                                        // Closes the body of an unsuccessful response, since
                                                        // it is not read.
                                                        if (response != null)
                                                            response.body().close();
                                                        Loger.e(("image" + i), "null");
                                                    }
                                                } catch (Exception exp) {
                                                    exp.printStackTrace();
                                                    // Any exception affects only this image; the loop
                                                    // continues with the next file.
                                                    Loger.e(("image" + i), "exp");
                                                }
                                            }

                                            try {
                                                // This object only feeds the log line below; the
                                                // request sends the same values as separate form
                                                // fields.
                                                JSONObject jsonObj1 = new JSONObject();
                                                jsonObj1.put("image_list", md5List);
                                                jsonObj1.put("content", content.getText().toString().trim());
                                                Loger.e("jsonObj", jsonObj1.toString());
                                                // Posts the feedback once the upload loop has
                                                // finished, with the text, the joined ids as "thumb"
                                                // and the app version code.
                                                OkHttpUtils
                                                        .post()
                                                        .url(Constants.getUrl() + "&a=pikir_yezix")
                                                        .addParams("content", content.getText().toString().trim())
                                                        .addParams("thumb", md5List)
                                                        .addParams("vercode", "" + AppUtils.getVersionCode(FaQActivityNew.this))
                                                        .build()
                                                        .execute(new StringCallback() {
                                                            @Override
                                                            public void onError(Call call, Exception e, int id) {
                                                                // A network failure leaves the screen open with its
                                                                // text and images, so the user can send again.
                                                                loadingDialog.cancel();
                                                                Toasty.normal(FaQActivityNew.this, "تورغا ئۇلىنىشتا مەسىلە كۆرۈلدى", Toast.LENGTH_SHORT).show();
                                                            }

                                                            @Override
                                                            public void onResponse(String response, int id) {
                                                                Loger.i("--login--", response);
                                                                loadingDialog.cancel();
                                                                // A status of "normal" means success: the server's
                                                                // title is shown and the screen closes. Any other
                                                                // status shows the title and keeps the form. A null
                                                                // parse result only dismisses the dialog.
                                                                ServerMessage mess = JsonUtils.getServerMessage(response);
                                                                if (mess != null) {
                                                                    if (mess.getStatus().equals("normal")) {
                                                                        Toasty.normal(FaQActivityNew.this, mess.getTitle(), Toast.LENGTH_SHORT).show();
                                                                        finish();
                                                                    } else {
                                                                        Toasty.normal(FaQActivityNew.this, mess.getTitle(), Toast.LENGTH_SHORT).show();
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
                        loadingDialog = new LoadingDialog.Builder(FaQActivityNew.this).create();
                        loadingDialog.show();
                    } catch (Exception ignore) {

                    }
                    // Empty array, so image_list below becomes the string "[]".
                    JSONArray jsonList = new JSONArray(new ArrayList());
                    JSONObject jsonObjj;
                    try {
                        jsonObjj = new JSONObject();
                        // image_list is stored as the array's string form inside the JSON that is
                        // sent whole as the "data" parameter.
                        jsonObjj.put("image_list", jsonList.toString());
                        jsonObjj.put("content", content.getText().toString().trim());
                        OkHttpUtils
                                .post()
                                .url(Constants.getUrl() + "&a=circle_add")
                                .addParams("tur", "" + turid)
                                .addParams("data", jsonObjj.toString())
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        loadingDialog.cancel();
                                        Toasty.normal(FaQActivityNew.this, "تورغا ئۇلىنىشتا مەسىلە كۆرۈلدى", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        Loger.i("--login--", response);
                                        loadingDialog.cancel();
                                        ServerMessage mess = JsonUtils.getServerMessage(response);
                                        if (mess != null) {
                                            // Same outcome handling as the image path: "normal"
                                            // closes the screen, anything else keeps the form and
                                            // shows the server's title.
                                            if (mess.getStatus().equals("normal")) {
                                                Toasty.normal(FaQActivityNew.this, mess.getTitle(), Toast.LENGTH_SHORT).show();
                                                finish();
                                            } else {
                                                Toasty.normal(FaQActivityNew.this, mess.getTitle(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                });
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loadingDialog.cancel();
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // The add cell opens the source chooser. Any other position opens the preview with the
        // adapter's current list, starting at the tapped image.
        if (position == IMAGE_ITEM_ADD) {
            //打开选择,本次允许选择的数量
            NormalListDialogNoTitle();
        } else {
            //打开预览
            Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
            intentPreview.putExtra("extra_image_items", (ArrayList<ImageItem>) adapter.getImages());
            intentPreview.putExtra("selected_image_position", position);
            intentPreview.putExtra("extra_from_items", true);
            // Its result is handled by the preview branch of onActivityResult, which replaces the
            // selection.
            startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
        }
    }

    private void circleTurDialogNoTitle() {
        // Uses the cached category JSON when one is stored; with an empty preference the previous
        // turList is kept, which starts empty and gives an empty dialog.
        String json = PreferencesUtils.getString(this, "circleTur", "");
        if (!json.equals(""))
            turList = JsonUtils.getSimpleTurList(json);
        // Labels are built in turList order, so a dialog position maps straight back to the same
        // category.
        final String[] items = new String[turList.size()];
        for (int i = 0; i < turList.size(); i++) {
            items[i] = new String(turList.get(i).getName());
        }
        final NormalListDialog dialog = new NormalListDialog(this, items);
        dialog.title("请选择").isTitleShow(false)
                .itemPressColor(Color.parseColor("#e1e1e1"))
                .itemTextColor(getResources().getColor(R.color.main_tab_text))
                .itemTextSize(15)
                .cornerRadius(5)
                .widthScale(0.75f)
                .layoutAnimation(null)
                .setItemExtraPadding(10, 5, 20, 5)
                .show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the id used by the text-only submission and shows the chosen name.
                turid = turList.get(position).getId();
                turName.setText(turList.get(position).getName());
                dialog.dismiss();
            }
        });
    }

    /**
     * 选择图片方式
     */
    private void NormalListDialogNoTitle() {

        // Position 0 is the camera option and position 1 the album; the switch below depends on
        // this order.
        final String[] items = new String[]{"كامىرا", "ئالبوم"};
        final NormalListDialog dialog = new NormalListDialog(this, items);
        dialog.title("请选择").isTitleShow(false)
                .itemPressColor(Color.parseColor("#e1e1e1"))
                .itemTextColor(getResources().getColor(R.color.main_tab_text))
                .itemTextSize(15)
                .cornerRadius(5)
                .widthScale(0.75f)
                .layoutAnimation(null)
                .setItemExtraPadding(10, 5, 20, 5)
                .show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // Allows only the free slots; e.g. with 4 images selected the picker
                        // accepts 2 more.
                        imagePicker.setSelectLimit(maxImgCount - selImageList.size());

                        Intent intent = new Intent(FaQActivityNew.this, ImageGridActivity.class);
                        intent.putExtra("TAKE", true); // 是否是直接打开相机
                        startActivityForResult(intent, REQUEST_CODE_SELECT);
                        break;
                    case 1:
                        // Same remaining-slot limit as the camera option, recomputed because the
                        // selection may have changed since the last pick.
                        imagePicker.setSelectLimit(maxImgCount - selImageList.size());

                        //打开选择,本次允许选择的数量
                        Intent intent1 = new Intent(FaQActivityNew.this, ImageGridActivity.class);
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
        // The result code tells the two screens apart: the picker returns RESULT_CODE_ITEMS and
        // the preview returns RESULT_CODE_BACK.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //添加图片返回
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null) {
                    // New picks are appended after the existing ones; the limit set before opening
                    // keeps the total within maxImgCount.
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            //预览图片返回
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                if (images != null) {
                    // The preview returns the full list after any deletions, so the selection is
                    // replaced instead of appended.
                    selImageList.clear();
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            }
        }
    }
}
