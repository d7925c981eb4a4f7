/*
 * Shows seven report reasons. Tapping one posts that reason's number (1 to 7) together with the
 * stored sid as form fields to a report endpoint. It then toasts success or failure from the HTTP
 * status. setSid should run before any tap, or the initial empty string is sent. The title bar's
 * back button finishes the hosting activity, so this view must be placed in an Activity context.
 */
package com.tencent.qcloud.tuikit.tuicontact.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.component.LineControllerView;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.tuicontact.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FriendProfileReportLayout extends LinearLayout implements View.OnClickListener {
    private static final String TAG = FriendProfileReportLayout.class.getSimpleName();

    private final int CHANGE_REMARK_CODE = 200;

    private LineControllerView mReason1;
    private LineControllerView mReason2;
    private LineControllerView mReason3;
    private LineControllerView mReason4;
    private LineControllerView mReason5;
    private LineControllerView mReason6;
    private LineControllerView mReason7;

    /**
     * Starts empty so an untouched layout sends "sid=" with no value. If setSid receives null, the
     * string concatenation in report sends the text "null" instead.
     */
    private String mSid = "";
    private TitleBarLayout mTitleBar;
    private Context mContext;

    public FriendProfileReportLayout(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public FriendProfileReportLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FriendProfileReportLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflates into this view itself, so the rows and title bar found below are its children.
        // Every row shares this class as its click listener, and onClick sorts the taps by view
        // ID.
        inflate(getContext(), R.layout.contact_friend_profile_report_layout, this);
        // 举报理由
        mReason1 = findViewById(R.id.reason1);
        mReason1.setOnClickListener(this);
        mReason2 = findViewById(R.id.reason2);
        mReason2.setOnClickListener(this);
        mReason3 = findViewById(R.id.reason3);
        mReason3.setOnClickListener(this);
        mReason4 = findViewById(R.id.reason4);
        mReason4.setOnClickListener(this);
        mReason5 = findViewById(R.id.reason5);
        mReason5.setOnClickListener(this);
        mReason6 = findViewById(R.id.reason6);
        mReason6.setOnClickListener(this);
        mReason7 = findViewById(R.id.reason7);
        mReason7.setOnClickListener(this);

        mTitleBar = findViewById(R.id.friend_report_titlebar);
        mTitleBar.setTitle("举报用户", ITitleBarLayout.Position.MIDDLE);
        // Hides the right-side group, leaving only the back button and the centred title.
        mTitleBar.getRightGroup().setVisibility(GONE);
        // The cast requires the view's context to be an Activity; any other context throws
        // ClassCastException on tap.
        mTitleBar.setOnLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity)getContext()).finish();
            }
        });
    }

    public void setSid(String sid) {
        mSid = sid;
    }

    /**
     * Builds a form-encoded POST with the reason number and sid, adding the user token and the
     * current millisecond time as headers. It then queues the request on a new OkHttpClient. For
     * id 3 and sid "abc" the body is type=3&sid=abc.
     */
    public void report(int id) {
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("type", "" + id);
        formBody.add("sid", "" + mSid);
        Request request = new Request.Builder()
                .url("https://api.example/app_v2/project/report")
                .header("User-Agent", "OkHttp Headers.java")
                .addHeader("Content-Type", "application/json")
                .addHeader("token", TUICore.userToken)
                .addHeader("timestamp", "" + System.currentTimeMillis())
                .post(formBody.build())
                .build();
        OkHttpClient client = new OkHttpClient();
        // enqueue returns at once and runs the request off the calling thread. The callbacks below
        // therefore run on an OkHttp worker thread, not the UI thread.
        client.newCall(request).enqueue(new Callback() {
            // On a network or I/O failure nothing is shown to the user.
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful is true for any 2xx status. Any other code, for example 500, shows
                // the failure toast.
                if (response.isSuccessful()) {
                    ToastUtil.toastShortMessage("举报成功！");
                } else {
                    ToastUtil.toastShortMessage("举报失败！");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Maps each row's view ID to reason number 1 to 7. Clicks from any other view fall through
        // and send nothing.
        if (v.getId() == R.id.reason1) {
            report(1);
        } else if (v.getId() == R.id.reason2) {
            report(2);
        } else if (v.getId() == R.id.reason3) {
            report(3);
        } else if (v.getId() == R.id.reason4) {
            report(4);
        } else if (v.getId() == R.id.reason5) {
            report(5);
        } else if (v.getId() == R.id.reason6) {
            report(6);
        } else if (v.getId() == R.id.reason7) {
            report(7);
        }
    }
}
