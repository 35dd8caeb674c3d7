/*
 * Maps each integer request code to the URL of a server endpoint for the network layer. A caller
 * passes one of the int constants to getUrl(int). Its switch picks a relative path and hands it to
 * getUrl(String), which puts the host chosen by the OFFICIAL flag in front of it. HONOR_LIST_TYPE
 * skips that step and returns a complete URL on its own host, so the flag does not affect it. The
 * host fields and the flag are non-final statics read on every call, so changing them redirects
 * every URL built afterwards.
 */
package com.galnelix.net;

import android.text.TextUtils;

//网络模块的一个关键类,首先声明一个接口地址变量，及接口地址请求标志
public class ZwyDefine {
	   /**
	    * Every request code is a compile-time constant used as a case label in getUrl(int), so
	    * each value must be unique; a new code that repeats an existing number stops the class
	    * compiling. The switch only compares codes for equality, so their size and grouping do not
	    * affect the lookup.
	    */
	   public static final int SEND_PASSCODE_TYPE 	= 1000 ;		//发送短信接口标志
	   public static final int REGISTER_TYPE 		= 2000 ;		//注册接口标志
	   public static final int CHECK_NICKNAME_TYPE 	= 3000 ;		//检查昵称接口标志
	   public static final int LOGIN_TYPE			= 4000 ;		//登录接口标志
	   public static final int UPDATE_USER_INFO_TYPE= 5000 ;		//更新用户资料接口标志
	   public static final int GET_USRINFO_TYPE 	= 6000 ;		//获取用户资料接口标志
	   public static final int SEARCH_ALL_USRINFOL_TYPE 	= 6001 ;//查询所有符合条件的用户，以获取昵称-id对应关系
	   public static final int FORGET_PASSOWRD_TYPE	= 7000 ;		//忘记密码接口标志
	   public static final int UPLOAD_USER_IMAGE_TYPE=    8000 ;		//上传图片接口标志
	   public static final int DELETE_USER_IMAGE_TYPE=    9000 ;		//删除图片接口标志
	   public static final int SET_USER_IMAGE_TO_HEAD_TYPE=    9001 ;		//设置头像接口标志
	   public static final int GET_USER_IMAGE_TYPE	=    10000 ;		//获取图片接口标志
	   
	   /**
	    * Values in the hundreds of thousands continue the same scheme; what matters is only that
	    * each number appears once among the switch labels.
	    */
	   public static final int GET_CAR_BRAND_TYPE	=    100000 ;		//获取车型列表的接口标志
	   
	   //TEST
	   public static final int TEST	=    111000 ;		//做个标记
	   
	   public static final int CAR_AUTHENTICATE_TYPE	=    200000 ;		//车辆认证接口标志
	   public static final int GET_MYCAR_LIST_TYPE	=    300000 ;		//获取车辆列表接口标志
	   public static final int IDENTITY_AUTHENTICATE_TYPE	=    210000 ;		//身份认证接口标志
	   public static final int GET_MYIDENTITY_LIST_TYPE	=    310000 ;		//获取身份列表接口标志
	   
	   public static final int ROUTE_CREATE_TYPE	=    400000 ;		//创建行程接口标志
	   public static final int GET_ROUTE_TYPE	=    500000 ;			//通过行程id获取指定行程接口标志
	   public static final int GET_ROUNTE_LIST_TYPE	=    600000 ;	//获取指定车主id下的所有行程()
	   public static final int GET_OTHER_ROUTE_TYPE	=    700000 ;	//获取指定乘客id下的所有行程()
	   public static final int ANSWER_ROUTE_TYPE	=    800000 ;	//应答接口标志
	   public static final int AGREE_ROUTE_TYPE	=    900000 ;		//确认乘客接口标志
	   public static final int REFUSE_ROUTE_TYPE=    1000000 ;		//拒绝接口标志
	   public static final int CANCEL_ROUTE_TYPE=    1100000 ;		//取消行程接口标志
	   public static final int GET_ON_CAR_TYPE=    1200000 ;		//上车接口标志
	   /**
	    * CANCEL_GET_ON_CAR_TYPE and the other odd values such as 1300010 or 2000014 are distinct
	    * codes like any other, not offsets from a neighbouring constant.
	    */
	   public static final int CANCEL_GET_ON_CAR_TYPE=    1200120 ;	//取消上车接口标志
	   public static final int GET_OFF_CAR_TYPE=    1300000 ;		//下车接口标志		
	   public static final int OVER_ROUTE_TYPE=    1300010 ;		//行程结束接口标志	
	   public static final int DELETE_ROUTE_TYPE=    1310000 ;		//删除行程接口标志			

