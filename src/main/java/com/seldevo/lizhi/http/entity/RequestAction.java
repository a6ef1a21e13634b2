/*
 * Maps each named server call to a RequestParameter built from an endpoint URL and, in every entry
 * except GET_AFTER_SERVICE_ORDER_LIST, a class such as String, Long, Integer or a value-object
 * type. Each constant builds its RequestParameter once, when the enum class is initialized. The
 * constructor stores it in the public parameter field, which is the only state the type carries. A
 * caller picks a constant and reads that field to get the URL and class together. Every URL is
 * written out in full with the same host and port prefix, so pointing at another server means
 * editing each entry.
 */
package com.seldevo.lizhi.http.entity;

import com.seldevo.lizhi.bean.address.bean.vo.AddressInfoVo;
import com.seldevo.lizhi.bean.address.bean.vo.AreaInfoVo;
import com.seldevo.lizhi.bean.address.bean.vo.CityInfoVo;
import com.seldevo.lizhi.bean.address.bean.vo.ProviceInfoVo;
import com.seldevo.lizhi.bean.after.service.bean.vo.AfterServiceDeatilsVo;
import com.seldevo.lizhi.bean.after.service.bean.vo.ExitMoneyVo;
import com.seldevo.lizhi.bean.coupons.bean.vo.CouponsInfoVo;
import com.seldevo.lizhi.bean.hot.bean.vo.HotWordVo;
import com.seldevo.lizhi.bean.index.bean.vo.FlashShopTimeOutVo;
import com.seldevo.lizhi.bean.index.bean.vo.IndexContentInfo;
import com.seldevo.lizhi.bean.index.bean.vo.InformationVo;
import com.seldevo.lizhi.bean.integral.bean.vo.BalanceUpdateRecord;
import com.seldevo.lizhi.bean.integral.bean.vo.IntegralUpdateRecord;
import com.seldevo.lizhi.bean.order.bean.vo.ConfirmOrderInfo;
import com.seldevo.lizhi.bean.order.bean.vo.OrderCountVo;
import com.seldevo.lizhi.bean.order.bean.vo.OrderInfoVo;
import com.seldevo.lizhi.bean.order.bean.vo.PayTypeBeanVo;
import com.seldevo.lizhi.bean.shop.bean.vo.ShopCommentVo;
import com.seldevo.lizhi.bean.shop.bean.vo.ShopInfoVo;
import com.seldevo.lizhi.bean.shop.bean.vo.ShopTypeVo;
import com.seldevo.lizhi.bean.start.bean.vo.StartInfoVo;
import com.seldevo.lizhi.bean.user.bean.vo.UserCityVo;
import com.seldevo.lizhi.bean.user.bean.vo.UserInfoVo;
import com.seldevo.lizhi.bean.user.bean.vo.UserPayAccountVo;
import com.seldevo.lizhi.bean.user.bean.vo.UserRechargeVo;
import com.seldevo.lizhi.bean.version.bean.vo.VersionInfoVo;
import com.seldevo.lizhi.service.weixinpay.WeixinBean;

/**
 * Constants are not unique per URL. REQUEST_ORDER_CANCEL_LIST and REQUEST_ORDER_CANCEL_DETAIL
 * share one URL and class, as do GET_WEIXIN_PAY and GET_WEIXIN_PAY_BY_FRAGMENT, and
 * GET_SERVICE_PHONE_DIAL and GET_SERVICE_PHONE_DIAL_. The same holds for GET_COMMODITY_LIST and
 * GET_SEARCH_COMMODITY_LIST, GET_COMMODITY_DETAILS and GET_CARD_SHOW, and the three
 * GET_COMMODITY_COMMENT entries. In each of these groups only the constant itself, compared by
 * identity, separates the entries. The last three constants are in lower camel case, so name()
 * returns that exact spelling and valueOf() needs it too.
 */
