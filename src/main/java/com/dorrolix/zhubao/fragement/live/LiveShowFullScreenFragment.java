package com.dorrolix.zhubao.fragement.live;

import com.dorrolix.zhubao.activity.live.NewLiveShowFragment3;

/**
 * The full-screen page of the live room pager: an empty, see-through page, so the video alone
 * shows. The same page as the newer live room's NewLiveShowFragment3.
 */
public class LiveShowFullScreenFragment extends NewLiveShowFragment3 {
}
