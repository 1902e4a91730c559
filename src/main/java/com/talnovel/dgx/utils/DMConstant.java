/*
 * Holds the app's fixed values in nested interfaces whose fields are implicitly public static
 * final: server settings, endpoint URLs, the success code, broadcast action names, paging and
 * page-index numbers, verification-code types, user types and a privacy-page address. Almost every
 * endpoint is Config.PLATA_URL plus a relative path, and PLATA_URL is PROTOCOL + BASE_IP +
 * "/platform/", so editing BASE_IP or PROTOCOL moves them together. Most fields are compile-time
 * constants that other classes inline, so dependents need recompiling after an edit;
 * DEFAULT_SAVE_FILE_PATH and the Double fields are not, being computed when their interface
 * initializes. Some names share one URL, such as GET_BINDED_CARD and UNBIND_BANK_CARD.
 */
package com.talnovel.dgx.utils;

import android.os.Environment;

import java.io.File;

/**
 * 全局常量
 */
public interface DMConstant {
    /**
     * 服务器基本配置
     */
    interface Config {
        /*** log 日志总开关*/
        boolean IS_LOG = true;
        /**基地址*/
        String BASE_IP = "www.farmfinance.example";
        /**用于下载图片的基地址*/
        String IMAGE_BASE_URL = "https://" + BASE_IP;
        /**协议*/
        String PROTOCOL = "https://";//http://(标准协议 端口默认 80) 或者 https:// (安全协议 端口默认443)
        /**
         * 根url
         */
        String PLATA_URL = PROTOCOL + BASE_IP + "/platform/";
        /** 推送域名*/
        String PUSH_URL = PROTOCOL;
        /*** 是否使用欢迎页*/
        boolean IS_USE_WELCOME = true;
        /** 本地保存登录密码的密钥 */
        String ENCRYPT_KEY = "ENCRYPT_KEY_HERE";
    }
    /**
     * Each value is a Chinese display name rather than a numeric or ASCII code, so an equals()
     * check against these constants needs exactly the same characters, and the source must be
     * compiled with an encoding that preserves them; a wrong encoding turns the literals into
     * different strings that never match.
     */
    interface TrusteeType {
        /*** 双乾*/
        String SHUANG_QIAN = "双乾";
        /*** 易宝*/
        String YI_BAO = "易宝";
    }
    /**
     * 接口列表
     */
    interface API_Url {
        /**V 版本号规范*/
        String V = "/v";
        /**
         * 首先获取网站信息
         * 获取城市列表..等等
         */
        String SITE_INFO = Config.PLATA_URL + "home/appData/v/tSiteInfoForApp";
        /** 获取验证码列表 (注册登录)*/
        String GET_VERIFYCODE = Config.PLATA_URL + "common/message/v/verifyCode";
        /** 校验验证码(注册登录)*/
        String CHECK_VERIFYCODE = Config.PLATA_URL + "common/message/v/commonVerifyCode";
        /** 检查用户名重复*/
        String CHECK_USERNAME_EXIST = Config.PLATA_URL + "home/frontRegister/v/userNameUnique";
        /** 注册*/
        String REGISTER = Config.PLATA_URL + "home/frontRegister/v/frontUserInfo";
        /**获取用户基本信息*/
        String GET_USER_BASIC_INFO = Config.PLATA_URL + "home/appData/v/userInfoForApp";
        /** 检查版本*/
        String CHECK_VERSION = Config.PLATA_URL + "system/versionManage/v/appVersionFirst";
        /**获取积分商城的数据*/
        String SCORE_MALL_LIST = Config.PLATA_URL + "integral/goods/v/findGoodsList2App";
        /**提交订单*/
        String ORDER_SUBMIT = Config.PLATA_URL + "integral/goods/v/orderSubmit.do";
        /** 登录*/
        String CHECK_LOGIN = Config.PLATA_URL + "home/frontLogin/v/loginCheck";
        /**获取新的消息*/
        String GET_NEWEST_MESSAGE = Config.PLATA_URL + "user/letterMessage/v/newestLetter";
        /**获取代办消息的列表*/
        String GET_MESSAGE_LIST  =Config.PLATA_URL + "user/letterMessage/v/currentUserLetter";
        /**根据父节点加载下级城市列表*/
        String GET_PROVINCS_OR_CITYS  = Config.PLATA_URL + "system/common/v/provincialLeague";
        /**获取所有的行业*/
        String GET_ALL_INDUSTRY  = Config.PLATA_URL + "system/basicInfoSet/v/projectBaseTypeInfo";
        /**获取融资项目或者股权项目列表*/
        String GET_PROJECT_LIST  = Config.PLATA_URL + "bus/equityProject/v/projectList";
        /**获取融资项目信息*/
        String GET_PROJECT_SET = Config.PLATA_URL + "bus/project/v/projectSet";
        /** 获取发起的项目列表*/
        String LAUNCH_PROJECT_LIST = Config.PLATA_URL + "bus/project/v/initiateProjectList";
        /** 获取筛选选项值*/
        String GET_FILTER_DATA = Config.PLATA_URL + "system/basicInfoSet/v/projectBaseConfigName";
        /**获取投资经验关注点的名字*/
        String INVESTE_EXP_ATTENTION = Config.PLATA_URL + "system/basicInfoSet/v/projectBaseConfigName";
        /**获取项目收益期数*/
        String GET_DIVIDENDS_MAX_PERIODS = Config.PLATA_URL + "bus/projectDividends/v/dividendsMaxPeriods";

