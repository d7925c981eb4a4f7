/*
 * Shows the logged-in user's profile and lets them edit it, keeping the IM SDK profile, a business
 * server and the shared UserInfo singleton in step. onCreate wires the rows, loads the user's IM
 * profile into setUserInfo, listens for self-info updates and brand-change events, and asks the
 * server whether the release entry should be shown. Nickname, signature, allow-type, birthday and
 * avatar edits go through updateProfile, which writes the IM profile and, on success, posts
 * nickname and avatar to the server and closes the screen. An avatar change runs pick, crop,
 * upload token, multipart upload, then updateProfile. Company, position and user type are sent
 * only by the submit button, through updateUserOccupation.
 */
package com.tencent.qcloud.tim.demo.profile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.csdn.roundview.CircleImageView;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.bean.GetQiniuTokenBean;
import com.tencent.qcloud.tim.demo.bean.UpLoadBean;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.component.LineWithIconControllerView;
import com.tencent.qcloud.tim.demo.utils.DemoLog;
import com.tencent.qcloud.tim.demo.utils.FileUtils;
import com.tencent.qcloud.tim.demo.utils.ItHeiMaHttp;
import com.tencent.qcloud.tim.demo.utils.PermissionUtils;
import com.tencent.qcloud.tim.demo.utils.WSCallBack;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.tuichat.ITUIChatService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Implements the chat service interface so that TUICore can deliver the brand-change event
 * registered in onCreate to onNotifyEvent.
 */
public class EditProfileActivity extends Activity implements View.OnClickListener, ITUIChatService {
    private static final String TAG = EditProfileActivity.class.getSimpleName();

    private CircleImageView mUserIcon;
    private TextView mAccountView;
    private LineWithIconControllerView mModifyNickNameView;
    private LineWithIconControllerView mModifyAllowTypeView;
    private LineWithIconControllerView mModifySignatureView;
    private LineWithIconControllerView mModifyBirthdayView;
    private LineWithIconControllerView mModifyCompanyView;
    private LineWithIconControllerView mModifyPositionView;
    private LineWithIconControllerView mModifyBrandView;
    //归档
    private RadioGroup radioGroup;
    private RadioButton radioButton1, radioButton2;

    private TitleBarLayout mTitleBar;

