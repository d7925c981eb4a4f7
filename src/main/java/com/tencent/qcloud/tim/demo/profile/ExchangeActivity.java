/*
 * Lets the user withdraw part of their balance to a numeric payout account. initView shows the
 * balance from UserInfo; tapping the take-all text fills the amount field, capped at 100, and
 * tapping the button checks the account and name fields before cashOut posts amount, account and
 * name as a form. On a 200 reply cashOut stores any refreshed token, subtracts the sent amount
 * from the stored balance and shows the result, all on the UI thread.
 */
package com.tencent.qcloud.tim.demo.profile;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuicore.util.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ExchangeActivity extends Activity implements View.OnClickListener{
    private TitleBarLayout mTitleBar;
    private TextView mTVTakeAll;
    private TextView mTVAmount;
    private EditText mETAmount;
    private EditText mETAccount;
    private EditText mETName;
    private Button mExchangeBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_ayout);
        initView();
    }


    private void initView() {
        mTitleBar = findViewById(R.id.exchange_title_bar);
        mTitleBar.getRightGroup().setVisibility(View.GONE);
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setTitle("提现", ITitleBarLayout.Position.MIDDLE);
        mETAmount = findViewById(R.id.et_amount);
        mTVAmount = findViewById(R.id.tv_amount);
        mTVTakeAll = findViewById(R.id.tv_take_all);
        mETAccount = findViewById(R.id.et_ali_account);
        mETName = findViewById(R.id.et_account_name);
        mExchangeBtn = findViewById(R.id.exchange_btn);
        mTVTakeAll.setOnClickListener(this);
        mExchangeBtn.setOnClickListener(this);
        mTVAmount.setText("可提现金额" + ":"  + UserInfo.getInstance().getMoney() + "元");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.exchange_btn:
                String accountID = mETAccount.getText().toString();
                String realName = mETName.getText().toString();
                // Both patterns use *, so an empty field also matches; the account may hold only
                // ASCII digits, the name only characters from U+4E00 to U+9FA5, and the amount
                // goes on unchecked.
                String validation = "[0-9]*";
                Pattern patternCheck = Pattern.compile(validation);
                Matcher matcher = patternCheck.matcher(accountID);
                String chineseValidation = "[\\u4e00-\\u9fa5]*";
                Pattern chinesePattern = Pattern.compile(chineseValidation);
                Matcher chineseMatcher = chinesePattern.matcher(realName);
                // The account is checked first, so when both fields are wrong only the account
                // toast shows.
                if (matcher.matches()) {

                    if (!chineseMatcher.matches()) {
                        ToastUtil.toastShortMessage("请输入实名制收款人姓名中文!");
                    } else {
                        cashOut(accountID,realName,mETAmount.getText().toString());
                    }
                } else {
                    ToastUtil.toastShortMessage("支付宝账号只能为数字!");
                }
                break;
            case R.id.tv_take_all:
                // The balance text is parsed as a double; above 100 the field is capped, so a
                // balance of 250 fills "100" with a toast, while 80 fills "80".
                String money = UserInfo.getInstance().getMoney() + "";
                if (Double.parseDouble(money) > 100) {
                    ToastUtil.toastShortMessage("当日当次最多可提现100元!");
                    mETAmount.setText("100");
                } else {
                    mETAmount.setText(money);
                }
            default:


        }
    }

    /**
     * Parameters pass through a map into the form body, so field order follows HashMap iteration;
     * the map is also read again on success to get the amount that was sent.
     */
    private void cashOut(String accountID,String realName,String amount) {
        String token = UserInfo.getInstance().getToken();
        final String url = "https://api.backend.example/app_v2/withdraw/with";
        HashMap<String, String> mParams = new HashMap<>();
        mParams.put("money", amount + "");
        mParams.put("account", accountID + "");
        mParams.put("fullname", realName + "");
        FormBody.Builder formBody = new FormBody.Builder();
        for (String key : mParams.keySet()) {
            formBody.add(key, mParams.get(key));
        }
        FormBody body = formBody.build();

        // The token and a millisecond timestamp travel as headers, and the body holds only the
        // three form fields.
        Request request = new Request.Builder()
                .addHeader("token", token)
                .addHeader("timestamp", System.currentTimeMillis() + "")
                .url(url)
                .post(body)
                .build();
        // A new client is built per call; enqueue runs the request off the main thread and calls
        // back on a background thread, which is why the UI work below is posted with
        // runOnUiThread.
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("提现:", "失败" + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An OkHttp response body can be read only once, so it is kept as a string before
                // parsing.
                String responseStr = response.body().string();
                // The body carries a refresh token, so only the status is logged
                Log.d("提现", "::" + response.code());
                try {
                    JSONObject json = new JSONObject(responseStr);

                    String refresh_token = (String) json.opt("refresh_token");
                    // The cast needs code to be a JSON integer; if it is missing or of another
                    // type, an exception lands in the catch and no toast is shown.
                    int code = (Integer) json.opt("code");
                    String msg = (String)json.opt("msg");

                    ExchangeActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // msg is shown only on failure, and a reply other than 200 leaves the
                            // token and the balance untouched.
                            if (code == 200){
                                if (!TextUtils.isEmpty(refresh_token)){
                                    UserInfo.getInstance().setToken(refresh_token);
                                }

                                ToastUtil.toastShortMessage("提现成功,即将到账!");

                                // The new balance is computed locally from the amount sent, whatever
                                // the field holds by now. A balance of "150" with "100" sent shows
                                // "50.0元".
                                double usedAmount = Double.parseDouble(mParams.get("money").trim());
                                double amount = Double.parseDouble(UserInfo.getInstance().getMoney()) - usedAmount;
                                mTVAmount.setText("可提现金额" + ":"  + (amount) + "元");
                                UserInfo.getInstance().setMoney("" + amount);
                            }else {
                                ToastUtil.toastShortMessage("提现失败:" + msg);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