        /**获取打款信息详情列表*/
        String GET_DIVIDEND_DETAIL_LIST  = Config.PLATA_URL + "bus/projectDividends/v/proDividDeatilList";
        /**获取我认领的所有的项目收益信息列表*/
        String GET_MY_IN_PRO_BONUS  = Config.PLATA_URL + "bus/projectDividends/v/myInProBonus";
        /**获取我发起的项目收益信息列表*/
        String GET_MY_PRO_BONUS  = Config.PLATA_URL + "bus/projectDividends/v/myProBonus";
        /** 获取公司基本信息*/
        String GET_COMPANY_BASICINFO = Config.PLATA_URL + "user/company/v/basicInfo";
        /** 获取机构投资人基本信息*/
        String INVESTOR_DETAIL_INFO_JIGOU = Config.PLATA_URL + "user/company/v/investAuthenInfo";
        /**获取个人基本信息*/
        String INVESTOR_DETAIL_INFO = Config.PLATA_URL + "user/perCenter/v/userCerfMsg";

        /** 获取项目业务设置*/
        String PROJECT_REMAIN = Config.PLATA_URL + "bus/businessManage/v/projectBusinessSet";
        /**获取充值配置*/
        String RECHARGE_FEE = Config.PLATA_URL + "finance/recharge/v/rechargeFee";
        /**第三方充值*/
        String RECHARGE = Config.PLATA_URL + "finance/recharge/v/recharge";
        /** 发起认领*/
        String RECOGNITION_PROJECT = Config.PLATA_URL + "bus/equityProject/v/recognitionProject";
        /**邀请好友链接*/
        String INVITE_CONNECTION_ADDRESS = "https://" + Config.BASE_IP + "/register.html?code=";
        /**获取提现费率*/
        String WIDTH_DRAW_FEE = Config.PLATA_URL + "system/busFeesRuleSet/v/findSetFeesRule";
        /**  提现*/
        String WITHDRAW = Config.PLATA_URL + "finance/withdraw/v/withdraw";
        /** 设置交易密码*/
        String SETTING_TRADE_PWD = Config.PLATA_URL + "user/perCenter/v/settingTradePwd";
        /**个人认证*/
        String PERSON_CERTIFICATION = Config.PLATA_URL + "home/certification/v/personCertification";
        /**机构认证*/
        String ORGANIZATION_CERTIFICATION = Config.PLATA_URL + "home/certification/v/organizationCertification";
        /** 获取资金流水*/
        String GET_DEAL_RECORD = Config.PLATA_URL + "finance/accounts/v/userCapitalDetailsList";
        /** 投资项目取消认领*/
        String REMOVE_FOLLOW_HEAD_PROJECT = Config.PLATA_URL + "finance/investPayRevoke/v/investRevoke";
        /** 获取第三方注册地址*/
        String REGISTE_THIRD = Config.PLATA_URL + "home/certification/v/thirdPartyUrl";
        /**修改登录密码*/
        String MODIFY_USER_PWD = Config.PLATA_URL + "user/perCenter/v/userPassword";
        /** 获取系统通知消息列表*/
        String GET_LETTER_LIST = Config.PLATA_URL + "user/sysNotice/v/sysInforms";
        /**获取项目认领投资记录信息*/
        String GET_RECOGNITION_RECORD_LIST  = Config.PLATA_URL + "bus/equityProject/v/recognitionRecordList";
        /** 获取所有协议条款*/
        String ALL_PROTOCOL = Config.PLATA_URL + "site/siteSet/v/clauseList";
        /* 获取关注的项目列表*/
        String GET_COLLECT_PROJECT = Config.PLATA_URL + "bus/equityProject/v/collectOrClick";
        /** 获取门店列表*/
        String DirectPurchaseUrl = Config.PLATA_URL + "integral/store/v/findStoreList";
        /**项目是否被认领*/
        String IS_INVESTED = Config.PLATA_URL + "bus/equityProject/v/isInvested";
        /**获取项目详情*/
        String PROJECT_DETAIL = Config.PLATA_URL + "bus/equityProject/v/projectDetail";
        /**获取项目发起人和领投人信息*/
        String GET_INITIATORANDLEADER  = Config.PLATA_URL +  "bus/equityProject/v/initiatorAndLeaderIfn";
        /**获取项目动态或者信息披露列表*/
        String GET_PROJECT_DYNAMIC  = Config.PLATA_URL + "bus/equityProject/v/dynamicOrDisclosureList";
        /** 获取领投或跟投的项目列表*/
        String FOLLOW_HEADER_PROJECT = Config.PLATA_URL + "bus/investmentProject/v/leadOrInvestorList";
        /** 发起认领*/
        String PROJECT_INVEST_PAY = Config.PLATA_URL + "bus/investmentProject/v/recognitionProject";
        /** 头投失败原因*/
        String FAIL_REASON = Config.PLATA_URL + "bus/investmentProject/v/leadOrInvestorCallFailureDetails";
        /**节点打款接口*/
        String INVEST_PAY = Config.PLATA_URL + "finance/investPayRevoke/v/investPay";
        /**  节点打款详情*/
        String INVEST_PAY_DETAIL = Config.PLATA_URL + "finance/investPayRevoke/v/investPayDetails";
        /**
         * 获取投资项目列表
         * */
        String INVEST_LIST = Config.PLATA_URL + "bus/investmentProject/v/investList";
        /** 获取项目信息*/
        String PROJECT_INTRO = Config.PLATA_URL + "bus/project/v/project";
        /** 获取认领记录列表*/
        String INVEST_RECORD_LIST  = Config.PLATA_URL + "bus/equityProject/v/recognitionRecordList";
        /**获取DAO投资案例列表*/
        String INVEST_CASE = Config.PLATA_URL + "user/investCaseManage/v/investCase";
        /** 添加评论*/
        String ADD_COMMENT = Config.PLATA_URL + "comment/v/insertComment";
        /**查找评论列表*/
        String GET_COMMENT_LIST = Config.PLATA_URL + "comment/v/commentList";
        /**添加回复评论*/
        String ADD_REPLY_COMMENT = Config.PLATA_URL + "comment/v/insertReplyComment";
        /** 获取媒体资讯详情*/
        String NEWS_DETAIL = Config.PLATA_URL + "site/media/v/reportDetail";
        /** 获取媒体资讯列表*/
        String NOTICE_NEWS_LIST = Config.PLATA_URL + "site/media/v/reportList";
        /** 获取用户投资案例*/
        String USER_INVEST_CASE = Config.PLATA_URL + "user/investCaseManage/v/userInvestCase";
        /** 找回登录密码*/
        String FIND_PWD = Config.PLATA_URL + "home/frontLogin/v/password";
        /**获取聊天的详情*/
        String GET_CHAT_DETAIL  =Config.PLATA_URL + "user/letterMessage/v/letterDetail_APP";

