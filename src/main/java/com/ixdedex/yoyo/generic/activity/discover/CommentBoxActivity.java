/*
 * Lets the user write a comment, attach up to five photos from the camera or a picker, and send
 * text and images together in one multipart upload. Each attached image is tracked in three lists
 * that share indices: the shared static Bimp.bmp holds grid thumbnails, list holds the source
 * paths used for duplicate checks, and stringlist holds the re-encoded JPEG copies under the
 * u9time folder that are actually uploaded. Picked or captured images are decoded, scaled so the
 * longer side is at most 1000 pixels, and saved as JPEG before entering the lists. The confirm
 * button starts DiscoverOkGoManager.multiFileUpload with mStringCallback, which shows progress,
 * sets the result, clears the lists, deletes the IMG files and finishes the screen.
 */
package com.ixdedex.yoyo.generic.activity.discover;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jy.library.widget.AlertDialogYOYO;
import com.jy.library.widget.BaseProgressDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.bcl.BaseActivity;
import com.ixdedex.yoyo.generic.common.AppsUtils;
import com.ixdedex.yoyo.generic.common.FormFile;
import com.ixdedex.yoyo.generic.common.LogUtils;
import com.ixdedex.yoyo.generic.common.NetworkUtil;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.helper.LifeCycleManager;
import com.ixdedex.yoyo.generic.http.model.DiscoverOkGoManager;
import com.ixdedex.yoyo.generic.utils.Bimp;
import com.ixdedex.yoyo.generic.widget.CBProgressBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论框，支持上传多张图片
 */
public class CommentBoxActivity extends BaseActivity {
	private static final String TAG = "CommentBoxActivity";
	/**
	 * Request codes for startActivityForResult, matched again in onActivityResult to tell a camera
	 * capture from a picker result.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	private static final int PHOTO_REQUEST_GALLERY = 2;
	private GridView noScrollgridview;
	private GridAdapter adapter;
	/**
	 * Scratch field overwritten by every decode step; it only ever holds the most recent bitmap.
	 */
	private Bitmap bitmap;
	// 成员关联的APP
	private YoYoApplication mApp;
	private EditText mEtSendmessage;
	private ProgressBar mUploadProgressOrginal;
	private ImageView mUploadImageview;
	private CBProgressBar mMyProgress;
	private MediaScannerConnection mediaScanConn;
    /**
     * Paths returned by the picker under "picker_result", read later by PicTask on its background
     * thread.
     */
    private ArrayList<String> mSelectPath;
    private LinearLayout mCommentUpload;
    private RelativeLayout mCommentUploadLl;
    private TextView mCommentUploadText;
    /**
     * Comment target taken from the "activity_id" intent extra and passed unchanged to the upload
     * call together with uid.
     */
    private String activity_id;
    private String uid;
    private File file;
    private FormFile[] files;

	/**
	 * 生命管理
	 */
	private LifeCycleManager lifeCycleManager;
	private static final String TITLE = "title";
	private static BaseProgressDialog baseProgressDialog;
	private static final String EXTRA_URL = "extra_url";

