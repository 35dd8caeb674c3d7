package com.galnelix.dada.decode;

import android.app.Activity;
import android.widget.ScrollView;

import com.galnelix.base.BaseActivity;
import com.galnelix.dada.data.UserImage;
import com.galnelix.data.CommonDataInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Another user's photo wall, read-only: UserImageManager in its "other" mode, fed with the
 * UserImage list of user_img/getAll. Tapping a photo opens the zoomed viewer.
 */
public class OtherImageManger {

	/**
	 * activity must be a BaseActivity, and scroll must hold the gridview_picture grid.
	 */
	public void initView(Activity activity, List<UserImage> images, ScrollView scroll) {
		List<CommonDataInfo> dataInfos = new ArrayList<CommonDataInfo>();
		String avatar_img = null;
		for (UserImage image : images) {
			CommonDataInfo dataInfo = new CommonDataInfo();
			dataInfo.put("img", image.getImg());
			dataInfo.put("thumb_img", image.getThumb_img());
			// Network images in the normal state, as UserImageManager keeps them.
			dataInfo.put("image_type", 0);
			dataInfo.put("image_state", 0);
			dataInfos.add(dataInfo);
			if (avatar_img == null || "1".equals(image.getIs_avatar())) {
				avatar_img = image.getImg();
			}
		}
		UserImageManager manager = new UserImageManager((BaseActivity) activity, scroll, true);
		// A read-only wall takes no picked images, so it need not stay on the bus.
		EventBus.getDefault().unregister(manager);
		// In "other" mode UserImageManager shows the photos only when an avatar is given.
		manager.initData(dataInfos, avatar_img);
	}
}
