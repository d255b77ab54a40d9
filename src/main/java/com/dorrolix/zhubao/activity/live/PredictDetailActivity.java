/*
 * Shows one live-stream forecast: initData reads the forecast id from the launching intent and
 * asks the presenter for its details, and onResponse turns the reply into a BookLiveBean that
 * fillData spreads over the header, the booking button, a strip of thumbnails and a banner of the
 * same images. The thumbnail strip and the banner stay in step both ways: tapping a thumbnail
 * moves the banner, and each banner page change re-highlights a thumbnail through selectImage. The
 * booking button sends one booking request and flips the bean and button to the booked state at
 * once, without waiting for the reply.
 */
package com.dorrolix.zhubao.activity.live;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;
import com.njcool.lzccommon.view.banner.BannerView;
import com.njcool.lzccommon.view.banner.GlideImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.model.live.BookLiveBean;
import com.dorrolix.zhubao.model.live.LiveBean;
import com.dorrolix.zhubao.presenter.LivePresenter;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.UIUtils;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpResult;

public class PredictDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

    /**
     * Request code for the detail call; the presenter request carries it and onResponse switches
     * on it as num.
     */
    private static final int GET_LIVE_DETAIL = 0;

    /**
     * Request code for booking; onResponse has no case for it, so its reply is handled only by
     * super.onResponse.
     */
    private static final int BOOK_LIVE = 1;

    private LivePresenter presenter = new LivePresenter(this);

    private RoundedImageView rivAvatar;
    private TextView tvNickname;
    private TextView tvBook;
    private TextView tvWatchPeople;
    private TextView tvStatus;
    private TextView tvName;
    private LinearLayout llImages;
    private TextView tvAbout;
    private TextView tvDesc;
    private BannerView bannerView;

    /**
     * Forecast id taken from the intent's "id" extra, which PredictListActivity puts there when a
     * row is tapped.
     */
    private String id;

    /**
     * Stays null until a successful detail reply; fillData and the booking click both read it.
     */
    private BookLiveBean bookLiveBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_predict_detail);
        // Views are bound before initData because the request it starts ends in fillData writing
        // to them.
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        rivAvatar = (RoundedImageView) findViewById(R.id.riv_avatar);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        tvBook = (TextView) findViewById(R.id.tv_like);
        tvWatchPeople = (TextView) findViewById(R.id.tv_watch_people);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvName = (TextView) findViewById(R.id.tv_name);
        llImages = (LinearLayout) findViewById(R.id.ll_images);
        tvAbout = (TextView) findViewById(R.id.tv_about);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        bannerView = (BannerView) findViewById(R.id.banner);
    }

    @Override
    public void initData() {
        super.initData();
        setMyTitle("预告详情");
        id = getIntent().getStringExtra("id");
        presenter.getBookLiveDetail(GET_LIVE_DETAIL, id);

    }

    @Override
    public void onResponse(int num, HttpResult result) {
        super.onResponse(num, result);
        switch (num){
            case GET_LIVE_DETAIL:
                // Every view is filled from this bean, so fillData only runs after this response
                // arrives, and only when it carries the forecast.
                if (!result.status) {
                    Utils.showToast(result.message, Toast.LENGTH_SHORT);
                    break;
                }
                // The forecast payload sits under the reply's "data" key.
                bookLiveBean = BookLiveBean.getBean(result.object.optJSONObject("data"));
                fillData();
                break;
        }
    }

    private void fillData() {
        tvNickname.setText(bookLiveBean.liveBean.adminBean.name);
        ImageUtils.loadImage(bookLiveBean.liveBean.adminBean.imgurl, rivAvatar);
        tvNickname.setText(bookLiveBean.liveBean.title);
        tvStatus.setBackgroundResource(UIUtils.getLiveStatusDrawable(bookLiveBean.liveBean.currentStatues));
        tvWatchPeople.setText(bookLiveBean.booking_count + "预约");
        // The activity itself handles this tap; onClick tells it apart by the tv_like id.
        tvBook.setOnClickListener(this);
        // Booked shows "已预约" on one background, otherwise "立即预约"; onClick switches to this same
        // booked look.
        if (bookLiveBean.booking){
            tvBook.setText("已预约");
            tvBook.setBackgroundResource(R.drawable.bg_live_info_02);
        } else {
            tvBook.setText("立即预约");
            tvBook.setBackgroundResource(R.drawable.indicator_circle_selected);
        }
        // Cleared first so a repeated fill does not stack a second set of thumbnails.
        llImages.removeAllViews();
        // One LayoutParams object is shared by every thumbnail: 50dp square with a 10dp gap on the
        // right.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dip2px(50), Utils.dip2px(50));
        params.rightMargin = Utils.dip2px(10);
        for (int i = 0; i < bookLiveBean.imgList.size(); i++) {
            String url = bookLiveBean.imgList.get(i);
            RoundedImageView imageView = new RoundedImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The index stored under the riv_background key is read back by onClickListener to
            // know which image was tapped.
            imageView.setTag(R.id.riv_background, i);
            imageView.setCornerRadius(Utils.dip2px(4));
            ImageUtils.loadImage(url, imageView);
            imageView.setBorderWidth(R.dimen.prediction_image_border_width);
            // Only the first thumbnail starts with the golden border, matching the banner's first
            // page.
            if (i == 0){
                imageView.setBorderColor(Utils.getColor(R.color.golden));
            } else {
                // Colour 0 is fully transparent in ARGB, so the border does not show.
                imageView.setBorderColor(0);
            }
            imageView.setOnClickListener(onClickListener);
            llImages.addView(imageView, params);
        }
        tvAbout.setText("关于" + bookLiveBean.title);
        tvDesc.setText(bookLiveBean.desc);
        tvName.setText(LiveBean.getPrettyTime(bookLiveBean.liveBean.begintime) + "开播");
        // The banner is built from the same URL list as the thumbnails, so both share indices;
        // autoplay is off, so pages change only by swipe or thumbnail tap.
        bannerView.setImages(bookLiveBean.imgList)
                .setBannerStyle(0)
                .setImageLoader(new GlideImageLoader())
                .isAutoPlay(false)
                .start();
        // Registered so banner swipes update the thumbnail highlight through onPageSelected.
        bannerView.setOnPageChangeListener(this);
    }

    /**
     * Shared by every thumbnail: highlights the tapped one and moves the banner pager to the
     * tapped index plus one.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            int position = (int) v.getTag(R.id.riv_background);
            selectImage(position);
            bannerView.viewPager.setCurrentItem(position + 1);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Gives the thumbnail at position the golden border and clears all others; a position outside
     * the child range leaves every border cleared.
     */
    private void selectImage(int position) {
        for (int i = 0; i < llImages.getChildCount(); i++) {
            RoundedImageView child = (RoundedImageView) llImages.getChildAt(i);
            if (i == position){
                child.setBorderColor(Utils.getColor(R.color.golden));
            } else {
                child.setBorderColor(0);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_like){
            // Once booked, further taps send nothing.
            if (!bookLiveBean.booking){
                presenter.bookLive(BOOK_LIVE, bookLiveBean.live_id);
                // Marked booked before any reply arrives, so a quick second tap cannot send a
                // duplicate request.
                bookLiveBean.booking = true;
                tvBook.setText("已预约");
                tvBook.setBackgroundResource(R.drawable.bg_live_info_02);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Wraps the page index into the thumbnail range: with 3 thumbnails, page 4 gives 4 % 3 = 1
        // and highlights the second one.
        selectImage(position % llImages.getChildCount());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
