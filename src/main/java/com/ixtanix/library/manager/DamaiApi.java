/*
 * Collects the server endpoints as string constants. Most are paths beginning with
 * "/api.php?&method=" that name a module and an action, and RequestManager passes them through
 * NetUtil.formatRequestUrl before sending. A few are complete http URLs for pages and share links,
 * grouped in blocks for the personal centre and sharing.
 */
package com.ixtanix.library.manager;

/**
 * Only the first five constants are final. Every other entry is a plain public static field that
 * any code can reassign at run time, so readers should not assume these values are fixed.
 */
public class DamaiApi {
	//注册登录模块==================================
	//	注册
	public static final String API_REGISTER									="/api.php?&method=user.reg";
	//	登陆
	public static final String API_LOGIN									="/api.php?&method=user.login";
	//获取验证码
	public static final String API_GET_VERIFICATION_CODE					="/api.php?&method=user.sendSmsCode";
	//	第三方登录
	public static final String API_LOGIN_THIRD									="/api.php?&method=user.openLogin";
	//绑定手机号
	public static final String API_BIND_PHONE									="/api.php?&method=user.bindingPhone";


	//个人主页模块==================================
	// 验证秘密
	public static String API_CHECK_PASSWORD = "/api.php?&method=user.openLogin";
	// 修改个人信息
	public static String API_MODIFY_USER_INFO = "/api.php?&method=user.modifyUserInfo";
	// 获取个人信息
	public static String API_GET_USER_INFO = "/api.php?&method=user.userInfo";
	// 修改企业信息
	public static String API_MODIFY_COMPANY_INFO = "/api.php?&method=user.modifyEnterprise";
	// 获取消息列表
	public static String API_MSG_LIST = "/api.php?&method=my.msgList";
	// 消息详情
	public static String API_MSG_DETAIL = "http://app.example/api.php?ct=page&ac=msgDetail&";
	// 忘记密码
	public static String API_FORGET_PASSWORD = "/api.php?&method=user.forgetPassword";
	// 修改密码
	public static String API_MODIFY_PASSWORD = "/api.php?&method=user.modifyPwd";
	// 我的招聘
	public static String API_MY_RECRUIT = "/api.php?&method=list.myRecruit";
	// 删除招聘
	public static String API_DEL_RECRUIT = "/api.php?&method=list.delRecruit";
	// 检测消息状态
	public static String API_MSG_ID = "/api.php?&method=user.msgId";
	// 我的简历
	public static String API_MY_RESUME = "/api.php?&method=list.myResume";
	/** 发布简历*/
	public static String API_PUBLISH_RESUME = "/api.php?&method=info.resume";
	/** 附加选项/车辆类型*/
	public static String API_PUBLISH_CAR_TYPE_LIST = "/api.php?&method=info.carType";
	/** 增加车辆*/
	public static String API_ADD_CAR = "/api.php?&method=info.addCar";
	/** 我的车辆类型列表*/
	public static String API_CAR_TYPE_LIST = "/api.php?&method=info.myCarTypeList";
	 /** 附加选项/机械设备类型*/
	 public static String API_PUBLISH_EQUIPMENT_TYPE_LIST = "/api.php?&method=info.machineType";
	/** 增加机械设备*/
	public static String API_ADD_MACHINE = "/api.php?&method=info.addMachine";
	/** 我的机械设备列表*/
	public static String API_EQUIPMENT_TYPE_LIST = "/api.php?&method=info.myMachineList";
	/** 删除未审核的表单*/
	public static String API_DEL_TYPE = "/api.php?&method=list.delType";
	

	//搜索列表模块==================================
	//开通地区
	public static String API_OPENED_CITY_LIST = "/api.php?&method=list.cityList";
	//搜索列表
	public static String API_INFO_LIST = "/api.php?&method=list.infoList";
	//搜索详情
	public static String API_INFO_DETAIL = "/api.php?&method=list.infoDetail";


	//业务员/渣土公司申请==================================
	//申请业务员/渣土公司
	public static String API_APPLICATION_BUSINESS_OR_COMPANY = "/api.php?&method=user.apply";
	//申请记录
	public static String API_APPLICATION_RECORD = "/api.php?&method=user.myApply";


	//首页模块==================================
	/** 多条件搜索*/
	public static String API_MY_INFO = "/api.php?&method=list.myInfo";
	/** 删除信息*/
	public static String API_DEL_INFO = "/api.php?&method=list.delInfo";
	// 我的信息草稿
	public static String API_MY_PUBLISH_DRAFT = "/api.php?&method=list.draftList";
	// 删除草稿
	public static String API_DELETE_DRAFT = "/api.php?&method=list.delDraft";
	// 三级联动关键字搜索
	public static String API_GET_KEY_WORD = "/api.php?&method=list.getKeyword";
	// 刷新
	public static String API_MY_PUBLISH_REFRESH = "/api.php?&method=list.refresh";
	// 发布模块通用图片上传接口
	public static String API_IMG_UPLOAD = "/api.php?&method=info.imgUpload";

