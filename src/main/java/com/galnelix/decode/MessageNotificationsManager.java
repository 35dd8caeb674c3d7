/*
 * Shows new-message notifications for NotificationMessage data, counting messages per sender in
 * messageMap to choose the text. With one sender the text is that sender's count; once there are
 * several, it is the number of distinct senders. Every message notification is cancelled and then
 * posted under DOWNLOAD_FLAG, so each new one replaces the one before. The singleton registers
 * itself with the default EventBus when it is first created.
 */
package com.galnelix.decode;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.valsato.convenientlift.R;
import com.galnelix.app.ZwyContextKeeper;
import com.galnelix.common.util.ZwyOSInfo;
import com.galnelix.dada.data.NotificationMessage;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class MessageNotificationsManager {
	private static  MessageNotificationsManager  messageNotificationsManager;
	public static int MESSAGE_FLAG=3000;
	public static int DOWNLOAD_FLAG=4000;
	int messageCount;
	int userCount;
	/**
	 * Creating the instance is what registers it with EventBus, so nothing is delivered to it
	 * before the first call.
	 */
	public static  MessageNotificationsManager  getMessageNotificationsManager(){
		if(null==messageNotificationsManager){
			messageNotificationsManager=new MessageNotificationsManager();
		}
		return messageNotificationsManager;

	}
	private MessageNotificationsManager(){
		EventBus.getDefault().register(this);
	}

	/**
	 * Keyed by sender userID, valued by that sender's message count; entries are only added or
	 * incremented here, and closeNotification does not reset them.
	 */
	HashMap<String,Integer> messageMap=new HashMap<String,Integer>();
	public void showNotificationMessage(NotificationMessage noticationMesage){

		// Example: A's first message shows its own text. A's second message shows "2条新消息", the
		// stored 1 plus 1. B's first message then adds B and shows "2个人发来新消息", and any later
		// message from A or B keeps showing that sender count.
		if(messageMap.isEmpty()){
			showMessageNotification(noticationMesage.name,noticationMesage.message,noticationMesage.uri);
			messageMap.put(noticationMesage.userID, 1);
		}
		else{

			if(messageMap.containsKey(noticationMesage.userID)){
				if(messageMap.size()>1){
					showMessageNotification(noticationMesage.name, messageMap.size()+"个人发来新消息",noticationMesage.uri);
				}else{
					// Evaluated left to right, so the Integer count plus 1 is added before the
					// string is appended.
					showMessageNotification(noticationMesage.name, messageMap.get(noticationMesage.userID)+1+"条新消息",noticationMesage.uri);
				}
				messageMap.put(noticationMesage.userID, messageMap.get(noticationMesage.userID)+1);
			}
			else{
				messageMap.put(noticationMesage.userID, 1);
				showMessageNotification(noticationMesage.name, messageMap.size()+"个人发来新消息",noticationMesage.uri);

			}


		}
	}


	public void onEventMainThread(NotificationMessage noticationMesage){
	}
	public static void showMessageNotification(String title,String message,String uri){
		NotificationManager mNotificationMgr =
				(NotificationManager) ZwyContextKeeper.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancelling and re-notifying under the same id keeps at most one message notification on
		// screen.
		mNotificationMgr.cancel(DOWNLOAD_FLAG);
		Notification n = new Notification();
		n.tickerText =message;
		n.when = System.currentTimeMillis();
		// FLAG_AUTO_CANCEL removes the notification when it is tapped, which fires the ACTION_VIEW
		// intent for uri.
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		n.icon = R.drawable.logo;
		Intent in=new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		// FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the application
		// context rather than from an activity.
		in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		n.contentView =new RemoteViews(ZwyContextKeeper.getInstance().getPackageName(),R.layout.message_notification_view);
		n.contentView.setTextViewText(R.id.title,title);
		n.contentView.setTextViewText(R.id.message,message);
		n.contentView.setImageViewResource(R.id.notify_icon,R.drawable.logo);
		String nitofication=message;
		PendingIntent pintent = PendingIntent.getActivity(ZwyContextKeeper.getInstance(), 0, in, PendingIntent.FLAG_UPDATE_CURRENT);
		n.contentIntent = pintent;
		n.setLatestEventInfo(ZwyContextKeeper.getInstance(), ZwyOSInfo.getAppName(), nitofication,pintent);

		mNotificationMgr.notify(DOWNLOAD_FLAG, n);
	}
	public void closeNotification(int id){
		try{
			NotificationManager mNotificationMgr =
					(NotificationManager) ZwyContextKeeper.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
			// Any exception from the system service is swallowed, so this method never throws.
			mNotificationMgr.cancel(id);
		}catch(Exception e){

		}

	}



}
