/*
 * Shows the circle section as a row of scrolling category tabs over a ViewPager and handles the
 * button for posting a new circle entry. onCreateView inflates mainView, and onLazyInitView later
 * reads it to find views, build the IndicatorViewPager and call initDatas. initDatas fills the
 * tabs from JSON cached in preferences when there is any, then fetches fresh categories and writes
 * them back to the cache. The send button checks login, then phone binding, then camera permission
 * before it opens the edit screen. Images returned by the picker are passed on to the same edit
 * screen.
 */
package com.ralvera.reader;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.NormalListDialog;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.ralvera.reader.Base.BaseSupportActivity;
import com.ralvera.reader.Circle.CircleEditActivity;
import com.ralvera.reader.Circle.CircleListFragment;
import com.ralvera.reader.Circle.UqurSodaListFragment;
import com.ralvera.reader.News.Model.SimpleTur;
import com.ralvera.reader.User.BindPhoneActivity;
import com.ralvera.reader.Utils.GlideImageLoader;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.Utils.Loger;
import com.ralvera.reader.Utils.PreferencesUtils;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.yanzhenjie.permission.AndPermission;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Collections;

import me.yokeyword.fragmentation.SupportFragment;

import okhttp3.Call;

import skin.support.content.res.SkinCompatResources;

public class CircleFragment extends SupportFragment {
    /**
     * Set in onCreateView and read by onLazyInitView, so lazy init must run after the view is
     * created.
     */
    View mainView;
    IndicatorViewPager indicatorViewPager;
    MyAdapter adapter;
    private LayoutInflater inflate;
    ImageView sendCircle;
    ArrayList<SimpleTur> turList;
    public static final int REQUEST_CODE_SELECT = 100;
    private ImagePicker imagePicker;
    /**
     * Upper bound for the picker; the dialog subtracts selImageList.size(), so with an empty list
     * the limit stays 5.
     */
    private int maxImgCount = 5;               //允许选择图片最大数
    private ArrayList<ImageItem> selImageList;
    /**
     * Empty means nothing was cached; initDatas and its network callbacks use that to decide
     * whether the response rebuilds the tabs.
     */
    String cacheTur = "";