public enum RequestAction {
    /**
     * 获取首页内容
     */
    GET_INDEX_CONTENT(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/index/selectIndexContent.action",
            IndexContentInfo.class)),
    /**
     * 修改支付方式
     */
    GET_UPDATE_PAY_TYPE(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/order/updateOrderInfoPayType.action",
            String.class)),
    /**
     * 商品分类
     */
    GET_COMMODITY_CLASSIFY(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/shop/shoptype/selectShopTypeList.action",
            ShopTypeVo.class)),
    /**
     * 商品详情
     */
    GET_COMMODITY_DETAILS(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/shop/shopinfo/selectShopInfo.action",
            ShopInfoVo.class)),
    /**
     * 注册获取验证码
     */
    GET_REGISTER_ID_CODE(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/user/sendYzmForReg.action",
            String.class)),
    /**
     * 货架数据
     */
    GET_COMMODITY_LIST(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/shop/shopinfo/selectShopInfoList.action",
            ShopInfoVo.class)),
    /**
     * 用户登录
     */
    REQUEST_USER_LOGIN(new RequestParameter("http://203.0.113.10:8818/shop/site/user/userLogin.action",
            UserInfoVo.class)),
    /**
     * 找回密码获取验证码
     */
    GET_REGISTER_FINDPWD_ID_CODE(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/user/sendYzmForFindPwd.action",
            String.class)),
    /**
     * 用户找回密码
     */
    REQUEST_USER_FINDPWD_REGISTER(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/user/findUserPwd.action",
            String.class)),
    /**
     * 用户修改新密码
     */
    REQUEST_USER_UPDATE_REGISTER(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/user/updateUserPwd.action",
            String.class)),
    /**
     * 修改密码获取验证码
     */
    GET_REGISTER_UPDATE_ID_CODE(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/user/sendYzmForUpdatePwd.action",
            String.class)),
    /**
     * 用户注册
     */
    REQUEST_USER_REGISTER(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/user/userRegist.action",
            String.class)),
    /**
     * 添加新收货地址
     */
    INSERT_USER_DSPT(
            new RequestParameter("http://203.0.113.10:8818/shop/site/userdspt/insertUserDspt.action",
                    String.class)),
    /**
     * 更新选定的收货地址
     */
    UPDATE_USER_DSPT(
            new RequestParameter("http://203.0.113.10:8818/shop/site/userdspt/updateUserDspt.action",
                    String.class)),
    /**
     * 删除选定的收货地址
     */
    DELETE_USER_DSPT(new RequestParameter("http://203.0.113.10:8818/shop/site/userdspt/deleteUserDspt.action",
            String.class)),
    /**
     * 查询用户收货地址列表
     */
    SELECT_USER_DSPT_LIST(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/userdspt/selectUserDsptList.action",
            AddressInfoVo.class)),
    /**
     * 省份列表
     */
    SELECT_PROVINCE_LIST(new RequestParameter(
            "http://203.0.113.10:8818/shop/system/selectProvinceList.action",
            ProviceInfoVo.class)),
    /**
     * 城市列表
     */
    SELECT_CITY_LIST(new RequestParameter(
            "http://203.0.113.10:8818/shop/system/selectCityList.action",
            CityInfoVo.class)),
    /**
     * 区域列表
     */
    SELECT_AREA_LIST(new RequestParameter(
            "http://203.0.113.10:8818/shop/system/selectAreaList.action",
            AreaInfoVo.class)),
    /**
     * 获取订单确认信息
     */
    GET_ORDER_CONFIRM_INFO(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/order/confirmOrderInfo.action",
            ConfirmOrderInfo.class)),
    /**
     * 更新默认收货地址
     */
    SET_USERDSPT_DEFAULT(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/userdspt/updateUserDsptDefault.action",
            String.class)),
    /**
     * 添加商品收藏
     */
    ADD_COMMODITY_COLLECT(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/shopcollection/insertShopCollection.action",
            String.class)),
    /**
     * 删除商品收藏
     */
    DEL_COMMODITY_COLLECT(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/shopcollection/deleteShopCollection.action",
            String.class)),
    /**
     * 获取收藏商品列表
     */
    GET_COMMODITY_COLLECT(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/shopcollection/selectShopCollection.action",
            ShopInfoVo.class)),
    /**
     * 获取待付款订单列表
     */
    GET_ORDER_LIST_WAIT_PAY(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/order/selectOrderInfoWaitPay.action",
            OrderInfoVo.class)),
    /**
     * 获取待发货订单列表
     */
    GET_ORDER_LIST_WAIT_DELIVERY(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/order/selectOrderInfoWaitSend.action",
            OrderInfoVo.class)),
    /**
     * 获取待收货订单列表
     */
    GET_ORDER_LIST_WAIT_RECEIVE(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/order/selectOrderInfoWaitTake.action",
            OrderInfoVo.class)),

    /**
     * 获取待评价订单列表
     */
    GET_ORDER_LIST_WAIT_COMMENT(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/order/selectOrderInfoWaitComment.action",
            OrderInfoVo.class)),
    /**
     * 获取已完成订单列表
     */
    GET_ORDER_LIST_COMPLETED(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/order/selectOrderInfoOver.action",
            OrderInfoVo.class)),
    /**
     * 获取加载页图片
     */
    GET_LOADING_IMAGE(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/start/selectStartInfo.action",
            StartInfoVo.class)),
    /**
     * 获取我的优惠券列表
     */
    GET_MY_COUPONS_LIST(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/coupons/selectCouponsRecordInfoList.action",
            CouponsInfoVo.class)),

    /**
     * 获取可用优惠券列表
     */
    GET_KEYONG_COUPONS_LIST(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/coupons/selectUserUsdCouponsList.action",
            CouponsInfoVo.class)),

    /**
     * 从订单列表撤单
     */
    REQUEST_ORDER_CANCEL_LIST(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/order/turnOrderInfo.action", String.class)),
    /**
     * 从订单详情撤单
     */
    REQUEST_ORDER_CANCEL_DETAIL(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/order/turnOrderInfo.action", String.class)),
    /**
     * 获取用户订单数量
     */
    GET_USER_ORDER_COUNT(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/order/selectOrderMarketNum.action", OrderCountVo.class)),
    /**
     * 获取当前系统时间
     */
    GET_SERVER_CURRENT_TIME(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/order/getSystemCurrent.action", Long.class)),
    /**
     * 修改用户头像
     */
    REQUEST_MODIFY_USER_HEAD_IMG(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/user/updateUserAvatar.action", String.class)),
    /**
     * 确认订单，提交服务器处理，返回订单信息
     */
    REQUEST_CONFIRM_ORDER(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/order/insertShopOrderInfo.action", OrderInfoVo.class)),
    /**
     * 获取订单详情
     */
    GET_ORDER_DETAIL(new RequestParameter("http://203.0.113.10:8818/shop/site/order/selectOrderInfo.action",
            OrderInfoVo.class)),
    /**
     * 获取版本信息
     */
    GET_VERSION_INFO(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/version/selectVersionInfo.action",
            VersionInfoVo.class)),
    /**
     * 请求确认收货
     */
    REQUEST_CONFIRM_RECEIVE(new RequestParameter("http://203.0.113.10:8818/shop/site/order/takeOrderInfo.action",
            String.class)),
    /**
     * 获取优惠券广场优惠券列表
     */
    GET_COUPONS_SQUARE(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/coupons/selectCouponsInfoList.action",
            CouponsInfoVo.class)),
    /**
     * 添加优惠券
     */
    REQUEST_ADD_COUPONS(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/coupons/insertCouponsRecordInfo.action",
            String.class)),
    /**
     * 获取我的优惠券可用个数
     */
    GET_COUPONS_AVAILABLE_COUNT(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/coupons/selectUserUsdCouponsCount.action",
            Integer.class)),
    /**
     * 获取我的积分列表
     */
    GET_USER_INTEGRAL_RECORD(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/integral/selectUserIntegralRecord.action",
            IntegralUpdateRecord.class)),
    /**
     * 获取我的余额明细
     */
    GET_USER_BALANCE_RECORD(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/integral/selectUserMoneyRecord.action",
            BalanceUpdateRecord.class)),
    /**
     * 获取好评
     */
    GET_COMMODITY_COMMENT_GOOD(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/shopcomment/selectShopCommentList.action",
            ShopCommentVo.class)),
    /**
     * 获取中评
     */
    GET_COMMODITY_COMMENT_MEDIUM(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/shopcomment/selectShopCommentList.action",
            ShopCommentVo.class)),
    /**
     * 获取差评
     */
    GET_COMMODITY_COMMENT_BAD(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/shopcomment/selectShopCommentList.action",
            ShopCommentVo.class)),
    /**
     * 提交商品评论
     */
    SUBMIT_COMMODITY_COMMENT(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/shopcomment/insertShopComment.action",
            String.class)),
    /**
     * 获取公告列表
     */
    GET_NOTICE_LIST(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/index/selectInformationList.action",
            InformationVo.class)),
    /**
     * 获取商品搜索热词
     */
    GET_SEARCH_HOT_WORDS(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/hot/selectHotWordList.action",
            HotWordVo.class)),
    /**
     * 获取商品搜索列表
     */
    GET_SEARCH_COMMODITY_LIST(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/shop/shopinfo/selectShopInfoList.action",
            ShopInfoVo.class)),
    /**
     * 提交意见反馈
     */
    SUBMIT_USER_FEEDBACK(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/feedback/insertFeedBackInfo.action",
            String.class)),
    /**
     * 余额支付订单
     */
    GET_BALANCE_ACCOUNT(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/order/insertOrderPayInfoForMoney.action", String.class)),
    /**
     * 请求更新支付密码获取验证码
     */
    GET_PAY_UPDATE_ID_CODE_SMS(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/user/sendYzmForUpdatePayPwd.action",
            String.class)),
    /**
     * 请求设置支付密码获取验证码
     */
    GET_PAY_INSERT_ID_CODE_SMS(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/user/sendYzmForSetPayPwd.action",
            String.class)),

    /**
     * 设置支付密码
     */
    GET_PAY_INSERT_ID_CODE(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/user/updateUserInfoForpayPwd.action",
            String.class)),
    /**
     * 修改支付密码
     */
    GET_PAY_UPDATE_ID_CODE(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/user/updateUserPayPwd.action",
            String.class)),
    /**
     * 充值
     */
    REQUEST_CONFIRM_MONEY(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/user/insertUserMoneyInInfo.action", UserRechargeVo.class)),
    /**
     * 判断用户是否存在支付密码
     */
    IS_PAY_PASSWORD(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/user/selectUserPayPwdIsExist.action", String.class)),

    /**
     * 用户提现接口
     */
    WITHDRAW_DEPOSIT(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/user/insertUserMoneyOut.action", String.class)),
    /**
     * 查询用户账户
     */
    SELECT_ACCOUNT(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/useraccount/selectUserAccountList.action", UserPayAccountVo.class)),
    /**
     * 添加新账户
     */
    INSERT_ACCOUNT(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/useraccount/insertUserAccount.action", String.class)),
    /**
     * 删除选定账户
     */
    DELETE_ACCOUNT(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/useraccount/delUserAccount.action", String.class)),
    /**
     * 获取客服电话
     */
    GET_SERVICE_PHONE_DIAL(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/about/selectKefuConfigInfo.action", String.class)),
    /**
     * 获取客服电话
     */
    GET_SERVICE_PHONE_DIAL_(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/about/selectKefuConfigInfo.action", String.class)),
    /**
     * 获取秀展示
     */
    GET_CARD_SHOW(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/shop/shopinfo/selectShopInfo.action",
            ShopInfoVo.class)),

    /**
     * 用户退款接口
     */
    GET_USER_BACK_MONEY(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/orderservice/applyOrderServiceTuikuan.action", String.class)),

    /**
     * 用户退款详情
     */
    GET_USER_EXIT_MONEY_LIST(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/orderservice/selectUserTuikuanList.action", ExitMoneyVo.class)),

    /**
     * 退货详情
     */
    GET_USER_EXIT_GOODS_LIST(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/orderservice/selectUserTuihuoList.action", ExitMoneyVo.class)),

    /**
     * 换货详情
     */
    GET_USER_EXCHANG_GOODS_LIST(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/orderservice/selectUserHuanhuoList.action", ExitMoneyVo.class)),

    /**
     * 用户退货
     */
    GET_EXIT_GOODS(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/orderservice/applyOrderServiceTuihuo.action", String.class)),

    /**
     * 用户换货
     */
    GET_EXCHANG_GOODS(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/orderservice/applyOrderServiceHuanhuo.action", String.class)),

    /**
     * 售后服务
     */
    GET_AFTER_SERVICE_ORDER_LIST(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/order/selectOrderInfoListService.action")),

    /**
     * 售后服务详情
     */
    GET_AFTER_SERVICE_DETAILS(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/orderservice/selectOrderServiceInfoForDetail.action", AfterServiceDeatilsVo.class)),

    /**
     * 用户换货物流填写
     */
    GET_ORDER_SERVICE_HUANHUO(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/orderservice/sendOrderServiceHuanhuoByUser.action", String.class)),

    /**
     * 用户确认换货(用户收到货后)
     */
    GET_ORDER_SERVICE_HUANHUO_QUEREN_SHOUHUO(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/orderservice/updateOrderServiceInfoForHuanhuoTake.action", String.class)),


    /**
     * 用户退货物流填写
     */
    GET_ORDER_SERVICE_FAHUO(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/orderservice/sendOrderServiceTuihuoByUser.action", String.class)),

    /**
     * 获取限时抢购商品列表
     */
    GET_FLASH_SALES_LIST(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/shop/timeout/selectShopTimeOutList.action",
            FlashShopTimeOutVo.class)),

    /**
     * 微信支付接口
     */
    GET_WEIXIN_PAY(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/order/WXPayOrderInfo.action",
            WeixinBean.class)),
    /**
     * 重新支付(通过片段调用)
     */
    GET_WEIXIN_PAY_BY_FRAGMENT(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/order/WXPayOrderInfo.action",
            WeixinBean.class)),

    /**
     * 用户所经过的城市
     */
    SELECT_USER_AREA_LIST(new RequestParameter(
            "http://203.0.113.10:8818/shop/system/selectAddress.action",
            UserCityVo.class)),

    /**
     * 选择支付方式接口
     */
    SELECT_PAY_TYPE(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/order/selectorderPayTypeInfoList.action",
            PayTypeBeanVo.class)),


    /**
     * 判断是否异地登录接口
     */
    GET_IS_LOGOUT(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/user/isLogout.action",
            String.class)),

    /**
     * 退出登录
     */
    GET_CLEAR_USER(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/user/clearUserLoginMark.action",
            String.class)),

    /**
     * 删除订单
     */
    updateOrderDel(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/order/updateOrderDel.action",
            String.class)),

    /**
     * 用户充值方式查询
     */
    findUserRechargeType(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/user/findUserRechargeType.action",
            PayTypeBeanVo.class)),

    /**
     * 支付宝支付接口
     */
    alipayOrderInfo(new RequestParameter(
            "http://203.0.113.10:8818/shop/site/order/alipayOrderInfo.action",
            String.class)),
    /**
     * The lone semicolon ends the constant list, and Java requires it here because a field and a
     * constructor follow. New constants go above it, each ending in a comma. Their position sets
     * ordinal() and the order values() returns, so inserting one mid-list shifts the ordinal of
     * every constant after it.
     */
    ;

    /**
     * Set once per constant by the constructor and read by direct field access, since the type has
     * no getter. Each enum constant is a single instance, so its RequestParameter object is shared
     * by every caller that reads this field.
     */
    public RequestParameter parameter;

    /**
     * Enum constructors are implicitly private, so only the constant declarations above call this.
     * It runs once per constant, in declaration order, during class initialization. The argument
     * is not checked for null. Every shown constant passes a freshly built RequestParameter.
     */
    RequestAction(RequestParameter parameter) {
        // Stores the reference directly, so the object built in the constant's declaration is the
        // same one later read through this field.
        this.parameter = parameter;
    }
}
