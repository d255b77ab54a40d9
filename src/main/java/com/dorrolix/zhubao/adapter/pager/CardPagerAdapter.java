/*
 * Builds each card page in code: a CardView holding a centre-cropped image, with a title strip
 * along the bottom, placed in a FrameLayout with margins. items holds the data. views holds the
 * card built for each position, or null while that page is not instantiated. This lets
 * getCardViewAt hand the live card, together with the base and maximum elevations, to callers by
 * position.
 */
package com.dorrolix.zhubao.adapter.pager;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolix.zhubao.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of cards (image and title); a tap on a card reports its position.
 */
public class CardPagerAdapter extends PagerAdapter {

    /**
     * Max card elevation is this times the base. CardView reserves shadow space for the maximum,
     * so a card can be raised up to four times the base without its shadow being cut off.
     */
    public static final int MAX_ELEVATION_FACTOR = 4;

    private final Context context;
    private final List<CardItem> items = new ArrayList<>();
    private final List<CardView> views = new ArrayList<>();
    private final float baseElevation;
    private OnCardItemClickListener onCardItemClickListener;

    public interface OnCardItemClickListener {
        void onClick(int position);
    }

    public CardPagerAdapter(Context context) {
        this.context = context;
        // This is 2dp in pixels; for example, 6 px at density 3.
        baseElevation = 2 * context.getResources().getDisplayMetrics().density;
    }

    public void addCardItem(CardItem item) {
        // Keeps views the same length as items, so views.set(position, …) in instantiateItem and
        // destroyItem stays in range.
        views.add(null);
        items.add(item);
    }

    public void setOnCardItemClickListener(OnCardItemClickListener listener) {
        onCardItemClickListener = listener;
    }

    public float getBaseElevation() {
        return baseElevation;
    }

    public CardView getCardViewAt(int position) {
        // Returns null for a position out of range or a page that is not built at the moment.
        return position >= 0 && position < views.size() ? views.get(position) : null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so identity is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout page = new FrameLayout(context);
        CardView card = new CardView(context);
        card.setRadius(8 * density);
        card.setCardElevation(baseElevation);
        card.setMaxCardElevation(baseElevation * MAX_ELEVATION_FACTOR);
        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Side margins are 24dp and top and bottom are half that: at density 2 this gives 48 px on
        // the sides and 24 px above and below. The title padding is derived from the same value.
        int margin = (int) (24 * density);
        cardParams.setMargins(margin, margin / 2, margin, margin / 2);
        page.addView(card, cardParams);

        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        card.addView(iv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageUtils.loadImage(items.get(position).getImageUrl(), iv);

        TextView title = new TextView(context);
        title.setText(items.get(position).getTitle());
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(0x66000000);
        title.setPadding(margin / 2, margin / 4, margin / 2, margin / 4);
        card.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCardItemClickListener != null) {
                    // position is the one captured when this page was built.
                    onCardItemClickListener.onClick(position);
                }
            }
        });
        container.addView(page);
        // Records the card, not the FrameLayout wrapper, because the card is what getCardViewAt
        // returns.
        views.set(position, card);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // Cleared so getCardViewAt does not return a card that is no longer shown.
        views.set(position, null);
    }
}
