/*
 * Lets the user pick up to maxNum images from the MediaStore, grouped by parent folder, or take a
 * new photo, and returns the chosen absolute paths as a string list under EXTRA_SELECTED_PICTURE.
 * onCreate reads the limit and builds the loader options, then initViews creates the combined
 * all-images entry, wires the grid and the folder list, and calls scanImages to fill dirs. The
 * grid shows currentDir with a camera tile at position 0, so picture positions are offset by one.
 * Both the grid item click and each cell's check button toggle paths in the shared
 * selectedPictures list and refresh the confirm button's count and enabled state.
 */
package com.ralvera.reader.moments;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralvera.reader.R;
import com.ralvera.reader.util.HttpClient;
import com.ralvera.reader.view.MButton;
import com.ralvera.reader.view.MTextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/** 选择图片 */
public class SelectPictureActivity extends Activity {

	/**
	 * Key of the ArrayList<String> of absolute file paths put on the result intent by
	 * confirmSelection and onActivityResult.
	 */
	public static final String EXTRA_SELECTED_PICTURE = "intent_selected_picture";
	/**
	 * Optional int extra read in onCreate.
	 */
	public static final String EXTRA_MAX_NUM = "intent_max_num";

	private static final int REQUEST_CODE_CAMERA = 520;
	/**
	 * Upper bound on selectedPictures, checked by the grid click, the check button and takePhoto.
	 */
	static int maxNum = 9;
	Context context;

	MButton okButton;
	MButton selectButton;
	private GridView gridView;
	ListView dirListView;
	PictureAdapter pictureAdapter;
	private DirAdapter dirAdapter;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	private ContentResolver contentResolver;
	/**
	 * Maps a folder's absolute path to its index in dirs during scanImages, so each folder gets
	 * exactly one ImageDir; it is nulled once the scan ends.
	 */
	private HashMap<String, Integer> dirIndexMap = new HashMap<String, Integer>();

	/**
	 * Combined entry at index 0 of dirs that holds every scanned image.
	 */
	private ImageDir allImageDir;

