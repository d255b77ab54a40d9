/*
 * Shows a bottom-anchored bidding dialog built from an AuctionVideoBean, with a radio-group tab
 * bar that switches between the set_value and explain panels. The constructor inflates the layout
 * and runs initViews, which wires the listeners and calls fillData. fillData seeds the shown
 * price, the top price value_high, the bid history list and the timeline markers from the bean.
 * Callers then push live updates through setTypeValue (a new top price and bidder), setDataList (a
 * new history) and setType (the auction state), and each of these restyles the single send_value
 * button. A send click posts the chosen price on the EventBus and does not place the bid itself;
 * plus and minus step the shown price by the bean's priceIncrease.
 */
package com.dorrolix.zhubao.activity.Auction;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cy.dialog.BaseDialog;
import com.google.gson.Gson;
import com.njcool.lzccommon.utils.CoolSPUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.model.vo.UserInfoVO;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SetAuctionValueDetailsDialog extends BaseDialog implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private ImageView btnCancel;
    /**
     * Holds the price the user is about to bid. Its text is parsed back into a Double on every
     * plus, minus and send click, so it must always hold a number in String.valueOf form.
     */
    private TextView value;
    private Button send_value;
    private TextView value_add;
    private RecyclerView recyclerView;
    private AuctionDialogFragmentAdapter adapter;
    private GridLayoutManager gridLayoutManager;
    private FragmentManager fragmentManager;
    //当前最高价
    private double value_high = 0.0;
    //加价点
    private ImageView image_point01;
    private ImageView image_line01;
    //出价列表，未出价
    private RelativeLayout no_get_value_parent;
    private LinearLayout value_list;
    //结拍延时
    private TextView end_delay;

    private Context mContext;

    public ViewPager viewPager;
    private String[] titles = {"出价", "说明与保障"};
    private RadioGroup radioGroup;
    private LinearLayout set_value, explain;
    //竞拍初始价格
    private TextView auction_shuoming_price;
    //加价幅度
    private TextView auction_shuoming_price_add;
    //开始时间
    private TextView auction_shuoming_start_time;
    //结束时间
    private TextView auction_shuoming_end_time;
    private ImageView image_line02;
    private ImageView image_line03;
    private ImageView image_line04;
    private ImageView image_point02;
    private ImageView image_point03;
    private ImageView image_point04;
    private ImageView image_point05;
    /**
     * Supplies the starting data and is read by fillData inside the constructor, so it must be
     * non-null. setDataList later replaces its bidHistories, and the more-bids screen reads that
     * list.
     */
    private AuctionVideoBean videoBean;

    /**
     * initViews runs right after setContentView because findViewById only finds views once the
     * layout is inflated. The window then gets a white background and a full-width, wrap-content
     * size.
     */
    public SetAuctionValueDetailsDialog(@NonNull Context context, AuctionVideoBean videoBean) {
        super(context);
        this.mContext = context;
        this.videoBean = videoBean;
        this.gravity(Gravity.BOTTOM);
        this.animType(BaseDialog.AnimInType.BOTTOM);
        this.canceledOnTouchOutside(true);
        this.setContentView(R.layout.dialog_set_auction_value_details);
        initViews();
        GradientDrawable colorDrawable = new GradientDrawable();
        colorDrawable.setColor(getContext().getResources().getColor(R.color.white));
        getWindow().setBackgroundDrawable(colorDrawable);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    //设置出价
    public void setTypeValue(Double value_show, int bidUserId) {
        // value_high is still the top price from before this update, and a higher incoming price
        // is what marks the user as outbid, even when plus has raised the shown price above it.
        if (value.getText() != null) {
            Gson gson = new Gson();
            // The current user here comes from the stored "user" JSON parsed with Gson. setType
            // and fillData read the separate "uid" entry instead.
            String userStr = CoolSPUtil.getDataFromLoacl(getContext(), "user").toString();
            UserInfoVO info = gson.fromJson(userStr, UserInfoVO.class);
            int id = Integer.valueOf(info.getId());
            // If the current user is the top bidder, the button is locked whatever the price.
            // Otherwise it is re-enabled only when the new price is strictly above value_high.
            // An equal or lower price leaves the button as it was.
            if (bidUserId == id) {
                send_value.setText("领先中");
                send_value.setEnabled(false);
                send_value.setBackgroundResource(R.drawable.shape_auction_chujia_input_ash);
            } else if (value_show > value_high) {
                send_value.setText("被超越 继续加价");
                send_value.setEnabled(true);
                send_value.setBackgroundResource(R.drawable.shape_auction_chujia_input);
            }
        }
        // Stored on every call, even when the bidder is the current user, so the next update and
        // the send and minus checks compare against this price. For example, with value_high
        // 100.0, a call with 120.0 leaves value_high at 120.0 and the text at "120.0".
        value_high = value_show;
        value.setText(String.valueOf(value_show));
    }

    //出价列表
    public void setDataList(List<AuctionBidHistoriesBean> voList) {
        // Returns without change until the constructor has built the adapter. voList must be
        // non-null, because its size is read next.
        if (videoBean == null || adapter == null)
            return;
        videoBean.bidHistories = voList;
        int size = videoBean.bidHistories.size();
        // setLine and the branch below only turn views on, so an empty list never hides markers or
        // a list shown by an earlier call.
        setLine(size);
        if (size > 0) {
            value_list.setVisibility(View.VISIBLE);
            no_get_value_parent.setVisibility(View.GONE);
        }
        adapter.setNewData(voList);
    }


    //判断按钮内容
    public void setType(int type) {
        // Any type other than 1, 2 or 4 leaves the button untouched.
        switch (type) {
            case 1://竞拍中
                send_value.setText("出价");
                // Case 1 treats the first history entry as the top bid, as fillData does.
                // bidHistories must be non-null here.
                String mBidUserId = CoolSPUtil.getDataFromLoacl(mContext, "uid"); //当前用户ID
                if (videoBean.bidHistories.size() > 0 &&
                        Integer.valueOf(mBidUserId).intValue() == videoBean.bidHistories.get(0).userId) {

                    send_value.setText("领先中");
                    send_value.setEnabled(false);
                    send_value.setBackgroundResource(R.drawable.shape_auction_chujia_input_ash);

                } else {
                    // When someone else leads or there are no bids, the button keeps the plain
                    // label set above and is re-enabled.
                    send_value.setEnabled(true);
                    send_value.setBackgroundResource(R.drawable.shape_auction_chujia_input);
                }
                break;
            case 2://已结束
                send_value.setText("已结束");
                send_value.setEnabled(false);
                send_value.setBackgroundResource(R.drawable.shape_auction_chujia_input_ash);
                break;
            case 4://结拍成功
                // The button stays disabled even with the green background, and a disabled Button
                // does not deliver clicks to onClick.
                send_value.setText("竞拍成功 去支付");
                send_value.setEnabled(false);
                send_value.setBackgroundResource(R.drawable.shape_auction_chujia_input_grenn);
                break;
        }
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        // A one-column grid lays the bid history out as a vertical list.
        gridLayoutManager = new GridLayoutManager(getContext(), 1);
        image_point01 = (ImageView) findViewById(R.id.image_point01);
        image_point02 = (ImageView) findViewById(R.id.image_point02);
        image_point03 = (ImageView) findViewById(R.id.image_point03);
        image_point04 = (ImageView) findViewById(R.id.image_point04);
        image_point05 = (ImageView) findViewById(R.id.image_point05);
        image_line01 = (ImageView) findViewById(R.id.image_line01);
        image_line02 = (ImageView) findViewById(R.id.image_line02);
        image_line03 = (ImageView) findViewById(R.id.image_line03);
        image_line04 = (ImageView) findViewById(R.id.image_line04);
        auction_shuoming_end_time = (TextView) findViewById(R.id.auction_shuoming_end_time);
        auction_shuoming_start_time = (TextView) findViewById(R.id.auction_shuoming_start_time);
        auction_shuoming_price_add = (TextView) findViewById(R.id.auction_shuoming_price_add);
        auction_shuoming_price = (TextView) findViewById(R.id.auction_shuoming_price);
        recyclerView = (RecyclerView) findViewById(R.id.rcv);
        no_get_value_parent = (RelativeLayout) findViewById(R.id.no_get_value_parent);
        value_list = (LinearLayout) findViewById(R.id.value_list);
        set_value = (LinearLayout) findViewById(R.id.set_value);
        explain = (LinearLayout) findViewById(R.id.explain);
        send_value = (Button) findViewById(R.id.send_value);
        value = (TextView) findViewById(R.id.value);
        value_add = (TextView) findViewById(R.id.value_add);
        end_delay = (TextView) findViewById(R.id.end_delay);
        recyclerView.setLayoutManager(gridLayoutManager);
        btnCancel = (ImageView) findViewById(R.id.btn_cancel);
        radioGroup = (RadioGroup) findViewById(R.id.rg);
        btnCancel.setOnClickListener(this);
        send_value.setOnClickListener(this);
        send_value.setEnabled(true);
        findViewById(R.id.more_value_auction).setOnClickListener(this);
        findViewById(R.id.value_reduce).setOnClickListener(this);
        findViewById(R.id.value_plus).setOnClickListener(this);
        // The listener is registered before check, so onCheckedChanged can run for the default tab
        // and apply its panel visibility and tab styling when the dialog opens.
        radioGroup.setOnCheckedChangeListener(this);
        radioGroup.check(R.id.rb_find_market);

        // fillData needs every view above to be found first.
        fillData();

    }

    private void setLine(int size) {
        if (size == 1) {
            image_point01.setVisibility(View.VISIBLE);
            image_point02.setVisibility(View.VISIBLE);
            image_line01.setVisibility(View.VISIBLE);
        } else if (size == 2) {
            image_point01.setVisibility(View.VISIBLE);
            image_point02.setVisibility(View.VISIBLE);
            image_point03.setVisibility(View.VISIBLE);
            image_line01.setVisibility(View.VISIBLE);
            image_line02.setVisibility(View.VISIBLE);
        } else if (size == 3) {
            image_point01.setVisibility(View.VISIBLE);
            image_point02.setVisibility(View.VISIBLE);
            image_point03.setVisibility(View.VISIBLE);
            image_point04.setVisibility(View.VISIBLE);
            image_line01.setVisibility(View.VISIBLE);
            image_line02.setVisibility(View.VISIBLE);
            image_line03.setVisibility(View.VISIBLE);
        } else if (size >= 4) {
            image_point01.setVisibility(View.VISIBLE);
            image_point02.setVisibility(View.VISIBLE);
            image_point03.setVisibility(View.VISIBLE);
            image_point04.setVisibility(View.VISIBLE);
            image_point05.setVisibility(View.VISIBLE);
            image_line01.setVisibility(View.VISIBLE);
            image_line02.setVisibility(View.VISIBLE);
            image_line03.setVisibility(View.VISIBLE);
            image_line04.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When there are bids, entry 0's price becomes both the shown price and value_high; otherwise
     * initialPrice does. Because send needs a price strictly above value_high, the user must first
     * press plus before a bid is accepted.
     */
    private void fillData() {
        // The adapter may receive a null list. setLine is skipped for a null list, and a null list
        // falls into the no-bids branch below.
        adapter = new AuctionDialogFragmentAdapter(videoBean.bidHistories);
        if (videoBean.bidHistories != null) {
            setLine(videoBean.bidHistories.size());
        }
        recyclerView.setAdapter(adapter);

        if (videoBean.bidHistories != null && videoBean.bidHistories.size() > 0) {
            value_list.setVisibility(View.VISIBLE);
            no_get_value_parent.setVisibility(View.GONE);
            value.setText(String.valueOf(videoBean.bidHistories.get(0).price));
        } else {
            value_list.setVisibility(View.GONE);
            no_get_value_parent.setVisibility(View.VISIBLE);
            value.setText(String.valueOf(videoBean.initialPrice));
        }

        if (videoBean.bidHistories != null && videoBean.bidHistories.size() > 0) {
            //出价最高者
            String uid = CoolSPUtil.getDataFromLoacl(mContext, "uid");
            // A stored uid that is missing or not numeric makes Integer.valueOf throw
            // NumberFormatException.
            int uid_p = Integer.valueOf(uid);
            if (uid_p == videoBean.bidHistories.get(0).userId) {
                send_value.setText("领先中");
                send_value.setEnabled(false);
                send_value.setBackgroundResource(R.drawable.shape_auction_chujia_input_ash);
            } else {
                // Only the enabled state changes here; unlike in setType, the background is left
                // as it is.
                send_value.setEnabled(true);
            }
            value_high = videoBean.bidHistories.get(0).price;
        } else {
            value_high = videoBean.initialPrice;
        }

        // The increment shown here is the same priceIncrease that the plus and minus buttons step
        // by.
        value_add.setText(String.valueOf(videoBean.priceIncrease));
        auction_shuoming_end_time.setText(videoBean.endTime);
        auction_shuoming_start_time.setText(videoBean.startTime);
        auction_shuoming_price_add.setText("加价幅度    ¥" + videoBean.priceIncrease);
        auction_shuoming_price.setText("起拍价       ¥" + videoBean.initialPrice);
        end_delay.setText("结拍延时       " + videoBean.endDelay);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel://关闭弹出框
                this.dismiss();
                break;
            case R.id.more_value_auction://查看更多出价列表
                // Wraps the current history in an AuctionGoodsDetailsBean so the record screen
                // receives it under the "bidHistories" extra.
                Intent intent = new Intent();
                intent.setClass(mContext, AuctionRecodeActivity.class);
                AuctionGoodsDetailsBean bean = new AuctionGoodsDetailsBean();
                bean.bidHistories = videoBean.bidHistories;
                intent.putExtra("bidHistories", bean);
                mContext.startActivity(intent);
                break;
            case R.id.send_value://出价
                // Send rejects any price that is not strictly above value_high. For example, with
                // value_high 100.0, increase 10 and 110.0 shown, minus yields 100.0. Minus allows
                // that, because it only refuses values below value_high, but send then refuses it.
                String price = value.getText() + "";
                if (Double.valueOf(price) <= value_high) {
                    Toast.makeText(mContext, "出价价格不能等于或低于当前最高价格", Toast.LENGTH_SHORT).show();
                    break;
                }
                // An accepted price is posted as a SEND_VALUE_TUI bus event carrying a
                // ViewPageEventAuction. The dialog stays open, and the button only changes when a
                // caller later invokes setTypeValue or setType.
                if (value.getText() != null && !value.getText().equals("0.0")) {
                    ViewPageEventAuction event = new ViewPageEventAuction(Double.valueOf(price));
                    EventBus.getDefault().post(new MyBusEvent(MyBusEvent.SEND_VALUE_TUI, event));
                }
                break;
            case R.id.value_plus://加号
                if (value.getText() != null) {
                    Double value_show = Double.valueOf("" + value.getText());
                    // Plus has no upper bound; each press adds videoBean.priceIncrease to the
                    // shown price.
                    value_show = value_show + videoBean.priceIncrease;
                    value.setText(String.valueOf(value_show));
                }
                break;
            case R.id.value_reduce://减号
                if (value.getText() != null) {
                    Double value_show = Double.valueOf("" + value.getText());
                    value_show = value_show - videoBean.priceIncrease;
                    // The minus floor is value_high itself, so the shown price may drop to exactly
                    // the top price but not below it.
                    if (value_show < value_high) {
                        Toast.makeText(mContext, "出价价格不能小于当前最高价格", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    value.setText(String.valueOf(value_show));
                }
                break;
        }
        // Every click is tracked, including rejected ones, because each case leaves the switch
        // with break rather than return.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each radio button's tag must hold an integer: tag 0 shows set_value, and any other value
        // shows explain. Every child of the group must be a RadioButton for the cast below.
        int checkedIndex = Integer.parseInt(String.valueOf(group.findViewById(checkedId).getTag()));
        if (checkedIndex == 0) {
            set_value.setVisibility(View.VISIBLE);
            explain.setVisibility(View.GONE);
        } else {
            set_value.setVisibility(View.GONE);
            explain.setVisibility(View.VISIBLE);
        }
        for (int index = 0; index < group.getChildCount(); index++) {
            RadioButton rb = (RadioButton) group.getChildAt(index);
            // The checked button is bold at 18sp, with the tab_home drawable and the sel_home_tab
            // colours. Every other button is 15sp in color_999999.
            rb.getPaint().setFakeBoldText(rb.getId() == checkedId);
            rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, (rb.getId() == checkedId ? 18 : 15));
            if (rb.isChecked()) {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.tab_home);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                rb.setCompoundDrawables(null, null, null, drawable);
                rb.setTextColor(Utils.getColorState(R.color.sel_home_tab));
            } else {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.tab_home_white);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                rb.setCompoundDrawables(null, null, null, drawable);
                rb.setTextColor(Utils.getColorState(R.color.color_999999));
                // This last call leaves each unchecked button with no bottom drawable, replacing
                // the tab_home_white one set just above.
                rb.setCompoundDrawables(null, null, null, null);
            }
        }
        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
    }
}
