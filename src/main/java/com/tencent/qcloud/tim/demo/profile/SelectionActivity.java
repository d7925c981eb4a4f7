/*
 * Builds a one-off input screen in code and reports the answer through a static listener. start
 * stores the listener and launches with the caller's bundle plus a type. onCreate builds either a
 * text field or a single-choice list from the extras. returnResult passes the result to the
 * listener once, clears it, and finishes.
 */
package com.tencent.qcloud.tim.demo.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.activities.BaseLightActivity;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;

import java.util.ArrayList;

/**
 * Text or list selection. Text: an input (extras title, init_content, limit) confirmed with "确定"; list: rows
 * (extras title, list, default_select_item_index), a tap picks one. The listener gets the text or the row index.
 */
public class SelectionActivity extends BaseLightActivity {
    private static final String TYPE = "type";
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_LIST = 2;

    /**
     * Static, so only one listener waits at a time, and a second start replaces the first. Leaving
     * with the back arrow never calls it, and it stays set until the next start.
     */
    private static OnResultReturnListener sOnResultReturnListener;

    public interface OnResultReturnListener {
        void onReturn(Object res);
    }

    public static void startTextSelection(Context context, Bundle bundle, OnResultReturnListener listener) {
        start(context, bundle, TYPE_TEXT, listener);
    }

    public static void startListSelection(Context context, Bundle bundle, OnResultReturnListener listener) {
        start(context, bundle, TYPE_LIST, listener);
    }

    private static void start(Context context, Bundle bundle, int type, OnResultReturnListener listener) {
        sOnResultReturnListener = listener;
        Intent intent = new Intent(context, SelectionActivity.class);
        intent.putExtras(bundle);
        // The type is put after the bundle, so it overrides any "type" key the caller supplied.
        intent.putExtra(TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TitleBarLayout titleBar = new TitleBarLayout(this);
        titleBar.setTitle(extras.getString("title"), ITitleBarLayout.Position.MIDDLE);
        titleBar.setOnLeftClickListener(v -> finish());
        root.addView(titleBar);
        // A missing type reads as 0, which leads to the list branch.
        if (extras.getInt(TYPE) == TYPE_TEXT) {
            EditText input = new EditText(this);
            int limit = extras.getInt("limit");
            // A limit that is 0 or missing adds no length filter.
            if (limit > 0) {
                input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit)});
            }
            input.setText(extras.getString("init_content"));
            root.addView(input);
            // The bar's right side becomes the confirm button, and the text is read only when it
            // is tapped.
            titleBar.setTitle("确定", ITitleBarLayout.Position.RIGHT);
            titleBar.setOnRightClickListener(v -> returnResult(input.getText().toString()));
        } else {
            titleBar.getRightGroup().setVisibility(View.GONE);
            ArrayList<String> list = extras.getStringArrayList("list");
            ListView listView = new ListView(this);
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice,
                    list == null ? new ArrayList<String>() : list));
            // A missing index reads as 0, so the first row starts checked.
            listView.setItemChecked(extras.getInt("default_select_item_index"), true);
            // The result is the row's position, an Integer, not its text.
            listView.setOnItemClickListener((parent, view, position, id) -> returnResult(position));
            root.addView(listView);
        }
        setContentView(root);
    }

    private void returnResult(Object result) {
        if (sOnResultReturnListener != null) {
            sOnResultReturnListener.onReturn(result);
            // Clearing the listener stops a second tap from answering twice.
            sOnResultReturnListener = null;
        }
        finish();
    }
}