    /**
     * Labels for the allow-type picker. Position i pairs with mJoinTypeIdList.get(i), so onCreate
     * must fill both lists in the same order.
     */
    private ArrayList<String> mJoinTypeTextList = new ArrayList<>();
    private String mNickName;
    private ArrayList<Integer> mJoinTypeIdList = new ArrayList<>();  // 存储资料里面的number索引
    /**
     * The default of 2 points at the need-confirm entry, which is the label setUserInfo shows
     * before it reads the SDK value.
     */
    private int mJoinTypeIndex = 2;   // 对应到上面的type
    private String mSignature;
    private String mBirthday;
    private String mIndustry;
    private String mFileName;
    /**
     * Filled from the IM profile and replaced after a successful upload. updateProfile writes it
     * only when it is non-empty, so an empty value leaves the stored avatar alone.
     */
    private String mIconUrl;
    /**
     * Output file for the crop step. onActivityResult may replace it with the file resolved from
     * FileUtils.uri, and uploadFile sends whatever it holds at that moment.
     */
    private File mImageCropFile;
    private Uri mDesUri;
    private final int PICTURE = 1000; //相册
    private final int CAMERA = 1001; //相机
    private final int CROP = 1002; //裁剪
    /**
     * Holds 0 or 1, the ids assigned to the two radio buttons in onCreate. The value 1 also makes
     * the company name required on submit.
     */
    private int mRadioValue = 0;  // 保存用户选择的职业归档值
    private Button mSubmitBtn;
    private LineWithIconControllerView mHowToRelieveView;
    // Added in onCreate and removed in onDestroy, so a closed screen is neither kept nor updated.
    private V2TIMSDKListener mSelfInfoListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_profile_layout);

        mUserIcon = findViewById(R.id.edit_profile_avatar);
        mUserIcon.setOnClickListener(this);
        mAccountView = findViewById(R.id.edit_profile_account);
        mTitleBar = findViewById(R.id.edit_profile_title_bar);
        mTitleBar.getRightGroup().setVisibility(View.GONE);
        mTitleBar.setTitle(getResources().getString(R.string.edit_profile), ITitleBarLayout.Position.MIDDLE);
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The login ID fills the account label at once and is the only user queried for the full
        // profile below.
        String loginUser = V2TIMManager.getInstance().getLoginUser();
        mModifySignatureView = findViewById(R.id.edit_profile_signature);
        mModifySignatureView.setCanNav(true);
        mModifySignatureView.setOnClickListener(this);
        mModifyNickNameView = findViewById(R.id.edit_profile_nick_name);
        mModifyNickNameView.setCanNav(true);
        mModifyNickNameView.setOnClickListener(this);
        mModifyAllowTypeView = findViewById(R.id.edit_profile_allow_type);
        mModifyAllowTypeView.setCanNav(true);
        mModifyAllowTypeView.setOnClickListener(this);
        mModifyBirthdayView = findViewById(R.id.edit_profile_birthday);
        mModifyBirthdayView.setCanNav(true);
        mModifyBirthdayView.setOnClickListener(this);

        mModifyCompanyView = findViewById(R.id.edit_profile_company);
        mModifyCompanyView.setCanNav(true);
        mModifyCompanyView.setOnClickListener(this);

        mModifyPositionView = findViewById(R.id.edit_profile_position);
        mModifyPositionView.setCanNav(true);
        mModifyPositionView.setOnClickListener(this);

        mModifyBrandView = findViewById(R.id.edit_profile_brand);
        mModifyBrandView.setCanNav(true);
        mModifyBrandView.setOnClickListener(this);

        //职业归档
        radioGroup = findViewById(R.id.profile_radio_group);
        radioButton1 = findViewById(R.id.profile_radio1);
        // Overriding the layout ids with 0 and 1 makes checkedId in the listener equal the
        // user-type value itself. Without this, resource ids would end up in mRadioValue and be
        // sent as userType.
        radioButton1.setId(0);
        radioButton2 = findViewById(R.id.profile_radio2);
        radioButton2.setId(1);
        // Also fires when setUserInfo calls setChecked, so mRadioValue and the company row's
        // visibility follow the stored user type as well as taps.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mRadioValue = checkedId;
                if (checkedId == 1) {
                    mModifyCompanyView.setVisibility(View.VISIBLE);
                } else {
                    mModifyCompanyView.setVisibility(View.GONE);
                }

            }
        });

        // Submit sends only the occupation fields. Profile rows save themselves as soon as they
        // are edited.
        mSubmitBtn = findViewById(R.id.edit_profile_submit);
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateUserOccupation();
            }
        });

        mHowToRelieveView = findViewById(R.id.how_to_relieve);
        mHowToRelieveView.setCanNav(true);
        mHowToRelieveView.setOnClickListener(this);
        // Starts hidden and becomes visible only when getSYSConfig reports status 1 for a non-VIP
        // user.
        mHowToRelieveView.setVisibility(View.GONE);

        mJoinTypeTextList.add(getResources().getString(R.string.allow_type_allow_any));
        mJoinTypeTextList.add(getResources().getString(R.string.allow_type_deny_any));
        mJoinTypeTextList.add(getResources().getString(R.string.allow_type_need_confirm));

        // Maps picker index to SDK allow type: index 0 (allow any) → 0, index 1 (deny any) → 2,
        // index 2 (need confirm) → 1. setUserInfo applies the reverse mapping.
        mJoinTypeIdList.add(0);
        mJoinTypeIdList.add(2);
        mJoinTypeIdList.add(1);

        // Shown from the login ID before the profile query answers; setUserInfo later rewrites it
        // with the profile's user ID.
        mAccountView.setText(String.format(getResources().getString(R.string.id), loginUser));

        List<String> arrayList = new ArrayList<>();
        arrayList.add(loginUser);
        // Only one ID is queried, so get(0) on success is the current user. On error the rows keep
        // their empty defaults.
        V2TIMManager.getInstance().getUsersInfo(arrayList, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> v2TIMUserFullInfos) {
                setUserInfo(v2TIMUserFullInfos.get(0));
            }

            @Override
            public void onError(int code, String desc) {
                // no op
            }
        });
        // Keeps the screen current when the profile changes elsewhere, including after this
        // screen's own setSelfInfo call.
        setUserInfoListener();
        // Pairs with the EditBrandActivity launch in onClick: the new brand comes back as this
        // event, not as an activity result.
        TUICore.registerEvent("on_brand_change", "onBrandChange", this);
        getSYSConfig();
    }

    /**
     * Asks the server for the account's cancel status. Any time the code is 200 it stores a
     * non-empty refresh_token. Status 1 shows the release entry unless the VIP state is 1, and any
     * other status hides it. A non-200 code toasts the server message.
     */
    private void getSYSConfig() {
        ItHeiMaHttp.getInstance()
                .addHeads("Content-Type", "application/json")
                .addHeads("token", UserInfo.getInstance().getToken())
                .addHeads("timestamp", System.currentTimeMillis() + "")
                .get("https://app.example/app_v2/member/getCancelStatus", new WSCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String token = jsonObject.optString("refresh_token");
                            String data = jsonObject.optString("data");
                            Log.e("绑定result", jsonObject.optString("msg"));
                            if (jsonObject.getInt("code") == 200) {
                                if (!TextUtils.isEmpty(token)) {
                                    UserInfo.getInstance().setToken(token);
                                }
                                // The data field is itself JSON text, so it is parsed a second
                                // time. A missing status or any parse error falls into the catch
                                // and leaves the row as it was.
                                JSONObject statusData = new JSONObject(data);
                                if (statusData.getInt("status") == 1) {
                                    //显示解除入口
                                    if (UserInfo.getInstance().getVipState() != 1) {
                                        mHowToRelieveView.setVisibility(View.VISIBLE);
                                    }

                                } else {
                                    //隐藏解除入口
                                    mHowToRelieveView.setVisibility(View.GONE);
                                }

                            } else {

                                ToastUtil.toastShortMessage(jsonObject.optString("msg"));
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        Log.e("获取设置:", "失败" + e);
                    }
                });
    }

    /**
     * Copies the IM profile into the rows and mirrors nickname and avatar into UserInfo. Company,
     * position, brand, industry and user type come from UserInfo, not from the SDK profile.
     */
    private void setUserInfo(V2TIMUserFullInfo v2TIMUserFullInfo) {
        mIconUrl = v2TIMUserFullInfo.getFaceUrl();
        if (TextUtils.isEmpty(mIconUrl)) {
            GlideEngine.loadImage(mUserIcon, R.drawable.default_user_icon);
        } else {
            GlideEngine.loadImage(mUserIcon, Uri.parse(mIconUrl));
        }
        mNickName = v2TIMUserFullInfo.getNickName();
        mModifyNickNameView.setContent(mNickName);
        UserInfo.getInstance().setNickName(mNickName);
        UserInfo.getInstance().setAvatar(mIconUrl);

        // The SDK stores the birthday as a number such as 19900512. It is turned into text so it
        // can be checked and padded to the eight-digit yyyyMMdd form.
        String birthday = String.valueOf(v2TIMUserFullInfo.getBirthday());
        if (!TextUtils.isEmpty(birthday)) {
            // Seven digits means a one-digit month was stored without padding. For example,
            // 1990512 gives year 1990, month 5 and day 12, which is rebuilt as 19900512.
            if (birthday.length() == 7) {
                String year = birthday.substring(0, 4);
                String month = birthday.substring(4, 5);
                String day = birthday.substring(5, 7);
                Log.d("日历", year + "||" + month + "||" + day);
                birthday = year + "0" + month + day;
            } else {
                // Fewer than seven digits, as with an unset birthday of 0, falls back to 19700101.
                // Eight digits pass through unchanged.
                if (birthday.length() < 7) {
                    birthday = "19700101";
                }
            }
        } else {
            birthday = "19700101";
        }
        Log.d("日历1", "||" + birthday);
        // The second insert counts the first dash, so 19900512 becomes 1990-0512 and then
        // 1990-05-12.
        StringBuilder builder = new StringBuilder(birthday);
        builder.insert(4, "-");
        builder.insert(7, "-");
        mBirthday = builder.toString();
        mModifyBirthdayView.setContent(mBirthday);
        mAccountView.setText(String.format(getResources().getString(R.string.id), v2TIMUserFullInfo.getUserID()));

        mSignature = v2TIMUserFullInfo.getSelfSignature();
        mModifySignatureView.setContent(mSignature);

        // Need-confirm is only a placeholder label. Any allow type other than 0, 1 or 2 blanks the
        // label and keeps the previous mJoinTypeIndex.
        mModifyAllowTypeView.setContent(getResources().getString(R.string.allow_type_need_confirm));
        int allowType = (int) v2TIMUserFullInfo.getAllowType();
        if (allowType == 0) {
            mModifyAllowTypeView.setContent(getResources().getString(R.string.allow_type_allow_any));
            mJoinTypeIndex = 0;
        } else {
            if (allowType == 2) {
                mModifyAllowTypeView.setContent(getResources().getString(R.string.allow_type_deny_any));
                mJoinTypeIndex = 1;
            } else {
                if (allowType == 1) {
                    mModifyAllowTypeView.setContent(getResources().getString(R.string.allow_type_need_confirm));
                    mJoinTypeIndex = 2;
                } else {
                    mModifyAllowTypeView.setContent("");
                }
            }
        }

        //设置公司和岗位
        mModifyCompanyView.setContent(UserInfo.getInstance().getCompany());
        mModifyPositionView.setContent(UserInfo.getInstance().getPosition());

        mModifyBrandView.setContent(UserInfo.getInstance().getBrand());
        // The setChecked calls below also trigger the group listener, which writes the same value
        // back into mRadioValue.
        mRadioValue = UserInfo.getInstance().getUserType();
        mIndustry = UserInfo.getInstance().getIndustry();
        //用户类型为1时显示公司信息
        if (UserInfo.getInstance().getUserType() == 1) {
            mModifyCompanyView.setVisibility(View.VISIBLE);
            radioButton1.setChecked(false);
            radioButton2.setChecked(true);
        } else {
            mModifyCompanyView.setVisibility(View.GONE);
            radioButton1.setChecked(true);
            radioButton2.setChecked(false);
        }
    }

    private void setUserInfoListener() {
        mSelfInfoListener = new V2TIMSDKListener() {
            @Override
            public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
                // Repaints every row from the updated info. Unsaved company or position text in
                // the rows is replaced by the values in UserInfo.
                setUserInfo(info);
            }
        };
        V2TIMManager.getInstance().addIMSDKListener(mSelfInfoListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing both registrations stops SDK and TUICore callbacks from reaching a finished
        // screen and keeping it in memory.
        V2TIMManager.getInstance().removeIMSDKListener(mSelfInfoListener);
        TUICore.unRegisterEvent(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edit_profile_avatar) {
            // Without file permission the gallery is never opened, and the user only sees a toast.
            if (PermissionUtils.checkFilePermission(EditProfileActivity.this)) {
                //启动相册
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The chosen image comes back in onActivityResult under PICTURE and is then sent
                // to the crop step.
                startActivityForResult(intent, PICTURE);
            } else {
                ToastUtil.toastShortMessage("手机操作权限限制，无法获取头像");
            }
        } else if (v.getId() == R.id.edit_profile_nick_name) {
            Bundle bundle = new Bundle();
            bundle.putString("title", getResources().getString(R.string.modify_nick_name));
            bundle.putString("init_content", mModifyNickNameView.getContent());
            // The selection screen limits the text to 20 characters. The same limit is used for
            // the signature, company and position fields.
            bundle.putInt("limit", 20);
            SelectionActivity.startTextSelection(EditProfileActivity.this, bundle, new SelectionActivity.OnResultReturnListener() {
                @Override
                public void onReturn(Object text) {
                    // Each returned edit updates its own field and then writes the whole profile,
                    // so every field is resent with each save.
                    mNickName = text.toString();
                    updateProfile();
                }
            });
        } else if (v.getId() == R.id.edit_profile_allow_type) {
            Bundle bundle = new Bundle();
            bundle.putString("title", getResources().getString(R.string.add_rule));
            bundle.putStringArrayList("list", mJoinTypeTextList);
            bundle.putInt("default_select_item_index", mJoinTypeIndex);
            SelectionActivity.startListSelection(EditProfileActivity.this, bundle, new SelectionActivity.OnResultReturnListener() {
                @Override
                public void onReturn(Object index) {
                    // The returned value is a position in mJoinTypeTextList. updateProfile turns
                    // it into an SDK value through mJoinTypeIdList.
                    mJoinTypeIndex = (int) index;
                    updateProfile();
                }
            });

        } else if (v.getId() == R.id.edit_profile_signature) {
            Bundle bundle = new Bundle();
            bundle.putString("title", getResources().getString(R.string.modify_signature));
            bundle.putString("init_content", mModifySignatureView.getContent());
            bundle.putInt("limit", 20);
            SelectionActivity.startTextSelection(EditProfileActivity.this, bundle, new SelectionActivity.OnResultReturnListener() {
                @Override
                public void onReturn(Object text) {
                    mSignature = text.toString();
                    updateProfile();
                }
            });
        } else if (v.getId() == R.id.edit_profile_birthday) {
            // The picker opens on today's date, not on the stored birthday.
            Calendar calendar = Calendar.getInstance();
            final int year = calendar.get(Calendar.YEAR);
            final int month = calendar.get(Calendar.MONTH);
            final int day = calendar.get(Calendar.DATE);

            DatePickerDialog mDatePickerDialog = new DatePickerDialog(EditProfileActivity.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // The picker month is 0-based, so 1 is added. Only the day is zero-padded. For
                    // example, 5 May 1990 gives "1990-5-05", which updateProfile stores as
                    // 1990505, and setUserInfo later reads back as 1990-05-05.
                    String date = String.valueOf(year) + "-" + String.valueOf(month + 1) + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth));
                    Log.d("日历", year + "||" + month + "||" + date);
                    mBirthday = date;
                    updateProfile();
                }
            }, year, month, day);
            mDatePickerDialog.show();

        } else if (v.getId() == R.id.how_to_relieve) {
            // Opens the release instructions in an external viewer. No result comes back to this
            // screen.
            Uri uri = Uri.parse("https://static.example/assertion/relieve.html");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } else if (v.getId() == R.id.edit_profile_company) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "请输入公司名称");
            bundle.putString("init_content", mModifyCompanyView.getContent());
            bundle.putInt("limit", 20);
            SelectionActivity.startTextSelection(EditProfileActivity.this, bundle, new SelectionActivity.OnResultReturnListener() {
                @Override
                public void onReturn(Object text) {
                    // Only the row changes here. The value reaches the server and UserInfo only
                    // when submit succeeds.
                    mModifyCompanyView.setContent(text.toString());
                }
            });
        } else if (v.getId() == R.id.edit_profile_position) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "请输入职业职位");
            bundle.putString("init_content", mModifyPositionView.getContent());
            bundle.putInt("limit", 20);
            SelectionActivity.startTextSelection(EditProfileActivity.this, bundle, new SelectionActivity.OnResultReturnListener() {
                @Override
                public void onReturn(Object text) {
                    mModifyPositionView.setContent(text.toString());
                }
            });
        } else if (v.getId() == R.id.edit_profile_brand) {
            Bundle bundle = new Bundle();
            bundle.putString("brand", mModifyBrandView.getContent());
            bundle.putString("industry", mIndustry);
            // Launched by route name through TUICore. The edited brand and industry return through
            // the on_brand_change event.
            TUICore.startActivity("EditBrandActivity", bundle);
        }
    }

    /**
     * Does nothing when the crop file cannot be created, so the avatar change stops silently at
     * this point.
     */
    private void gotoCrop(Uri uri) {
        mImageCropFile = FileUtils.createImageFile(this, true);
        if (mImageCropFile != null) {
            // Asks for a square 256×256 JPEG crop written to an output URI rather than returned as
            // a bitmap in the result intent.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 256);
            intent.putExtra("outputY", 256);
            intent.putExtra("scale ", true);//黑边
            //不直接返回bitmap数据，结果写入输出Uri
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.setDataAndType(uri, "image/*");
            // On SDK 11 and above, the output goes to the shared FileUtils.uri, and
            // onActivityResult reads back from that same field. Older SDKs write straight to
            // mImageCropFile.
            if (Build.VERSION.SDK_INT >= 11) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.uri);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mImageCropFile));
            }
            startActivityForResult(intent, CROP);
        }
    }

    /**
     * Handles two stages in turn: a picked image starts the crop, and a finished crop shows a
     * preview and starts the upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //判断是否有返回的图片数据
        if (requestCode == PICTURE && resultCode == Activity.RESULT_OK && data != null) {
            if (data != null && data.getData() != null) {
                gotoCrop(data.getData());
            }
        }

        // Both branches need a crop file created by gotoCrop. On SDK 11 and above, a null
        // FileUtils.uri skips both the preview and the upload.
        if (resultCode == RESULT_OK && requestCode == CROP) {
            if (mImageCropFile != null && mImageCropFile.getAbsolutePath() != null) {
                if (Build.VERSION.SDK_INT >= 11) {
                    Log.e("高版本sdk", FileUtils.uri + "");
                    if (FileUtils.uri != null) {
                        // Replaces the crop file with the file resolved from the output URI, so
                        // uploadFile sends that file.
                        mImageCropFile = FileUtils.getCropFile(this, FileUtils.uri);
                        GlideEngine.loadImage(mUserIcon, mImageCropFile);
                        //调用七牛token接口
                        getUploadToken();
                    }
                } else {
                    GlideEngine.loadImage(mUserIcon, mImageCropFile.getAbsolutePath());
                    getUploadToken();
                }
            }
        }
    }

    /**
     * 更新用户资料到业务服务器
     */
    private void updatePhpUserInfo() {
        // Posts only the nickname, avatar and a fixed gender of "1". Login type 1 uses plain field
        // names, and any other login type uses names with a vip_ prefix.
        ItHeiMaHttp http = ItHeiMaHttp.getInstance();
        //根据登录类型使用不同的字段名
        if (UserInfo.getInstance().getLoginType() == 1) {
            http.addHeads("Content-Type", "application/json")
                    .addHeads("token", UserInfo.getInstance().getToken())
                    .addHeads("timestamp", System.currentTimeMillis() + "")
                    .addParam("nickname", mNickName)
                    .addParam("avatar", mIconUrl)
                    .addParam("gender", "1");
        } else {
            http.addHeads("Content-Type", "application/json")
                    .addHeads("token", UserInfo.getInstance().getToken())
                    .addHeads("timestamp", System.currentTimeMillis() + "")
                    .addParam("vip_nickname", mNickName)
                    .addParam("vip_avatar", mIconUrl)
                    .addParam("vip_gender", "1");
        }
        http.post("https://app.example/app_v2/member/user_edit", new WSCallBack<UpdateUserInfoBean>() {
            @Override
            public void onSuccess(UpdateUserInfoBean response) {
                Log.d("更新php用户信息结果:", String.format("code:%d  data:%s", response.code, String.valueOf(response.data)));
                if (response.code == 200) {
                    //记录refreshToken
                    if (!TextUtils.isEmpty(response.refreshToken)) {
                        UserInfo.getInstance().setToken(response.refreshToken);
                    }
                    // Reached only after a successful IM profile write, so each profile edit that
                    // the server accepts closes the screen. A failure or non-200 code keeps it
                    // open and shows nothing.
                    finish();
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {

            }
        });
    }

    /**
     * Checks fields in order: company (only when the user type is 1), then brand, then position.
     * The first empty one shows a toast and nothing is sent. Brand is required but is not part of
     * the request.
     */
    private void updateUserOccupation() {
        if (mRadioValue == 1 && TextUtils.isEmpty(mModifyCompanyView.getContent())) {
            ToastUtil.toastShortMessage("请输入企业名称");
            return;
        }
        if (TextUtils.isEmpty(mModifyBrandView.getContent())) {
            ToastUtil.toastShortMessage("请设置品牌名称");
            return;
        }
        if (TextUtils.isEmpty(mModifyPositionView.getContent())) {
            ToastUtil.toastShortMessage("请设置你的职位");
            return;
        }


        Log.e("参数", mModifyCompanyView.getContent() + " " + mModifyPositionView.getContent() + mRadioValue);
        ItHeiMaHttp http = ItHeiMaHttp.getInstance();
        http.addHeads("Content-Type", "application/json")
                .addHeads("token", UserInfo.getInstance().getToken())
                .addHeads("timestamp", System.currentTimeMillis() + "")
                .addParam("company", mModifyCompanyView.getContent() + "")
                .addParam("position", mModifyPositionView.getContent() + "")
                .addParam("userType", String.format("%d", mRadioValue));
        http.post("https://app.example/app_v2/member/user_edit", new WSCallBack<UpdateUserInfoBean>() {
            @Override
            public void onSuccess(UpdateUserInfoBean response) {
                Log.d("更新php用户信息结果:", String.format("code:%d  data:%s", response.code, String.valueOf(response.data)));
                if (response.code == 200) {
                    //记录refreshToken
                    if (!TextUtils.isEmpty(response.refreshToken)) {
                        UserInfo.getInstance().setToken(response.refreshToken);
                    }
                    // UserInfo is updated only after a 200 reply, so the local copy never moves
                    // ahead of the server.
                    UserInfo.getInstance().setPosition(mModifyPositionView.getContent());
                    UserInfo.getInstance().setCompany(mModifyCompanyView.getContent());
                    UserInfo.getInstance().setUserType(mRadioValue);
                    finish();
                } else {
                    ToastUtil.toastShortMessage("更新失败");
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                ToastUtil.toastShortMessage("提交失败");
            }
        });
    }

    //第一步：获取七牛Token
    private void getUploadToken() {
        // Fetches an upload token. A non-200 code toasts the message and stops the avatar change.
        // A network failure stops it without any message.
        Log.d("getUploadToken", "获取七牛token--------------");
        ItHeiMaHttp.getInstance().addHeads("Content-Type", "application/json")
                .get("https://app.example/app_v2/base/qiniu_token", new WSCallBack<GetQiniuTokenBean>() {
                    @Override
                    public void onSuccess(GetQiniuTokenBean response) {
                        if (response.code != 200) {
                            ToastUtil.toastShortMessage(response.msg);
                            return;
                        }
                        Log.d("返回结果:", String.format("code:%d  data:%s", response.code, response.data.toString()));
                        if (!TextUtils.isEmpty(response.refreshToken)) {
                            UserInfo.getInstance().setToken(response.refreshToken);
                        }
                        // Passes the whole bean on, because the upload needs its token and upload
                        // URL, and the final avatar URL needs its domain.
                        uploadFile(response);
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {

                    }
                });
    }

    //第二步：上传七牛云
    public void uploadFile(GetQiniuTokenBean data) {
        // Sends the crop file as a multipart form with the token, a key equal to the file's
        // absolute path, and the file itself.
        Log.d("uploadFile", "开始上传--------------" + data.getUploadURL());
        Log.d("uploadFile", "token--------------" + (TextUtils.isEmpty(data.getToken()) ? "empty" : "received"));
        String fileUrl = data.getUploadURL();
        //生成OkHttpClient
        OkHttpClient client = new OkHttpClient.Builder().build();
        // Reads mImageCropFile when the request is built, so a new crop started before this point
        // changes which file is sent.
        File file = mImageCropFile;
        //创建文件RequestBody，参数1为数据类型
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        //创建RequestBody
        MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", data.getToken())
                .addFormDataPart("key", file.getAbsolutePath())
                .addFormDataPart("file", file.getAbsolutePath(), fileBody)
                .build();
        //创建Request
        Request request = new Request.Builder().url(fileUrl).post(requestBody).build();
        //创建call
        Call call = client.newCall(request);
        // OkHttp calls back on one of its own background threads, not on the main thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("七牛上传结果", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                Log.d("七牛上传结果：", str);
                Gson gson = new Gson();
                UpLoadBean bean = gson.fromJson(str, UpLoadBean.class);
                if (TextUtils.isEmpty(bean.error)) {
                    mIconUrl = "https://" + data.getDomain() + "/" + bean.key;
                    Log.d("avatar:", mIconUrl);
                    updateProfile();
                } else
                    ToastUtil.toastShortMessage(bean.error);
            }

        });
    }

    /**
     * Builds a fresh info object from every cached field. Nickname, signature and allow type are
     * always set, and avatar and birthday only when non-empty. UserInfo takes the nickname and
     * avatar before the SDK confirms the write.
     */
    private void updateProfile() {
        Map<String, Object> param = new HashMap<>();
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        if (!TextUtils.isEmpty(mIconUrl)) {
            info.setFaceUrl(mIconUrl);
            UserInfo.getInstance().setAvatar(mIconUrl);
        }
        info.setNickname(mNickName);
        UserInfo.getInstance().setNickName(mNickName);
        String birthday = mBirthday;
        if (TextUtils.isEmpty(mBirthday)) {
            birthday = "";
        }
        // The dashes are stripped before the number is built: "1990-05-12" → 19900512. A birthday
        // not yet read (the profile query unanswered or failed) is left out, as the URL above.
        if (!TextUtils.isEmpty(birthday)) {
            // Long.valueOf throws on anything left after removing the dashes that is not digits.
            info.setBirthday(Long.valueOf(birthday.replace("-", "")));
        }
        info.setSelfSignature(mSignature);
        // Turns the picker position into the SDK value. For example, index 1 gives 2, the deny-any
        // value.
        info.setAllowType(mJoinTypeIdList.get(mJoinTypeIndex));
        V2TIMManager.getInstance().setSelfInfo(info, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                DemoLog.e(TAG, "modifySelfProfile err code = " + code + ", desc = " + desc);
                ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess() {
                // The business server is updated only after the SDK accepts the change. An SDK
                // error shows a toast with the code and description, and the server is not called.
                updatePhpUserInfo();
                DemoLog.i(TAG, "modifySelfProfile success");
            }
        });
    }


    @Override
    public void onNotifyEvent(String key, String subKey, Map<String, Object> param) {
        // Handles only the brand-change key. Brand and industry are cast straight to String, and
        // the industry is kept so the next brand edit opens with it.
        if (TextUtils.equals("on_brand_change", key)) {
            String brand = (String) param.get("brand");
            String industry = (String) param.get("industry");
            mModifyBrandView.setContent(brand);
            mIndustry = industry;
        }
    }

    @Override
    public Object onCall(String method, Map<String, Object> param) {
        // No service calls are handled; registering for events is the only purpose of implementing
        // this interface.
        return null;
    }


    /**
     * Reply shape for the profile-edit posts, filled by Gson. The JSON key refresh_token maps to
     * refreshToken, and a non-empty value replaces the stored token.
     */
    public static class UpdateUserInfoBean {
        public int code;
        public Object data;
        public String msg;
        @SerializedName("refresh_token")
        public String refreshToken;
    }
}
