// Stand-in for RongCloud IMKit 2.x (not served): the conversation screen. It reads the conversation from the hosting
// activity's rong://<package>/conversation/<type>?targetId=... address, lists the stored messages of that conversation,
// each drawn by the item provider registered for its message class (others as plain text), marks them read, follows
// every change of the store, and sends typed text through onSendToggleClick.
package io.rong.imkit.fragment;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

/**
 * Renders the conversation screen with a bare message list, one text box and a send button. The
 * kit's own fragment also has emoji, voice and plugin panels in its input area.
 */
public class ConversationFragment extends Fragment {
    private Conversation.ConversationType type;
    private String targetId;
    private final List<Message> messages = new ArrayList<>();
    private ListView listView;
    private EditText input;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return messages.get(position).getMessageId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return itemView(position, parent);
        }
    };
    private final Runnable observer = new Runnable() {
        @Override
        public void run() {
            reload();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(context);
        listView.setDivider(null);
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(context);
        input = new EditText(context);
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendToggleClick(v, input.getText().toString());
                input.setText("");
            }
        });
        bar.addView(send);
        root.addView(bar);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initFragment(getActivity().getIntent().getData());
    }

    protected void initFragment(Uri uri) {
        if (uri == null) return;
        for (Conversation.ConversationType t : Conversation.ConversationType.values()) {
            if (t.getName().equalsIgnoreCase(uri.getLastPathSegment())) type = t;
        }
        targetId = uri.getQueryParameter("targetId");
        reload();
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.getInstance().addObserver(observer);
        reload();
    }

    @Override
    public void onPause() {
        super.onPause();
        RongIMClient.getInstance().removeObserver(observer);
    }

    private void reload() {
        if (type == null || targetId == null) return;
        RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId, null);
        RongIMClient.getInstance().getHistoryMessages(type, targetId, -1, Integer.MAX_VALUE, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> list) {
                messages.clear();
                messages.addAll(list);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        // The list is redrawn right after the history call because this stub's RongIMClient fills
        // messages before returning. The library's client hands history to the callback
        // asynchronously.
        adapter.notifyDataSetChanged();
        if (listView != null && !messages.isEmpty()) listView.setSelection(messages.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private View itemView(final int position, ViewGroup parent) {
        Context context = parent.getContext();
        final Message message = messages.get(position);
        final MessageContent content = message.getContent();
        final IContainerItemProvider.MessageProvider provider = RongIM.getInstance().getMessageTemplate(content.getClass());
        ProviderTag tag = provider == null ? null : provider.getClass().getAnnotation(ProviderTag.class);
        boolean center = content instanceof InformationNotificationMessage || (tag != null && tag.centerInHorizontal());
        boolean mine = message.getMessageDirection() == Message.MessageDirection.SEND;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(16, 8, 16, 8);
        row.setGravity(center ? Gravity.CENTER_HORIZONTAL : mine ? Gravity.END : Gravity.START);
        if (!center && (tag == null || tag.showPortrait())) {
            TextView name = new TextView(context);
            name.setTextColor(Color.GRAY);
            name.setText(senderName(message));
            row.addView(name);
        }
        final UIMessage uiMessage = UIMessage.obtain(message);
        if (provider != null) {
            final View view = provider.newView(context, row);
            provider.bindView(view, position, content, uiMessage);
            row.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    provider.onItemClick(v, position, content, uiMessage);
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    provider.onItemLongClick(v, position, content, uiMessage);
                    return true;
                }
            });
        } else {
            TextView text = new TextView(context);
            text.setText(content instanceof TextMessage ? ((TextMessage) content).getContent()
                    : content instanceof ImageMessage ? "[图片]"
                    : content instanceof InformationNotificationMessage ? ((InformationNotificationMessage) content).getMessage() : "[消息]");
            row.addView(text);
        }
        return row;
    }

    private String senderName(Message message) {
        UserInfo user = message.getContent().getUserInfo();
        if (user == null) user = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
        return user != null && user.getName() != null ? user.getName() : message.getSenderUserId() == null ? "" : message.getSenderUserId();
    }

    /**
     * Only plain text is sent here, without mention info. The kit's version also takes @-mention
     * data from RongMentionManager and attaches it to the text message.
     */
    public void onSendToggleClick(View v, String text) {
        if (text == null || text.trim().isEmpty()) return;
        RongIM.getInstance().sendMessage(Message.obtain(targetId, type, TextMessage.obtain(text)), null, null, (IRongCallback.ISendMessageCallback) null);
    }

    /**
     * The picked images are dropped in this stub. In the kit, this call sends the chosen pictures
     * as image messages.
     */
    public void onImageResult(LinkedHashMap<String, Integer> selectedImages, boolean isFull) {
    }

    public void onResendItemClick(Message message) {
        RongIM.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMessageCallback) null);
    }
}
