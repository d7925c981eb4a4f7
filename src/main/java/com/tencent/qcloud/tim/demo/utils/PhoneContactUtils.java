/*
 * Reads every phone-number row from the contacts provider and keeps the ones whose number, once
 * normalized, is in one of the two accepted formats, as MobileBean name/number pairs. A single
 * lazily created instance keeps the context from the first getInstance call. The query needs the
 * contacts-read permission to be granted first.
 */
package com.tencent.qcloud.tim.demo.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.tencent.qcloud.tim.demo.mobile.MobileBean;

import java.util.ArrayList;
import java.util.List;

public class PhoneContactUtils {

    private Context mContext;
    private static PhoneContactUtils instance;
    private Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

    private PhoneContactUtils(Context context) {
        this.mContext = context;
    }

    /**
     * The first caller's context is kept for good; contexts passed on later calls are ignored.
     */
    public static PhoneContactUtils getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneContactUtils(context);
        }
        return instance;
    }

    public List<MobileBean> getPhone() {
        List<MobileBean> phoneList = new ArrayList<>();
        ContentResolver contentResolver = mContext.getContentResolver();
        // The query has no selection and no sort, so it returns one row per stored number. A
        // contact with two numbers therefore yields two entries.
        Cursor phoneCursor = contentResolver.query(this.phoneUri, new String[]{PHONE_NUMBER, NAME}, null, null, null);

        try {
            while (phoneCursor.moveToNext()) {
                String contact_name = phoneCursor.getString(phoneCursor.getColumnIndex(NAME));
                // Spaces are stripped before the checks, so "123 4567 8901" becomes "12345678901".
                String phone = phoneCursor.getString(phoneCursor.getColumnIndex(PHONE_NUMBER)).replace(" ", "");
                // An 11-character number starting with 1 is kept as is. A longer number containing
                // "+86" has every "+86" removed, so "+8612345678901" becomes "12345678901".
                // Anything else, such as "123-4567-8901", is dropped.
                if (phone.length() == 11 && phone.startsWith("1")) {
                    MobileBean mobileBeans=new MobileBean();
                    mobileBeans.setContact_name(contact_name);
                    mobileBeans.setPhone(phone);
                    phoneList.add(mobileBeans);
                } else if(phone.length() > 11 && phone.contains("+86")){
                    // 去掉+86号码前缀
                    String phone1 = phone.replace("+86", "");
                    MobileBean mobileBeans=new MobileBean();
                    mobileBeans.setContact_name(contact_name);
                    mobileBeans.setPhone(phone1);
                    phoneList.add(mobileBeans);
                }
            }
        } finally {
            // The cursor is closed even when a row throws.
            phoneCursor.close();
        }
        // Logs the whole filtered list at debug level.
        Log.d("手机通讯录信息", phoneList.toString() + "");
        return phoneList;
    }

    public static final String PHONE_NUMBER ="data1";
    public static final String NAME ="display_name";
}
