/*
 * Shows a ServiceEvaluateMessage as a rating form in the chat list and submits it. newView
 * inflates the layout and stores a ViewHolder as the view's tag. bindView runs for each message
 * that reuses the view: it restores the rating and text from the message object, switches
 * read-only mode and wires listeners that write edits back into that object. Pressing OK hands the
 * rating to OrderPresenter, whose reply reaches onResponse, which deletes the form message and
 * sends a notification to the conversation target. One presenter serves every row this provider
 * binds.
 */
package com.dorrolix.zhubao.util.im;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.base.BaseView;
import com.dorrolix.zhubao.presenter.OrderPresenter;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.http.HttpUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;

/**
 * 服务评价自定义消息
 */
@ProviderTag(messageContent = ServiceEvaluateMessage.class)
public class ServiceEvaluateMessageItemProvider extends IContainerItemProvider.MessageProvider<ServiceEvaluateMessage> implements BaseView {

    /**
     * Request id passed to the presenter and checked in onResponse to recognise the submit reply.
     */
    private static final int COMMIT = 0;
    private OrderPresenter presenter;

    public ServiceEvaluateMessageItemProvider() {
        presenter = new OrderPresenter(this);
    }

    class ViewHolder {
        RadioGroup radioGroup;
        EditText editText;
        TextView tvCancel, tvOk, tvHint;
        /**
         * Keeps the watcher currently attached so the next bind can remove it.
         */
        TextWatcher textWatcher;
    }

    @Override
    public void bindView(View view, int i, final ServiceEvaluateMessage content, final UIMessage uiMessage) {
        final ViewHolder holder = (ViewHolder) view.getTag();
        // Listeners are detached before the check state and text are set. Otherwise these
        // programmatic changes would write into the message of an earlier bind.
        holder.radioGroup.setOnCheckedChangeListener(null);
        // Each radio button's tag holds a score string, and the stored score picks a button by tag
        // equality. For example, score "4" checks the child tagged "4", while an empty or
        // unmatched score clears the group.
        View checkedView = holder.radioGroup.findViewWithTag(content.score);
        if (checkedView != null) {
            holder.radioGroup.check(checkedView.getId());
        } else {
            holder.radioGroup.clearCheck();
        }
        if (holder.textWatcher != null) {
            holder.editText.removeTextChangedListener(holder.textWatcher);
        }
        holder.editText.setText(content.evaluate_words);
        holder.editText.setSelection(content.evaluate_words.length());
        // customerState "1" means the customer has already rated, so the form becomes read-only:
        // OK is hidden and the text and every radio child are disabled.
        if (content.customerState.equals("1")) {
            holder.tvOk.setVisibility(View.GONE);
            holder.tvHint.setText("已为服务评价");
            holder.editText.setEnabled(false);
            for (int j = 0; j < holder.radioGroup.getChildCount(); j++) {
                holder.radioGroup.getChildAt(j).setEnabled(false);
            }
        } else {
            holder.tvOk.setVisibility(View.VISIBLE);
            holder.tvHint.setText("服务评价");
            holder.editText.setEnabled(true);
            for (int j = 0; j < holder.radioGroup.getChildCount(); j++) {
                holder.radioGroup.getChildAt(j).setEnabled(true);
            }
        }
        holder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Writing back into the message object lets a later rebind of this row restore the
                // choice made before it scrolled away.
                content.score = String.valueOf(group.findViewById(checkedId).getTag());
            }
        });
        holder.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                content.evaluate_words = s.toString();
            }
        };
        holder.editText.addTextChangedListener(holder.textWatcher);
        holder.tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting needs a checked rating. It sends the checked button's tag as the
                // score, together with the typed text, the conversation target and this message's
                // id.
                if (holder.radioGroup.getCheckedRadioButtonId() == View.NO_ID) return;
                String evaluateWords = holder.editText.getText().toString();
                String s = String.valueOf(holder.radioGroup.findViewById(holder.radioGroup.getCheckedRadioButtonId()).getTag());
                presenter.evaluateService(COMMIT, evaluateWords, uiMessage.getTargetId(), s, uiMessage.getMessageId());
            }
        });
    }

    @Override
    public Spannable getContentSummary(ServiceEvaluateMessage content) {
        return null;
    }

    @Override
    public void onItemClick(View view, int i, ServiceEvaluateMessage content, UIMessage uiMessage) {

    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.rong_message_evaluate, null);
        ViewHolder holder = new ViewHolder();
        holder.radioGroup = view.findViewById(R.id.rg);
        holder.editText = view.findViewById(R.id.et);
        holder.tvCancel = view.findViewById(R.id.tv_cancel);
        holder.tvOk = view.findViewById(R.id.tv_ok);
        holder.tvHint = view.findViewById(R.id.tv_hint);
        view.setTag(holder);
        return view;
    }

    @Override
    public void onResponse(int id, HttpResult t) {
        // Only a successful reply to the submit request acts; the response supplies the messageId,
        // targetId, content and score used below.
        if (id == COMMIT && t.status) {
            int messageId = t.object.optInt("messageId");
            final String targetId = t.object.optString("targetId");
            final String content = t.object.optString("content");
            final String score = t.object.optString("score");

            // The form message is deleted locally and replaced by an information notification. It
            // is sent privately to targetId with the sender's cached user info and an extra of
            // "5/0/" plus score and content; for example, score 4 with "好" gives "5/0/4/好".
            RongIM.getInstance().deleteMessages(new int[]{messageId}, null);
            InformationNotificationMessage commandNotificationMessage = InformationNotificationMessage.obtain("您评价了服务");
            commandNotificationMessage.setUserInfo(RongUserInfoManager.getInstance().getUserInfo(HttpUtils.getUserId()));
            commandNotificationMessage.setExtra("5/0/" + score + "/" + content);
            Message message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE,commandNotificationMessage);
            RongIM.getInstance().sendMessage(message, "pushContent", (String) null, (RongIMClient.SendMessageCallback) null);
        }
    }
}
