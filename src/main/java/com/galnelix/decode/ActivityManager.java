/*
 * Keeps one shared list of activities so callers can finish all of them, the first one of a given
 * class, or all but one activity or class. Activities enter the list only through addActivity. The
 * finishing methods drop what they finish from the list, while exit(Activity) only drops an entry
 * and exitFromTo finishes activities without removing any.
 */
package com.galnelix.decode;

import android.app.Activity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ActivityManager {

	private List<Activity> mList=new LinkedList<Activity>() ;

	private ActivityManager(){}
	private static ActivityManager instance;
	//使用单例模式创建
	public synchronized static ActivityManager getInstance(){
		if(null==instance){
			instance = new ActivityManager();
		}
		return instance;
	}
	// 添加Activity方法  
	public void addActivity(Activity activity){  
		mList.add(activity);  
	}
	//关闭所有 
	public void exitAll(){
		try {
			for (Activity activity : mList) {
				if (activity != null) {
					activity.finish(); //关闭activity
				}
			}
			// Cleared after the loop rather than removed inside it, because removing during a
			// for-each makes the iterator throw.
			mList.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 
	// 从列表中移除Activity
	public void exit(Activity activity){  
		// Removes the first equal entry without finishing it; an activity that is not listed
		// leaves the list unchanged.
		mList.remove(activity); 
	}
	// 关闭第一个属于指定类的Activity
	public void exit(Class mclass){  
		try {
			for (Activity activity : mList) {
				if (activity != null) {
					// Exact class comparison, so a subclass of mclass does not match.
					if(activity.getClass().equals(mclass)){
						activity.finish(); //关闭activity
						// Removing inside the for-each works here only because the method returns
						// before the iterator advances again.
						mList.remove(activity);
						return;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 
	//关闭其他所有 
	public void exitOthersElse(final Activity acy){
		try {
			for (Iterator<Activity> iterator = mList.iterator(); iterator.hasNext();) {
				Activity activity = iterator.next();
				if (activity != null&&!activity.equals(acy)) {
					activity.finish(); //关闭activity
					// iterator.remove is required because the loop keeps running after each
					// removal.
					iterator.remove();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 
	//关闭其他所有 
	public void exitOthersElse(final Class Clss){
		try {
			for (Iterator<Activity> iterator = mList.iterator(); iterator.hasNext();) {
				Activity activity = iterator.next();
				if (activity != null&&!activity.getClass().equals(Clss)) {
					activity.finish(); //关闭activity
					iterator.remove();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 
	//关闭除acyf以外的所有Activity
	public void exitFromTo(final Activity acyf,final Class acyt){
		try {
			// Walks from the last entry back to the first; the list still holds every activity
			// afterwards.
			for (int i = mList.size()-1; i >=0; i--) {
				Activity activity=mList.get(i);
				if (activity != null&&!activity.equals(acyf)) {
					activity.finish(); //关闭activity
				}
			}
			for (Activity activity : mList) {
				if (activity != null&&!activity.equals(acyf)) {
					activity.finish(); //关闭activity
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 
}
