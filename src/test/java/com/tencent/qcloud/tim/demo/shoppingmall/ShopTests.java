package com.tencent.qcloud.tim.demo.shoppingmall;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.demo.ContactsScreens;
import com.tencent.qcloud.tim.demo.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Steps shared by the shop's tests. */
public final class ShopTests {

    private ShopTests() {
    }

    /** How many goods the list under the view holds (shown or not). */
    public static int goodsCount(View view) {
        return ContactsScreens.find(view, RecyclerView.class).getAdapter().getItemCount();
    }

    /** The titles of the goods shown under the view, in order. */
    public static List<String> goods(View view) {
        List<String> titles = new ArrayList<>();
        collect(view, titles);
        return titles;
    }

    private static void collect(View view, List<String> titles) {
        if (view.getId() == R.id.adapter_shop_mall_goods_info_title) {
            titles.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), titles);
            }
        }
    }

    /** Opens a link as the store app would (a GET on the stand-in). */
    public static void visit(String url) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            response.body().string();
        }
    }
}
