package com.valsato.convenientlift.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.valsato.convenientlift.R;
import com.valsato.convenientlift.util.SmileUtils;
import com.galnelix.decode.ImageLoaderManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over the chat conversation list. Each row shows the peer or group avatar, a display
 * name, a preview of the last message, its time and the unread count.
 */
public class ChatAllHistoryAdapter extends BaseAdapter {

	private List<EMConversation> conversationList;
	private Context mContext;

	/**
	 * textViewResourceId is not read. The list is kept by reference, so changes the caller makes
	 * to it appear after notifyDataSetChanged.
	 */
	public ChatAllHistoryAdapter(Context context, int textViewResourceId, List<EMConversation> objects) {
		this.mContext = context;
		conversationList = objects;
	}
	@Override
	public int getCount() {
		return conversationList.size();
	}

	@Override
	public Object getItem(int position) {
		return conversationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		List<EMMessage> mesg = new ArrayList<EMMessage>();
		List<EMConversation> conver = new ArrayList<EMConversation>();
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_chathistory_list, null);
			holder.avater_img = (ImageView) convertView.findViewById(R.id.avater_img);
			holder.tvName = (TextView) convertView.findViewById(R.id.chat_name);
			holder.tvContent = (TextView) convertView.findViewById(R.id.content);
			holder.tvNum = (TextView) convertView.findViewById(R.id.message_num);
			holder.tvTime = (TextView) convertView.findViewById(R.id.message_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EMConversation conversation = conversationList.get(position);
		String Username = "";
		// A group row takes its name from the locally known group and falls back to the
		// conversation id when getGroup returns null.
		if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {// 群聊
			try {
				// 获取群聊
				String usernametoUser = conversation.getUserName();
				String avatar_img = "http://avatar.example//group/avatar/"+usernametoUser+"/"+"thumb";
				ImageLoaderManager.getInstance().displayImage(avatar_img, holder.avater_img, R.drawable.quntouxiang, 120);
				EMGroup group = EMClient.getInstance().groupManager().getGroup(usernametoUser);
				if(group != null){
					 Username =group.getGroupName();
				 }else{
					 Username = usernametoUser;
				 }
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			String toUser = conversation.getUserName();
			try {
				EMMessage lastMessage = conversation.getLastMessage();
				// The peer's name travels in message attributes: nick_name on received messages,
				// to_nick_name on sent ones. If reading either attribute throws, the name stays
				// empty and the avatar request below is skipped.
				if (lastMessage.direct() == EMMessage.Direct.RECEIVE) {
					Username = lastMessage.getStringAttribute("nick_name");
				} else if (lastMessage.direct() == EMMessage.Direct.SEND) {
					Username = lastMessage.getStringAttribute("to_nick_name");
				}
				String avatar_img = "http://avatar.example/img/avatar/"+toUser+"/"+"thumb";
				ImageLoaderManager.getInstance().displayImage(avatar_img, holder.avater_img, R.drawable.ic_launcher, 120);
			} catch (HyphenateException e) {
				e.printStackTrace();
			}
		}
		// The type is matched by its enum constant name (TXT, VOICE, IMAGE). Other types set no
		// preview text here.
		String mess_type = conversation.getLastMessage().getType().toString();
		if(mess_type.equals("TXT")){
			EMMessage m = conversation.getLastMessage();
			String stringAttribute = null;
			try {
				// A non-empty gift_url_thumb marks a text message as a gift. Its open attribute
				// equal to "yes" means the gift was accepted.
				stringAttribute = m.getStringAttribute("gift_url_thumb");
			} catch (HyphenateException e) {
				System.out.println("不属于礼物信息"
	);				e.printStackTrace();
			}
			if(stringAttribute!=null&&stringAttribute.length()>0){
				String con = "";
				if(m.direct()==EMMessage.Direct.RECEIVE){
					try {
						if(m.getStringAttribute("open").equals("yes")){
							 con = "对方收取了你送的"+m.getStringAttribute("gift_name");
						}else{
							con = "对方送给你一个礼物，赶快点击查看吧！";
						}
					} catch (HyphenateException e) {
						e.printStackTrace();
					}
				}else{
					try {
						if(m.getStringAttribute("open").equals("yes")){
							 con = "你已经收取对方送的"+m.getStringAttribute("gift_name");
						}else{
							con = "送出礼物"+m.getStringAttribute("gift_name");
						}
					} catch (HyphenateException e) {
						e.printStackTrace();
					}
				}
				holder.tvContent.setText(con);
			}else{
				String mess = m.getBody().toString();
				// Drops the first five characters and the last one of the body's string form. For
				// example, a 12-character string keeps characters 5 to 10.
				String message = mess.substring(5, mess.length()-1);
				Spannable span = SmileUtils.getSmiledText(mContext, message);
				holder.tvContent.setText(span, TextView.BufferType.SPANNABLE);
			}
		}else{
			if(mess_type.equals("VOICE")){
				holder.tvContent.setText("语音");
			}else if(mess_type.equals("IMAGE")){
				holder.tvContent.setText("图片");
			}
		}
		holder.tvName.setText(Username + "");
		String msgTime = conversation.getLastMessage().getMsgTime() + "";
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		// getMsgTime is in epoch milliseconds. java.sql.Date extends java.util.Date, so
		// SimpleDateFormat accepts it.
		String sd = sdf.format(new Date(Long.parseLong(msgTime)));
		holder.tvTime.setText(sd);
		// Both branches set visibility because a recycled row may still show an earlier badge.
		if (conversation.getUnreadMsgCount() > 0) {
			// 显示与此用户的消息未读数
			holder.tvNum.setVisibility(View.VISIBLE);
			holder.tvNum.setText(""+conversation.getUnreadMsgCount());
		}else{
			holder.tvNum.setVisibility(View.GONE);
		} 
		return convertView;
	}

	private void addImage(final ViewHolder holder, ArrayList<Bitmap> ava_img) {
	
	}

	/**
	 * Blocking network read, so on Android it must run off the main thread. Returns null when an
	 * IOException occurs or BitmapFactory cannot decode the stream.
	 */
	public Bitmap returnBitMap(final String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;

		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	class ViewHolder {
		private ImageView avater_img;
		private TextView tvName;
		private TextView tvNum;
		private TextView tvTime;
		private TextView tvContent;
	}
}
