/*
 * Runs the settings screen, which shows two swipeable lists loaded from the local database: saved
 * hosts and saved cloud accounts. It also has rows for notification, theme, orientation, language
 * and cache clearing. init reads both tables, flags the entry that matches the user mode stored
 * through SaveCurConfigure, and hands each list to its adapter. Tapping a row clears web data,
 * writes that entry into SaveCurConfigure, opens MainActivity and finishes. addHost and addAccount
 * check the adapter lists before inserting, and deletes go through each adapter's own DBhelp.
 * finish relaunches MainActivity whenever it is not on the stack and a user mode is set.
 */
package com.lanvomex.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.hjq.language.MultiLanguages;
import com.quaranor.netsearch.R;
import com.kongzue.dialogx.dialogs.BottomMenu;
import com.kongzue.dialogx.interfaces.OnMenuItemClickListener;
import com.kongzue.dialogx.util.TextInfo;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.lanvomex.datastore.DBhelp;
import com.lanvomex.datastore.SaveCurConfigure;
import com.lanvomex.datastore.TableName;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Setting extends BaseActivity {

	private ListAdapter2 adapter2;
	private ListAdapter adapter;
	private ListView list2;
	private ListView list;
	private DBhelp db;
	private RelativeLayout rl_clean, rl_notification, rl_theme, rl_sipcall;
	private TextView text_clean;
	/**
	 * Host name compared against tapped host rows. It is static, so init's overwrite persists
	 * across instances of this screen.
	 */
	public static String DEFAULT_HOST = "kanonbus.com";

	public final static int BACK_RESULT_CODE = 5;
	public final static int RESULT_CODE = 1;
	/**
	 * Stored via SaveCurConfigure.setUserMode. Mode 0, written when the entry in use is deleted,
	 * means nothing is selected.
	 */
	public final static int MODE_URL = 1;
	public final static int MODE_ACCOUNT = 2;
	private final static int REQUEST_PERMISSION_CODE_100 = 100;
	private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA };

	/**
	 * Prefix joined to a stored host to form the saved real URL, and stripped again when init
	 * matches the saved URL back to a row.
	 */
	public static String headUrl = "http://";

	private TextView tvLanguage;
	private TextView tvOrientation;

	/**
	 * Must run after setContentView, since every view is looked up here. The text_setting,
	 * text_title and text_back fields are inherited and are used only after simpleInit().
	 */
	private void init() {
		String appName = this.getResources().getString(R.string.app_name2);
		// If the app name contains "KTS", the current DEFAULT_HOST is kept. Otherwise the app name
		// itself becomes DEFAULT_HOST.
		DEFAULT_HOST = appName.contains("KTS") ? DEFAULT_HOST : appName;
		simpleInit();

		list = findViewById(R.id.list);
		list2 = findViewById(R.id.list2);

		text_setting = findViewById(R.id.text_top_setting);
		text_setting.setVisibility(View.INVISIBLE);
		text_title.setText(R.string.settings);
		if (isPad(this)) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			text_title.setLayoutParams(params);
		}
		text_back.setVisibility(View.VISIBLE);

		text_clean = findViewById(R.id.text_top_clean);
		text_clean.setVisibility(View.GONE);

		text_clean.setOnClickListener(this);

		// The database is opened only for the two reads and closed at once. addHost and addAccount
		// reopen it for each insert.
		db = new DBhelp(this);//初始化数据库
		db.openDatabase();//打开数据库
		ArrayList<Map<String, Object>> list_data = db.query_table(TableName.tbl_url_history, null, null);
		ArrayList<Map<String, Object>> list_data2 = db.query_table2(TableName.tbl_account_history, null, null);
		db.closeDatabase();//关闭数据库

		// mark the entry currently in use
		if (SaveCurConfigure.getUserMode(getApplicationContext()) == MODE_ACCOUNT) {
			String account = SaveCurConfigure.getAccount(this.getApplicationContext());
			for (Map<String, Object> data2 : list_data2) {
				if (TextUtils.equals(account, data2.get("account").toString())) {
					data2.put("isChecked", true);
					break;
				}
			}
		} else if (SaveCurConfigure.getUserMode(getApplicationContext()) == MODE_URL) {
			String realUrl = SaveCurConfigure.getRealUrl(this);
			if (realUrl != null) {
				for (Map<String, Object> data : list_data) {
					// realUrl is null-checked first because replace on a null would throw before
					// any row is compared.
					if (TextUtils.equals(realUrl.replace(headUrl, ""), data.get("url").toString())) {
						data.put("isChecked", true);
						break;
					}
				}
			}
		}


		adapter = new ListAdapter(this, list_data);
		list.setAdapter(adapter);

		// A cache color hint of 0 leaves list scrolling without a solid background fill.
		list.setCacheColorHint(0);

		adapter2 = new ListAdapter2(this, list_data2);
		list2.setAdapter(adapter2);
		list2.setCacheColorHint(0);

		rl_clean = findViewById(R.id.rl_clean);
		rl_notification = findViewById(R.id.rl_notification);
		rl_notification.setOnClickListener(this);

		// The saved push alias is shown on the notification row only when the alias flag is set.
		if (SaveCurConfigure.getIsAlias(this)) {
			TextView pushtext = rl_notification.findViewById(R.id.pushtext);
			pushtext.setText(SaveCurConfigure.getPushAlias(this));
			pushtext.setVisibility(View.VISIBLE);
		}

		rl_theme = findViewById(R.id.rl_theme);
		rl_theme.setOnClickListener(this);

		rl_sipcall = findViewById(R.id.rl_sip);
		rl_sipcall.setOnClickListener(this);

		rl_clean.setOnClickListener(this);

		findViewById(R.id.bt_find).setOnClickListener(this);
		findViewById(R.id.bt_add).setOnClickListener(this);

		tvOrientation = findViewById(R.id.tv_orientation);
		findViewById(R.id.rl_orientation).setOnClickListener(this);
		// The orientation label reflects the stored isPad flag: true shows landscape, false shows
		// portrait.
		tvOrientation.setText(SaveCurConfigure.isPad(this) ? getString(R.string.setting_orientation_landscape) : getString(R.string.setting_orientation_portrait));

		tvLanguage = findViewById(R.id.tv_language);
		findViewById(R.id.rl_language).setOnClickListener(this);
		tvLanguage.setText(SaveCurConfigure.isZh(this) ? getString(R.string.setting_language_zh) : getString(R.string.setting_language_english));
	}

	public static boolean isPad(Context ctx){
		return SaveCurConfigure.isPad(ctx);
	}

	@Override
	public void onClick(View v) {

		// Dispatches on the clicked view's id. The row and button listeners registered in init all
		// route here.
		switch (v.getId()) {
			case R.id.rl_notification:
				Intent intent_notification = new Intent(this, NotificationActivity.class);
				startActivity(intent_notification);
				break;
			case R.id.rl_theme:
				Intent intent_theme = new Intent(this, ThemeActivity.class);
				startActivity(intent_theme);
				break;
			// Two-step chain: FindHostDialog yields a name and URL, then AddHostDialog opens
			// prefilled with them so the user can edit before addHost validates and stores the
			// pair.
			case R.id.bt_find:
				new FindHostDialog(this)
					.setOnAddHostListener(new FindHostDialog.onAddHostListener() {
						@Override
						public void onAddHost(String myUrlName, String myUrl) {
							new AddHostDialog(Setting.this, myUrlName, myUrl)
									.setOnAddHostListener(new FindHostDialog.onAddHostListener() {
										@Override
										public void onAddHost(String myUrlName2, String myUrl2) {
											addHost(myUrlName2, myUrl2);
										}
									})
									.show();
						}
					})
					.show();
				break;

			case R.id.bt_add:
				TextInfo addCancelInfo=new TextInfo();
				addCancelInfo.setFontSize(16);
				// Menu index 0 adds a cloud account and index 1 adds a host. Both paths end in
				// addAccount or addHost.
				BottomMenu.show(new String[]{getString(R.string.cloud_account), getString(R.string.host)})
					.setCancelButton(getString(R.string.cancel2)).setCancelTextInfo(addCancelInfo)
					.setOnMenuItemClickListener(new OnMenuItemClickListener<BottomMenu>() {
						@Override
						public boolean onClick(BottomMenu dialog, CharSequence text, int index) {
							switch (index) {
								case 0:
									new AddAccountDialog(Setting.this, R.string.cloud_account)
										.setOnAddAccountListener(new AddAccountDialog.onAddAccountListener() {
											@Override
											public void onAddAccount(String myTitleName, String myAccount, String myPassword) {
												addAccount(myTitleName, myAccount, myPassword);
											}
										})
										.show();
									break;
								case 1:
									new AddHostDialog(Setting.this, R.string.host)
										.setOnAddHostListener(new FindHostDialog.onAddHostListener() {
											@Override
											public void onAddHost(String myUrlName2, String myUrl2) {
												addHost(myUrlName2, myUrl2);
											}
										})
										.show();
									break;
							}
							return false;
						}
					});
				break;
			case R.id.text_top_clean:
			case R.id.rl_clean:
				// On OK, web data is cleared first, then the saved login account is blanked and
				// every VoiceActivity preference is wiped. The toast appears only after all three
				// steps.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.setting_clean_dialog_message)).setCancelable(true)
						.setNegativeButton("Cancel", (dialog, id) -> dialog.cancel()).setPositiveButton("OK", (dialog, id) -> {
					cleanCache();
					SaveCurConfigure.setLoginAccount(Setting.this, "");

					SharedPreferences sp = getSharedPreferences(VoiceActivity.SHARED_NAME, Context.MODE_PRIVATE);
					sp.edit().clear().apply();
					dialog.dismiss();
					Toast.makeText(Setting.this, getString(R.string.setting_clean_message), Toast.LENGTH_SHORT).show();
				});
				builder.show();
				break;
			case R.id.rl_orientation:
				TextInfo orientationCancelInfo=new TextInfo();
				orientationCancelInfo.setFontSize(16);
				// Index 0 stores landscape (isPad true) and index 1 stores portrait. Then every
				// activity except this class is finished.
				BottomMenu.show(new String[]{getString(R.string.setting_orientation_landscape), getString(R.string.setting_orientation_portrait)})
					.setCancelButton(getString(R.string.cancel2)).setCancelTextInfo(orientationCancelInfo)
					.setOnMenuItemClickListener(new OnMenuItemClickListener<BottomMenu>() {
						@Override
						public boolean onClick(BottomMenu dialog, CharSequence text, int index) {
							switch (index) {
								case 0:
									tvOrientation.setText(getString(R.string.setting_orientation_landscape));
									SaveCurConfigure.setIsPad(Setting.this, true);
									break;
								case 1:
									tvOrientation.setText(getString(R.string.setting_orientation_portrait));
									SaveCurConfigure.setIsPad(Setting.this, false);
									break;
							}
							ActivityUtils.finishOtherActivities(Setting.this.getClass());
							return false;
						}
					});
				break;
			case R.id.rl_language:
				TextInfo languageCancelInfo=new TextInfo();
				languageCancelInfo.setFontSize(16);
				// setAppLanguage's result decides whether to restart. When it is true, a new
				// Setting is started and this one finishes, so the screen is rebuilt with the new
				// locale.
				BottomMenu.show(new String[]{getString(R.string.setting_language_zh), getString(R.string.setting_language_english)})
					.setCancelButton(getString(R.string.cancel2)).setCancelTextInfo(languageCancelInfo)
					.setOnMenuItemClickListener(new OnMenuItemClickListener<BottomMenu>() {
						@Override
						public boolean onClick(BottomMenu dialog, CharSequence text, int index) {
							boolean needRestart = false;
							switch (index) {
								case 0:
									tvLanguage.setText(getString(R.string.setting_language_zh));
									SaveCurConfigure.setIsZh(Setting.this, true);
									needRestart = MultiLanguages.setAppLanguage(Setting.this, Locale.CHINA);
									break;
								case 1:
									tvLanguage.setText(getString(R.string.setting_language_english));
									SaveCurConfigure.setIsZh(Setting.this, false);
									needRestart = MultiLanguages.setAppLanguage(Setting.this, Locale.ENGLISH);
									break;
							}
							ActivityUtils.finishOtherActivities(Setting.this.getClass());
							if (needRestart) {
								startActivity(new Intent(Setting.this, Setting.class));
								finish();
							}
							return false;
						}
					});
				break;
			case R.id.text_top_back:
				// BACK_RESULT_CODE tells the caller the user left without choosing an entry.
				// RESULT_CODE is sent after a row is chosen.
				setResult(BACK_RESULT_CODE);
				finish();
				break;
		}

	}

	/**
	 * Sends a "clearWebviewCache" broadcast for any receiver holding web content, then removes
	 * cookies, then deletes WebView databases and cache folders.
	 */
	private void cleanCache() {
		//清除数据
		Intent sendIntent = new Intent("clearWebviewCache");
		sendBroadcast(sendIntent);
		//清除cookies
		clearCookies();
		//clear cache
		clearWebViewCache();
	}

	/**
	 * Checks run in this order: duplicate URL in the displayed list, empty name, empty URL, then a
	 * full-width colon. Example: "abc：8080" is rejected, while "abc:8080" passes. The boolean
	 * result is ignored by every caller in this class.
	 */
	private boolean addHost(String urlname, String url) {
		ArrayList<Map<String, Object>> list_data = adapter.listData;
		for (Map<String, Object> data : list_data) {
			if (data.get("url").toString().equals(url)) {
				Toast.makeText(Setting.this, getString(R.string.setting_host_exist), Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		if (TextUtils.isEmpty(urlname)) {
			Toast.makeText(Setting.this, getString(R.string.setting_add_null_err), Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(url)) {
			Toast.makeText(Setting.this, getString(R.string.main_error_message), Toast.LENGTH_SHORT).show();
			return false;
		}

		if (url.indexOf("：") >= 0) {
			Toast.makeText(Setting.this, getString(R.string.setting_url_err), Toast.LENGTH_LONG).show();
			return false;
		}
		db.openDatabase();//打开数据库
		Map<String, Object> values = new HashMap<>();
		values.put("urlName", urlname);
		values.put("url", url);
		// The code treats -10 from insert_table as a row that already exists in the table. Any
		// other negative value is treated as a failure, and a non-negative value as success.
		long flag = db.insert_table(TableName.tbl_url_history,
				"url = ?  and urlName = ?",
				new String[]{values.get("url").toString(), values.get("urlName").toString()}, values);
		db.closeDatabase();//关闭数据库
		if (flag == -10) {
			Toast.makeText(Setting.this, getString(R.string.setting_add_exist_err), Toast.LENGTH_SHORT).show();
			return false;
		} else if (flag < 0) {
			Toast.makeText(Setting.this, getString(R.string.setting_err), Toast.LENGTH_SHORT).show();
			return false;
		} else {
			// The new map has no "isChecked" key, so the added host is shown unselected until it
			// is tapped.
			adapter.listData.add(values);
			adapter.notifyDataSetChanged();
			Toast.makeText(Setting.this, getString(R.string.add_success_msg), Toast.LENGTH_SHORT).show();
			return true;
		}
	}

	/**
	 * A title or account matching any listed entry is rejected before the empty-field checks. The
	 * password is stored as entered.
	 */
	private boolean addAccount(String titleName, String account, String password) {
		ArrayList<Map<String, Object>> list_data = adapter2.listData;
		for (Map<String, Object> data : list_data) {
			if (data.get("titleName").toString().equals(titleName)) {
				Toast.makeText(Setting.this, getString(R.string.setting_title_exist), Toast.LENGTH_SHORT).show();
				return false;
			}
			if (data.get("account").toString().equals(account)) {
				Toast.makeText(Setting.this, getString(R.string.setting_account_exist), Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		if (TextUtils.isEmpty(titleName)) {
			Toast.makeText(Setting.this, getString(R.string.setting_add_null_err), Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(account)) {
			Toast.makeText(Setting.this, getString(R.string.account_error), Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(Setting.this, getString(R.string.password_error), Toast.LENGTH_SHORT).show();
			return false;
		}
		db.openDatabase();//打开数据库
		Map<String, Object> values = new HashMap<>();
		values.put("titleName", titleName);
		values.put("account", account);
		values.put("password", password);
		// Same result handling as addHost: -10 means a duplicate row, other negatives mean
		// failure. On success the row is appended to adapter2's shared list.
		long flag = db.insert_table2(TableName.tbl_account_history,
				"titleName = ?  and account = ? and password = ?",
				new String[]{values.get("titleName").toString(), values.get("account").toString(), values.get("password").toString()}, values);
		db.closeDatabase();//关闭数据库
		if (flag == -10) {
			Toast.makeText(Setting.this, getString(R.string.setting_add_exist_err), Toast.LENGTH_SHORT).show();
			return false;
		} else if (flag < 0) {
			Toast.makeText(Setting.this, getString(R.string.setting_err), Toast.LENGTH_SHORT).show();
			return false;
		} else {
			adapter2.listData.add(values);
			adapter2.notifyDataSetChanged();
			Toast.makeText(Setting.this, getString(R.string.add_success_msg), Toast.LENGTH_SHORT).show();
			return true;
		}
	}

	/**
	 * Host list adapter. Each row map holds "urlName", "url" and an optional "isChecked". listData
	 * is the same list init built, and addHost appends to it. getItem and getItemId return
	 * placeholders, so code works with listData by position.
	 */
	class ListAdapter extends BaseAdapter {

		ArrayList<Map<String, Object>> listData;
		DBhelp db;
		Context context;

		public ListAdapter(Context context, ArrayList<Map<String, Object>> list_data) {
			super();
			this.context = context;
			listData = list_data;
			db = new DBhelp(context);
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses convertView when it is given. Every view property is reset on each call, because
		 * a recycled row may carry another row's color or divider state.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				if (getItemViewType(position) == 1) {
					convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_view2, null);
				} else {
					convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_view, null);
				}
			}

			final Map<String, Object> map = listData.get(position);

			TextView urlName = convertView.findViewById(R.id.text_urlName);
			urlName.setText(map.get("urlName").toString());
			TextView url = convertView.findViewById(R.id.text_url);
			url.setText(map.get("url").toString());

			if (Boolean.TRUE.equals(map.get("isChecked"))) {
				urlName.setTextColor(Color.parseColor("#49A91C"));
				url.setTextColor(Color.parseColor("#49A91C"));
			} else {
				urlName.setTextColor(Color.BLACK);
				url.setTextColor(getResources().getColor(R.color.colorD));
			}

			LinearLayout ll = convertView.findViewById(R.id.ll_line1);
			// The divider is hidden only on the last row and shown again otherwise, so a recycled
			// last-row view does not stay hidden.
			if ((listData.size() - 1) == position) {
				ll.setVisibility(View.GONE);
			} else {
				ll.setVisibility(View.VISIBLE);
			}

			// Selecting a host clears web data and switches to URL mode, then saves headUrl plus
			// the host. When the host equals DEFAULT_HOST, the fixed default host string is
			// substituted in both the real URL and the display URL. Then MainActivity starts with
			// RESULT_CODE, and this screen finishes.
			convertView.findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Log.d("setOnItemClickListener", "setOnItemClickListener");
					cleanCache();
					SaveCurConfigure.setUserMode(context, MODE_URL);
					String url = listData.get(position).get("url").toString();
					String urlName2 = listData.get(position).get("urlName").toString();
					String realUrl = headUrl + url;
					if (DEFAULT_HOST.equals(url)) {
						realUrl = headUrl + "kanonbus.com";
					}
					SaveCurConfigure.setUrl(context, realUrl);
					SaveCurConfigure.setUrlName(context, urlName2);
					SaveCurConfigure.setDisplayUrl(context, DEFAULT_HOST.equals(url) ? "kanonbus.com" : url);
					context.startActivity(new Intent(context, MainActivity.class));
					((Setting) context).setResult(RESULT_CODE);
					((Setting) context).finish();
				}
			});

			final View rowView = convertView;
			// The swipe menu is closed first so the row is not left open behind the dialog.
			// getItemViewType returns 0, so this button opens the delete confirmation.
			convertView.findViewById(R.id.btnEdit).setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					((SwipeMenuLayout) rowView).quickClose();
					if (getItemViewType(position) != 1) {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage(context.getString(R.string.setting_del_dialog_message)).setCancelable(true)
								.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								}).setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								db.openDatabase();//打开数据库
								// A row is deleted only when both url and urlName match. The
								// database is closed on both the failure path and the success
								// path.
								long flag = db.delete_table_row(TableName.tbl_url_history, "url = ? and urlName = ?",
										new String[]{listData.get(position).get("url").toString(), listData.get(position).get("urlName").toString()});
								if (flag < 0) {
									Toast.makeText(context, context.getString(R.string.setting_err), Toast.LENGTH_SHORT).show();
									db.closeDatabase();//关闭数据库
								} else {
									db.closeDatabase();//关闭数据库
									// Deleting the entry in use blanks the saved URL and URL name,
									// resets the user mode to 0 and closes every other activity.
									// With mode 0, finish() no longer relaunches MainActivity.
									if (Boolean.TRUE.equals(map.get("isChecked"))) {
										SaveCurConfigure.setUrl(context, "");
										SaveCurConfigure.setUrlName(context, "");
										SaveCurConfigure.setUserMode(context, 0);
										ActivityUtils.finishOtherActivities(Setting.class);
									}
									// Removal happens after the database delete succeeds, so the
									// list and the table stay in step.
									listData.remove(position);
									ListAdapter.this.notifyDataSetChanged();
								}
							}
						});
						builder.show();
					} else {
						new EditHostNameDialog(context, listData.get(position).get("urlName").toString(), listData.get(position).get("url").toString())
								.setOnAddHostListener(new FindHostDialog.onAddHostListener() {
									@Override
									public void onAddHost(String myUrlName, String myUrl) {
										SaveCurConfigure.setDefHostName(context, myUrlName);
										for (Map<String, Object> data : listData) {
											if (data.get("url").equals(myUrl)) {
												data.put("urlName", myUrlName);
												break;
											}
										}
										ListAdapter.this.notifyDataSetChanged();
									}
								})
								.show();
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Account list adapter. Rows hold "titleName", "account", "password" and an optional
	 * "isChecked". It uses the host row layout with an account icon, and addAccount appends to the
	 * list it shares with init.
	 */
	class ListAdapter2 extends BaseAdapter {

		ArrayList<Map<String, Object>> listData;
		DBhelp db;
		Context context;

		public ListAdapter2(Context context, ArrayList<Map<String, Object>> list_data) {
			super();
			this.context = context;
			listData = list_data;
			db = new DBhelp(context);
		}

		@Override
		public int getCount() {
			return listData.size();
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
			if (convertView == null) {
				convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_view, null);
			}

			final Map<String, Object> map = listData.get(position);

			TextView urlName = convertView.findViewById(R.id.text_urlName);
			urlName.setText(map.get("titleName").toString());
			TextView url = convertView.findViewById(R.id.text_url);
			url.setText(map.get("account").toString());

			ImageView ivIcon = convertView.findViewById(R.id.iv_icon);
			ivIcon.setImageResource(R.drawable.master_01);
			if (Boolean.TRUE.equals(map.get("isChecked"))) {
				urlName.setTextColor(Color.parseColor("#239EE7"));
				url.setTextColor(Color.parseColor("#239EE7"));
			} else {
				urlName.setTextColor(Color.BLACK);
				url.setTextColor(getResources().getColor(R.color.colorD));
			}

			LinearLayout ll = convertView.findViewById(R.id.ll_line1);
			// Only the last row's divider is hidden here, and visibility is never set back to
			// visible for other rows.
			if ((listData.size() - 1) == position) {
				ll.setVisibility(View.GONE);
			}

			convertView.findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {

				// Selecting an account clears web data, stores account mode with the title,
				// account and password, then opens MainActivity and finishes with RESULT_CODE.
				public void onClick(View v) {
					Log.d("setOnItemClickListener", "setOnItemClickListener");
					cleanCache();
					String titleName = listData.get(position).get("titleName").toString();
					String account = listData.get(position).get("account").toString();
					String password = listData.get(position).get("password").toString();
					SaveCurConfigure.setUserMode(context, MODE_ACCOUNT);
					SaveCurConfigure.setAccountTitle(context, titleName);
					SaveCurConfigure.setAccount(context, account);
					SaveCurConfigure.setPassword(context, password);
					context.startActivity(new Intent(context, MainActivity.class));
					((Setting) context).setResult(RESULT_CODE);
					((Setting) context).finish();
				}
			});

			final View rowView = convertView;
			convertView.findViewById(R.id.btnEdit).setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					((SwipeMenuLayout) rowView).quickClose();
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage(context.getString(R.string.setting_del_dialog_message)).setCancelable(true)
							.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							}).setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							db.openDatabase();//打开数据库
							// All three fields must match for the row to be deleted. When the
							// checked account is removed, only the user mode is reset to 0; the
							// saved account fields are left in place.
							long flag = db.delete_table_row(TableName.tbl_account_history, "titleName = ? and account = ? and password = ?",
									new String[]{listData.get(position).get("titleName").toString(), listData.get(position).get("account").toString(), listData.get(position).get("password").toString()});
							if (flag < 0) {
								Toast.makeText(context, context.getString(R.string.setting_err), Toast.LENGTH_SHORT).show();
								db.closeDatabase();//关闭数据库
							} else {
								db.closeDatabase();//关闭数据库
								if (Boolean.TRUE.equals(map.get("isChecked"))) {
									SaveCurConfigure.setUserMode(context, 0);
									ActivityUtils.finishOtherActivities(Setting.class);
								}
								listData.remove(position);
								ListAdapter2.this.notifyDataSetChanged();
							}
						}
					});
					builder.show();
				}
			});
			return convertView;
		}
	}

	/**
	 * The layout must be set before init, because init looks up every view in it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingforphone);
		init();
	}

	/**
	 * The back key sets BACK_RESULT_CODE before finish, so the caller sees it. The method returns
	 * false for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(BACK_RESULT_CODE);
			finish();
		}
		return false;
	}

	/**
	 * Calling onCreate on each resume re-inflates the layout and reruns init. Both lists are
	 * therefore reloaded from the database and the current selection is flagged again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		onCreate(null);
	}

	//清除webview缓存
	public void clearWebViewCache() {

		//清理Webview缓存数据库
		try {
			deleteDatabase("webview.db");
			deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}

		//同时清除文件缓存数据
		File appCacheDir = new File(getFilesDir().getAbsolutePath() + "/webcache");
		File webviewCacheDir = new File(getCacheDir().getAbsolutePath() + "/webviewCache");

		File appCacheDir2 = new File(getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getAbsolutePath());

		if (webviewCacheDir.exists()) {
			deleteFile(webviewCacheDir);
		}
		//删除webview缓存目录
		if (appCacheDir.exists()) {
			deleteFile(appCacheDir);
		}
		//删除应用缓存目录
		if (appCacheDir2.exists()) {
			deleteFile(appCacheDir2);
		}
	}

	//清除cookies
	public void clearCookies() {
		//清理Cookie
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager.getInstance().removeAllCookies(null);
			CookieManager.getInstance().flush();
		} else {
			CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
			cookieSyncManager.startSync();
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			cookieManager.removeSessionCookie();
			cookieSyncManager.stopSync();
			cookieSyncManager.sync();
		}

	}

	/**递归删除 文件/文件夹
	 */
	public void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
			file.delete();
		}
	}

	/**
	 * After the default back handling, MainActivity is reopened if it is not on the stack and a
	 * user mode is still set.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (!ActivityUtils.isActivityExistsInStack(MainActivity.class)) {
			if (SaveCurConfigure.getUserMode(getApplicationContext()) != 0) {
				startActivity(new Intent(this, MainActivity.class));
			}
		}
	}

	/**
	 * The check runs before super.finish so MainActivity is started from this activity. With mode
	 * 0, for example after the selected entry was deleted, nothing is relaunched.
	 */
	@Override
	public void finish() {
		if (!ActivityUtils.isActivityExistsInStack(MainActivity.class)) {
			if (SaveCurConfigure.getUserMode(getApplicationContext()) != 0) {
				startActivity(new Intent(this, MainActivity.class));
			}
		}
		super.finish();
	}
}
