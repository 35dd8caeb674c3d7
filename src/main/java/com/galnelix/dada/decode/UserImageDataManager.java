/*
 * Keeps the user's album records in one CommonDataInfo that is serialized to the app data path
 * under a fixed name. getInstance creates the shared instance lazily and loads it from disk on
 * first use. putObject(CommonDataInfo), deleteObject and removeInfo each write the whole object
 * back through save. The album lives under the "images" key as a list of records matched by their
 * "id", and "load_flag" marks whether that list has been filled. putObject(String, Object) only
 * changes memory, so its value is persisted by the next call that saves.
 */
package com.galnelix.dada.decode;

import com.galnelix.app.ZwyContextKeeper;
import com.galnelix.base.ZwyObjectSerilizer;
import com.galnelix.data.CommonDataInfo;

import java.util.ArrayList;
import java.util.List;

public class UserImageDataManager {
	
	public CommonDataInfo mInfo=new CommonDataInfo();
	static UserImageDataManager userImageDataManager;
	String user_data_name;
	public static UserImageDataManager getInstance(){
		if (userImageDataManager==null) {
			userImageDataManager=new UserImageDataManager();
			// load runs before the instance is returned, so the first caller already sees the
			// stored album data.
			userImageDataManager.load();
		}
		
		return userImageDataManager;
	}

	public void removeInfo(){
		if (mInfo!=null) {
			// Clearing the map also removes "load_flag" along with "images", and save then
			// persists the empty map.
			mInfo.getHashMap().clear();
			save();
		}
	}
	
	private String getUserImageDataName(){
		user_data_name="user_image_data";
		return user_data_name;
	}
	/*****************************************数据读取和存储*******************************************************************************************/

	public void save(){
		// The object is wrapped in a one-element array; load only accepts an array of exactly that
		// length.
		Object[] cache={mInfo};
		ZwyObjectSerilizer.writeObject(cache,ZwyContextKeeper.getDataPath(), getUserImageDataName());
	}

	public void load(){
		try {
     		// A missing file, a wrong cast or any read failure still leaves mInfo set, either to
     		// its previous value or to a fresh empty CommonDataInfo.
     		Object[] obj=(Object[]) ZwyObjectSerilizer.readObject(ZwyContextKeeper.getDataPath(), getUserImageDataName());
			if(obj!=null&&obj.length==1){
			     this.mInfo=(CommonDataInfo) obj[0];
			}
			if (this.mInfo==null) {
				this.mInfo=new CommonDataInfo();
			}
			
		} catch (Exception e) {
			if (this.mInfo==null) {
				this.mInfo=new CommonDataInfo();
			}
		
			e.printStackTrace();
		}
			
	}

	/*************************************相关条件判断*****************************************************************************************************/

	public boolean isLoaded(){
		return mInfo.getBoolean("load_flag");
	}

	/***************************************数据获取和操作****************************************************************************************************/
	
	public Object getObject(String key){
		return mInfo.getObject(key);
	}
	
	public void putObject(CommonDataInfo value){
		if (value!=null) {
			// Records without an "id" are ignored and nothing is saved.
			String valueId=value.getString("id");
			if (valueId!=null) {
			     List<CommonDataInfo>	dataList=(List<CommonDataInfo>) UserImageDataManager.getInstance().getObject("images");
			     if (dataList!=null) {
			    	 String img=value.getString("img");
			    	 boolean isHas=false;
					// For a matching id only "img" is replaced. Example: stored {id:"5", img:"a"}
					// and value {id:"5", img:"b"} leaves one entry whose img is "b".
					for (int i = 0; i < dataList.size(); i++) {
						CommonDataInfo dataInfo=dataList.get(i);
						String id=dataInfo.getString("id");
						
						if (valueId.equals(id)) {
							dataInfo.put("img", img);
							isHas=true;
							break;
						}
					}
				   if (!isHas){
					   dataList.add(value);
				   }    
			     }else{
			    	 // The first record creates the list under "images"; later calls change that
			    	 // same list in place, and save persists it.
			    	 dataList=new ArrayList<CommonDataInfo>();
			    	 dataList.add(value);
			    	 this.putObject("images", dataList);
			     }
			     save();
			}
		}
	}
	
	public void deleteObject(CommonDataInfo value){
		if (value!=null) {
			String valueId=value.getString("id");
			if (valueId!=null) {
			     List<CommonDataInfo>	dataList=(List<CommonDataInfo>) UserImageDataManager.getInstance().getObject("images");
			     if (dataList!=null) {
					for (int i = 0; i < dataList.size(); i++) {
						CommonDataInfo dataInfo=dataList.get(i);
						String id=dataInfo.getString("id");
						
						// Only the first match is removed, and the loop breaks right after remove,
						// so the index shift never matters.
						if (valueId.equals(id)) {
							dataList.remove(dataInfo);
							break;
						}
					}
					save();
			     }
			}
		}
	}

	/**
	 * Changes memory only; nothing is written until save runs.
	 */
	public void putObject(String key,Object value){
		mInfo.put(key, value);
	}
	
}
