/*
 * Supplies the chat-list row for `StateMessage` content, centred and without a portrait. It
 * inflates a fixed layout and shows no per-message data; its summary is null and clicks do
 * nothing.
 */
package com.dorrolix.zhubao.util.im;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrolix.zhubao.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = StateMessage.class, showPortrait = false, centerInHorizontal = true)
public class ConfirmOrderMessageItemProvider extends IContainerItemProvider.MessageProvider<StateMessage> {

    @Override
    public void bindView(View view, int i, StateMessage stateMessage, UIMessage uiMessage) {
        // The tag is always the `ViewHolder` set in `newView`, so the cast holds for views this
        // provider created.
        ViewHolder holder = (ViewHolder) view.getTag();

    }

    @Override
    public Spannable getContentSummary(StateMessage stateMessage) {
        return null;
    }

    @Override
    public void onItemClick(View view, int i, StateMessage stateMessage, UIMessage uiMessage) {

    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // Inflated with no parent, so the row gets the layout's own root parameters. An empty
        // holder is attached as the tag.
        View view = LayoutInflater.from(context).inflate(R.layout.rong_message_confirmed_order, null);
        view.setTag(new ViewHolder());
        return view;
    }

    class ViewHolder {

    }
}
