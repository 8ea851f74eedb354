/*
 * Runs a feedback screen that sends a form and shows past feedback and replies as a chat list. The
 * message text, the issue/suggestion choice, an optional email and an optional picked image go
 * into one FeedbackData. On submit it is turned into JSON and POSTed on a worker thread, and the
 * Handler gets result code 100 or 200 back on the main thread. Chat history is read from a file
 * when the screen opens (code 300), grows through GetFeedBackService broadcasts while started, and
 * is written back in onStop. The "cache" preferences keep the unsent draft and the newest reply
 * timestamp.
 */
package com.example.feedback_client;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.media.ResourceHelper;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.data.FeedbackData;
import app.data.Info;

import storage.ChatFileStore;

import com.welrovan.oreo.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import adapter.ChatAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import util.AppUtils;
import util.ToastUtils;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Picked image, decoded in onActivityResult; JPEG-encoded into detailMessage.image on submit,
	 * recycled on delete or destroy.
	 */
	private Bitmap           imageBitmap;
	/**
	 * content keeps the last submitted text so the Handler can add it to the chat list on success
	 * or save it as a draft on failure.
	 */
	private String           address, content, imageName;
	private RadioGroup       typeRg;
	private RadioButton      issueRb, suggestionRb;
	private EditText         messageEt, addressEt;
	private TextView         messageCountTv, addImageTv;
	private ImageView        imageIv, imageTvDelete;
	private Button           send;
	private RelativeLayout   addImageR;
	private ProgressDialog   pd;
	private TelephonyManager tm;

	/**
	 * One reused payload: device fields are filled once in init, while content, type, email and
	 * image change on each submit.
	 */
	private FeedbackData detailMessage;
	/**
	 * Holds the payload only during one upload; toJson reads just its first element and the worker
	 * thread clears it in finally.
	 */
	private ArrayList    pendingList;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	private Handler   handler;
	/**
	 * Raw history file text, read by the loader thread and parsed on the main thread when message
	 * 300 arrives.
	 */
	private String    chatString;
	/**
	 * Snapshot of messageList handed to the writer thread in onStop.
	 */
	private JSONArray chatJson;
	private ArrayList messageList;
	private ListView listView;
	private ChatAdapter adapter;
	private Info        message;

	/**
	 * Static, so a product name set from an open intent stays for later instances; it also names
	 * the chat directory.
	 */
	public static String appName        = "FeedBack";

	public String productVersion;
	public String productVersionCode;

	/**
	 * Taken from the open intent and applied to the status bar in onCreateOptionsMenu; without
	 * that intent it stays 0.
	 */
	public int statusBarColor;
	/**
	 * Saved in init so the counter can go back to its normal colour after turning red.
	 */
	private ColorStateList countColors;

	/**
	 * Both callbacks are empty; the binding only holds GetFeedBackService between onStart and
	 * onStop.
	 */
	private ServiceConnection sc = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {}

		@Override
		public void onServiceDisconnected(ComponentName name) {}

	};

	/**
	 * Registered only between onStart and onStop, so replies arriving while stopped are not
	 * received here.
	 */
	public BroadcastReceiver br = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (GetFeedBackService.UPDATE_ACTION.equals(intent.getAction())) {
				String chatData = intent.getStringExtra("data");
				if (chatData != null && !chatData.equals("")) {
					// New replies go in front of the existing history.
					messageList.addAll(0, AppUtils.parseReply(chatData));
					if (!messageList.isEmpty()) {
						// The largest timestamp in the whole list is stored under "time"; e.g.
						// timestamps 5, 9, 7 store 9.
						long max = 0;
						Iterator<Info>  its = messageList.iterator();
						while (its.hasNext()) {
							Info info = its.next();
							if (max < info.timestamp) {
								max = info.timestamp;
							}
						}
						editor.putLong("time", max).commit();
					}
					adapter.notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * Keeps the counter and the Send button in step with the message length.
	 */
	private TextWatcher watch = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}

		@Override
		public void afterTextChanged(Editable s) {
			// E.g. 12 characters shows "12 / 1000".
			messageCountTv.setText(String.format("%s / 1000", String.valueOf(s.length())));
			if (s.length() > 0) {
				send.setClickable(true);
				send.setBackgroundResource(R.drawable.feedback_btn_bg_shape);
			} else {
				send.setClickable(false);
				send.setBackgroundResource(R.drawable.feedback_btn_bg_shape_normal);
			}

			// Past the 1000 limit this overrides the branch above, so Send is disabled again and
			// the counter turns red; e.g. 1005 characters shows "1005 / 1000" in red.
			if (s.length() >= 1001) {
				send.setClickable(false);
				send.setBackgroundResource(R.drawable.feedback_btn_bg_shape_normal);
				messageCountTv.setTextColor(Color.RED);
			} else {
				messageCountTv.setTextColor(countColors);
			}
		}
	};

	/**
	 * Binds the views, restores the draft, fills the device fields, creates the Handler, starts
	 * the history loader and attaches the adapter. It must run after onCreate has read the open
	 * intent, so that appName and the version fields are already set.
	 */
	@SuppressLint("HandlerLeak")
	public void init() {
		messageEt = findViewById(R.id.feedback_et_message);
		messageCountTv = findViewById(R.id.feedback_et_count);
		messageCountTv.setText(getResources().getString(R.string.feedback_tv_message_count));
		countColors = messageCountTv.getTextColors();
		addressEt = findViewById(R.id.feedback_et_address);

		imageTvDelete = findViewById(R.id.feedback_tv_image_delete);
		imageTvDelete.setVisibility(View.GONE);
		imageTvDelete.setOnClickListener(this);
		imageIv = findViewById(R.id.feedback_iv);
		send = findViewById(R.id.feedback_btn_submit);
		addImageR = findViewById(R.id.feedback_rl_addimage);
		addImageR.setClickable(true);
		addImageTv = findViewById(R.id.feedback_tv_addimage);
		listView = findViewById(R.id.feedback_lv_message);
		pd = new ProgressDialog(this);
		pd.setTitle("");
		pd.setMessage(getResources().getString(R.string.feedback_sending));

		messageEt.addTextChangedListener(watch);
		addImageR.setOnClickListener(this);
		send.setOnClickListener(this);
		typeRg = findViewById(R.id.feedback_type_rg);
		issueRb = findViewById(R.id.feedback_issue_rb);
		suggestionRb = findViewById(R.id.feedback_suggestion_rb);
		pendingList = new ArrayList();
		detailMessage = new FeedbackData();

		messageList = new ArrayList();

		sp = getSharedPreferences("cache", Context.MODE_PRIVATE);
		editor = sp.edit();
		// Restores a draft saved after a failed or offline submit; setText fires the watcher, so
		// the counter and button match it.
		messageEt.setText(sp.getString("content_cache", ""));

		if (chatJson == null) {
			chatJson = new JSONArray();
		}
		tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		detailMessage.uid = AppUtils.getUserId(this);
		detailMessage.phoneModel = Build.MODEL;
		detailMessage.androidVersion = Build.VERSION.RELEASE;
		// Country and operator come from the mobile network, so they can be empty with no service.
		detailMessage.country = tm.getNetworkCountryIso();
		detailMessage.operator = tm.getNetworkOperatorName();
		detailMessage.productName = appName;
		detailMessage.productVersion = productVersion;
		detailMessage.productVersionCode = productVersionCode;
		// The version values from the intent are only defaults; the package manager's versionName
		// and versionCode replace them whenever the lookup succeeds.
		try {
			detailMessage.productVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			detailMessage.productVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (handler == null) {
			// Runs on the main thread; the upload and loader threads post here so that all view
			// and list changes happen on the UI thread.
			handler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					// Success: a local Info with the current time, id 0 and the clicked flag goes
					// to the top of the list, and the draft and image state are cleared.
					case 100:
						pd.cancel();
						typeRg.clearCheck();
						ToastUtils.makeToast(MainActivity.this, Toast.LENGTH_SHORT, getResources().getString(R.string.feedback_succeed)).show();
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String time = sdf.format(new Date());
						message = new Info();
						message.time = time;
						message.message = content;
						message.id = 0;
						message.isMsgClicked = true;
						messageList.add(0, message);
						editor.putString("content_cache", "");
						editor.commit();
						messageEt.setText("");
						imageBitmap = null;
						detailMessage.image = null;
						detailMessage.screenshot = null;
						addImageTv.setText(getResources().getString(R.string.feedback_add_image));
						imageTvDelete.setVisibility(View.GONE);
						imageIv.setVisibility(View.VISIBLE);
						addImageR.setClickable(true);
						adapter.notifyDataSetChanged();
						break;
					// Failure: the text is kept as the draft for the next launch.
					case 200:
						pd.cancel();
						ToastUtils.makeToast(MainActivity.this, Toast.LENGTH_SHORT, getResources().getString(R.string.feedback_fail)).show();
						editor.putString("content_cache", content);
						editor.commit();
						break;
					// History loaded: parsed entries are appended after any replies a broadcast
					// has already put at the top.
					case 300:
						if (chatString != null && !chatString.equals("")) {
							messageList.addAll(AppUtils.parseChatData(chatString));
						}
						adapter.notifyDataSetChanged();
						break;
					}
					super.handleMessage(msg);
				}
			};
		}

		// File I/O runs off the main thread; ensureFile makes sure the file exists before it is
		// read, and the result is handed to the Handler as message 300.
		new Thread() {
			public synchronized void run() {
				ChatFileStore.ensureFile(ChatFileStore.getChatDir(MainActivity.this, appName), "CHATDATA.txt");
				chatString = ChatFileStore.readFile(ChatFileStore.getChatDir(MainActivity.this, appName), "CHATDATA.txt");

				Message msg = new Message();
				msg.what = 300;
				handler.sendMessage(msg);
			}
		}.start();

		// The loader only posts to the Handler, so the list this adapter wraps is still changed
		// only on the main thread.
		adapter = new ChatAdapter(this, messageList);
		listView.setAdapter(adapter);
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the list marks every message as clicked; returning false lets
				// normal scrolling go on.
				for (int i = 0; i < messageList.size(); i++) {
					((Info) messageList.get(i)).isMsgClicked = true;
				}
				adapter.notifyDataSetChanged();
				return false;
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.feedback_activity_main);
		Toolbar toolBar = findViewById(R.id.toolbar);
		setSupportActionBar(toolBar);
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setTitle(R.string.feedback_title_name);
			ab.setHomeButtonEnabled(true);
			ab.setDisplayShowHomeEnabled(true);
			ab.show();
			ab.setBackgroundDrawable(new ColorDrawable(AppUtils.statusBarColor));
		}

		// On M and above, a non-cancelable dialog asks for read-storage access if it is not
		// granted, and its button passes control to PermissionClickListener.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				if (ResourceHelper.checkReadStoragePermission(this) != PackageManager.PERMISSION_GRANTED) {
					new AlertDialog.Builder(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert)
							.setMessage(R.string.feedback_request_permission_toast).setCancelable(false).setPositiveButton(R.string.feedback_allow,
									new PermissionClickListener(this))
							.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Intent intent = getIntent();
		// Only this action overrides the product name, versions and status bar colour; otherwise
		// appName keeps its static value and the version fields stay null.
		if ("feedback.intent.openactivity".equals(intent.getAction())) {
			appName = intent.getStringExtra("product_name");
			productVersion = intent.getStringExtra("product_version");
			productVersionCode = intent.getStringExtra("product_version_code");
			statusBarColor = intent.getIntExtra("status_bar_color", getResources().getColor(R.color.feedback_title_color));
		}

		// Must follow the intent handling above so that init sees these values.
		init();

		// Sets ViewConfiguration's hidden flag to false so the toolbar shows an overflow menu even
		// on devices with a hardware menu key; any failure is only logged.
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			// Tints the status bar here, once the action bar exists, passing its height to
			// AppUtils.
			AppUtils.setStatusBarColor(getWindow(), statusBarColor, ab.getHeight());
		}
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.feedback_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes the screen; the help item opens the FAQ screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else if (item.getItemId() == R.id.action_help) {
			startActivity(new Intent(this, FeedbackFAQActivity.class));
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.feedback_rl_addimage) {
			try {
				Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// Request code 1 is the one onActivityResult checks.
				startActivityForResult(pickIntent, 1);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.makeToast(this, Toast.LENGTH_SHORT, getResources().getString(R.string.feedback_no_find_image)).show();
			}
		} else if (v.getId() == R.id.feedback_btn_submit) {

			// A type must be chosen; with neither button checked a toast is shown and nothing is
			// sent.
			if (issueRb.isChecked() || suggestionRb.isChecked()) {
				if (issueRb.isChecked()) {
					detailMessage.feedbackType = "issue";
				} else {
					detailMessage.feedbackType = "suggestion";
				}
			} else {
				ToastUtils.makeToast(this, Toast.LENGTH_LONG, "Choose from Issue and Suggestion").show();
				return;
			}

			pd.show();
			content = messageEt.getText().toString();
			address = addressEt.getText().toString();
			if (content.equals("") || content == null) {
				return;
			}

			detailMessage.content = content;
			if (address == null || address.equals("")) {
				detailMessage.email = "";
			} else {
				detailMessage.email = address;
			}
			// Full-quality JPEG, then Base64 with the DEFAULT flag, which breaks the text into
			// lines.
			if (imageBitmap != null) {
				try {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					byte[] bytes = baos.toByteArray();
					baos.close();
					detailMessage.image = Base64.encodeToString(bytes, Base64.DEFAULT);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Only queued and sent when AppUtils reports a network; offline, the text is saved as
			// a draft and the dialog is closed.
			if (AppUtils.getNetworkState(this)) {
				pendingList.add(detailMessage);

				// Any exception counts as failure (200), and pendingList is cleared in finally on
				// both paths before the result is posted.
				new Thread() {
					@Override
					public void run() {
						Message msg = new Message();
						try {
							String content = toJson(pendingList);
							boolean result = submitFeedback(content);
							if (result) {
								msg.what = 100;
							} else {
								msg.what = 200;
							}
						} catch (Exception e) {
							e.printStackTrace();
							msg.what = 200;
						} finally {
							pendingList.clear();
						}
						handler.sendMessage(msg);

					}
				}.start();

				// The thumbnail is reset at once, before the upload result is known.
				imageIv.setImageResource(R.drawable.feedback_ic_addimg);
			} else {
				ToastUtils.makeToast(this, Toast.LENGTH_SHORT, getResources().getString(R.string.feedback_fail_by_without_network)).show();
				editor.putString("content_cache", content);
				editor.commit();

				pd.cancel();
			}

		} else if (v.getId() == R.id.feedback_tv_image_delete) {
			// Recycles the bitmap, clears both image fields and unlocks the add-image area.
			if (imageBitmap != null && !imageBitmap.isRecycled()) {
				imageBitmap.recycle();
				imageBitmap = null;
			}
			detailMessage.image = null;
			detailMessage.screenshot = null;
			addImageTv.setText(getResources().getString(R.string.feedback_add_image));
			imageTvDelete.setVisibility(View.GONE);
			imageIv.setImageResource(R.drawable.feedback_ic_addimg);
			addImageR.setClickable(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only handles a successful result of the gallery pick started with code 1.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			if (data != null) {
				Uri uri = data.getData();
				try {
					// Decode errors are ignored; since the assignment never runs, imageBitmap
					// keeps its earlier value.
					imageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
					if (imageBitmap != null) {
						imageIv.setImageBitmap(imageBitmap);
					}
				} catch (Exception e) {}

				// The DATA column's path gives a display name; e.g. "/sdcard/DCIM/a.jpg" becomes
				// "a.jpg", and a path with no slash gives null. Once a path is found, the
				// add-image area is locked until the user deletes the image.
				String[] proj = {MediaStore.Images.Media.DATA};
				Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
				if (cursor != null) {
					cursor.moveToFirst();
					int column_index = cursor.getColumnIndex(proj[0]);
					// file path of the picked image, if the provider exposes one
					String path = cursor.getCount() > 0 && column_index != -1 ? cursor.getString(column_index) : null;
					if (!TextUtils.isEmpty(path)) {
						imageName = path;
						int index = imageName.lastIndexOf("/");
						if (index != -1) {
							imageName = imageName.substring(index + 1);
						} else {
							imageName = null;
						}
						detailMessage.screenshot = imageName;
						addImageTv.setText(imageName);
						imageTvDelete.setVisibility(View.VISIBLE);
						addImageR.setClickable(false);
					}

					cursor.close();
				}

			}
		}
	}

	/**
	 * Serializes only the first FeedbackData into one JSON object with snake_case keys; a null or
	 * empty list gives "".
	 */
	public static String toJson(ArrayList list) throws Exception {
		JSONObject jsonObject = new JSONObject();
		if (list != null && list.size() > 0) {
			jsonObject.put("uid", ((FeedbackData) list.get(0)).uid);
			jsonObject.put("feedback_type", ((FeedbackData) list.get(0)).feedbackType);
			jsonObject.put("content", ((FeedbackData) list.get(0)).content);
			jsonObject.put("email", ((FeedbackData) list.get(0)).email);
			jsonObject.put("phone_model", ((FeedbackData) list.get(0)).phoneModel);
			jsonObject.put("android_version", ((FeedbackData) list.get(0)).androidVersion);
			jsonObject.put("country", ((FeedbackData) list.get(0)).country);
			jsonObject.put("operator", ((FeedbackData) list.get(0)).operator);
			jsonObject.put("image", ((FeedbackData) list.get(0)).image);
			jsonObject.put("screenshot", ((FeedbackData) list.get(0)).screenshot);
			jsonObject.put("product_name", ((FeedbackData) list.get(0)).productName);
			jsonObject.put("product_version", ((FeedbackData) list.get(0)).productVersion);
			jsonObject.put("product_version_code", ((FeedbackData) list.get(0)).productVersionCode);

			return jsonObject.toString();
		} else {
			return "";
		}
	}

	/**
	 * Writes the content string's bytes in the platform default charset as the POST body to
	 * AppUtils.serverHost, with a form Content-Type header and a 5-second connect timeout. It
	 * returns true only for HTTP 200, false for any other status, and lets exceptions reach the
	 * caller.
	 */
	public static boolean submitFeedback(String content) throws Exception {
		URL url = new URL("http://" + AppUtils.serverHost + "/web_feedback_wallpaper/feedback/insertdb_back.php");

		HttpURLConnection conn = (HttpURLConnection) url.openConnection();

		conn.setConnectTimeout(5000);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");

		conn.setRequestProperty("Connection", "Keep-Alive");

		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		conn.setRequestProperty("Charset", "utf-8");

		conn.connect();
		OutputStream os = conn.getOutputStream();

		os.write(content.getBytes());
		os.flush();
		os.close();

		int ResponseCode = conn.getResponseCode();

		conn.disconnect();

		return ResponseCode == HttpURLConnection.HTTP_OK;
	}

	/**
	 * Binds the service and registers the reply receiver; onStop undoes both.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		Intent intent = new Intent(this, GetFeedBackService.class);
		bindService(intent, sc, Context.BIND_AUTO_CREATE);
		IntentFilter filter = new IntentFilter();
		filter.addAction(GetFeedBackService.UPDATE_ACTION);
		registerReceiver(br, filter);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Takes the snapshot on the main thread, where messageList is changed, before the writer
		// thread starts.
		chatJson = AppUtils.toJsonArray(messageList);
		final JSONArray chat = chatJson; // a later onStop's writer may null the field first
		new Thread(new Runnable() {

			@Override
			public synchronized void run() {
				// Overwrites the history file with the whole list as a JSON array.
				ChatFileStore.writeFile(chat.toString(), ChatFileStore.getChatDir(MainActivity.this, appName), "CHATDATA.txt");
				if (chatJson != null) {
					chatJson = null;
				}
			}
		}).start();

		// Matches the bind and register in onStart.
		unbindService(sc);
		unregisterReceiver(br);
	}

	@Override
	protected void onDestroy() {
		// Frees the bitmap and empties the lists; chatString is dropped as well.
		if (imageBitmap != null && !imageBitmap.isRecycled()) {
			imageBitmap.recycle();
			imageBitmap = null;
		}
		if (messageList != null) {
			messageList.clear();
		}
		if (pendingList != null) {
			pendingList.clear();
		}
		chatString = null;
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Code 1 broadcasts a refresh action named after the package. If access was granted but
		// there is no network, a toast is shown and the screen closes; if it was denied, a toast
		// asks for it and the screen closes. On N and N_MR1 the toast first goes through
		// ToastUtils.fixToast. Any other code only shows a toast.
		switch (requestCode) {
		case 1:
			sendBroadcast(new Intent(getPackageName() + ".refreshwallpaper1"));
			Toast toast = null;
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (!AppUtils.getNetworkState(getApplicationContext())) {
					toast = Toast.makeText(getApplicationContext(), R.string.feedback_fail_by_without_network, Toast.LENGTH_LONG);
					if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
						ToastUtils.fixToast(toast);
					}
					toast.show();
					finish();
				}
			} else {
				toast = ToastUtils.makeToast(this, Toast.LENGTH_LONG, "Please allow permission for Feedback!");
				toast.show();
				finish();
			}
			break;
		default:
			ToastUtils.makeToast(getApplicationContext(), Toast.LENGTH_LONG, "It's a pity!").show();
			break;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
