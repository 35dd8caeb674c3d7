/*
 * Runs a background thread that checks every five seconds whether this app's process is in the
 * foreground and times each foreground session from begin_time to last_end_time. A session ends
 * either when the app comes back to the front after a recorded end, or when it has stayed out of
 * the foreground for more than 9 seconds. uploadTime then posts the session length in whole
 * minutes. onConectOver resends a failed post. The polling thread and the network callback share
 * state through plain fields.
 */
package com.galnelix.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.galnelix.base.ZwyLog;
import com.galnelix.data.NetDataDecode;
import com.galnelix.data.UserDataManager;

import java.util.HashMap;
import java.util.List;

/**
 * 公共后台服务的处理 
 */
public class CommonService extends Service  implements NetDataDecode.OnNetRequestListener
{
	/**
	 * Volatile because the polling thread reads it while onDestroy clears it on another thread.
	 */
	volatile boolean isRunning = false;//是否在运行
	Thread checkThread;//检测线程
	String token;//用户标识
	long last_end_time;//上次结束时间
	long begin_time;//开始时间
	/**
	 * uploadTime drops durations above this instead of sending them.
	 */
	static final long MAX_TIME = 2*60*60*1000;//2小时
	int count = 0;//上传时间失败重发次数
	
	@Override
	public IBinder onBind(Intent arg0) 
	{
		return null;
	}
	
	@Override
	public void onCreate() 
	{
		super.onCreate();
		// checkTop only starts a thread while isRunning is false, so calling it from both onCreate
		// and onStart leaves one thread.
		checkTop();
	}
	
	@Override
	public void onStart(Intent intent, int startId) 
	{
		super.onStart(intent, startId);
		checkTop();
	}
	
	@Override
	public void onDestroy() 
	{
		isRunning = false;
		if( checkThread != null )
		{
			// Wakes the thread from sleep, and its catch block returns, ending the loop.
			checkThread.interrupt();
		}
		super.onDestroy();
	}
	
	/**
	 * 检测顶层activity
	 */
	private void checkTop()
	{
		if( !isRunning )
		{
			isRunning = true;
			Thread th = new Thread()
			{
				public void run()
				{
					while( isRunning )
					{
						if( !TextUtils.isEmpty(UserDataManager.getInstance().getToken()))
						{//处理断网启动新的tooken
							token = UserDataManager.getInstance().getToken();
						}
						// With no token, all timing is reset, so a session never spans a period
						// without a token.
						if( TextUtils.isEmpty(token) )
						{
							last_end_time = 0;
							begin_time = 0;
							tem_last_end_time = 0;
							try
							{
								Thread.sleep(5000);
							}
							catch( InterruptedException e )
							{
								e.printStackTrace();
								return;
							}
							continue;
						}
						if( isTop() )
						{
							if( last_end_time > 0 )
							{
								// For example, begin_time 1000 and last_end_time 15000 give 14000
								// ms, which is uploaded; 8000 ms would be discarded.
								if( begin_time > 0 && (last_end_time-begin_time) > 9000 )
								{
									count = 0;
									uploadTime(last_end_time-begin_time);
									token = UserDataManager.getInstance().getToken();
									last_end_time = 0;
									begin_time = 0;
								}
								else
								{
									last_end_time = 0;//时间过短不处理
								}
							}
							tem_last_end_time = 0;
							if( begin_time <= 0 )
							{
								begin_time = System.currentTimeMillis();
							}
						}
						else
						{
							if( begin_time > 0 )
							{
								// tem_last_end_time holds the first poll at which the app was out
								// of the foreground, while last_end_time moves forward on each
								// such poll.
								if( last_end_time > 0 && (System.currentTimeMillis()-tem_last_end_time) > 9000 )
								{
									count = 0;
									uploadTime(last_end_time-begin_time);
									token = UserDataManager.getInstance().getToken();
									last_end_time = 0;
									begin_time = 0;
									tem_last_end_time = 0;
								}
								if( tem_last_end_time <= 0 )
								{
									tem_last_end_time = System.currentTimeMillis();
								}
								last_end_time = System.currentTimeMillis();
							}
						}
						try
						{
							Thread.sleep(5000);
						}
						catch( InterruptedException e )
						{
							e.printStackTrace();
							return;
						}
					}
				}
			};
			th.start();
			checkThread = th;
		}
	}
	
	long tem_last_end_time;
	long last_time;
	/**
	 * 上传活跃时间
	 * @param time 活跃时间
	 */
	private void uploadTime( long time )
	{
		ZwyLog.i("test", "uploadTime time = "+time);
		if( time > MAX_TIME )
		{//时间大于2小时不上传
			return;
		}
		last_time = time;
		// Integer division; 119000 ms gives "1", and anything under 60000 gives "0", which is not
		// sent.
		String minute = time/(60*1000)+"";//分钟
		if( !"0".equals(minute) && UserDataManager.getInstance().isLogin() )
		{
			HashMap<String, Object> dataMap = new HashMap<String, Object>();
			dataMap.put("minute", minute);
			// The request code is matched again in onConectOver, and this service receives the
			// callback.
			NetDataDecode.loadDataPost(dataMap, 2700000, this);//上传活跃时间的请求码
		}
	}
	
	/**
	 * 判断是否在前台 
	 * @return true 在前台
	 */
	public boolean isTop()
	{
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo>runningAppList = am.getRunningAppProcesses();
		if( runningAppList == null )
		{
			return false;
		}
		for(ActivityManager.RunningAppProcessInfo runningAppProcessInfo :runningAppList)
		{
			// Only the entry whose process name equals the package name decides the result.
			if( runningAppProcessInfo.processName.equals(getPackageName()) ) 
			{  
				// Only IMPORTANCE_FOREGROUND counts as foreground.
				return runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}
	
	@Override
	public void onConectOver(NetDataDecode dd, int requestCode, String resultStr) 
	{
		if( requestCode == 2700000 )
		{
			if( !dd.isLoadOk() )
			{
				count++;
				// Counting from the reset to 0, a failed post is resent at most four times.
				if( count < 5 )
				{
					uploadTime(last_time);
				}
			}
			else
			{
				count = 0;
			}
		}
	}
}