	/**
	 * Folder the grid shows; DirAdapter compares it by reference to place the check icon.
	 */
	ImageDir currentDir;
	ArrayList<ImageDir> dirs = new ArrayList<ImageDir>();
	/**
	 * Absolute paths in the order chosen, shared by both click paths and the camera result.
	 */
	ArrayList<String> selectedPictures = new ArrayList<String>();
	/**
	 * Set by createCameraImageUri before the camera starts and read in onActivityResult.
	 */
	private String cameraImagePath = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_picture);
		// Static so the adapters can read it as SelectPictureActivity.maxNum. Every onCreate
		// overwrites it from the EXTRA_MAX_NUM extra, which defaults to 9.
		maxNum = getIntent().getIntExtra(EXTRA_MAX_NUM, 9);
		context = this;
		contentResolver = getContentResolver();
		imageLoader = ImageLoader.getInstance();

		// Loading, empty and failed images all show the same placeholder; RGB_565 uses two bytes
		// per pixel instead of four, halving thumbnail memory.
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_defult_img)
				.showImageForEmptyUri(R.drawable.icon_defult_img)
				.showImageOnFail(R.drawable.icon_defult_img).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();

		// Must run after contentResolver and imageLoader are set, since it scans images and builds
		// the adapters that use them.
		initViews();
	}

	public void select(View v) {
		if (dirListView.getVisibility() == View.VISIBLE) {
			hideDirList();
		} else {
			// Made visible before the slide-in starts so the animation can be seen.
			dirListView.setVisibility(View.VISIBLE);
			showDirList();
			// Redraws rows so the check icon follows the current currentDir.
			dirAdapter.notifyDataSetChanged();
		}
	}

	public void showDirList() {
		// Starts one full own height below its resting place and slides up to it in 200 ms.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(200);
		dirListView.startAnimation(animation);
	}

	public void hideDirList() {
		// Slides down by its own height; the list becomes GONE only in onAnimationEnd, so it stays
		// visible while moving.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		animation.setDuration(200);
		dirListView.startAnimation(animation);
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				dirListView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 完成选择
	 */
	public void confirmSelection() {
	
		// The result is returned only when the network check passes; otherwise the activity stays
		// open with its selection and shows a toast.
		if(HttpClient.isNetworkAvailable(this)){
		Intent data = new Intent();
		data.putExtra(EXTRA_SELECTED_PICTURE, selectedPictures);
		setResult(RESULT_OK, data);
		finish();
		}else{
			Toast.makeText(this, "dd", 1000).show();
	
		}
	}

	private void initViews() {
		// Added first, so position 0 of the folder list is always the combined entry.
		allImageDir = new ImageDir();
		allImageDir.setPath("/\u0628\u0627\u0631\u0644\u0649\u0642 \u0631\u06d5\u0633\u0649\u0645\u0644\u06d5\u0631");
		currentDir = allImageDir;
		dirs.add(allImageDir);

		okButton = (MButton) findViewById(R.id.btn_selected_ok);
		selectButton = (MButton) findViewById(R.id.btn_select);
		// Shows chosen count over the limit, for example 0/9 at start with the default limit.
		okButton.setText("تامام (0/" + maxNum + ")");
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmSelection();

			}
		});
		// Stays disabled until at least one picture is selected.
		okButton.setEnabled(false);
		okButton.setBackgroundResource(R.color.alpha);

		gridView = (GridView) findViewById(R.id.gridview);
		pictureAdapter = new PictureAdapter();
		gridView.setAdapter(pictureAdapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (pictureAdapter.getItemViewType(position) == PictureAdapter.TYPE_CAMERA) {
					// camera
					takePhoto();
				} else {
					// The camera tile takes position 0, so grid position 3 maps to images index 2.
					final ImageItem item = currentDir.images
							.get(position - 1);
					final Button check = (Button) view
							.findViewById(R.id.check);
					// A selected path is removed; otherwise it is added only while below maxNum,
					// so with a limit of 9 and 9 chosen the next tap just shows the limit toast.
					if (selectedPictures.contains(item.path)) {
						selectedPictures.remove(item.path);
						check.setSelected(false);
					} else if (selectedPictures.size() < maxNum) {
						selectedPictures.add(item.path);
						check.setSelected(true);
					} else {
						Toast.makeText(context, "最多选择" + maxNum + "张",
								Toast.LENGTH_SHORT).show();
					}
					// Label and enabled state are refreshed after every tap, including one refused
					// by the limit.
					okButton.setText("تامام (" + selectedPictures.size() + "/"
							+ maxNum + ")");
					if (selectedPictures.size() == 0) {
						okButton.setEnabled(false);
						okButton.setBackgroundResource(R.color.alpha);
					} else {
						okButton.setEnabled(true);
					}
				}

			}
		});

		dirListView = (ListView) findViewById(R.id.listview);
		dirAdapter = new DirAdapter();
		dirListView.setAdapter(dirAdapter);
		dirListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions match dirs indexes one to one, as DirAdapter reads
				// dirs.get(position).
				currentDir = dirs.get(position);
				pictureAdapter.notifyDataSetChanged();
				dirAdapter.notifyDataSetChanged();
				// The list is visible here, so select takes the hide branch and slides it out.
				select(selectButton);
				selectButton.setText(currentDir.getName());
			}
		});
		scanImages();
	}

	protected void takePhoto() {
		// Counts the photo about to be taken, so with 9 of 9 chosen the camera does not open.
		if ((selectedPictures.size() + 1) > maxNum) {
			Toast.makeText(context, "最多选择" + maxNum + "张", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		Intent imageCaptureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app writes the image to this file URI; creating it also records
		// cameraImagePath.
		imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				createCameraImageUri());
		startActivityForResult(imageCaptureIntent, REQUEST_CODE_CAMERA);
	}

	/**
	 * Builds a file IMG_<yyyyMMdd_HHmmss>.jpg in a Night subfolder of the public Pictures
	 * directory; returns null, leaving cameraImagePath as it was, when the folder is missing and
	 * cannot be created.
	 */
	protected Uri createCameraImageUri() {
		Uri imageFileUri = null;
		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Night");
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d("MyCameraApp", "failed to create directory");
				return null;
			}
		}
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		File file = new File(mediaStorageDir.getPath() + File.separator
				+ "IMG_" + timeStamp + ".jpg");
		cameraImagePath = file.getAbsolutePath();
		imageFileUri = Uri.fromFile(file);
		return imageFileUri;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An OK result with a recorded path appends the photo to the current selection and returns
		// the whole list at once.
		if (resultCode == RESULT_OK && cameraImagePath != null) {
			selectedPictures.add(cameraImagePath);
			Intent i = new Intent();
			i.putExtra(EXTRA_SELECTED_PICTURE, selectedPictures);
			setResult(RESULT_OK, i);
			finish();
		}
	}

	public void back(View v) {
		onBackPressed();
	}

	private void scanImages() {

		// Asks only for the DATA column (the file path), newest first by DATE_ADDED, so covers
		// below end up being the newest images.
		Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, "", null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");

		Log.e("TAG", cursor.getCount() + "");

		if (cursor.moveToFirst()) {
			int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			do {
				String path = cursor.getString(index);
				Log.e("TAG", path);
				allImageDir.images.add(new ImageItem(path));
				// Only the first row sets it, so the combined cover is the newest image.
				if (allImageDir.getCoverPath() == null) {
					allImageDir.setCoverPath(path);
				}

				File parentFile = new File(path).getParentFile();
				// An image with no parent still counts in the combined entry but joins no folder.
				if (parentFile == null){
					continue;
				}
				String dirPath = parentFile.getAbsolutePath();
				ImageDir dir = null;
				// The first row seen for a folder, its newest image, becomes its cover; the stored
				// index lets later rows of the same folder reuse that ImageDir.
				if (!dirIndexMap.containsKey(dirPath)) {
					dir = new ImageDir();
					dir.setPath(dirPath);
					dir.setCoverPath(path);
					dirs.add(dir);
					Log.d("zyh", dirPath + "," + path);
					dirIndexMap.put(dirPath, dirs.indexOf(dir));//存储重复路径
				} else {
					dir = dirs.get(dirIndexMap.get(dirPath));
				}
				dir.images.add(new ImageItem(path));
			} while (cursor.moveToNext());
		}
		cursor.close();

		// Logging only; dirs is not changed.
		for (int i = 0; i < dirs.size(); i++) {
			ImageDir dir = dirs.get(i);
			Log.d("zyh", i + "-----" + dir.getName() + "---" + dir.images.size());
		}
		// The map is only needed while scanning.
		dirIndexMap = null;
	}

	/**
	 * Cached child views of one grid cell, stored as the view tag.
	 */
	class PictureViewHolder {
		ImageView image;
		Button checkBox;
	}

	class DirViewHolder {
		ImageView dirImage;
		MTextView dirName;
		TextView dirCount;
		ImageView chooseIcon;

	}

	/**
	 * Grid adapter over currentDir plus one leading camera cell; both view types inflate the same
	 * layout, so any recycled cell has a PictureViewHolder.
	 */
	class PictureAdapter extends BaseAdapter {

		static final int TYPE_CAMERA = 0;
		static final int TYPE_PICTURE = 1;

		@Override
		public int getCount() {
			// 有个拍照
			return currentDir.images.size() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			// Only position 0 is the camera tile.
			return position == 0 ? TYPE_CAMERA : TYPE_PICTURE;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public Object getItem(int position) {
			// Returns no item; the click handlers index currentDir.images directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PictureViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.grid_item_picture, null);
				holder = new PictureViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.iv);
				holder.checkBox = (Button) convertView
						.findViewById(R.id.check);

				convertView.setTag(holder);
			} else {
				holder = (PictureViewHolder) convertView.getTag();
			}

			if (getItemViewType(position) == TYPE_CAMERA) {
				holder.image.setImageResource(R.drawable.pickphotos_to_camera_normal);
				// INVISIBLE hides the check button but keeps its space in the cell.
				holder.checkBox.setVisibility(View.INVISIBLE);
			} else {
				holder.checkBox.setVisibility(View.VISIBLE);
				final ImageItem item = currentDir.images.get(position - 1);
				imageLoader.displayImage("file://" + item.path, holder.image,
						displayOptions);
				boolean isSelected = selectedPictures.contains(item.path);
				// A new listener per bind captures this cell's item, so a recycled cell always
				// acts on the item it currently shows.
				holder.checkBox.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (v.isSelected()) {
							v.setSelected(false);
							selectedPictures.remove(item.path);
						} else if (selectedPictures.size() < SelectPictureActivity.maxNum) {
							selectedPictures.add(item.path);
							v.setSelected(true);
						} else {
							Toast.makeText(
									context,
									"最多选择"
											+ SelectPictureActivity.maxNum
											+ "张", Toast.LENGTH_SHORT)
											.show();
						}
						okButton.setText("تامام ("
								+ selectedPictures.size() + "/"
								+ SelectPictureActivity.maxNum + ")");
						if (selectedPictures.size() == 0) {
							okButton.setEnabled(false);
							okButton.setBackgroundResource(R.color.alpha);
						} else {
							okButton.setEnabled(true);
						}

					}
				});
				// Set on every bind from selectedPictures, so recycled cells never keep an old
				// check state; the listener reads it through v.isSelected().
				holder.checkBox.setSelected(isSelected);
			}
			return convertView;
		}
	}

	/**
	 * Folder list adapter; position equals index in dirs.
	 */
	class DirAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dirs.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DirViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.list_dir_item, null);
				holder = new DirViewHolder();
				holder.dirImage = (ImageView) convertView
						.findViewById(R.id.id_dir_item_image);
				holder.dirName = (MTextView) convertView
						.findViewById(R.id.id_dir_item_name);
				holder.dirCount = (TextView) convertView
						.findViewById(R.id.id_dir_item_count);
				holder.chooseIcon = (ImageView) convertView
						.findViewById(R.id.choose);
				convertView.setTag(holder);
			} else {
				holder = (DirViewHolder) convertView.getTag();
			}
			ImageDir dir = dirs.get(position);
			imageLoader.displayImage("file://" + dir.getCoverPath(),
					holder.dirImage, displayOptions);
			// Image count followed by the unit 张.
			holder.dirCount.setText(dir.images.size() + "张");
			holder.dirName.setText(dir.getName());
			// Reference equality marks only the folder the grid is showing.
			holder.chooseIcon.setVisibility(
					currentDir == dir ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}

	/**
	 * A folder of images with its display name and cover path.
	 */
	class ImageDir {

		private String path;
		private String name;
		private String coverPath;
		public List<ImageItem> images = new ArrayList<ImageItem>();

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
			// The name keeps the slash: "/storage/DCIM/Camera" gives "/Camera"; a path with no
			// slash gives index -1 and substring throws StringIndexOutOfBoundsException.
			int lastIndexOf = this.path.lastIndexOf("/");
			this.name = this.path.substring(lastIndexOf);
		}

		public String getCoverPath() {
			return coverPath;
		}

		public void setCoverPath(String coverPath) {
			this.coverPath = coverPath;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * Each scanned image gets two ImageItems, one in the combined entry and one in its folder;
	 * selection is keyed by path, so a pick shows in both.
	 */
	class ImageItem {
		String path;

		public ImageItem(String path){
			this.path = path;
		}
	}
}
