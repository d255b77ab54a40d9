/*
 * Renders an EditText as a row of equal boxes for a fixed-length secret code, drawing one dot per
 * entered character instead of the text itself. onMeasure splits the width into mFigures cells
 * plus margins and stores the cell size that onDraw then uses to place the grid lines and dots.
 * The TextWatcher callbacks request a redraw on every edit and forward each change to the
 * listener. They also cut input longer than mFigures and report completion when the length reaches
 * it. The cursor stays hidden, and a touch focuses the field, moves the selection to the end and
 * asks for the soft keyboard.
 */
package com.dorrolix.zhubao.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.njcool.lzccommon.R;
import com.njcool.lzccommon.view.vertifycode.CoolVerificationAction;

public class MyPayPasswordView extends AppCompatEditText
        implements CoolVerificationAction, TextWatcher {

    private int mFigures;//个数
    private int mVerCodeMargin;//间距
    private int mBottomSelectedColor;//下方输入框位置颜色
    private int mBottomNormalColor;
    private float mBottomLineHeight;//下方输入框的高度
    private int mSelectedBackgroundColor;//设置背景色

    /**
     * Recomputed as the text length in onDraw and in each TextWatcher callback.
     */
    private int mCurrentPosition = 0;//当前输入的位置
    /**
     * Side of one cell in pixels. Only onMeasure sets it and onDraw reads it, so a draw before the
     * first measure sees 0.
     */
    private int mEachRectLength = 0;//每个输入框的宽高相等

    private Paint mBottomSelectedPaint;//画笔定义
    private Paint mBottomNormalPaint;
    private Paint mSelectedBackgroundPaint;
    private Paint mNormalBackgroundPaint;

    private OnVerificationCodeChangedListener onCodeChangedListener;

    public MyPayPasswordView(Context context) {
        this(context, null);
    }

    public MyPayPasswordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyPayPasswordView(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read before initPaint, because the paints copy the colors and line
        // height stored here.
        initAttrs(attrs);//引入自定义属性
        setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        initPaint();//初始化画笔
        setFocusableInTouchMode(true);
        // Registered through super so the view hears its own edits, which drive redraws, listener
        // callbacks and the length limit.
        super.addTextChangedListener(this);
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        // This paint strokes the 1 px grid lines that onDraw draws.
        mSelectedBackgroundPaint = new Paint();
        mSelectedBackgroundPaint.setColor(mSelectedBackgroundColor);
        mSelectedBackgroundPaint.setStyle(Paint.Style.STROKE);
        mSelectedBackgroundPaint.setStrokeWidth(1f);
        mNormalBackgroundPaint = new Paint();
        mNormalBackgroundPaint.setColor(getColor(android.R.color.transparent));
        mBottomSelectedPaint = new Paint();
        mBottomNormalPaint = new Paint();
        mBottomSelectedPaint.setColor(mBottomSelectedColor);
        mBottomNormalPaint.setColor(mBottomNormalColor);
        mBottomSelectedPaint.setStrokeWidth(mBottomLineHeight);
        mBottomNormalPaint.setStrokeWidth(mBottomLineHeight);
    }

    /**
     * 按下时获取焦点并弹出键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //让自己获得焦点
                requestFocus();
                setSelection(getText().length());//设置焦点在最后
                showKeyBoard(getContext());
                // Returning false on ACTION_DOWN skips EditText's own touch handling, so the rest
                // of that gesture is not delivered here. Focus, caret position and keyboard are
                // handled above instead.
                return false;

        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置对应的属性配置
     */
    private void initAttrs(AttributeSet attrs) {
        // Defaults when an attribute is absent: 6 cells, no margin, selected bottom color from the
        // current text color, normal bottom color #DBDBDB, line height 5 dp and a dark gray
        // selected background.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.VerCodeEditText);
        mFigures = typedArray.getInteger(R.styleable.VerCodeEditText_figures,
                6);
        mVerCodeMargin = (int) typedArray.getDimension(
                R.styleable.VerCodeEditText_verCodeMargin, 0);
        mBottomSelectedColor = typedArray.getColor(
                R.styleable.VerCodeEditText_bottomSelectedColor, getCurrentTextColor());
        mBottomNormalColor = typedArray.getColor(
                R.styleable.VerCodeEditText_bottomNormalColor, Color.parseColor("#DBDBDB"));
        mBottomLineHeight = typedArray.getDimension(
                R.styleable.VerCodeEditText_bottomLineHeight, dp2px(5));
        mSelectedBackgroundColor = typedArray.getColor(R.styleable.VerCodeEditText_selectedBackgroundColor, getColor(android.R.color.darker_gray));
        typedArray.recycle();
        // Fixed left-to-right direction keeps the layout from being mirrored in right-to-left
        // locales.
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    @Override
    public final void setCursorVisible(boolean visible) {
        // Ignores the argument and always hides the cursor; being final, no subclass can undo
        // this.
        super.setCursorVisible(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int realWidth;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Any width mode other than EXACTLY falls back to the full screen width in pixels.
        realWidth = widthMode == MeasureSpec.EXACTLY ? widthSize : getScreenWidth(getContext());
        // The width left after the mFigures - 1 gaps is split evenly, e.g. 600 px with a 12 px
        // margin and 6 figures gives (600 - 60) / 6 = 90 px per cell.
        mEachRectLength = (realWidth - mVerCodeMargin * (mFigures - 1)) / mFigures;

        int realHeight;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Without an exact height the view takes the cell size as its height, making the cells
        // square (90 px in the example above).
        realHeight = heightMode == MeasureSpec.EXACTLY ? heightSize : mEachRectLength;
        setMeasuredDimension(realWidth, realHeight);
    }

    /**
     * 画出整个背景框和下方的长线
     */
    @Override
    protected void onDraw(Canvas canvas) {
        mCurrentPosition = getText().length();

        // Cell size minus horizontal padding and 1 px; with 90 px cells and no padding each box is
        // 89 px wide.
        int rectWidth = mEachRectLength - getPaddingLeft() - getPaddingRight() - 1;//每一个输入框的宽度
        int rectHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - 1;//每一个输入框的高度
        //画最上和最下的边框线
        canvas.drawLine(0, 0, rectWidth * mFigures, 0,
                mSelectedBackgroundPaint);
        canvas.drawLine(0, rectHeight, rectWidth * mFigures, rectHeight,
                mSelectedBackgroundPaint);
        //画小格子
        for (int pos = 0; pos < mFigures + 1; pos++) {
            // Divider pos sits at pos × (box width + margin), giving mFigures + 1 lines; 6 boxes
            // of 89 px with no margin put them at 0, 89, … 534.
            int startX = rectWidth * pos + mVerCodeMargin * pos;
            canvas.drawLine(startX, 0, startX, rectHeight,
                    mSelectedBackgroundPaint);
        }
        //画小格子内的文本
        String text = getText().toString();
        // Draws one dot per character, whatever was typed, using the view's own text paint so its
        // text size and color apply.
        for (int pos = 0; pos < text.length(); pos++) {
            canvas.save();
            // Horizontal center of cell pos; the center alignment set below puts the dot's middle
            // on it.
            float startX = rectWidth * pos + mVerCodeMargin * pos + rectWidth / 2;
            final TextPaint paint = getPaint();
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(getCurrentTextColor());
            paint.setStyle(Paint.Style.FILL);
            // The baseline centers the glyph's top-to-bottom box in the cell; with top -40, bottom
            // 10 and height 89, baseY = (89 - 10 - 40) / 2 + 40 = 59.5.
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // 基线中间点的y轴计算公式
            float baseY = (rectHeight - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            canvas.drawText(String.valueOf("●"), startX, baseY, paint);
            canvas.restore();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        // postInvalidate only queues a redraw and may be called off the UI thread.
        mCurrentPosition = getText().length();
        postInvalidate();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        mCurrentPosition = getText().length();
        postInvalidate();
        // The listener receives the whole current text, plus the start, before and count of the
        // change.
        if (onCodeChangedListener != null) {
            onCodeChangedListener.onVerCodeChanged(getText(), start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        mCurrentPosition = getText().length();
        postInvalidate();
        // Completion fires only when the length is exactly mFigures.
        if (getText().length() == mFigures) {//如果等于那么回调输入完毕方法
            if (onCodeChangedListener != null) {
                onCodeChangedListener.onInputCompleted(getText());
            }
        } else if (getText().length() > mFigures) {

            // Deleting the extra characters re-enters afterTextChanged with length mFigures, so
            // onInputCompleted fires on that pass; pasting 8 characters into 6 cells keeps the
            // first 6.
            getText().delete(mFigures, getText().length());
        }
    }

    @Override
    public void setFigures(int mFigures) {
        // Only a redraw is requested; mEachRectLength keeps the value from the last measure pass.
        this.mFigures = mFigures;
        postInvalidate();
    }

    @Override
    public void setVerCodeMargin(int mVerCodeMargin) {
        this.mVerCodeMargin = mVerCodeMargin;
        postInvalidate();
    }

    @Override
    public void setBottomSelectedColor(@ColorRes int mBottomSelectedColor) {
        // The argument is a color resource id, resolved to a color value before it is stored.
        this.mBottomSelectedColor = getColor(mBottomSelectedColor);
        postInvalidate();
    }

    @Override
    public void setBottomNormalColor(@ColorRes int mBottomNormalColor) {
        this.mBottomNormalColor = getColor(mBottomNormalColor);
        postInvalidate();
    }

    @Override
    public void setSelectedBackgroundColor(@ColorRes int mSelectedBackgroundColor) {
        this.mSelectedBackgroundColor = getColor(mSelectedBackgroundColor);
        postInvalidate();
    }

    @Override
    public void setBottomLineHeight(int mBottomLineHeight) {
        this.mBottomLineHeight = mBottomLineHeight;
        postInvalidate();
    }

    @Override
    public void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener listener) {
        this.onCodeChangedListener = listener;
    }

    /**
     * Resolves a color resource id to a color value through this view's context.
     */
    private int getColor(@ColorRes int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    /**
     * Converts dp to pixels using the display density and truncates, e.g. 5 dp at density 3 gives
     * 15 px.
     */
    private int dp2px(int dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, getResources().getDisplayMetrics());
    }

    /**
     * Width of the default display in pixels, which onMeasure uses when the width is not exact.
     */
    static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Hides the soft keyboard using the window token of the activity's currently focused view.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus()
                        .getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Asks the input method to show the keyboard for this view with no flags; onTouchEvent calls
     * it right after requestFocus.
     */
    public void showKeyBoard(Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(this, 0);
    }

}