	   public static final int SAVE_NORMAL_ROUTE_TYPE=    1320000 ;		//保存常用行程接口标志		
	   public static final int PUBLISH_NORMAL_ROUTE_TYPE=    1330000 ;		//发布常用行程接口标志		
	   public static final int GET_NORMAL_ROUTE_LIST_TYPE=    1340000 ;//获取某一身份下所有常用行程接口标志	
	   public static final int COMMENT_ROUTE_TYPE=    1400000 ;		//行程点评接口标志	
	   public static final int GET_LAST_COMMENT_TYPE=    1500000 ;	//获取最后评论接口标志	
	   public static final int GET_ALL_COMMENT_TYPE=    1600000 ;	//获取所有评论接口标志	
	   public static final int GET_FRIEND_LIST_TYPE=   1700000 ;	//获取好友列表接口标志	
	   public static final int FOLLOW_FRIEND_TYPE=   1800000 ;	    //关注好友接口标志	
	   public static final int CANCEL_FOLLOW_FRIEND_TYPE=   1900000 ;	//取消关注接口标志	
	   public static final int PULL_BLACK_FRIEND_TYPE=   2000000 ;	//拉黑好友接口标志	
	   public static final int CANCEL_BLACK_FRIEND_TYPE=   2000014 ;	//取消拉黑好友接口标志
	   public static final int GET_RELATED_ROUTE_TYPE=   2100000 ;	//获取所有相关行程接口标志	
	   public static final int GET_RELATED_ROUTE_BY_ID_TYPE=   2200000 ;	//获取某用户指定身份的相关行程接口标志	
	   public static final int GET_LAST_ROUTE_TYPE=   2300000 ;	//获取车主的上一次行程标志	
	   public static final int UPLOAD_ROUTE_LOCATION_TYPE=   2400000 ;//	把行程内用户的位置汇总成服务的上传接口
	   public static final int UPLOAD_LOCATION_TYPE=   2500000 ;//	向服务器提交用户位置信息
	   public static final int GET_OTHER_USERINFO_TYPE=   2600000 ;//	获取用户头像图片   
	   public static final int UPLOAD_RUNNING_INFO_TYPE=   2700000 ;//	上传行驶日志
	   public static final int GET_PLACARD_LIST_TYPE=   3000000 ;//	获取版块列表   
	   public static final int GET_PLACARD_POST_LIST_TYPE=   3100000 ;//	获取帖子 ，指定版块id、排序类型
	   
	   public static final int SEND_POST_TYPE=   3200000 ;//	发帖   
	   public static final int GET_POST_DETAIL_TYPE=   3300000 ;//	获取帖子详情   
	   public static final int GET_POST_COMMENT_LIST_TYPE=   3400000 ;//	获取帖子评论列表   
	   public static final int SEND_POST_COMMENT_TYPE=   3500000 ;//	发表帖子评论   

	   /**
	    * These three codes have no inline description. Their meaning comes only from the paths
	    * they map to in getUrl(int): route/getDrivingRoute, setting/save and setting/get.
	    */
	   public static final int GET_RUNNING_ROUTE_TYPE=   3600000 ;
	   public static final int SET_SETING_TYPE=   3700000 ;
	   public static final int GET_SETING_TYPE=   3800000 ;
	   
	   
	   /**
	    * From here the codes jump to eight digits. They still resolve through the same switch, so
	    * only their uniqueness matters.
	    */
	   public static final int RECOMMEND_LIST_TYPE=   39000000 ;
	   public static final int GET_MEDAL_TYPE=   40000000 ;
	   public static final int CANCEL_MEDAL_TYPE=   41000000 ;
	   public static final int ZAN_MEDAL_TYPE=   42000000 ;
	   public static final int CAR_DELETE_TYPE=   43000000 ;
	   

	   /**
	    * With value 1 this is the smallest code, and the only one for which getUrl(int) returns a
	    * complete URL instead of a relative path.
	    */
	   public static final int HONOR_LIST_TYPE=   1 ;
	   
