/*
 * Shows stored push notifications in a paged, swipe-to-delete list and manages binding of the push
 * account alias. Rows load ten at a time. getNotificationsWithoutHint rebuilds the adapter with
 * the first page, and onScroll plus onScrollStateChanged append the next page when the list comes
 * to rest at its bottom. A pull-to-refresh, a broadcast on action "NotificationActivity" and the
 * clear-all button each reload from page one. Tapping a row either opens a stream player or stores
 * a web address and broadcasts "toReload" before finishing; the bind button passes its choice to
 * its confirm dialog through pushFlag.
 */
package com.lanvomex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.quaranor.netsearch.R;
import com.lanvomex.datastore.NotificationService;
import com.lanvomex.datastore.SaveCurConfigure;
import com.lanvomex.datastore.XGNotification;
import com.lanvomex.utils.Density;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.reflect.Field;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NotificationActivity extends BaseActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    /**
     * This is the page length passed to getScrollData. pageCount is the number of pages derived from it
     * and allRecords.
     */
    private static final int lineSize = 10;
    /**
     * 1-based number of the last page loaded; reset to 1 on every reload and raised by one before
     * each append.
     */
    private int currentPage = 1;
    /**
     * Total stored notifications as reported by getCount, refreshed on each load or append.
     */
    private int allRecords = 0;
    /**
     * Ceiling of allRecords / lineSize, e.g. 23 records give (23 + 9) / 10 = 3; with no records it
     * is 0, so no append is ever attempted.
     */
    private int pageCount = 1;
    private int firstItem, lastItem;
    /**
     * True while the last visible position is the last list position, footer included; read only
     * when scrolling stops.
     */
    private boolean isLast = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so the two must stay paired.
     */
    public MsgReceiver updateListViewReceiver;

    private SwipeMenuListView pushList;

    private NotificationService notificationService = null;
    private PushAdapter adapter;

    private LinearLayout loadMoreLayout;
    private TextView loadMoreInfo;

    /**
     * Passed unchanged to every getScrollData call as its filter argument.
     */
    private String id = "";
    private View textTopClean;

    PtrClassicFrameLayout ptrFrame;
    private boolean isUpdate = false;
    /**
     * Blocks pull-to-refresh while a row swipe is under way, so a horizontal swipe does not also
     * start a refresh.
     */
    private boolean isSlide = false;
    //----for token---
    TextView tvStatus;
    TextView btnBinding;
    /**
     * -1 when the confirm dialog will unbind, 1 when it will bind; set by the bind button and read
     * later by the dialog's OK handler.
     */
    private int pushFlag;
    private ImageView img;

    public void setPushFlag(int pushFlag) {
        this.pushFlag = pushFlag;
    }

    public int getPushFlag() {
        return pushFlag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification);

        initView();
        updateListViewReceiver = new MsgReceiver();
        IntentFilter intentFilter = new IntentFilter("NotificationActivity");
        registerReceiver(updateListViewReceiver, intentFilter);
    }

    /**
     * Builds every view and listener, then loads the first page; the footer is added before
     * getNotifications so the footer-count check there finds it.
     */
    private void initView(){
        simpleInit();
        text_setting = findViewById(R.id.text_top_setting);
        text_setting.setVisibility(View.GONE);
        text_title.setText(getString(R.string.notification_list_txt));

        notificationService = NotificationService.getInstance(this);

        pushList = findViewById(R.id.push_list);
        // The menu holds one delete item 90 dp wide, so index 0 in the click listener means
        // delete.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                        0x25)));
                deleteItem.setWidth(Density.dp2px(NotificationActivity.this, 90));
                deleteItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        pushList.setMenuCreator(creator);
        pushList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // The row is removed from the store by id and then from the in-memory list
                        // by position; both steps are needed because the list is not re-read from
                        // the store here.
                        XGNotification delNotification = adapter.getData().get(position);
                        notificationService.delete(delNotification.getId());
                        adapter.getData().remove(position);
                        // The first stored row not yet loaded (offset currentPage * lineSize - 1 now
                        // that one is gone) moves up, so the next page starts where the rows end.
                        adapter.getData().addAll(notificationService.getScrollData(currentPage * lineSize, 1, id));
                        // Required because the list was changed in place rather than replaced.
                        adapter.notifyDataSetChanged();
                        break;
                    case 1:
                        break;
                }
            }
        });

        pushList.setOnItemClickListener(this);
        pushList.setOnScrollListener(this);
        // 创建加载布局
        loadMoreLayout = new LinearLayout(this);
        loadMoreLayout.setMinimumHeight(100);
        loadMoreLayout.setGravity(Gravity.CENTER);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadMoreInfo = new TextView(this);
        loadMoreInfo.setTextSize(16);
        loadMoreInfo.setTextColor(Color.parseColor("#858585"));
        loadMoreInfo.setText("加载更多...");
        loadMoreInfo.setGravity(Gravity.CENTER);

        loadMoreLayout.addView(loadMoreInfo, layoutParams);

        pushList.addFooterView(loadMoreLayout);

        //下拉刷新控件
        ptrFrame = findViewById(R.id.ptrframe);
        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The reload runs 1500 ms after the pull starts, on the UI thread via postDelayed,
                // and refreshComplete closes the header once it finishes.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateNotifications(id);
                        ptrFrame.refreshComplete();
                    }
                }, 1500);
            }

            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                if (isSlide) {
                    return false;
                }
                // Otherwise the library's default check decides.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        // isSlide is set when a row swipe starts. It is cleared only when the menu closes, not
        // when the swipe ends.
        pushList.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
                // swipe start

                isSlide = true;
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }

            @Override
            public void onSwipeMenuClose() {
                isSlide = false;
            }
        });

        //-token----
        tvStatus = findViewById(R.id.tvStatus);
        btnBinding = findViewById(R.id.btnBanding);
        // Labels follow the stored alias flag at start; the bind and unbind callbacks later update
        // both views and the flag together.
        if (SaveCurConfigure.getIsAlias(this)) {
            tvStatus.setText(R.string.notification_bind);
            btnBinding.setText(R.string.notification_unbind2);
        } else {
            tvStatus.setText(R.string.notification_unbind);
            btnBinding.setText(R.string.notification_account_bind);
        }
        btnBinding.setOnClickListener(v -> {
            int textId;
            // The flag is read again on each click, so the action matches the latest stored state.
            if (SaveCurConfigure.getIsAlias(this)) {
                setPushFlag(-1);
                textId = R.string.notification_confirm_unbind;
            } else {
                // An empty stored alias falls back to the login account, which is saved as the
                // alias even if it is also empty; with both empty a toast is shown and no dialog
                // opens.
                String pushAlias = SaveCurConfigure.getPushAlias(this);
                if (pushAlias.isEmpty()) {
                    pushAlias = SaveCurConfigure.getLoginAccount(this);
                    SaveCurConfigure.setPushAlias(this, pushAlias);
                }
                if (pushAlias.isEmpty()) {
                    Toast.makeText(this, getString(R.string.notification_no_pushuser), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    setPushFlag(1);
                    textId = R.string.notification_confirm_bind;
                }
            }
            // The service is fetched once per click and captured by the OK handler.
            CloudPushService cloudPushService = PushServiceFactory.getCloudPushService();
            new AlertDialog.Builder(this)
                    .setMessage(getString(textId))
                    //按钮
                    .setPositiveButton("OK", (dialog, which) -> {
                        // Branches on the pushFlag set just before the dialog opened; any other
                        // value does nothing.
                        switch (getPushFlag()) {
                            case -1:
                                cloudPushService.unbindAccount(new CommonCallback() {
                                    @Override
                                    public void onSuccess(String s) {
                                        // Results are moved to the UI thread before views change.
                                        // onFailed is empty, so on failure the labels and stored
                                        // flags stay as they were.
                                        runOnUiThread(new UnbindRunnable(NotificationActivity.this));
                                    }

                                    @Override
                                    public void onFailed(String errorCode, String errorMessage) {
                                    }
                                });

                                break;
                            case 1:
                                cloudPushService.bindAccount(SaveCurConfigure.getPushAlias(this), new CommonCallback() {

                                    @Override
                                    public void onSuccess(String s) {
                                        // Mirror of UnbindRunnable: labels switch to the bound
                                        // state, the alias flag is stored as true, then a toast
                                        // confirms.
                                        runOnUiThread(() -> {
                                            btnBinding.setText(R.string.notification_unbind2);
                                            tvStatus.setText(R.string.notification_bind);
                                            SaveCurConfigure.setIsAlias(NotificationActivity.this, true);
                                            Toast.makeText(NotificationActivity.this, NotificationActivity.this.getString(R.string.notification_bind_success_msg), Toast.LENGTH_SHORT).show();
                                        });


                                    }

                                    @Override
                                    public void onFailed(String errorCode, String errorMessage) {
                                    }
                                });
                                break;
                            default:
                                break;
                        }
                    })
                    //取消的操作
                    .setNegativeButton("Cancel", (dialog, which) -> {
                        // 主要原理是在点击取消的时候将私有属性mShowing置为true
                        try {
                            // Finds the private field "mShowing" on the dialog class's superclass
                            // by reflection and sets it to true; any reflection exception is only
                            // printed, and dismiss still runs.
                            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                            field.setAccessible(true);
                            field.set(dialog, true);
                        } catch (NoSuchFieldException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }

                        dialog.dismiss();
                    })
                    .show();

        });
        img = findViewById(R.id.img);
        img.setOnClickListener(v -> {
            // Edits the token host: the field starts with the stored value, and SendTokenListener
            // receives both this activity and the field to act on OK.
            final EditText editText = new EditText(this);
            editText.setHint("Url");
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
            editText.setText(SaveCurConfigure.getTokenHost(this));
            AlertDialog.Builder inputDialog = new AlertDialog.Builder(this);
            inputDialog.setTitle("Send Token").setIcon(android.R.drawable.ic_dialog_info).setView(editText).setPositiveButton("OK",
                    new SendTokenListener(this, editText)).setNegativeButton("Cancel", (dialog, which) -> {
                // 主要原理是在点击取消的时候将私有属性mShowing置为true
                try {
                    // Same reflection step as the bind dialog's Cancel handler, with the same
                    // exception handling before dismiss.
                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                    field.set(dialog, true);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

                dialog.dismiss();
            }).show();
        });

        // 获取通知数据
        getNotifications(id);

        // 全部清空
        textTopClean = findViewById(R.id.text_top_clean);
        textTopClean.setVisibility(View.VISIBLE);
        // Clear-all asks for confirmation; on confirm every stored notification is deleted and the
        // list reloads from page one.
        textTopClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(NotificationActivity.this).setMessage(getString(R.string.clean_all_notification)).setPositiveButton(getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (notificationService != null) {
                                    notificationService.deleteAll();
                                }

                                // adapter is set by the getNotifications call above, so this
                                // reload normally runs, and it also resets paging.
                                if (adapter != null) {
                                    getNotifications(id);
                                }
                            }
                        }).setNegativeButton(getString(R.string.cancel2), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
            }
        });

    }

    /**
     * 获取首次显示的通知数据
     *
     * @param id
     */
    private void getNotifications(String id) {
        // getNotifications and updateNotifications do the same work: refresh allRecords from the
        // store, then rebuild the first page.
        allRecords = notificationService.getCount();
        getNotificationsWithoutHint(id);
    }

    private void updateNotifications(String id) {
        allRecords = notificationService.getCount();
        getNotificationsWithoutHint(id);
    }

    /**
     * Needs allRecords set first, since pageCount and the footer choice come from it. A new
     * adapter is set each time, which drops the old list and returns the view to page one.
     * Example: 23 records give pageCount 3 and a visible footer; 7 records give pageCount 1 and a
     * collapsed footer.
     */
    private void getNotificationsWithoutHint(String id) {

        pageCount = (allRecords + lineSize - 1) / lineSize;
        adapter = new PushAdapter(this);
        NotificationService instance = NotificationService.getInstance(this);
        currentPage = 1;
        List<XGNotification> notifications = instance.getScrollData(currentPage, lineSize, id);
        adapter.setData(notifications);

        // The footer shows only when more than one page exists; otherwise it is hidden and its
        // heights set to 0 so it takes no space.
        if (allRecords > lineSize){
            if (pushList.getFooterViewsCount() > 0) {
                loadMoreLayout.setVisibility(View.VISIBLE);
                loadMoreInfo.setHeight(50);
                loadMoreLayout.setMinimumHeight(100);
            }
        } else {

            loadMoreLayout.setVisibility(View.GONE);
            loadMoreInfo.setHeight(0);
            loadMoreLayout.setMinimumHeight(0);
        }

        pushList.setAdapter(adapter);
    }

    /**
     * Called after currentPage has already been raised. It appends that page's rows to the live
     * adapter list in place rather than replacing the adapter, so the scroll position is kept.
     */
    private void appendNotifications(String id) {

        allRecords = notificationService.getCount();
        pageCount = (allRecords + lineSize - 1) / lineSize;
        int curSize = adapter.getData().size();

        List<XGNotification> appendData = NotificationService.getInstance(this).getScrollData(currentPage, lineSize, id);
        adapter.getData().addAll(appendData);

        // The footer hides once the loaded rows reach the stored total, e.g. 23 of 23 after the
        // third page of a 23-record store.
        if (allRecords == adapter.getCount()) {
            loadMoreLayout.setVisibility(View.GONE);

            loadMoreInfo.setHeight(0);
            loadMoreLayout.setMinimumHeight(0);
        } else {
            loadMoreInfo.setHeight(50);
            loadMoreLayout.setMinimumHeight(100);
            loadMoreLayout.setVisibility(View.VISIBLE);
        }

        adapter.notifyDataSetChanged();
    }


    /**
     * Adapter over a list that callers change directly through getData and then notify; a null
     * list counts as empty.
     */
    private class PushAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private Activity mActivity;
        List<XGNotification> adapterData;

        public PushAdapter(Activity activity) {
            mActivity = activity;
            mInflater = LayoutInflater.from(activity);
        }

        public List<XGNotification> getData() {
            return adapterData;
        }

        public void setData(List<XGNotification> cl) {
            adapterData = cl;
        }

        @Override
        public int getCount() {
            return adapterData == null ? 0 : adapterData.size();
        }

        @Override
        public Object getItem(int position) {
            return adapterData == null ? null : adapterData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift when rows are removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // Rows are recycled: a new view stores its ViewHolder as its tag and a reused one
            // reads it back, so findViewById is not repeated.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_push, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            XGNotification item = adapterData.get(position);
            holder.title.setText(item.getTitle());
            holder.msg.setText(item.getContent());
            holder.time.setText(item.getUpdate_time());
            return convertView;
        }

        public final class ViewHolder {

            public TextView title;
            public TextView msg;
            public TextView time;

            ViewHolder(View view) {
                title = view.findViewById(R.id.push_title);
                msg = view.findViewById(R.id.push_content);
                time = view.findViewById(R.id.push_time);
            }

        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // totalItemCount includes the footer, so lastItem is the footer's position when it is
        // shown.
        this.firstItem = firstVisibleItem;
        this.lastItem = totalItemCount - 1;

        // Example: first visible 15, 6 visible, 21 total (20 rows plus footer) gives 15 + 6 = 21,
        // so isLast is true.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            isLast = true;
        } else {
            isLast = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Appends only when scrolling stops at the bottom and pages remain; with pageCount 3
            // this happens twice, taking currentPage from 1 to 2 and then 3.
            if (isLast && (currentPage < pageCount)) {

                currentPage++;
                // Selection moves to the last position before the new rows are added.
                pushList.setSelection(lastItem);
                appendNotifications(id);

            }
        }
    }

    private void playStreamVideo(String path) {
        Intent intent = new Intent(this, MediaPlayerVideoStream.class);
        // Extra "media" is passed as 5, with the trimmed content as "path".
        intent.putExtra("media", 5);
        intent.putExtra("path", path);
        startActivity(intent);
    }

    /**
     * Any broadcast matching the filter registered in onCreate reloads the first page, discarding
     * appended pages.
     */
    class MsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateNotifications(id);
        }

    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver from onCreate before the base class tears down.
        unregisterReceiver(updateListViewReceiver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // 点击底部“加载更多”时不处理
        if (position >= adapter.getCount()) {
            return;
        }

        XGNotification notification = adapter.getData().get(position);

        if (notification.getContent().indexOf("rtsp:") >= 0) {
            playStreamVideo(notification.getContent().trim());
        } else if (notification.getContent().indexOf("http://") >= 0) {
            String title = notification.getTitle();
            String url = notification.getContent();

            String hostPattern = "(?<=//|)((\\w)+\\.)+\\w+";
            Pattern p = Pattern.compile(hostPattern);
            Matcher m = p.matcher(notification.getContent());
            String host = "";
            if (m.find()) {
                host = m.group();
            }
            // Stores the whole content as the address, the title as its name and the host for
            // display, then broadcasts "toReload" and closes this screen.
            SaveCurConfigure.setUrl(this, url);
            SaveCurConfigure.setUrlName(this, title);
            SaveCurConfigure.setDisplayUrl(this, host);
            Intent intent = new Intent("toReload");
            sendBroadcast(intent);
            finish();
        }
    }
}
