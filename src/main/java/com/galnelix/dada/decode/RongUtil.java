/*
 * Static helpers that send one message to a single user in a private RongIM conversation, passing
 * null as the fourth argument of sendMessage and handing the outcome to the given callback. The
 * three methods differ only in the declared type of the message they accept. When
 * RongIM.getInstance() returns null, nothing is sent and the callback is never invoked.
 */
package com.galnelix.dada.decode;

import com.galnelix.dada.data.RongMessage;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.InformationNotificationMessage;

public class RongUtil {
    public static final void sendInformationNotificationMessage(String targetId, InformationNotificationMessage informationNotificationMessage, RongIMClient.SendMessageCallback callback){
        RongIM rongIM = RongIM.getInstance();
        if (null!=rongIM){
            RongIM.getInstance().getRongClient().sendMessage(Conversation.ConversationType.PRIVATE, targetId,informationNotificationMessage, null, callback);
        }
    }

    public static final void sendRongMessage(String targetId, RongMessage rongMessage, RongIMClient.SendMessageCallback callback){
        RongIM rongIM = RongIM.getInstance();
        if (null!=rongIM){
            RongIM.getInstance().getRongClient().sendMessage(Conversation.ConversationType.PRIVATE, targetId,rongMessage, null, callback);
        }
    }

    /**
     * The most general form, taking any MessageContent.
     */
    public static final void sendMessage(String targetId, MessageContent rongMessage, RongIMClient.SendMessageCallback callback){
        RongIM rongIM = RongIM.getInstance();
        if (null!=rongIM){
            RongIM.getInstance().getRongClient().sendMessage(Conversation.ConversationType.PRIVATE, targetId,rongMessage, null, callback);
        }
    }
}