        /**获取宣传LOGO配置信息*/
        String GET_APP_SPLASH = Config.PLATA_URL + "system/appIndexSet/v/getAppIndexSet";
        /**获取网站的统计数据*/
        String GET_STATICTIC_DATA = Config.PLATA_URL + "site/totalMessage/v/fronTotalMessage";
        /**添加用户的银行卡*/
        String ADD_USER_BANK_CARD = Config.PLATA_URL + "user/bankCardManage/v/addUserBankCard";
        /**获取银行卡的列表*/
        String GET_BANK_LIST = Config.PLATA_URL + "user/bankCardManage/v/bankCardList.do";
        /**获取已经绑定的银行卡的列表*/
        String GET_BINDED_CARD = Config.PLATA_URL + "user/bankCardManage/v/userBankCard";
        /**解绑定银行卡*/
        String UNBIND_BANK_CARD = Config.PLATA_URL + "user/bankCardManage/v/userBankCard";
        /**绑定银行卡*/
        String BIND_BANK_CARD = Config.PLATA_URL + "bankCard/userBankCard";
        /**已预约人数*/
        String FIND_ALREADY_RESERVATE_AMOUNT = Config.PLATA_URL +"bus/reservateData/v/findAlreadyReservateAmount";
        /**是否预约过*/
        String IS_RESERVATE =Config.PLATA_URL +"bus/reservateData/v/isReservate.do";
        /**获取我预约的项目列表*/
        String FIND_RESERVATE_RECORD =Config.PLATA_URL +"bus/reservateData/v/findReservateRecord.do";
        /**获取预约记录信息*/
        String  RESERVATION_RECORD_LIST  =Config.PLATA_URL  +"bus/projectReservation/v/reservationRecordList.do";
        /**获取积分记录*/
        String  FIND_INTEGRAL_INFO  =Config.PLATA_URL  +"user/integral/v/findIntegralRecord.do";
        /**获取绑定手机的信息*/
        String  PERSONAL_BASE_INFO  =Config.PLATA_URL  +"user/perCenter/v/baseInfo";
        /**绑定手机*/
        String  PERSONAL_BAND_PHONE  =Config.PLATA_URL  +"user/perCenter/v/userMobile";
        /**绑定邮箱*/
        String  PERSONAL_BAND_EMAIL  =Config.PLATA_URL  +"user/perCenter/v/userEmail";
        /**获取兑换记录*/
        String  FIND_EXCHANGE_REC  =Config.PLATA_URL  +"user/integral/v/findExchangeRec2App.do";
        /**获取订单详情*/
        String  FIND_ORD_DETAIL  =Config.PLATA_URL  +"user/integral/v/findOrdDetail.do";
        /**获取商品详情*/
        String  FIND_GOODS_DETAIL  =Config.PLATA_URL  +"integral/goods/v/findGoodsDetail";
        /**获取购物车的详情*/
        String  FIND_SHOPP_CART  =Config.PLATA_URL  +"integral/goods/v/findShoppCart.do";
        /**获取用户的地址*/
        String  FIND_USER_ADDR  =Config.PLATA_URL  +"user/consignee/v/findUserAddr.do";
        /**删除商品和购物车批量删除商品使用*/
        String  DEL_GOODS_BATCH_TO_CART  =Config.PLATA_URL +"integral/goods/v/delGoodsBatchToCart.do";
        /**获取收货地址详情*/
        String  FIND_ADDRESS  =Config.PLATA_URL  +"user/consignee/v/UserAddrfindOne.do";
        /**更新商品到购物车*/
        String  UPDATE_GOODS_TO_CART =Config.PLATA_URL  +"integral/goods/v/updateGoodsToCart.do";
        /**更新订单商品*/
         String UPDATE_ORDER_GOODS = Config.PLATA_URL + "user/integral/v/updateOrderGoods.do";
         /**获取商品的下单进度信息*/
         String  FIND_GOODS_PROGRESS =Config.PLATA_URL + "user/integral/v/findGoodsProgress.do";
         /**更新收货人的地址*/
         String UPDATE_ADDRESS  = Config.PLATA_URL +"user/consignee/v/updateConsiAddr.do";
         /**删除收货人的地址*/
         String DELETE_USER_ADDR  = Config.PLATA_URL +"user/consignee/v/deleteConsiAddr.do";
        /**修改用户的头像*/
        String  USERIMAGE  =Config.PLATA_URL   +"user/perCenter/v/userImage";
        /**收藏点击*/
        String COLLECT_OR_CLICK  =Config.PLATA_URL  +"collect/v/collectOrClick";
        /**取消收藏*/
        String UNCOLLECT_PROJECT  =Config.PLATA_URL  +"collect/v/collectOrClick";
        /**判断是否收藏过*/
        String IS_COLLECT_OR_CLICK  =  Config.PLATA_URL  +"collect/v/isCollectOrClick";
        /**发起项目上传文件*/
        String UPLOADFILE  =  Config.PLATA_URL  +"home/appData/v/uploadFile";
        /**发起项目上传删除*/
        String DELETE_INITIATE_PROJECT   =  Config.PLATA_URL  +"bus/project/v/delProject";
        /**购买商品先统计购买记录*/
        String FIND_BUY_GOODS_RECORD   =  Config.PLATA_URL  +"integral/goods/v/findBuyGoodsRecord.do";
        /**购买商品*/
        String GET_BUY_GOODS   =  Config.PLATA_URL  +"integral/goods/v/buyGoods.do";
        /**获取用户邀请的好友*/
        String FIND_USER_INVITE_FRIENDS   = Config.PLATA_URL  + "user/myInviters/v/findUserInviters.do";
        /**获取用户的邀请码*/
        String FIND_USER_INVITE_CODE   = Config.PLATA_URL  + "user/myInviters/v/findUserInviteFriend.do";
        /**发送私信*/
        String SEND_MESSAGE    = Config.PLATA_URL  + "user/letterMessage/v/sendUserLetterMessage";
         /**获取所有商品分类*/
        String FIND_GOODS_TYPE_LIST    = Config.PLATA_URL  + "integral/goodsType/v/findGoodsTypeList";
        /**获取头投投资人详情*/
        String GET_INVESTOR_DETAIL   = Config.PLATA_URL  + "user/investorManage/v/investorDetail";
        /**获取当前项目的投资人的列表*/
        String GET_INVESTOR_LIST  = Config.PLATA_URL   + "user/investorManage/v/investorList";
        /**获取投资人所在城市列表*/
        String GET_INVESTOR_AREA_LIST  = Config.PLATA_URL   + "user/investorManage/v/muchInvestorCity";
        /**获取用户提现信息列表*/
        String GET_USER_WITHDRAW_LIST  = Config.PLATA_URL   + "finance/withdraw/v/userWithdrawList";
        /**获取当前项目的私信列表*/
        String GET_PRIVATE_LETTERS  = Config.PLATA_URL   + "user/privateLetter/v/privateLetters";
        /**获取站点信息*/
        String GET_SITE_INFO_FOR_APP  =   Config.PLATA_URL   + "home/appData/v/tSiteInfoForApp";
        /**获取系统推送消息列表*/
        String SYS_INFORM  = Config.PLATA_URL   + "user/sysNotice/v/sysInform";
        /**设置系统消息已读消息*/
        String SetMessageRead   = Config.PLATA_URL   + "user/sysNotice/v/sysInform/batch";
        /**删除系统消息*/
        String DEL_MESSAGE   = Config.PLATA_URL   + "user/letterMessage/v/letterDelStatus";
    }

