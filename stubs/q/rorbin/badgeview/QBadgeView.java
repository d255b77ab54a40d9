// Stand-in for BadgeView (q.rorbin.badgeview, not served): a number badge drawn over the top-right corner
// of a bound view (through the view's overlay). 0 hides it, a negative number shows a dot, above 99 "99+".
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

public class QBadgeView extends View {
    private View target;
    private int number;
    private float textSize, padding, offset;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable badge = new Drawable() {
        @Override
        public void draw(Canvas canvas) {
            drawBadge(canvas);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    };

    public QBadgeView(Context context) {
        super(context);
        textSize = dp(11);
        padding = dp(5);
        offset = dp(1);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public QBadgeView bindTarget(View view) {
        if (target != null) target.getOverlay().remove(badge);
        target = view;
        // The badge is drawn in the target's overlay and the view tree stays as it is; the library
        // instead puts the target into a badge container in the target's parent, where the
        // QBadgeView itself draws.
        view.getOverlay().add(badge);
        view.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                if (v == target) update();
            }
        });
        update();
        return this;
    }

    public QBadgeView setBadgeNumber(int badgeNumber) {
        number = badgeNumber;
        update();
        return this;
    }

    public int getBadgeNumber() {
        return number;
    }

    /** The text shown: "" for the dot, null when hidden. */
    public String getBadgeText() {
        return number == 0 ? null : number < 0 ? "" : number > 99 ? "99+" : String.valueOf(number);
    }

    public QBadgeView setBadgeTextSize(float size, boolean isDpValue) {
        textSize = isDpValue ? dp(size) : size;
        update();
        return this;
    }

    public QBadgeView setBadgePadding(float value, boolean isDpValue) {
        padding = isDpValue ? dp(value) : value;
        update();
        return this;
    }

    public QBadgeView setGravityOffset(float value, boolean isDpValue) {
        offset = isDpValue ? dp(value) : value;
        update();
        return this;
    }

    private void update() {
        if (target == null) return;
        badge.setBounds(0, 0, target.getWidth(), target.getHeight());
        target.invalidate();
    }

    private void drawBadge(Canvas canvas) {
        String text = getBadgeText();
        if (text == null || target == null) return;
        paint.setTextSize(textSize);
        Rect bounds = badge.getBounds();
        float h = text.isEmpty() ? padding * 2 : textSize + padding * 2;
        float w = text.isEmpty() ? h : Math.max(h, paint.measureText(text) + padding * 2);
        RectF box = new RectF(bounds.right - offset - w, offset, bounds.right - offset, offset + h);
        paint.setColor(Color.RED);
        canvas.drawRoundRect(box, h / 2, h / 2, paint);
        if (text.isEmpty()) return;
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, box.centerX(), box.centerY() - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
