/*
 * Shows a web page in a WebView and links it with native screens. Before loading, checkWebViewUrl
 * requests the address in the background and loads it only on response code 200; otherwise it
 * calls failedLoad. The WebViewClient handles every link itself, sending setting, video, aiui and
 * other-host links to native screens or the browser and loading the rest in place. Scripts calling
 * through the "login" and "messageHandlers" objects store the login account and the title colour
 * and visibility in SaveCurConfigure, and onResume applies these again. URLRequest turns a query
 * string into a key/value map for these checks.
 */
package com.lanvomex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.jaeger.library.StatusBarUtil;
import com.quaranor.netsearch.R;
import com.lanvomex.datastore.SaveCurConfigure;
import com.lanvomex.view.HoverPreview;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ThemeActivity extends BaseActivity {
    /**
     * Request code used when a setting link opens Setting for a result.
     */
    public final static int REQUEST_CODE = 10086;
    private static String TAG = ThemeActivity.class.getSimpleName();
    protected WebView webView;

    RelativeLayout rlMain;
    /**
     * Non-null only while an inline video preview is added to rlMain; playStreamVideoWithDialog
     * uses it to toggle the preview.
     */
    HoverPreview preview;


    /**
     * A null or empty address returns at once, neither loading nor calling failedLoad. The
     * background task yields the HTTP status code, 4 when no network is connected, or -1 when
     * opening or reading fails. onPostExecute runs on the UI thread and loads the page only on
     * exactly 200, so 4, -1 or a redirect such as 302 all end in failedLoad.
     */
    protected void checkWebViewUrl(final WebView viewclient, final String url) {
        if (url == null || url.equals(""))
            return;
        Log.d("Url", url);
        AsyncTask<String, Integer, Integer> task = new AsyncTask<String, Integer, Integer>() {
            @Override
            protected Integer doInBackground(String... params) {
                try {
                    URL url = new URL(params[0]);
                    HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
                    urlConn.setConnectTimeout(CONNECT_TIMEOUT);
                    urlConn.setReadTimeout(READ_TIMEOUT);
                    // This check comes after openConnection but before getResponseCode, which is
                    // what actually sends the request, so nothing goes out without a network.
                    if (!isNetLinkAvailable(ThemeActivity.this)) {
                        return 4;
                    }
                    int responseCode = urlConn.getResponseCode();
                    urlConn.disconnect();
                    return responseCode;
                } catch (Exception e) {
                    e.printStackTrace();
                    return -1;
                }
            }


            @Override
            protected void onPostExecute(Integer result) {
                Log.d("netsearch.AsyncTask", result.toString());
                if (result != HttpURLConnection.HTTP_OK) {
                    failedLoad(viewclient);
                    return;
                }
                viewclient.loadUrl(url);
            }
        };
        task.execute(url);
    }

    private void init() {
        simpleInit();
        initFriendly();

        rlMain = findViewById(R.id.rl_main);

        text_back.setVisibility(View.VISIBLE);
        text_back.setOnClickListener(this);
        findViewById(R.id.text_top_setting).setVisibility(View.GONE);

        ll_center.setVisibility(View.GONE);
        webView = findViewById(R.id.webView);
        text_title.setTextColor(Color.WHITE);
        text_title.setText(R.string.app_name2);

        // Cookies, including third-party and file-scheme cookies from Android 5 on, are accepted
        // for this view.
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            CookieManager.setAcceptFileSchemeCookies(true);
        }
        // createInstance must run before CookieSyncManager.getInstance, which otherwise throws
        // IllegalStateException; onPause and onResume rely on it too.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();

        if (Setting.isPad(this)) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            text_title.setLayoutParams(lp);
        }
        webView.setFadingEdgeLength(0);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setEnableSmoothTransition(true);
        webSettings.setLightTouchEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // getDir creates a private "cache" directory under the app's data when missing, and the
        // WebView app cache is kept there.
        String cacheDirPath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getAbsolutePath();
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setAppCacheEnabled(true);
        webView.setHapticFeedbackEnabled(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The activity itself is registered under both names, so page scripts can call each
        // @JavascriptInterface method, for example login.loginCompleted(...) or
        // messageHandlers.setShowTitle(...).
        webView.addJavascriptInterface(this, "login");
        webView.addJavascriptInterface(this, "messageHandlers");
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Passes the webView field, the same view this client is attached to.
                successLoad(webView);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(final WebView view, int errorCode, String description, final String failingUrl) {
                failedLoad(webView);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.indexOf("setting:") >= 0) {
                    Intent intent = new Intent(ThemeActivity.this, Setting.class);
                    startActivityForResult(intent, REQUEST_CODE);
                } else if (url.indexOf("rtsp:") >= 0) {
                    playStreamVideo(url);
                } else if (url.indexOf("tel:") >= 0) {
                    // 电话链接不处理
                } else if (url.toLowerCase().lastIndexOf(".mp4") >= 0 || url.toLowerCase().lastIndexOf(".m3u8") >= 0) {
                    playStreamVideo(url);
                } else if (url.indexOf("aiui:") >= 0) {
                    String bcc = Uri.parse(url).getQueryParameter("bcc");
                    Intent intent = new Intent(ThemeActivity.this, VoiceActivity.class);
                    String json_url = url.replace("aiui://", "https://");
                    intent.putExtra("json_url", json_url);
                    intent.putExtra("bcc", bcc);
                    startActivity(intent);
                } else if (url.startsWith("http") && !TextUtils.equals(Uri.parse(url).getHost(),
                        Uri.parse(String.valueOf(view.getUrl())).getHost())) {
                    // A link to another site opens in the browser, so its pages never reach the
                    // JavaScript bridge of this view.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    // Reached for same-host http links and for any other scheme. Before any page
                    // has loaded, view.getUrl() is null and String.valueOf turns it into "null",
                    // which has no host, so every http link then opens in the browser.
                    view.loadUrl(url);
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            public void onReceivedTitle(WebView view, String title) {
            }

            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Deprecated
            public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
                // The quota becomes twice what is needed, so a page needing 5 MB is granted 10 MB.
                quotaUpdater.updateQuota(requiredStorage * 2);
                super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
            }


        });
        // Runs last, after every client and setting is in place.
        loadPage();
    }

    /**
     * Loads this screen's page: the theme page.
     */
    protected void loadPage() {
        // loadPage is protected, so a subclass can load another address through the same check.
        text_title.setText(R.string.setting_theme);
        inLoading(webView);
        checkWebViewUrl(webView, "http://theme.example/skin/");
    }

    /**
     * 检测网络是否可用  （不能保证绝对可用）
     */
    public static boolean isNetLinkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // False when the connectivity service or an active network is missing.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    public void onClick(View v) {
        super.onClick(v);
        // Only the top back view closes the screen; the base handler has already run for every
        // click.
        switch (v.getId()) {
            case R.id.text_top_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Flushes cookies held in memory to storage while the screen is in the background.
        CookieSyncManager.getInstance().sync();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CookieSyncManager.getInstance().startSync();
        // Stored title colour and visibility are applied on every resume, so values set by page
        // scripts carry across screens.
        setTitleColor();
        setTitleVisibility();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // After this, getIntent returns the newest intent when the activity is reused.
        setIntent(intent);
    }

    private void playStreamVideo(String filePath) {
        Map<String, String> map = URLRequest(filePath);
        if (map.containsKey("width") || map.containsKey("height")) {
            playStreamVideoWithDialog(filePath);
        } else {
            Intent intent = new Intent(ThemeActivity.this, MediaPlayerVideoStream.class);
            intent.putExtra("media", 5);
            intent.putExtra("path", filePath);
            startActivity(intent);
        }
    }

    private void playStreamVideoWithDialog(String filePath) {
        if (null == preview) {
            // A first call adds a preview at full screen width and half the screen height below
            // the head view, for example 540 pixels high on a 1080-pixel-tall display. The next
            // call removes it whatever filePath is, so such links alternate between showing and
            // hiding.
            preview = new HoverPreview(this, getWindow(), filePath);
            int height = getWindowManager().getDefaultDisplay().getHeight();
            int width = getWindowManager().getDefaultDisplay().getWidth();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    width, height / 2);
            layoutParams.topMargin = 0;
            layoutParams.addRule(RelativeLayout.BELOW, R.id.head);

            rlMain.addView(preview, layoutParams);
        } else {

            rlMain.removeView(preview);
            preview = null;
        }
    }

    private boolean isValidUrl() {
        // Sends a GET synchronously on the calling thread to the cgi path on the stored display
        // host, and returns true only on status 200 with a body equal to the expected string.
        // Success saves the valid flag, failure leaves it untouched, and an empty host returns
        // false without a request.
        String displayUrl = SaveCurConfigure.getDisplayUrl(this);
        if ("".equals(displayUrl)) {
            return false;
        }

        String url = "http://" + displayUrl + "/cgi-bin/eibcommand.cgi?tag=0";
        String body = "<VIEW_PASSWORD>";
        boolean isValid = false;

        HttpGet httpRequest = new HttpGet(url);
        try {

            DefaultHttpClient client = new DefaultHttpClient();
            HttpResponse httpResponse = client.execute(httpRequest);
            // 判断是否请求成功
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                // 获得响应的消息
                String content = EntityUtils.toString(httpResponse.getEntity());
                if (body.equals(content)) {
                    SaveCurConfigure.setIsValidPass(this, true);
                    isValid = true;
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return isValid;
    }

    private boolean isWebMainScreen() {
        // Keys are tested in order and the first present one decides, so "?pageid=3&store=0" gives
        // false. Values are lowercased, so topage=Pad matches "pad". With none of the keys, any
        // URL containing remotelogin.cgi counts.
        Map<String, String> map = URLRequest(webView.getUrl());
        if (map.containsKey("pageid")) {
            return map.get("pageid").equals("0");
        } else if (map.containsKey("store")) {
            return map.get("store").equals("0");
        } else if (map.containsKey("topage")) {
            return map.get("topage").equals("mobile") || map.get("topage").equals("pad");
        } else if (webView.getUrl().toLowerCase().indexOf("remotelogin.cgi") >= 0) {
            return true;
        }
        return false;
    }

    private static String TruncateUrlPage(String strURL) {

        String strPage = null;

        String[] arrSplit = null;

        strURL = strURL.trim().toLowerCase();

        arrSplit = strURL.split("[?]");

        if (strURL.length() > 1) {

            if (arrSplit.length > 1) {

                if (arrSplit[1] != null) {

                    strPage = arrSplit[1];

                }

            }

        }

        return strPage;

    }

    public static Map<String, String> URLRequest(String URL) {

        // Never returns null; a URL without a query gives an empty map. Each "&" piece splits on
        // "=": "a=1" maps a to "1", "flag" maps flag to "", an empty piece from "&&" is skipped,
        // "a=b=c" keeps only "b", and a repeated key keeps its last value. Nothing is
        // percent-decoded.
        Map<String, String> mapRequest = new HashMap<String, String>();

        String[] arrSplit = null;

        String strUrlParam = TruncateUrlPage(URL);

        if (strUrlParam == null) {

            return mapRequest;

        }

        //每个键值为一组

        arrSplit = strUrlParam.split("[&]");

        for (String strSplit : arrSplit) {

            String[] arrSplitEqual = null;

            arrSplitEqual = strSplit.split("[=]");

            //解析出键值

            if (arrSplitEqual.length > 1) {

                //正确解析

                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);

            } else {

                if (!"".equals(arrSplitEqual[0])) {

                    //只有参数没有值，值记为空串

                    mapRequest.put(arrSplitEqual[0], "");

                }

            }

        }

        return mapRequest;

    }

    @JavascriptInterface
    public void loginCompleted(final String user) {
        // Script interface calls arrive on a WebView background thread, so the work is posted to
        // the UI thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Log.d("loginCompleted:user ", user);
                SaveCurConfigure.setLoginAccount(ThemeActivity.this, user);
            }
        });
    }

    @JavascriptInterface
    public String getAPPVersionName() {
        // Reports the fixed string "20" to the page, whatever the installed package version is.
        return String.valueOf(20);
    }

    /**
     * @param title 设置首页title颜色，"#" 表示不显示title
     */
    @JavascriptInterface
    public void setWebviewCookie(final String title) {
        // Stores and applies a title colour sent by the page; "#" hides the title instead. A value
        // Color.parseColor rejects, such as "red1", returns before anything is saved, so the
        // stored colour and visibility stay as they were. setShowTitle posts another runnable, so
        // the title becomes visible after the new colour is already applied.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("setTitleColor ", title);
                if ("#".equals(title)) { //默认首页title不显示
                    setShowTitle("0");
                } else {
                    try {
                        Color.parseColor(title);
                    } catch (IllegalArgumentException e) {
                        return; // not a colour: the saved one stays
                    }
                    setShowTitle("1");
                    SaveCurConfigure.setTitleColor(ThemeActivity.this, title);
                    setTitleColor();
                }

            }
        });

    }

    /**
     * @param isShowTitle 首页title是否显示
     */
    @JavascriptInterface
    public void setShowTitle(final String isShowTitle) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the exact string "1" shows the title; "0", "true" or null hide it.
                boolean isShow = "1".equals(isShowTitle);
                Log.d("setShowTitle ", isShow + "");
                SaveCurConfigure.setShowTitle(ThemeActivity.this, isShow);
                setTitleVisibility();
            }
        });

    }

    /**
     * 设置app title颜色
     */
    protected void setTitleColor() {
        View view = findViewById(R.id.head);
        if (view == null)
            return;
        // The head background and the status bar get the same colour, with status bar alpha 0.
        int color = Color.parseColor(SaveCurConfigure.getTitleColor(ThemeActivity.this));
        view.setBackgroundColor(color);
        StatusBarUtil.setColor(this, color, 0);
    }

    /**
     * 是否显示app title
     */
    protected void setTitleVisibility() {
        View view = findViewById(R.id.head);
        if (view == null)
            return;
        view.setVisibility(SaveCurConfigure.getShowTitle(this) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void failedLoad(View viewClient) {
        // After the base handling, the head is forced visible even if the page had hidden it. The
        // stored setting is not changed, so the next onResume applies it again.
        super.failedLoad(viewClient);
        View head = findViewById(R.id.head);
        if (head != null) {
            head.setVisibility(View.VISIBLE);
        }
    }
}