    /**
     * api 返回码
     */
    interface ResultCode {
        /**
         * The code is a six-character String, not a number, so results must be compared as text
         * with equals(): a response code of "0", the integer 0, or "000000 " with a trailing space
         * does not match. StringConstant.CODE_OK is defined from this field, so both names always
         * hold the same value and changing it here changes both.
         */
        String SUCCESS = "000000";
    }

    /**
     * 字符用常量
     */
    interface StringConstant {
        /**
         * 成功码
         */
        String CODE_OK = ResultCode.SUCCESS;
        /** 广播Action, 认领成功*/
        String CROWDFUNDING_RECEIVER_ACTION = "Crowdfunding_Receiver_Action";
        /**
         * This and the next action are bare strings without the package prefix that
         * BroadcastActions uses; Android delivers a broadcast only to receivers whose IntentFilter
         * names the identical action, so sender and receiver both have to read the constant rather
         * than retype the text.
         */
        String BUY_SUCCESS_ACTION = "BuySuccess_Receiver_Action";
        /**
         * Like CROWDFUNDING_RECEIVER_ACTION, BUY_SUCCESS_ACTION and LOGIN_SUCCESS_ACTION, this
         * value ends in "_Receiver_Action"; the four strings all differ, so each names a separate
         * broadcast, and giving two events one value would wake every receiver of both.
         */
        String SENDING_MESSAGE_SUCCESS_ACTION = "SendMessageSuccess_Receiver_Action";

