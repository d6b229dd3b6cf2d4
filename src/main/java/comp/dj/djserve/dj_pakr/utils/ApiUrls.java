/*
 * Collects the relative endpoint paths the app calls on its backend. They cover account and login,
 * vehicles, parking cards and VIP, parking-lot and space reservations, space-lock control, and
 * payments. None carries a scheme or host, so each works only once joined to a base URL.
 * WEBSOCKET_TOKEN holds a {tokenId} placeholder that must be replaced before use.
 * RESERVE_UPS_PRE_PAY_V2 holds the same path as RESERVE_UPS_PRE_PAY, so both constants address one
 * endpoint.
 */
package comp.dj.djserve.dj_pakr.utils;

public class ApiUrls {
	/**
	 * 系统充值支付
	 */
	public static final String RECHARGE_PAY = "j/api/apps/personal/getRechargePay";

    /**
     * 停车场充值
     */
    public static final String PARKING_RECHARGE = "j/crab/crabParking/recharge";

	/**
	 * 上传图片
	 */
	public static final String UPLOAD = "j/pc/upload";

	/**
	 * 更新用户信息
	 */
	public static final String UPDATE_USER_INFO = "j/api/apps/per/userinfo/updInformationById";

    /**
     * 车辆列表
     */
	public static final String SELECT_BMEMBER_CAR = "j/api/travelordermanag/selectBmemberCar";

	/**
	 * 新增车辆
	 */
	public static final String SAVE_BMEMBER_CAR = "j/api/travelordermanag/saveBmemberCar";

    /**
     * 修改车辆
     */
	public static final String EDIT_BMEMBER_CAR = "j/api/travelordermanag/editBmemberCar";

	/**
	 * 删除车辆
	 */
	public static final String CLEAR_BMEMBER_CAR = "j/api/travelordermanag/clearBmemberCar";

	/**
	 * 用户VIP卡
	 */
	public static final String USER_VIP_CARDS = "j/crab/crabParking/getUserVipCards";

	/**
	 * 用户卡券
	 */
	public static final String USER_COUPONS = "j/crab/crabParking/getUserCoupons";

	/**
	 * 车场购卡列表
	 */
	public static final String PARK_CARDS = "j/crab/crabParking/getParkCards";

	/**
     * 车场购卡详情
     */
	public static final String PARK_CARD = "j/crab/crabParking/getParkCard";


    /**
     * Sits with the card endpoints under j/crab/crabParking/. Every constant spells that prefix
     * out in full, so moving the service means editing each such string.
     */
    public static final String USER_PARK_CARD = "j/crab/crabParking/getUserParkCard";

    /**
     * Shares the crabParking prefix with the VIP card and VIP parking paths around it.
     */
    public static final String IS_VIP = "j/crab/crabParking/isVip";

	/**
	 * Ends in vipParkings without a get prefix, unlike most neighbouring crabParking paths. Keep
	 * the exact segment when editing.
	 */
	public static final String VIP_PARKINGS = "j/crab/crabParking/vipParkings";


	/**
	 * This card pre-pay path and PAY_PARK_CARD below are separate constants with different final
	 * segments.
	 */
	public static final String PARK_CARD_PRE_PAY = "j/crab/crabParking/parkCardPrePay";


	/**
	 * The final segment is getPayParkCard, which differs from PARK_CARD_PRE_PAY above.
	 */
	public static final String PAY_PARK_CARD = "j/crab/crabParking/getPayParkCard";

	/**
	 * 修改用户
	 */
	public static final String UPDATE_INFOR_SM_BY_ID = "j/api/apps/per/userinfo/updInforSmById";

    /**
     * 忘记密码
     */
	public static final String FORGET_PASSWORD = "j/api/userRegister/memberAppForgetPwd";

    /**
     * 账户充值流水
     */
	public static final String RECHARGE_RECORD = "j/api/apps/per/userinfo/rechargeRecord";

	/**
	 * Another crabParking path. Its final segment is getFee.
	 */
	public static final String FEE = "j/crab/crabParking/getFee";

	/**
	 * The final segment getUPSByUPSid has mixed case and must be kept exactly as written.
	 */
	public static final String UPS_BY_ID = "j/crab/crabParking/getUPSByUPSid";

	/**
	 * Its final segment is selPayInfo, and it sits under the same crabParking prefix.
	 */
	public static final String PAY_INFO = "j/crab/crabParking/selPayInfo";

