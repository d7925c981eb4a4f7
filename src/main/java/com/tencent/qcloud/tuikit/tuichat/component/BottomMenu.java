/*
 * Shows a full-width popup anchored to the bottom of the hosting Activity, offering scan, save and
 * cancel buttons. Every button click closes the popup, and clicks on scan or save are then passed
 * to the listener given to the constructor. A touch released above the pop_layout area also closes
 * it. The constructor builds the whole popup once, and show() can be called on it again
 * afterwards.
 */
package com.tencent.qcloud.tuikit.tuichat.component;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.PopupWindow;

import com.tencent.qcloud.tuikit.tuichat.R;

public class BottomMenu implements OnClickListener, OnTouchListener {
    private Button btnCancel, saveBtn, scanBtn;
    private View mMenuView;
    private PopupWindow popupWindow;
    private OnClickListener clickListener;
    private Activity mContext;

    public BottomMenu(Context context, OnClickListener clickListener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
        // The context must be an Activity, or this cast throws ClassCastException; show() needs
        // the Activity to find its content view.
        mContext = (Activity) context;
        mMenuView = inflater.inflate(R.layout.layout_popwindow, null);
        scanBtn = mMenuView.findViewById(R.id.scan_btn);
        saveBtn = mMenuView.findViewById(R.id.save_btn);
        btnCancel = mMenuView.findViewById(R.id.btn_cancel);
        //设置按钮监听
        btnCancel.setOnClickListener(this);
        // The menu itself handles all three buttons, so that it can dismiss before it forwards the
        // click.
        scanBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        //设置SelectPicPopupWindow的View

        popupWindow = new PopupWindow(mMenuView, ViewGroup.LayoutParams.MATCH_PARENT,
                //设置SelectPicPopupWindow弹出窗体的宽
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置SelectPicPopupWindow弹出窗体动画效果
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);

        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(this);
    }

    public void show() {

        // The popup is anchored to the first child of the Activity's content frame; only the
        // window token matters, because gravity places it at the bottom centre.
        ViewGroup contentView  = mContext.findViewById(Window.ID_ANDROID_CONTENT);
        //显示窗口
        popupWindow.showAtLocation(contentView.getChildAt(0), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
    }

    @Override
    public void onClick(View v) {
        // The popup closes on every click, so cancel needs no handling beyond skipping the
        // forward.
        popupWindow.dismiss();
        if (v.getId() != R.id.btn_cancel) {
            clickListener.onClick(v);
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The top of pop_layout is measured in mMenuView's coordinates, the same space as
        // event.getY(). Anything above it is the area outside the visible menu.
        int height = mMenuView.findViewById(R.id.pop_layout).getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < height) {
                popupWindow.dismiss();
            }
        }
        // Every touch on the menu view is consumed, including ones inside the menu, whose buttons
        // get their clicks through their own listeners.
        return true;
    }
}
