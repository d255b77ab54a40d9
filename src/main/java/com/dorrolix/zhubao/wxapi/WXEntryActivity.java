package com.dorrolix.zhubao.wxapi;

import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat hands its answer to a shared message to this screen, which takes it as the pay screen
 * does. A successful share goes on as bus event 2, on which the live room thanks the sharer in its
 * chat.
 */
public class WXEntryActivity extends WXPayEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendMessageToWX.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new MyBusEvent(MyBusEvent.LIVE_WECHAT_SHARE_SUCCESS, null));
        }
    }
}