	/** 发布出租渣土消纳信息 */
	public static String API_PUBLISH_LETOUT = "/api.php?&method=info.letOut";
	/** 发布需要渣土消纳信息*/
	public static String API_PUBLISH_MUCK_USE = "/api.php?&method=info.muck";
	/**发布出租码头信息*/
	public static String API_PUBLISH_WHARF = "/api.php?&method=info.wharf";
	/**发布出租船舶信息*/
	public static String API_PUBLISH_SHIP = "/api.php?&method=info.ship";
	/**发布出租车辆信息*/
	public static String API_PUBLISH_CAR = "/api.php?&method=info.car";
	/**发布需要机械设备信息*/
	public static String API_PUBLISH_MACHINE = "/api.php?&method=info.machine";
	/**发布招聘信息*/
	public static String API_PUBLISH_RECRUIT = "/api.php?&method=info.recruit";
	/**获取我的草稿*/
	public static String API_MY_DRAFT = "/api.php?&method=info.myDraft";
	/**保存发布草稿*/
	public static String API_SAVE_DRAFT = "/api.php?&method=info.saveDraft";

	//城市列表模块=====================================
	//收藏
	public static String API_COLLECT = "/api.php?&method=my.collect";
	//取消收藏
	public static String API_CANCEL_COLLECT = "/api.php?&method=my.cancelCollect";
	//我的收藏
	public static String API_MY_COLLECT = "/api.php?&method=my.myCollect";
	//消纳简历投递
	public static String API_DELIVER = "/api.php?&method=list.deliver";
	//招聘详情
	public static String API_RECRUIT_DETAIL = "/api.php?&method=list.recruitDetail";
	//简历详情
	public static String API_EMPLOY_DETAIL = "/api.php?&method=list.employDetail";
	//招聘列表
	public static String API_RECRUIT_LIST = "/api.php?&method=list.recruit";
	//求職列表
	public static String API_EMPLOY_LIST = "/api.php?&method=list.employList";
	//发布二手车信息
	public static String API_PUBLISH_USED_CAR = "/api.php?&method=info.usedCar";
	//发布二手船信息
	public static String API_PUBLISH_USED_SHIP = "/api.php?&method=info.usedShip";
	//发布二手机械设备
	public static String API_PUBLISH_USED_MACHINE = "/api.php?&method=info.usedMachine";
	//发布其它业务信息
	public static String API_PUBLISH_SERVICE = "/api.php?&method=info.other";
	//开通渣土车循环消纳业务
	public static String API_PUBLISH_CYCLIC = "/api.php?&method=info.cyclic";
	//获取车辆类型列表
	public static String API_PUBLISH_TYPE_LIST = "/api.php?&method=info.typeList";
	/** 获取城市列表*/
	public static String API_PUBLISH_GET_CITY_LIST = "/api.php?&method=list.getCity";
	/** 获取区/县列表*/
	public static String API_PUBLISH_GET_DISTRICT_LIST = "/api.php?&method=list.getDistrict";

	//个人中心模块=====================================
	public static String API_ABOUT_US = "http://app.example/api.php?ct=page&type=about";
	/**
	 * Page endpoints choose their content with the ct=page and type query pairs rather than a
	 * method name, unlike the relative API paths above.
	 */
	public static String API_USER_AGREEMENT = "http://app.example/api.php?ct=page&type=user";
	/**
	 * Full URL like its neighbours. Whatever NetUtil.formatRequestUrl does with an absolute
	 * address decides how these are used in requests.
	 */
	public static String API_USER_PRIVACY = "http://app.example/api.php?ct=page&type=privacy";
	/**
	 * Uses ct=page with type=question for the common questions page.
	 */
	public static String API_QUESTION = "http://app.example/api.php?ct=page&type=question";//常见问题
	/**
	 * Relative method path, so it goes through the same request formatting as the other
	 * "/api.php?&method=" entries.
	 */
	public static String API_FEEDBACK = "/api.php?&method=my.feedback";//意见反馈


	//分享模块======================================
	public static String API_SHARE_INFO = "http://app.example/m/#info/";//信息分享
	/**
	 * Ends with "&", so the caller's query pairs can be appended directly to form the card share
	 * link.
	 */
	public static String API_SHARE_USER = "http://app.example/api.php?ct=page&ac=cardshare&";//用户名片分享
	/**
	 * Ends after the "#job/" fragment prefix, so the caller appends an identifier to build the
	 * share link.
	 */
	public static String API_SHARE_JOB = "http://app.example/m/#job/";//简历招聘分享
	/**
	 * Complete share page address with no trailing separator, used as is.
	 */
	public static String API_SHARE_APP = "http://app.example/api.php?ct=page&ac=share";//app分享

}