        /**参数加密依赖的密钥*/
        String ENCRYP_SEND = "xxxxxxxxxxxxxxxx";

        /**
         * 默认储存文件夹路径
         */
        String DEFAULT_SAVE_FILE_PATH = Environment.getExternalStorageDirectory() + File.separator
                + "dimeng" + File.separator + "download" + File.separator;
        /**
         * 服务器电话
         */
        String SERVER_PHONE = "400-000-0000";

        /**登录接收器*/
        String LOGIN_SUCCESS_ACTION = "LoginSuccess_Receiver_Action";
        /**
         * Unlike the actions in this interface it does not end in "_Receiver_Action", so it cannot
         * collide with them. Editing the text changes the value that every reader and writer
         * shares, and classes that inlined the old text keep it until they are recompiled.
         */
        String EXTRA_BUNDLE = "launchBundle";
    }

    /**
     * 数字用常量
     */
    interface DigitalConstant {
        /**分页的标准长度*/
        int PAGE_SIZE = 10;
        /**主页的fragment position*/
        int PAGE_HOME = 0;
        /**
         * PAGE_HOME through PAGE_MY_ACCOUNT run 0, 1, 2, 3 with no gaps, matching zero-based
         * positions; inserting a page means renumbering the ones after it so the values stay
         * contiguous and unique.
         */
        int PAGE_PROJECT = 1;
        /**
         * The store page sits at index 2, between PAGE_PROJECT and PAGE_MY_ACCOUNT; swapping two
         * of these values swaps which page each name selects wherever the numbers are used as
         * positions.
         */
        int PAGE_STORE = 2;
        /**
         * The highest index is 3, so this set names four pages and their count is PAGE_MY_ACCOUNT
         * + 1 = 4.
         */
        int PAGE_MY_ACCOUNT = 3;

