/*
 * Renders a custom message as a name card when its JSON payload has businessID "name_card". It
 * fills in the avatar, name, id and type label, then wires click handling: a group card opens
 * ConfirmJoinGroupActivity and a personal card opens FriendProfileActivity. Parsed values are kept
 * in holder fields, which the click listener reads when the click happens. The two add-view
 * methods hide all existing children and then insert a caller-supplied view, re-running the base
 * layout for content views.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.MessageInfo;
import com.tencent.qcloud.tuikit.tuichat.ui.interfaces.ICustomMessageViewGroup;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog;

import java.util.HashMap;

public class MessageCustomHolder extends MessageContentHolder implements ICustomMessageViewGroup {

    public static final String TAG = MessageCustomHolder.class.getSimpleName();

    private ImageView mFaceImage;
    private TextView mNameText;
    private TextView mIdText;

    private TextView mTypeText;


    /**
     * Saved by layoutViews so that addMessageContentView can later re-run the base layout for the
     * same message.
     */
    private MessageInfo mMessageInfo;
    private int mPosition;

    /**
     * These are overwritten by every card drawn in this holder, and the click listener reads them
     * at click time, so a click uses the values from the last drawn card.
     */
    public String avatar = "";
    public String name = "";
    public String chatId = "";
    public String typeGroup = "";
    public String groupType = "";
    boolean isGroup = false;
    public MessageCustomHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_name_card;
    }

    @Override
    public void initVariableViews() {

      mFaceImage=rootView.findViewById(R.id.name_card_avatar_iv);
      mNameText=rootView.findViewById(R.id.name_card_name_tv);
      mIdText=rootView.findViewById(R.id.name_card_code_tv);
      mTypeText=rootView.findViewById(R.id.name_card_type_tv);

    }

    @Override
    public void layoutVariableViews(MessageInfo msg, final int position) {

    }

    @Override
    public void layoutViews(MessageInfo msg, final int position) {
        mMessageInfo = msg;
        mPosition = position;
        super.layoutViews(msg, position);

        if (msg == null) {
            return;
        }

        // The payload bytes are decoded with the platform default charset before JSON parsing.
        String str = new String(msg.getCustomElemData());

        HashMap hashMap = null;
        Gson gson = new Gson();
        try {
            // Malformed JSON is only logged; hashMap stays null and nothing is drawn.
            hashMap = gson.fromJson(str, HashMap.class);
        } catch (JsonSyntaxException ex) {
            TUIChatLog.e(TAG, " getCustomJsonMap error ");
        }
        Object businessIdValue = null;
        if (hashMap != null) {
            businessIdValue = hashMap.get("businessID");
        }
        String businessId = null;
        // A businessID that is missing or is not a JSON string leaves businessId null, so the card
        // is not drawn.
        if (businessIdValue instanceof String) {
            businessId = (String) businessIdValue;
        }
        // Any other businessID keeps only what the base layoutViews drew.
        if (TextUtils.equals(businessId, "name_card")) {
            drawNameCardMessage(msg, position);
        }
    }

    private void hideAll() {
        // rootView must be a RelativeLayout, or these casts throw ClassCastException.
        for (int i = 0; i < ((RelativeLayout)rootView).getChildCount(); i++) {
            ((RelativeLayout)rootView).getChildAt(i).setVisibility(View.GONE);
        }
    }

    @Override
    public void addMessageItemView(View view) {
        hideAll();

        // Removing the view first means a repeat call re-inserts it rather than adding it to
        // rootView twice.
        if(view!=null){
            ((RelativeLayout) rootView).removeView(view);
            ((RelativeLayout) rootView).addView(view);
        }
    }

    @Override
    public void addMessageContentView(View view) {
        hideAll();

        // After hideAll, the base layout is re-run with the stored message, so the common message
        // parts are laid out again before the content is swapped.
        super.layoutViews(mMessageInfo, mPosition);

        if(view!=null){
            // Existing content children are hidden so that only the supplied view shows in the
            // frame.
            for (int i = 0; i < msgContentFrame.getChildCount(); i++) {
                msgContentFrame.getChildAt(i).setVisibility(View.GONE);
            }
            msgContentFrame.removeView(view);
            msgContentFrame.addView(view);
        }
    }


    /**
     * Parses the payload a second time. For example, {"name":"A","chatId":"7","isGroup":true}
     * shows name A, id 7 and the group label, and a click then opens ConfirmJoinGroupActivity with
     * all six extras.
     */
    private void drawNameCardMessage(final MessageInfo msg, final int position) {

        try{

        String str = new String(msg.getCustomElemData());
        Log.d(TAG, str);
        Gson gson = new Gson();
        // A JsonSyntaxException thrown here is caught at the end of the method and leaves the card
        // undrawn.
        HashMap hashMap = gson.fromJson(str, HashMap.class);
        if(hashMap!=null){
            // These keys must be JSON strings or missing. A number or boolean here throws
            // ClassCastException, and the catch below leaves the card undrawn.
            avatar = (String) hashMap.get("avatar");
            name = (String) hashMap.get("name");
            chatId = (String) hashMap.get("chatId");
            // Only a JSON true makes a group card; a missing isGroup is a personal card.
            isGroup = Boolean.TRUE.equals(hashMap.get("isGroup"));
            typeGroup = (String) hashMap.get("typeGroup");
            groupType = (String) hashMap.get("groupType");
            // A null or empty avatar falls back to the default user icon.
            if(TextUtils.isEmpty(avatar)){
                GlideEngine.loadImage(mFaceImage,R.drawable.default_user_icon);
            }else{
                GlideEngine.loadImage(mFaceImage,Uri.parse(avatar));
            }

            // Both branches set the name and id the same way; only the type label differs.
            if(isGroup){
               mNameText.setText(name);
               mIdText.setText(chatId);
               mTypeText.setText("群名片");


            }else{
                mNameText.setText(name);
                mIdText.setText(chatId);
                mTypeText.setText("个人名片");

            }

            // The listener is set again each time a card is drawn, replacing the previous one on
            // this frame.
            msgContentFrame.setClickable(true);
            msgContentFrame.setOnClickListener(new View.OnClickListener() {
               @Override
                   public void onClick(View v) {
                         Log.d("click", String.format("点击 isGroup=%b", isGroup));
                         if(isGroup){

                             Bundle bundle = new Bundle();
                             bundle.putString("chatId", chatId);
                             bundle.putString("name", name);
                             bundle.putString("avatar", avatar);
                             bundle.putBoolean("isGroup", isGroup);
                             bundle.putString("typeGroup", typeGroup);
                             bundle.putString("groupType", groupType);
                             // The activity is opened by its registered name, with a Bundle of
                             // extras.
                             TUICore.startActivity("ConfirmJoinGroupActivity",bundle);
                         }else{
                             Bundle bundle = new Bundle();
                             bundle.putString("chatId",chatId);
                             // A personal card passes only the chat id.
                             TUICore.startActivity("FriendProfileActivity",bundle);
                         }

                   }
            });
            msgContentFrame.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onMessageLongClick(v, position, msg);
                    }
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });


        }

        }catch (JsonSyntaxException | ClassCastException exception) {
            // A parse or cast failure only logs, leaving the views as they were before this call.
            Log.e(TAG, exception.toString());
        }
    }

}