	/**
	 * Uses the j/api/apps/per/userinfo/ prefix shared by the user-info and balance paths, not the
	 * crabParking prefix.
	 */
	public static final String VERSION_UPDATE = "j/api/apps/per/userinfo/versionUpdate";

	/**
	 * 获取websocket 的token
	 */
	public static final String WEBSOCKET_TOKEN = "j/crab/websocket/tokenId/{tokenId}";

	/**
	 * 登录
	 */
	public static final String LOGIN = "j/api/Login/Loginselect";
	/**
	 * 获取验证码
	 */
	public static final String CAPTCHA = "j/api/Login/captcha";

	/**
	 * Uses a third prefix, j/api/msg/, while its neighbours CAPTCHA and MEMBER_REGISTER sit under
	 * j/api/Login and j/api/userRegister.
	 */
	public static final String SEND_REG_MSG = "j/api/msg/sendRegMsg";
	/**
	 * 注册用户
	 */
	public static final String MEMBER_REGISTER = "j/api/userRegister/memberRegister";

    /**
     * 查询附近车场
     */
	public static final String NEARBY_PARKING = "j/crab/crabParking/getNearbyParking";
    /**
     * 获取用户订单列表
     */
	public static final String USER_ORDERS = "j/crab/crabParking/getUserOrders";
    /**
     * 获取车场下车位列表
     */
    public static final String PARKINGS_BY_PA_ID = "j/crab/crabParking/getParkingsByPaId";
    /**
     * 预定车位
     */
    public static final String RESERVE_UPS = "j/crab/crabParking/reserveUPS";
    /**
     * 二次预定的接口
     */
	public static final String RESERVE_UPS_TWICE = "j/crab/crabParking/reserveUPSTwice";
    /**
     * 预定车位支付
     */
	public static final String RESERVE_UPS_PRE_PAY = "j/crab/crabParking/reserveUpsPrePay";
	/**
	 * 获取个人车位预定
	 */
	public static final String USER_UPARKING_BESPEAK_BY_ID = "j/crab/crabParking/getUserUparkingbespeakById";
    /**
     * 车位锁降落接口
     */
    public static final String FALLDOWN = "j/crab/crabParking/falldown";
	/**
	 * 车位锁降落接口
	 */
	public static final String FALLDOWN_TWICE = "j/crab/crabParking/falldownTwice";
	/**
	 * 车位锁升起接口
	 */
	public static final String LOCK_SET_UP = "j/crab/crabParking/lockSetUp";
    /**
     * 获取用户车位订单列表
     */
    public static final String USER_UPARKING_ORDERS = "j/crab/crabParking/getUserUParkingorders";
	/**
	 * 车位订单支付
	 */
	public static final String UPARKING_PRE_PAY = "j/crab/crabParking/uParkingPrePay";
	/**
	 * 车位预定取消
	 */
	public static final String CANCEL_UPS = "j/crab/crabParking/cancelUPS";
	/**
	 * 用户车场订单列表
	 */
	public static final String USER_PARKING_ORDERS = "j/crab/crabParking/getUserParkingOrders";
	/**
     * 获取用户车位预定列表
     */
	public static final String USER_UPARKING_BESPEAKS = "j/crab/crabParking/getUserUParkingbespeaks";

	/**
	 * 退出的接口
	 */
	public static final String CLOSE_SESSION = "j/api/apps/superbuycar/closeSession";
	/**
	 * 查询用户信息
	 */
	public static final String SELECT_USER_INFO = "j/api/apps/per/userinfo/selectUserInformation";
	/**
	 * 重新预定车位
	 */
	public static final String RE_RESERVE = "j/crab/crabParking/reReserve";
	/**
	 * 获取车场订单详情
	 */
	public static final String PARKING_ORDER_BY_ID = "j/crab/crabParking/getParkingOrdersById";
	/**
	 * 获取用户车位预定详情
	 */
	public static final String UPARKING_BESPEAK_BY_ID = "j/crab/crabParking/getUparkingbespeakById";
	/**
	 * 车位预定支付
	 */
	public static final String RESERVE_UPS_PRE_PAY_V2 = "j/crab/crabParking/reserveUpsPrePay";
    /**
     * 账户余额
     */
	public static final String ACCOUNT_BALANCE = "j/api/apps/per/userinfo/accountBalance";

}