	   /**
	    * At 1000000000 this is the largest code, and it still fits in a signed 32-bit int, whose
	    * maximum is 2147483647.
	    */
	   public static final int GET_RONG_IM_TOKEN_TYPE=   1000000000 ;
	   
	   
	   //测试地址
	   public static String HOST = "http://203.0.113.17/api/";
	   /**
	    * Selects the host in getUrl(String): true uses OFFICIAL_HOST and false uses HOST. The
	    * field is non-final, so flipping it at runtime takes effect on the next URL built.
	    */
	   public static boolean OFFICIAL=true;					//是否正式服务器
	   //正式地址
	   public static String OFFICIAL_HOST = "http://api.rideshare.example/";
		
	   
		/**
		 * Joins the selected host and a relative path by plain concatenation, without adding a
		 * separator. Both hosts end in a slash, so apiName should not begin with one or the result
		 * gets a double slash.
		 */
		public static String getUrl(String apiName){
			  // A null or empty path returns null rather than the bare host; getUrl(int) depends
			  // on this to signal an unknown code.
			  if(TextUtils.isEmpty(apiName)){
				  return null;
			  }
			  // The flag is read on each call and not cached. For example, with OFFICIAL true and
			  // apiName "user/login", the result is OFFICIAL_HOST followed by user/login.
			  String apiUrl = OFFICIAL?OFFICIAL_HOST:HOST;
		    return apiUrl+apiName;
		  }
		  