	@Override
	protected void initView(LayoutInflater inflater) {
		// The layout is inflated without a parent and handed to BaseActivity, which owns the title
		// bar views used below (mCenterTv, mLeftCancle, mRightTv).
		View view = inflater.inflate(R.layout.activity_commen_box, null);
		addToContentLayout(view);
		mApp = (YoYoApplication) getApplication();
		lifeCycleManager=LifeCycleManager.getInstance();
		uid = SharePreferenceUtil.getAccount(mContext).getUser_id();
        // Bimp.bmp is static and outlives this activity, so it and both path lists are emptied on
        // entry to keep a previous session's images out of the grid.
        Bimp.bmp.clear();
		stringlist.clear();
        list.clear();
        try{
        activity_id = getIntent().getStringExtra("activity_id");
        }catch (Exception e) {
			e.printStackTrace();
		}
		// Camera captures and re-encoded copies are written under this folder, so it must exist
		// before any image is added.
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/u9time/");
		if (!file.exists()) {
			file.mkdirs();
		}
        new AlertDialogYOYO(this,R.style.alertDialog_style);

        mCenterTv.setText("发表评论");
        mLeftCancle.setVisibility(View.VISIBLE);
        mLeftCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving through cancel clears the shared lists first so the next instance starts
				// empty.
				Bimp.bmp.clear();
				stringlist.clear();
				list.clear();
				finish();
				StartUtils.outActivityAnim(CommentBoxActivity.this);
			}
		});
		mRightTv.setVisibility(View.VISIBLE);
		mRightTv.setText("确定");
		mRightTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Disabled at once to block double submission; every rejecting branch re-enables
                // it, while on the upload path it stays off until the callback finishes the
                // activity.
                mRightTv.setClickable(false);
				String cont=mEtSendmessage.getText().toString().trim();
				if (!YoYoApplication.mIsLogin){
        			ToastUtils.showToast(CommentBoxActivity.this, "请先登录");
					mRightTv.setClickable(true);
        		}else if (!NetworkUtil.isConnected(CommentBoxActivity.this)) {
        			ToastUtils.showToast(CommentBoxActivity.this, "请求失败，请检查网络!");
					mRightTv.setClickable(true);
        		}else {

					// Empty text is allowed only with at least one image, and then null is sent as
					// the text; for example no text and two images gives a two-file upload with
					// the counter panel.
					if (cont.length() < 1) {
						if(stringlist.size()<1){
							ToastUtils.showToast(CommentBoxActivity.this, "请输入评论或上传图片");
							mRightTv.setClickable(true);
						}else{
							showUploadAndText();//可上传内容内容评论
							// The upload uses the re-encoded copies in stringlist, not the
							// original picker paths.
							File[] files = new File[stringlist.size()];
							for (int i = 0; i < stringlist.size(); i++) {
								String picPath = stringlist.get(i);
								File file = new File(picPath);
								bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), getBitmapOption(1));
								files[i] = file;
							}
							DiscoverOkGoManager.multiFileUpload(this, activity_id, uid,  null, files, mStringCallback);
							InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						}

					} else {
						// With text, the counter panel is shown if images are attached, otherwise
						// the plain spinner; for a text-only comment the file array has length 0.
						if (stringlist.size() > 0) {
							showUploadAndText();
						}else{
							showUpload();
						}

						File[] files = new File[stringlist.size()];
						for (int i = 0; i < stringlist.size(); i++) {
							String picPath = stringlist.get(i);
							File file = new File(picPath);
							bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), getBitmapOption(1));
							files[i] = file;
						}
						DiscoverOkGoManager.multiFileUpload(this, activity_id, uid,  cont, files, mStringCallback);
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				}
			}
		});
        mCommentUploadText = (TextView) findViewById(R.id.comment_upload_text);
        mCommentUploadLl = (RelativeLayout) findViewById(R.id.comment_upload_ll);
        mCommentUpload = (LinearLayout) findViewById(R.id.comment_upload);
        mUploadProgressOrginal = (ProgressBar) findViewById(R.id.upload_progress_orginal);
        mUploadImageview = (ImageView) findViewById(R.id.upload_imageview);
        mCommentUploadText.setText("1/"+stringlist.size());
		mMyProgress = (CBProgressBar) findViewById(R.id.my_progress);
		mMyProgress.setStrokeWidth(AppsUtils.dip2px(this, 3));
		// Max is 1 because upProgress passes the 0..1 progress fraction straight into setProgress.
		mMyProgress.setMax(1);
		mMyProgress.setProgressBarBgColor(0xffD9D9D9);//背景色
		mMyProgress.setProgressColor(0xff25b6ed);//进度条颜色

		mEtSendmessage = (EditText) findViewById(R.id.et_sendmessage);
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		adapter = new GridAdapter(this);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Only the trailing add tile, whose index equals the thumbnail count, reacts; taps
				// on thumbnails do nothing. Before the chooser opens, each stored copy is
				// rescanned and the keyboard is hidden.
				if (arg2 == Bimp.bmp.size()) {
					for (int i = 0; i < stringlist.size(); i++) {
						File file = new File(stringlist.get(i));
						new SingleMediaScanner(CommentBoxActivity.this, file);
					}
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(arg1.getWindowToken(), 0);
					new PopupWindows(CommentBoxActivity.this, noScrollgridview);
				}
			}
		});

	}

    //布局隐藏或不隐藏判断
    private void showUploadAndText() {
		// Wide 120dp panel with the "n/total" counter, used whenever images are part of the
		// upload.
		mCommentUploadLl.setVisibility(View.VISIBLE);
		LayoutParams params = mCommentUpload.getLayoutParams();
		params.width = AppsUtils.dip2px(this,120);
		mCommentUpload.setLayoutParams(params);
		mCommentUpload.setVisibility(View.VISIBLE);
		mCommentUploadText.setVisibility(View.VISIBLE);
    }

	/**
	 * Narrower 90dp panel with only the indeterminate spinner, used for text-only comments where
	 * no per-image count exists.
	 */
	private void showUpload() {
		mCommentUploadLl.setVisibility(View.VISIBLE);
		LayoutParams params = mCommentUpload.getLayoutParams();
		params.width = AppsUtils.dip2px(this,90);
		mCommentUpload.setLayoutParams(params);
        mCommentUpload.setVisibility(View.VISIBLE);
        mMyProgress.setVisibility(View.GONE);
        mUploadImageview.setVisibility(View.GONE);
        mUploadProgressOrginal.setVisibility(View.VISIBLE);
		mCommentUploadText.setVisibility(View.GONE);
    }

	@Override
	protected void loadData() {
	}

	protected void onLeftBtnClick() {
	}

	protected void onRightBtnClick() {
	}

	@Override
	protected void onLeftMgViewClick() {
	}

	@Override
	protected void onRightMgViewClick() {
	}

	@Override
	protected void onMarginRighMgViewClick() {
	}

    //删除
    private void deleteFile(File file) {
        // A plain file is deleted directly; for a directory, every file inside is deleted and
        // subdirectories are emptied recursively, but the directories themselves are kept.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            }
        }
        if (file.exists() && file.isDirectory()) {
            File files[] = file.listFiles();
            for (File f : files) {
                if (f.isFile()) {
                    f.delete();
                }
                if (f.isDirectory()) {
                    deleteFile(f);
                }
            }
        }
    }

	/**
	 * Runs off the UI thread and deletes only top-level files in u9time whose names start with
	 * "IMG", the prefix getPhotoFileName gives; .nomedia and subfolders are left. listFiles
	 * returns null when the folder is missing, hence the check.
	 */
	class deleteFiles extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			File imgFile = new File(Environment.getExternalStorageDirectory(),"u9time");
			File[] files=imgFile.listFiles();
			if (files != null) {
			for (int i=0;i<files.length;i++) {
				if(files[i].isFile()&&files[i].getName().startsWith("IMG")){
					files[i].delete();
				}
			}}
			return null;
		}
	}

	/**
	 * 在sd卡上生成.nomedia文件
	 */
	private void createNoMedia() {
		// A .nomedia marker tells the Android media scanner to skip this folder, so temporary
		// copies stay out of the gallery.
		File file = new File(Environment.getExternalStorageDirectory(), "/u9time/.nomedia");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Target file of the current camera capture: set before the camera intent, read back in
	 * onActivityResult, and saved across recreation by onSaveInstanceState.
	 */
	File tempFile;

	/**
	 * 重新生成临时文件
	 */
	private String getPhotoFileName() {
		// Names look like "IMG_" plus a date-time stamp plus a random UUID, so two images in the
		// same second still get distinct names; the path is relative and callers prefix the
		// external storage root.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return "/u9time/" + dateFormat.format(date) + "_" + UUID.randomUUID() + ".jpg";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera result is added only below five images and only if its path is not already in
		// list.
		switch (requestCode) {
		case PHOTO_REQUEST_TAKEPHOTO:
			if(resultCode==RESULT_OK) {
				if(stringlist.size()<5&&resultCode==RESULT_OK){
					if(!list.contains(tempFile.getAbsolutePath())){
						// After recreation only the path lists come back, not the bitmaps, so an
						// empty Bimp.bmp with a non-empty list means the thumbnails must be
						// rebuilt first to keep indices aligned.
						if(Bimp.bmp.isEmpty()&&!list.isEmpty()){
							reBuildBitmap(list);
						}
						//记录已选图片路径
						list.add(tempFile.getAbsolutePath());
						//将压缩好的bitmap保存到bmp数组中
						bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath(),getBitmapOption(1));
						if(bitmap!=null){
							bitmap=zoomBitmap(bitmap);
							//将压缩好的bitmap保存到jpg格式文件中
							if(saveBitmap(tempFile,bitmap)==null){
								list.remove(tempFile.getAbsolutePath());
								break;
							}
							Bimp.bmp.add(bitmap);
							stringlist.add(tempFile.getAbsolutePath());
							adapter.notifyDataSetChanged();
						}
					}
				}else {
					ToastUtils.showToast(this, "只能选取五张图片");
				}
			}
			break;
        // Value 2 is PHOTO_REQUEST_GALLERY. containsAll rejects the result only when every picked
        // path is already attached; otherwise PicTask adds just the new ones.
        case 2:
            if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == RESULT_OK && data != null) {
                mSelectPath = data.getStringArrayListExtra("picker_result");
				if(!list.containsAll(mSelectPath)){
					new PicTask().execute();
				}else {
					ToastUtils.showToast(this, "请选择不同图片");
				}
			}
            break;
		default:
			break;
		}
	}

	/**
	 * Decoding and re-encoding happen in doInBackground; onPreExecute shows the panel without a
	 * counter and blocks confirm, and onPostExecute hides it, refreshes the grid and re-enables
	 * confirm.
	 */
	class PicTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			for (int i = 0; i < mSelectPath.size(); i++) {
				if(!list.contains(mSelectPath.get(i))) {
					// Each new picture gets a fresh IMG file; list records the original path for
					// duplicate checks while stringlist records the copy that will be uploaded.
					File tempFile1 = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
					String picturePath = mSelectPath.get(i);
					bitmap = adjustImage(picturePath);
					if (bitmap != null) {
						bitmap = zoomBitmap(bitmap);
						// Bimp.bmp, list and stringlist grow together only when decoding and
						// saving worked, keeping their indices aligned.
						if (saveBitmap(tempFile1, bitmap) != null) {
							Bimp.bmp.add(bitmap);
							list.add(mSelectPath.get(i));
							stringlist.add(tempFile1.getAbsolutePath());
						}
					}
				}
			}return null;
		}

		@Override
		protected void onPreExecute() {
            mRightTv.setClickable(false);
			mCommentUploadLl.setVisibility(View.VISIBLE);
			super.onPreExecute();
			mCommentUpload.setVisibility(View.VISIBLE);
			mCommentUploadText.setVisibility(View.GONE);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mCommentUploadLl.setVisibility(View.GONE);
			mCommentUpload.setVisibility(View.INVISIBLE);
			adapter.notifyDataSetChanged();
            mRightTv.setClickable(true);
		}
	}


	/**
	 * Full-screen popup at the bottom of the grid with camera, picker and cancel buttons; tapping
	 * the popup_ray backdrop dismisses it.
	 */
	public class PopupWindows extends PopupWindow {
		@SuppressWarnings("deprecation")
		public PopupWindows(Context mContext, View parent) {

			View view = View.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
			RelativeLayout popup_ray=(RelativeLayout) view.findViewById(R.id.popup_ray);
			popup_ray.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);

			bt1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// A new tempFile is chosen for each capture and passed as EXTRA_OUTPUT, so the
					// camera writes the full-size image there rather than returning a thumbnail.
					tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
					createNoMedia();
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
					startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
					dismiss();
				}
			});
			bt2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					//调起集成自定义图册界面"PhotoPickerActivity"
					Intent intent = new Intent(CommentBoxActivity.this, PhotoPickerActivity.class);
					intent.putExtra("is_show_camera", false);
					intent.putExtra("select_mode", 1);
					// Only the remaining slots are offered; with three images attached the picker
					// allows two more.
					intent.putExtra("max_num", 5-list.size());
					createNoMedia();
					startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
					dismiss();
				}
			});
			bt3.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
                    dismiss();
				}
			});
		}
	}

	/**
	 * Original paths of attached images, index-aligned with Bimp.bmp and stringlist.
	 */
	private List<String> list = new ArrayList<String>();
	/**
	 * Paths of the re-encoded JPEG copies that are uploaded and deleted with their grid cell.
	 */
	private List<String> stringlist = new ArrayList<String>();
	private String contentType = "application/octet-stream";

	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int selectedPosition = -1;
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Thumbnail count plus one add tile, capped at five cells; for example three images
			// give four cells with the add tile at index 3, and five images give five cells and no
			// add tile.
			return Bimp.bmp.size() != 5 ? Bimp.bmp.size() + 1 : 5;
		}

		@Override
		public boolean isEnabled(int position) {
			// When shape is true every cell is disabled, so no item clicks are delivered.
			return shape ? false : super.isEnabled(position);
		}

		@Override
		public Object getItem(int arg0) {
			// The grid works with positions only; items and IDs are never looked up.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				holder.shanchu=(ImageView) convertView.findViewById(R.id.hint_abolish_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			//加载图
			if (position == Bimp.bmp.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_addpic_unfocused));
				holder.shanchu.setVisibility(View.GONE);
				if (position == 5) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				holder.shanchu.setVisibility(View.VISIBLE);
				if(Bimp.bmp.get(position)!=null){
					holder.image.setImageBitmap(Bimp.bmp.get(position));
				}
			}
			//删除图
			holder.shanchu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						Bimp.bmp.remove(position);
						String s=stringlist.get(position);
						deleteFile(new File(s));
						list.remove(position);
						stringlist.remove(position);
					} catch (Exception e) {
						e.printStackTrace();
						Bimp.bmp.clear();
						list.clear();
						stringlist.clear();
					}
					adapter.notifyDataSetChanged();
				}
			});

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
			public ImageView shanchu;
		}

	}

	/**
	 * Decodes each path at full size and scales it with zoomBitmap; paths that fail to decode are
	 * skipped, so Bimp.bmp can end up shorter than paths.
	 */
	private void reBuildBitmap(List<String> paths){
		if(Bimp.bmp==null){
			Bimp.bmp = new ArrayList<Bitmap>();
		}
		for(int i=0;i<paths.size();i++){
			bitmap = BitmapFactory.decodeFile(paths.get(i));
			if(bitmap!=null){
				bitmap=zoomBitmap(bitmap);
				Bimp.bmp.add(bitmap);
			}
		}
	}

	/**
	 * 当Activity被系统回收的时候储存数据
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		lifeCycleManager.saveObjectData(this, "path_list_new", list);
		lifeCycleManager.saveObjectData(this, "temp_path_list_new", stringlist);
		lifeCycleManager.saveObjectData(this, "temp_path_new", tempFile);
	}
	/**
	 * 当创建Activity的时候恢复数据
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		list = (List<String>) lifeCycleManager.restoreObjectData(this, "path_list_new");
		stringlist = (List<String>) lifeCycleManager.restoreObjectData(this, "temp_path_list_new");
		tempFile = (File) lifeCycleManager.restoreObjectData(this, "temp_path_new");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		OkGo.getInstance().cancelTag(this);
		new deleteFiles().execute();
		list.clear();
		stringlist.clear();
		Bimp.bmp.clear();
	}

//	上传回调
private StringCallback mStringCallback=new StringCallback() {
	@Override
	public void onSuccess(String s, Call call, Response response) {
		if (null != s) {
			try {
				JSONObject jsonObject = new JSONObject(s);
				JSONObject error = jsonObject.optJSONObject("error");
				if(error==null){
					WebdiscuzzActivity.mSendcomment = true;
					Intent intent = new Intent();
					intent.putExtra("message", "success");
					CommentBoxActivity.this.setResult(1, intent);
				}else{
					String errorMsg = error.getString("msg");
					ToastUtils.showToast(CommentBoxActivity.this, errorMsg==null?"评论失败":errorMsg);
					WebdiscuzzActivity.mSendcomment = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToast(CommentBoxActivity.this, "评论失败");
				WebdiscuzzActivity.mSendcomment = false;
			}finally{
				mCommentUpload.setVisibility(View.GONE);
				stringlist.clear();
				Bimp.bmp.clear();
				list.clear();
				new deleteFiles().execute();
				finish();
				StartUtils.outActivityAnim(CommentBoxActivity.this);
			}
		} else {
			// A null body is handled as a network failure with the same teardown as a parsed
			// response.
			mCommentUpload.setVisibility(View.GONE);
			ToastUtils.showToast(CommentBoxActivity.this, "上传失败，请检查网络");
			stringlist.clear();
			Bimp.bmp.clear();
			list.clear();
			new deleteFiles().execute();
			finish();
			StartUtils.outActivityAnim(CommentBoxActivity.this);
		}
	}

	@Override
	public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
		super.upProgress(currentSize, totalSize, progress, networkSpeed);
		float value = progress * stringlist.size();
		double ceil = Math.ceil(value);
		mMyProgress.setProgress(progress);
		mCommentUploadText.setText((int)ceil +"/"+ stringlist.size());
		LogUtils.i(TAG, "回调" + "--progress:" + progress + "--currentSize" + currentSize + "--total:" + totalSize);
	}

	@Override
	public void onError(Call call, Response response, Exception e) {
		super.onError(call, response, e);
		WebdiscuzzActivity.mSendcomment = false;
		ToastUtils.showToast(CommentBoxActivity.this, "评论失败");
		new deleteFiles().execute();
		finish();
		StartUtils.outActivityAnim(CommentBoxActivity.this);

	}
};

	/**
	 * One-shot scan of a single file: connect, scan once connected, disconnect when the scan
	 * completes.
	 */
	class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
		private MediaScannerConnection mMs;
		private File mFile;

		public SingleMediaScanner(Context context, File f) {
			mFile = f;
			mMs = new MediaScannerConnection(context, this);
			mMs.connect();
		}

		public void onMediaScannerConnected() {
			mMs.scanFile(mFile.getAbsolutePath(), null);
		}

		public void onScanCompleted(String path, Uri uri) {
			mMs.disconnect();
		}
	}

	/**
	 * 从本地读取图片，按屏幕尺寸采样
	 */
	private Bitmap adjustImage(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// 得到图片的宽，高
		int actualWidth = opts.outWidth;
		int actualHeight = opts.outHeight;
        // 定义预转换成的图片的宽度和高度
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		int desiredWidth = display.getWidth();
		int desiredHeight = display.getHeight();
		opts.inSampleSize = 1;
		if (actualWidth > actualHeight) {
			if (actualWidth > desiredWidth) {
				opts.inSampleSize = actualWidth / desiredWidth;
			}
		} else {
			if (actualHeight > desiredHeight) {
				opts.inSampleSize = actualHeight / desiredHeight;
			}
		}
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

    /**
     * 生成可回收内存的解码参数
     *
     * @param inSampleSize 采样率
     * @return 解码参数
     */
	private BitmapFactory.Options getBitmapOption(int inSampleSize) {
		// Requests a collection hint before each decode and returns purgeable options with the
		// given sample size; callers here always pass 1.
		System.gc();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inSampleSize = inSampleSize;
		return options;
	}

	/**
	 * 按照参数减小临时图片以适配内存
	 *
	 * @param reqWidth  要求宽度
	 * @param reqHeight 要求高度
	 * @return 图片
	 */
	public Bitmap decodeNoOutMemory(int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 只加载图片的尺寸而不记载整个图片
		options.inJustDecodeBounds = true;
		// 开始进行第一次解码，此时options里面存放这bitmap的原始宽高
		BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);
		options.inSampleSize = calculateinSampleSize(options, reqWidth, reqHeight);
		// 按照上面的计算采样率加载图片
		options.inJustDecodeBounds = false;
		// 开始进行第二次解析，由于是按照尺寸加载，所以需要保存bitmap参数状态options
		return BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);
	}

	/**
	 * Doubles the sample size while both halved dimensions still reach the request. For 4000×3000
	 * and 1000×750 the halves are 2000×1500: at 1 both fit, giving 2; at 2 1000×750 still fits,
	 * giving 4; at 4 500 is too small, so 4 is returned, decoding 1000×750.
	 */
	public int calculateinSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// 原始宽高
		int heigth = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1; // 默认不进行缩放
		if (heigth > reqHeight || width > reqWidth) {
			int halfHeight = heigth / 2;
			int halfWidth = width / 2; // 设置采样率，刚好比例合适的时候取最接近比例最大的二次幂数
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * 图片压缩到1000宽
	 */
	private Bitmap zoomBitmap(Bitmap bitmap) {
		float w = bitmap.getWidth();
		float h = bitmap.getHeight();
		float newWidth = w;
		float newHeight = h;
		int i = 1000;
		float be = 1.0f;
		if (w >= h && w > i) {
			be = w / i;
			newWidth = w / be;
			newHeight = h / be;
		} else if (w < h && h > i) {
			be = h / i;
			newWidth = w / be;
			newHeight = h / be;
		}
		Matrix matrix = new Matrix();
		float scaleWidth = newWidth / w;
		float scaleHeight = newHeight / h;
		matrix.postScale(scaleWidth, scaleHeight);//若缩放，使用此行
		// 缩放图片
		Bitmap zoomedBitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) w, (int) h, matrix, true);
		return zoomedBitmap;
	}

	/**
	 * 保存图片为指定格式，这里用来保存为JPG也可以改成其他的格式
	 */
	public File saveBitmap(File f, Bitmap bm) {
		// replaceAll treats ".png" as a regex whose dot matches any character; names from
		// getPhotoFileName end in ".jpg" and pass through unchanged.
		File bf=new File(f.getAbsolutePath().replaceAll(".png", ".jpg"));
		if (bf.exists()) {
			bf.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(bf);
			// Written as JPEG at quality 100 after deleting any old file; null is returned if
			// the file could not be written.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return bf;
	}

	}
