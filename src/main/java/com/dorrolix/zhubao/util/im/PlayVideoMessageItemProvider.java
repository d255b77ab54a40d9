/*
 * Shows a PlayVideoMessage as a thumbnail in the chat and opens PlayVideoActivity on tap. newView
 * stores a ViewHolder in the view's tag. bindView reads it back and has Glide draw a frame of the
 * video named by the message's name field. onItemClick passes that same field as the activity's
 * url extra.
 */
package com.dorrolix.zhubao.util.im;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.goods.PlayVideoActivity;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = PlayVideoMessage.class)
public class PlayVideoMessageItemProvider extends IContainerItemProvider.MessageProvider<PlayVideoMessage> {


    @Override
    public Spannable getContentSummary(PlayVideoMessage data) {
        return null;

    }

    @Override
    public void onItemClick(View view, int i, PlayVideoMessage videoMessage, UIMessage uiMessage) {
        Intent intent = new Intent(view.getContext(), PlayVideoActivity.class);
        intent.putExtra("url", videoMessage.name);
        intent.putExtra("name", "客服发来的视频");
        view.getContext().startActivity(intent);
    }


    class ViewHolder {
        ImageView imageView;
    }


    @Override
    public void bindView(View v, int position, PlayVideoMessage videoMessage, UIMessage uiMessage) {
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        // frame takes microseconds, so 1000000 picks the frame one second into the video; the same
        // drawable shows while loading and on failure.
        Glide.with(v).load(videoMessage.name).apply(
                new RequestOptions()
                        .frame(1000000)
                        .centerCrop()
                        .error(R.drawable.ic_placeholder_black)
                        .placeholder(R.drawable.ic_placeholder_black)
        )
                .into(viewHolder.imageView);

    }


    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rong_play_video, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.imageView = view.findViewById(R.id.riv);
        view.setTag(viewHolder);
        return view;
    }
}
