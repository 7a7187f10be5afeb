package com.lanvomex.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.language.MultiLanguages;
import com.quaranor.netsearch.R;

public abstract class BaseActivity extends Activity implements View.OnClickListener {

    /**
     * The Exit time.*/
    protected long exitTime = 0;

    /**
     * The Text back.*/
    ImageView text_back;
    /**
     * The Text setting.*/
    ImageView text_setting;
    /**
     * The Text title.*/
    TextView text_title;

    ImageView text_top_nlp;

    /**
     * The Connect timeout.*/
    protected static int CONNECT_TIMEOUT = 10000;
    /**
     * The Read timeout.*/
    protected static int READ_TIMEOUT = 10000;
    /**
     * The Ll center.*/
    protected LinearLayout ll_center;
    /**
     * The Pb.*/
    protected ProgressBar pb;
    /**
     * The Btn demo.*/
    protected Button btn_demo;

    protected Button btn_set;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Exit.*/
    public void exit(){
        // Exiting needs two presses within 2000 ms. exitTime starts at 0, so the first press
        // always shows the toast and records the time.
        if (System.currentTimeMillis() - exitTime > 2000) {
            Toast.makeText(getApplicationContext(), getString(R.string.exit_message), Toast.LENGTH_SHORT)
                    .show();
            exitTime = System.currentTimeMillis();
        } else {
            // A second press in time flushes cookies and clears the VoiceActivity.SHARED_NAME
            // preferences. It then finishes and ends the whole process, not just this activity.
            CookieSyncManager.getInstance().sync();
            getSharedPreferences(VoiceActivity.SHARED_NAME,Context.MODE_PRIVATE).edit().clear().apply();
            finish();
            System.exit(0);
        }
    }

    /**
     * Failed load.
     *
     * @param load_fail the load fail*/
    public void failedLoad(View load_fail){
        // These helpers use pb and ll_center, so initFriendly must run first.
        load_fail.setVisibility(View.GONE);
        pb.setVisibility(View.GONE);
        ll_center.setVisibility(View.VISIBLE);
    }

    /**
     * In loading.
     *
     * @param load_fail the load fail*/
    public void inLoading(View load_fail){
        load_fail.setVisibility(View.VISIBLE);
        ll_center.setVisibility(View.GONE);
        pb.setVisibility(View.VISIBLE);
    }

    /**
     * Init friendly.*/
    public void initFriendly(){
        // The layout must contain all four views, or the listener calls throw.
        pb = findViewById(R.id.pb_loading);
        btn_demo = findViewById(R.id.btn_demo);
        btn_set = findViewById(R.id.btn_set);
        ll_center = findViewById(R.id.ll_center);
        btn_demo.setOnClickListener(BaseActivity.this);
        btn_set.setOnClickListener(BaseActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.text_top_back:
                // The back button closes every screen except MainActivity.
                if(!MainActivity.class.isInstance(this)){
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Simple init.*/
    public void simpleInit(){
        // The layout must contain text_top_back, or setting the listener throws.
        text_back = findViewById(R.id.text_top_back);
        text_back.setOnClickListener(this);
        text_title = findViewById(R.id.text_top_title);
    }

    /**
     * Simple init.
     *
     * @param view the view*/
    public void simpleInit(View view){
        text_back = view.findViewById(R.id.text_top_back);
        text_back.setOnClickListener(this);
        text_title = view.findViewById(R.id.text_top_title);
    }

    /**
     * Success load.
     *
     * @param body the view shown once loaded*/
    public void successLoad(final View body){
        //加载完成之后开始数据的填充
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 1000 ms after the call, so the progress view stays visible for at least one
                // second.
                pb.setVisibility(View.GONE);
                ll_center.setVisibility(View.GONE);
                body.setVisibility(View.VISIBLE);
            }
        }, 1000);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(MultiLanguages.attach(newBase));
    }
}