    public static CircleFragment newInstance() {

        Bundle args = new Bundle();

        CircleFragment fragment = new CircleFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both layouts must provide the ids looked up in onLazyInitView, or findViewById returns
        // null there.
        if (NurApplication.NightMode) {
            mainView = inflater.inflate(R.layout.fragment_circle_night, container, false);
        } else {
            mainView = inflater.inflate(R.layout.fragment_circle, container, false);
        }
        return mainView;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // MyAdapter.getViewForTab uses this inflater, so it has to be set before initDatas creates
        // an adapter.
        inflate = LayoutInflater.from(mainView.getContext());
        ViewPager viewPager = (ViewPager) mainView.findViewById(R.id.circle_viewpager);
        // Sizes the top spacer to the status bar height so the tabs sit below the status bar.
        mainView.findViewById(R.id.topView).getLayoutParams().height = NurApplication.statusBarHeight_px;
        ScrollIndicatorView indicator = (ScrollIndicatorView) mainView.findViewById(R.id.circle_indicator);
        // Selected tabs get the app accent colour and unselected tabs the unselected colour, both
        // at size 12.
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(SkinCompatResources.getColor(_mActivity, R.color.app_new_vi_color), SkinCompatResources.getColor(_mActivity, R.color.tab_unselect_color)).setSize(12, 12));
        // Must exist before initDatas runs, because initDatas installs the adapter on it.
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        initDatas();
        initImagePicker();
        selImageList = new ArrayList<>();
        sendCircle = (ImageView) mainView.findViewById(R.id.image_send_circle);
        String[] each = {
                Manifest.permission.CAMERA,
        };
        sendCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: with no token the user is sent to login, with no bound
                // phone to BindPhoneActivity, and only after both pass is camera permission
                // considered.
                if (NurApplication.token.equals("")) {
                    Toasty.normal(_mActivity, "\u062a\u06d0\u062e\u0649 \u062a\u06d0\u0632\u0649\u0645\u0644\u0649\u062a\u0649\u067e \u0643\u0649\u0631\u0645\u06d5\u067e\u0633\u0649\u0632", Toast.LENGTH_SHORT).show();
                    ((BaseSupportActivity) _mActivity).startLogin();
                } else if (!NurApplication.phone_bind) {
                    Toasty.normal(_mActivity, "\u062a\u06d0\u0644\u0649\u0641\u06c7\u0646\u063a\u0627 \u0628\u0627\u063a\u0644\u0627\u067e \u0645\u06d5\u0634\u063a\u06c7\u0644\u0627\u062a \u0642\u0649\u0644\u0649\u06ad", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(_mActivity, BindPhoneActivity.class);
                    startActivity(intent);
                } else {
                    // If the camera is already granted the edit screen opens at once; otherwise it
                    // is requested at runtime and opens only on grant, while a denial is just
                    // logged.
                    if (AndPermission.hasPermissions(_mActivity, each)) {
                        Intent intent = new Intent(_mActivity, CircleEditActivity.class);
                        startActivity(intent);
                    } else {
                        AndPermission.with(_mActivity)
                                .runtime()
                                .permission(
                                        each
                                )
                                .onGranted(permissions -> {
                                    Intent intent = new Intent(_mActivity, CircleEditActivity.class);
                                    startActivity(intent);
                                })
                                .onDenied(permissions -> Loger.e("andper", "no"))
                                .start();
                    }
                }
            }
        });

    }


    /**
     * Maps each SimpleTur category to one tab view and one page fragment, in list order.
     */
    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        /**
         * Starts empty so getCount returns 0 until setDatas replaces the list with the caller's
         * list.
         */
        private ArrayList<SimpleTur> turList = new ArrayList<>();

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setDatas(ArrayList<SimpleTur> turList) {
            this.turList = turList;
        }

        @Override
        public int getCount() {
            return turList.size();
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.fragment_top_tab, container, false);
            }
            // The modulo keeps the index inside the list; for position 2 with 5 categories it
            // picks index 2.
            SimpleTur simpleTur = turList.get(position % getCount());
            TextView textView = (TextView) convertView;
            textView.setText(simpleTur.getName());
            textView.setTypeface(NurApplication.UIFont);
            // Tab width is the measured text width plus 22dp of padding; text 100px wide at
            // density 2.0 gives 100 + 44 = 144px.
            int tabPadding = dipToPix(22);
            int realTextViewWidth = (int) (1 * getTextWidth(textView));
            textView.setWidth(realTextViewWidth + tabPadding);
            return textView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Category id 37 gets its own list fragment; every other category gets a
            // CircleListFragment that receives its SimpleTur in the arguments.
            if (turList.get(position % getCount()).getId() == 37) {
                return new UqurSodaListFragment();
            } else {
                CircleListFragment news = new CircleListFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("circle_tab_index", position);  //传入fragment的值
                // Uses the same key as the putInt above, so this Serializable replaces the int and
                // the fragment reads back the SimpleTur.
                bundle.putSerializable("circle_tab_index", turList.get(position % getCount()));
                news.setArguments(bundle);
                return news;
            }
        }

        /**
         * Returns the right edge of the text's drawn bounds measured from the origin, or 0 for a
         * null view.
         */
        private int getTextWidth(TextView textView) {
            if (textView == null) {
                return 0;
            }
            Rect bounds = new Rect();
            String text = textView.getText().toString();
            Paint paint = textView.getPaint();
            paint.getTextBounds(text, 0, text.length(), bounds);
            int width = bounds.left + bounds.width();
            return width;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager treat every page as changed and rebuild it
            // when the data is refreshed.
            return PagerAdapter.POSITION_NONE;
        }
    }


    /**
     * Writes every setting onto the shared ImagePicker singleton, so calling it again resets the
     * select limit and other options before each pick.
     */
    private void initImagePicker() {
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(false);                      //不显示拍照按钮
        imagePicker.setCrop(false);                           //不裁剪
        imagePicker.setMultiMode(true);
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        imagePicker.setSelectLimit(maxImgCount);              //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        // The focus box sets the crop frame size and OutPut sets the saved file size, both in
        // pixels.
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素
    }


    /**
     * Shows a two-item list without a title: item 0 opens the picker with EXTRAS_TAKE_PICKERS set
     * to true, item 1 opens the plain image grid.
     */
    private void NormalListDialogNoTitle() {
        final String[] pickerItems = new String[]{"\u0643\u0627\u0645\u0649\u0631\u0627", "\u0626\u0627\u0644\u0628\u0648\u0645"};
        final NormalListDialog dialog = new NormalListDialog(_mActivity, pickerItems);
        dialog.title("请选择")
                .isTitleShow(false)
                .itemPressColor(Color.parseColor("#50e0e0e0"))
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
                        initImagePicker();
                        // Remaining slots are the maximum minus what is already selected; with 2
                        // chosen, 5 - 2 = 3 more can be picked.
                        imagePicker.setSelectLimit(maxImgCount - selImageList.size());    //允许选择图片最大数
                        Intent intent = new Intent(_mActivity, ImageGridActivity.class);
                        intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true); // 是否是直接打开相机
                        startActivityForResult(intent, REQUEST_CODE_SELECT);

                        break;
                    case 1:
                        initImagePicker();
                        imagePicker.setSelectLimit(maxImgCount - selImageList.size());    //允许选择图片最大数
                        intent = new Intent(_mActivity, ImageGridActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_SELECT);
                        break;
                }
                // Runs after either choice so the dialog closes whichever item was tapped.
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results that match REQUEST_CODE_SELECT are handled; any other result code or
        // request is ignored.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //添加图片返回
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null) {
                    Loger.i(".......", images.size() + "");
                    Intent intent = new Intent(_mActivity, CircleEditActivity.class);
                    // Passes the picked ImageItem list under "extra_result_items" for
                    // CircleEditActivity to read.
                    intent.putExtra("extra_result_items", images);
                    startActivity(intent);
                }
            }
        }
    }


    /**
     * Cache first, then network: tabs from the stored JSON appear at once, and the request
     * refreshes the cache. The list is reversed and the last page selected, so with 4 categories
     * index 3 is shown, which was the first entry in the JSON.
     */
    public void initDatas() {
        cacheTur = PreferencesUtils.getString(_mActivity, "circleTur", "");
        if (!cacheTur.equals("")) {
            turList = JsonUtils.getSimpleTurList(cacheTur);
            Collections.reverse(turList);
            adapter = new MyAdapter(getChildFragmentManager());
            adapter.setDatas(turList);
            indicatorViewPager.setAdapter(adapter);
            if (adapter.getCount() > 0)
                indicatorViewPager.setCurrentItem(adapter.getCount() - 1, false);
        }
        // Requests the category list with a=help_circle_category on the common API URL built from
        // the current token and device values.
        OkHttpUtils.get().url(Constants.getUrl())
                .addParams("a", "help_circle_category")
                .build().execute(new StringCallback() {

            @Override
            public void onResponse(String response, int id) {
                // Every response is saved, so when a cache already exists the new categories
                // appear on the next visit.
                PreferencesUtils.putString(_mActivity, "circleTur", response);
                // Tabs are rebuilt here only when there was no cache; isAdded prevents calling
                // getChildFragmentManager after the fragment has been detached.
                if (cacheTur.equals("") && isAdded()) {
                    turList = JsonUtils.getSimpleTurList(response);
                    Collections.reverse(turList);
                    adapter = new MyAdapter(getChildFragmentManager());
                    adapter.setDatas(turList);
                    indicatorViewPager.setAdapter(adapter);
                    if (adapter.getCount() > 0)
                        indicatorViewPager.setCurrentItem(adapter.getCount() - 1, false);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Loger.e("CircleFragment", String.valueOf(e.getMessage()));
                // The error toast appears only when no cached tabs are on screen.
                if (cacheTur.equals("") && isAdded()) {
                    Toasty.normal(_mActivity, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Converts dp to pixels using screen density and truncates the result; 22dp at density 3.0
     * gives 66.
     */
    private int dipToPix(float dip) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            dip, _mActivity.getResources().getDisplayMetrics());
        return size;
    }


    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }
}