        /**
         * 通知栏的 notify id
         */
        int NOTIFY_ID = 2;
        /*** 设备多久没有刷新密码 统一显示锁屏*/
        long SHOW_UNLOCK_TIME = 300000;
        /**
         * 10
         */
        int TEN = 10;
        /**
         * 10000
         */
        Double TENTHOUSAND = 10000d;
        /**
         * 100万
         */
        Double MILLION = 1000000d;
        /**
         * 1亿
         */
        Double HUNDREDMILLION = 100000000d;
    }

    /**
     * 全局实体缓存
     */
    interface DMCACHE_STRING {

        /**
         * 当前登录用户我
         */
        String DM_LOGIN_USER = "dm_login_user";
    }
/**
 * Fields of an interface are already public static final, so the explicit final adds nothing.
 * These actions are prefixed with the application package, as in "com.talnovel.dgx.pay_success",
 * which keeps them apart from the unprefixed action names in StringConstant.
 */
interface BroadcastActions {
    /**
     * 自动登录发送广播
     */
    final String AUTO_LOGIN = "com.talnovel.dgx.auto_login";
    /**
     * 关注成功刷新
     */
    final String HEAD_FOLLOW_SUCCESS = "com.talnovel.dgx.head_follow_success";
    /**
     * 提醒过滤按钮穿透的
     */
    final String HINT_FILTER_LAYOUT = "com.talnovel.dgx.hint_filter_layout";
    /**
     * 支付成功
     */
    final String PAY_SUCCESS = "com.talnovel.dgx.pay_success";
}
/**
 * 验证码 类型
 */
    interface VerifyCodeType {
        /**登录 和注册*/
        int PHONE_REGISTER = 1;
        /**绑定手机*/
        int BAND_PHONE_OR_EMAIL = 2;
        /**修改手机*/
        int MODIFY_PHONE_OR_EMAIL = 3;
        /**更换新手机*/
        int NEW_PHONE_OR_EMAIL = 4;
        /**找回密码*/
        int FIND_LOGIN_PWD = 5;
        /**找回交易密码*/
        int FIND_TRADE_PWD = 33;
    }

/**
 * The status values start at 2; nothing here defines 0 or 1, so a check against these constants
 * treats any other number, such as 1, as neither FOLLOW nor HEADER.
 */
interface UserQualification {
    /*** 查看关注成功 状态 */
    int FOLLOW = 2;
    /*** 查看认领成功状态 */
    int HEADER = 3;
}
/**
 * The two user kinds are 1 and 2, so 0, the value an unset int field holds, matches neither, and a
 * branch on these constants needs a path for an unmatched value.
 */
interface UserType {
    /**个人用户*/
    int PERSONAL_USER = 1;
    /**机构用户*/
    int ESTABLISHMENT_USER = 2;
}
/**
 * 隐私协议配置
 */
interface Protocol {
    String PRIVACY_PROTOCOL_ADDRESS = "https://" + Config.BASE_IP + "/front/common/showAgreement.html?id=4";
}
}