	    /**
	     * Looks up the relative path for a request code, then delegates to getUrl(String) for the
	     * host prefix. A code with no matching case leaves HOST_NAME empty, so the method returns
	     * null, and callers must handle that.
	     */
	    public static String getUrl(int type){
	    	// Starts empty so that an unmatched code reaches getUrl(String) as an empty string and
	    	// yields null.
	    	String HOST_NAME="";
	    	// Every case except HONOR_LIST_TYPE only assigns a path and breaks to the shared
	    	// return. The honor-list case returns at once with its own fixed host, ignoring
	    	// OFFICIAL and both host fields.
	    	switch(type)
		     {
		       //荣誉榜接口使用单独的服务器地址
		       case HONOR_LIST_TYPE :HOST_NAME = "cate/getList";		return "http://xc.catalog.example/" + HOST_NAME;
		       // Trace: SEND_PASSCODE_TYPE (1000) sets HOST_NAME to passcode/send, breaks, and the
		       // final call prefixes it with the current host.
		       case SEND_PASSCODE_TYPE:		HOST_NAME = "passcode/send";		break;
		       case REGISTER_TYPE:		    HOST_NAME = "user/register";		break;
		       case CHECK_NICKNAME_TYPE : 	HOST_NAME = "user_info/isExistNickName"; 	break;
		       case LOGIN_TYPE :	 			HOST_NAME = "user/login"; 			break;
		       case UPDATE_USER_INFO_TYPE : 	HOST_NAME = "user_info/save";			 	break;
		       case GET_USRINFO_TYPE :	  		HOST_NAME = "user_info/get";		 	break;
		       case SEARCH_ALL_USRINFOL_TYPE :	  		HOST_NAME = "user_info/getList";		 	break;
		       case FORGET_PASSOWRD_TYPE :HOST_NAME = "user/forgetPassword"; 	break;
		       case UPLOAD_USER_IMAGE_TYPE :HOST_NAME = "user_img/upload";		break;
		       case DELETE_USER_IMAGE_TYPE :HOST_NAME = "user_img/delete";		break;
		       case SET_USER_IMAGE_TO_HEAD_TYPE :HOST_NAME = "user_img/setAvatar";		break;
		       case GET_USER_IMAGE_TYPE :HOST_NAME = "user_img/getAll";		break;
		       
		       case GET_CAR_BRAND_TYPE :HOST_NAME = "car_brand/getAll";		break;
		       //TEST
		       case TEST :HOST_NAME = "route/take";		break;		   
		       
		       
		       case CAR_AUTHENTICATE_TYPE :HOST_NAME = "car/authenticate";		break;
		       case GET_MYCAR_LIST_TYPE :HOST_NAME = "car/getList";		break;
		       case IDENTITY_AUTHENTICATE_TYPE :HOST_NAME = "identity/authenticate";		break;
		       case GET_MYIDENTITY_LIST_TYPE :HOST_NAME = "identity/getList";		break;
		       
		       case ROUTE_CREATE_TYPE :HOST_NAME = "route/create";				break;
		       case GET_ROUTE_TYPE :HOST_NAME = "route/get";				break;
		       case GET_ROUNTE_LIST_TYPE :HOST_NAME = "route/getList";		break;
		       case GET_OTHER_ROUTE_TYPE :HOST_NAME = "route/getListByUserId";		break;
		       case ANSWER_ROUTE_TYPE :HOST_NAME = "route/answer";			break;
		       case AGREE_ROUTE_TYPE :HOST_NAME = "route/agree";				break;
		       case REFUSE_ROUTE_TYPE :HOST_NAME = "route/refuse";			break;
		       case CANCEL_ROUTE_TYPE :HOST_NAME = "route/cancel";			break;
		       case GET_ON_CAR_TYPE :HOST_NAME = "route/getOn";		break;
		       case CANCEL_GET_ON_CAR_TYPE :HOST_NAME = "route/cancelGetOn";		break;
		       case GET_OFF_CAR_TYPE :HOST_NAME = "route/getOff";		break;
		       // OVER_ROUTE_TYPE maps to the route/invalid path, so the constant name and the
		       // server path differ; look up this case when matching it to server calls.
		       case OVER_ROUTE_TYPE :HOST_NAME = "route/invalid";		break;		       
		       case DELETE_ROUTE_TYPE :HOST_NAME = "route/delete";		break;		       
		       
		       case SAVE_NORMAL_ROUTE_TYPE :HOST_NAME = "common_route/save";			 	break;
		       case PUBLISH_NORMAL_ROUTE_TYPE :HOST_NAME = "common_route/publish";			 	break;
		       case GET_NORMAL_ROUTE_LIST_TYPE :HOST_NAME = "common_route/getList";			 	break;
		       case COMMENT_ROUTE_TYPE :HOST_NAME = "comment/create";			 	break;
		       case GET_LAST_COMMENT_TYPE :HOST_NAME = "comment/getLast";				 	break;
		       case GET_ALL_COMMENT_TYPE :HOST_NAME = "comment/getList";				 	break;
		       case GET_FRIEND_LIST_TYPE :HOST_NAME = "friend/getList";				 	break;
		       case FOLLOW_FRIEND_TYPE :HOST_NAME = "friend/follow";					 	break;
		       case CANCEL_FOLLOW_FRIEND_TYPE :HOST_NAME = "friend/cancelFollow";					 	break;
		       case PULL_BLACK_FRIEND_TYPE :HOST_NAME = "friend/pullBlack";				 	break;
		       case CANCEL_BLACK_FRIEND_TYPE :HOST_NAME = "friend/cancelBlack";				 	break;
		       
		       case GET_RELATED_ROUTE_TYPE :HOST_NAME = "route/getRelatedRoutes";				 	break;
		       case GET_RELATED_ROUTE_BY_ID_TYPE :HOST_NAME = "route/getRelatedRouteByUserId";		break;
		       case GET_LAST_ROUTE_TYPE :HOST_NAME = "route/getLastByUserId";		break;
		       // GET_OTHER_USERINFO_TYPE maps to user_info/getAvatarImgs, a path for avatar
		       // images.
		       case GET_OTHER_USERINFO_TYPE :HOST_NAME = "user_info/getAvatarImgs";		break;
		       
		       case UPLOAD_ROUTE_LOCATION_TYPE :HOST_NAME = "route/location";		break;
		       case UPLOAD_LOCATION_TYPE :HOST_NAME = "location/save";		break;		
		       
		       case UPLOAD_RUNNING_INFO_TYPE :HOST_NAME = "running_log/save";		break;	
		       
		       case GET_PLACARD_LIST_TYPE :HOST_NAME = "placard/getList";		break;	
		       
		       case GET_PLACARD_POST_LIST_TYPE :HOST_NAME = "posts/getList";		break;
		       
		       case SEND_POST_TYPE :HOST_NAME = "posts/create";		break;
		       case GET_POST_DETAIL_TYPE :HOST_NAME = "posts/get";		break;
		       
		       case GET_POST_COMMENT_LIST_TYPE :HOST_NAME = "posts_comment/getList";		break;
		       
		       case SEND_POST_COMMENT_TYPE :HOST_NAME = "posts_comment/create";		break;
		       
		       case GET_RUNNING_ROUTE_TYPE :HOST_NAME = "route/getDrivingRoute";		break;
		       
		       case SET_SETING_TYPE :HOST_NAME = "setting/save";		break;
		       
		       case GET_SETING_TYPE :HOST_NAME = "setting/get";		break;
		       
		       case RECOMMEND_LIST_TYPE :HOST_NAME = "chosen_route/getList";		break;
		       
		       case GET_MEDAL_TYPE :HOST_NAME = "user_medal/get";		break;
		       case CANCEL_MEDAL_TYPE :HOST_NAME = "user_medal/cancelPraise";		break;
		       case ZAN_MEDAL_TYPE :HOST_NAME = "user_medal/praise";		break;
		       case CAR_DELETE_TYPE :HOST_NAME = "car/delete";		break;
		       
		       // Like every case above except the honor list, this only names the path; the host
		       // prefix is added by the shared call below.
		       case GET_RONG_IM_TOKEN_TYPE :HOST_NAME = "rongcloud/getRCToken";		break;
		     }
	          // Trace: an unlisted value such as 12345 leaves HOST_NAME as "", and getUrl("")
	          // returns null. A listed code returns the current host plus its path.
	          return getUrl(HOST_NAME);
	    	
	    }
	 
	
}
