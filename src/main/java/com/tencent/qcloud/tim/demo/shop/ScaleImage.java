/*
 * Draws a view-sized window cut from a larger offscreen bitmap that holds a drawable, moving the
 * window on a 50 ms timer. startScale stores the drawable and starts loop, whose Timer posts
 * message 291 to a Handler that updates startX/startY and invalidates; onDraw then crops at that
 * position. At rest the window bobs up and down, touch drags it, and release springs it back to
 * the rest position. startScale must run before measuring, since onMeasure loads mDrawableId, and
 * destroy stops the timer.
 */
package com.tencent.qcloud.tim.demo.shop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class ScaleImage extends View {
    private int mDrawableId, mOffsetX = 0, mOffsetY = 0;
    /**
     * startX/startY are the window's top-left corner inside mTempSourceBitmap; endX/endY hold the
     * drag origin while touching and the spring target after release.
     */
    private int startY = 0, startX = 0, endY = 0, endX = 0;
    private boolean isBack = false, isDrag = false; // isDrag 没有释放前
    private float vx, vy;
    private float friction = 0.55f, spring = 0.85f, angle = 0, speed = 0.1f;
    private int widthSize, heightSize;
    private Bitmap mTempSourceBitmap;
    private int range = 10;
    private int bitmapWidth, bitmapHeight;
    private float downX, downY;
    private Handler handler;
    private Timer timer;
    OnBackgroundClickListener listener;
    public interface OnBackgroundClickListener {
        void backgroundClick();
    }

    private Bitmap bitmapCopy;

    public ScaleImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScaleImage(Context context) {
        this(context, null);
    }

    public ScaleImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        heightSize = MeasureSpec.getSize(heightMeasureSpec);

        Bitmap bitmapResource = ((BitmapDrawable) getResources().getDrawable(mDrawableId)).getBitmap();
        // The bitmap is padded to exceed the view; e.g. view 1080x1920, drawable 800x1000, offsets
        // 0: width max(1280, 1000) = 1280, height max(2520, 1600) = 2520.
        bitmapWidth = Math.max(widthSize + 200, mOffsetX + bitmapResource.getWidth() + 200);
        bitmapHeight = Math.max(heightSize + 600, mOffsetY + bitmapResource.getHeight() + 600);
        mTempSourceBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        // The drawable is centred horizontally with its top 600 px down, leaving room above it.
        Canvas canvas = new Canvas(mTempSourceBitmap);
        // 超出部分不会显示出来
        canvas.drawBitmap(bitmapResource, (bitmapWidth - bitmapResource.getWidth()) / 2,
                600, null);
        canvas.save();
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTempSourceBitmap != null) {
            try {
                Matrix matrix = new Matrix();
                //从原始位图的指定位置生成一个新的位图
                //参数bitmap是原始位图；参数 x和y是起始像素点坐标；参数 width和height指定新位图的宽高；参数m是一个矩阵，Matrix对象是定义伸缩、旋转、镜像、错切的变换矩阵，它可以为null，若它不为null则必须根据相关参数确保新图的宽高合理；参数 filter是scale时是否使用双线性过滤。
                if (startX == 0)
                    startX = (bitmapWidth - widthSize) / 2;

                // A window reaching past the bitmap's edge makes createBitmap throw; the catch
                // prints it and that frame draws nothing.
                bitmapCopy = Bitmap.createBitmap(mTempSourceBitmap, startX, startY, widthSize, heightSize, matrix, true);

                canvas.drawBitmap(bitmapCopy, matrix, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * drawableId  图片资源
     * x          图片在画布当中的x坐标
     * y          图片在画布当中的y坐标
     */
    public void startScale(int drawableId, int x, int y) {
        //传入数据
        this.mDrawableId = drawableId;
        this.mOffsetX = x;
        this.mOffsetY = y;
        loop();
    }

    public void loop() {
        // A Handler built with no Looper binds to the calling thread's, so loop must be called on
        // a thread that has one, normally the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 291) {
                    // While the finger is down the tick changes nothing, leaving the position to
                    // onTouchEvent.
                    if (isDrag) return;
                    if (isBack) {
                        // Damped spring step: distance 100 gives vx 85, damped to 46.75, so startX
                        // moves 46 px; the moves shrink until velocity is near zero.
                        vx += (endX - startX) * spring;
                        vy += (endY - startY) * spring;
                        startX += (int) (vx *= friction);
                        startY += (int) (vy *= friction);
                        // An overshoot past the target stays inside the canvas, as a drag does.
                        startY = Math.max(0, Math.min(startY, bitmapHeight - heightSize));
                        // Once both velocities are negligible the window snaps exactly onto the
                        // target and the idle bobbing resumes.
                        if (Math.abs(vx) <= 0.000001f && Math.abs(vy) <= 0.000001f) {
                            isBack = false;
                            startX = endX;
                            startY = endY;
                        }
                    } else {
                        //上下波动
                        startX = (bitmapWidth - widthSize) / 2;
                        // Rest position is 200 px above the bitmap's bottom, swinging ±10 px;
                        // angle grows 0.1 rad per 50 ms tick, a cycle of about 63 ticks or 3.1 s.
                        startY = (int) (bitmapHeight - heightSize - 200 + Math.sin(angle) * range);
                        angle += speed;
                    }
                    invalidate();
                }
            }
        };
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The Timer thread only posts a message, so all state changes and invalidate run
                // on the Handler's thread.
                handler.sendEmptyMessage(291);
            }
        }, 0, 50);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDrag = true;
                isBack = false;
                downY = event.getY();
                downX = event.getX();
                // The window position at touch-down becomes the origin the drag offsets are
                // measured from.
                endY = startY;
                endX = startX;
                break;
            case MotionEvent.ACTION_MOVE:
                float currentMoveY = event.getY();
                float currentMoveX = event.getX();

                // The window moves against the finger, so the content follows it; Y is clamped to
                // [0, bitmapHeight - heightSize].
                startY = (int) (endY - currentMoveY + downY);
                if (startY >= bitmapHeight - heightSize)
                    startY = bitmapHeight - heightSize;
                else if (startY < 0)
                    startY = 0;

                startX = (int) (endX - currentMoveX + downX);
                // X is clamped between 10 and bitmapWidth - widthSize.
                if (startX > bitmapWidth - widthSize)
                    startX = bitmapWidth - widthSize;
                else if (startX < 10)
                    startX = 10;

                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Release aims the spring at the rest position used by the idle bobbing and hands
                // motion back to the timer.
                endX = (bitmapWidth - widthSize) / 2;
                endY = bitmapHeight - heightSize - 200;
                isDrag = false;
                isBack = true;
                break;
        }
        // Returning true claims the whole gesture so MOVE and UP events keep arriving.
        return true;
    }

    //停止刷新界面的方法
    public void destroy() {
        // A cancelled Timer cannot be rescheduled; loop makes a new one if called again.
        timer.cancel();
    }

    //增加事件
    public void addBackgroundClickListener(OnBackgroundClickListener listener) {
        this.listener = listener;
    }
}
