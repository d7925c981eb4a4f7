// Stands in for the chat kit's chat fragment: a conversation's messages, built in code, with the app's
// name-card holders (MessageNameCardHolder for the signed-in user's own cards, MessageCustomHolder for
// the others'); two buttons that send a friend's or a group's card (picked in SelectContactActivity,
// announced as onContactSelected); a long press on a message offers BottomMenu (scan, save).
package com.tencent.qcloud.tuikit.tuichat.ui.page;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.tencent.qcloud.tuicore.ITUINotification;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.component.fragments.BaseFragment;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.CustomNameCardMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.MessageInfo;
import com.tencent.qcloud.tuikit.tuichat.component.BottomMenu;
import com.tencent.qcloud.tuikit.tuichat.presenter.ChatPresenter;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.MessageContentHolder;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.MessageCustomHolder;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.MessageNameCardHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TUIBaseChatFragment extends BaseFragment implements ITUINotification {
    protected ChatPresenter mPresenter;
    private final List<MessageInfo> mMessages = new ArrayList<>();
    private RecyclerView.Adapter<MessageContentHolder> mAdapter;
    private boolean mPickingCard;
    private View mMenuTarget;

    public void setPresenter(ChatPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPresenter.setChatInfo((ChatInfo) getArguments().getSerializable("chatInfo"));
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new MessageAdapter();
        list.setAdapter(mAdapter);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(getContext());
        bar.addView(cardButton("发送名片", false), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(cardButton("发送群名片", true), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);
        TUICore.registerEvent("onContactSelected", "onContactItemSelect", this);
        return root;
    }

    private Button cardButton(String text, final boolean group) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(v -> {
            mPickingCard = true;
            Bundle bundle = new Bundle();
            bundle.putString("title", group ? "选择群聊" : "选择好友");
            bundle.putBoolean("isGroup", group);
            TUICore.startActivity("SelectContactActivity", bundle);
        });
        return button;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This stub reloads the whole conversation on each resume and after each send, whereas the
        // kit pages through history and adds incoming messages as they arrive.
        loadMessages();
    }

    @Override
    public void onDestroyView() {
        TUICore.unRegisterEvent(this);
        super.onDestroyView();
    }

    private void loadMessages() {
        mPresenter.loadMessages(messages -> {
            mMessages.clear();
            mMessages.addAll(messages);
            mAdapter.notifyDataSetChanged();
        });
    }

    /** The contact picked for a card: sent as a name-card message. */
    @Override
    public void onNotifyEvent(String key, String subKey, Map<String, Object> param) {
        if (!mPickingCard) {
            return;
        }
        mPickingCard = false;
        CustomNameCardMessage card = new CustomNameCardMessage();
        card.avatar = text(param.get("avatar"));
        card.name = text(param.get("name"));
        card.chatId = text(param.get("chatId"));
        card.groupType = text(param.get("groupType"));
        card.isGroup = Boolean.TRUE.equals(param.get("isGroup"));
        mPresenter.sendCustomMessage(new Gson().toJson(card).getBytes(StandardCharsets.UTF_8), this::loadMessages);
    }

    private static String text(Object value) {
        return value == null ? "" : value.toString();
    }

    private void showMenu(View view, int position, MessageInfo messageInfo) {
        mMenuTarget = view;
        new BottomMenu(getActivity(), this::onMenuClick).show();
    }

    /** 扫一扫 opens the camera; 保存图片 saves the pressed message as a picture in the gallery. */
    private void onMenuClick(View button) {
        if (button.getId() == R.id.scan_btn) {
            startActivity(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        } else if (button.getId() == R.id.save_btn) {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, mMenuTarget.getWidth()), Math.max(1, mMenuTarget.getHeight()),
                    Bitmap.Config.ARGB_8888);
            mMenuTarget.draw(new Canvas(bitmap));
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            File file = new File(dir, System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                ToastUtil.toastShortMessage("保存成功");
            } catch (IOException e) {
                ToastUtil.toastShortMessage("保存失败");
            }
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
    }

    private class MessageAdapter extends RecyclerView.Adapter<MessageContentHolder> {
        @Override
        public int getItemViewType(int position) {
            // The holder is chosen by sender alone in this stub: the signed-in user's messages get
            // MessageNameCardHolder and all others MessageCustomHolder, whereas the kit picks a
            // holder by message type.
            return mMessages.get(position).isSelf() ? 1 : 0;
        }

        @NonNull
        @Override
        public MessageContentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RelativeLayout item = new RelativeLayout(parent.getContext());
            item.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
            MessageContentHolder holder = viewType == 1 ? new MessageNameCardHolder(item) : new MessageCustomHolder(item);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // one's own messages on the right
            params.addRule(viewType == 1 ? RelativeLayout.ALIGN_PARENT_END : RelativeLayout.ALIGN_PARENT_START);
            holder.msgContentFrame.setLayoutParams(params);
            holder.setOnItemLongClickListener(TUIBaseChatFragment.this::showMenu);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull MessageContentHolder holder, int position) {
            holder.layoutViews(mMessages.get(position), position);
        }

        @Override
        public int getItemCount() {
            return mMessages.size();
        }
    }
}
