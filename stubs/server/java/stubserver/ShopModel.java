// 商城后台的替身（stand-in for the shop backend, which can't be had）：服务端保存的数据记录。
// 字段名即 App 端 Gson 解析用的 JSON 键名；种子数据 shop-seed.json 用同样的键名。
package stubserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only public-field records, with no behaviour of their own, that Gson turns into the object
 * or objects of the reply envelopes. List fields start as empty ArrayLists, so a record built in
 * code serializes them as [] instead of leaving them out. A record that Gson reads, through the
 * implicit no-arg constructor, from JSON without that key also keeps the empty list. UserRecord
 * keeps recordMoney and recordIntegral as boxed Double so the unused one can stay null. The
 * server's Gson is not set to serialize nulls, so that key is simply absent from the reply.
 */
public class ShopModel {

    public static class User {
        public int userId;
        public String userName;//手机号
        public String userPwd;//MD5
        public String payPwd;//支付密码 MD5，未设置为 null
        public String userAvatar;
        public double userMoney;//余额
        public int userIntegral;//积分
        public String signLoginMark;//推送 token
        public String createTime;
    }

    public static class Address {
        public int dsptId;
        public int userId;
        public String dsptName;
        public String dsptPhone;
        public String dsptArea;
        public String dsptAddress;
        public int isDefault;//1 默认
    }

    public static class Province {
        public int provinceid;
        public String province;
    }

    public static class City {
        public int cityId;
        public String city;
        public int provinceid;
    }

    public static class Area {
        public int areaid;
        public String area;
        public int cityId;
    }

    public static class ShopType {
        public int typeId;
        public int parentId;//0 为一级分类
        public String typeName;
        public String typeIcon;
    }

    public static class Shop {
        public int shopId;
        public int typeId;
        public String shopName;
        public String shopIcon;
        public String shopIntr;
        public String shopDesc;//图文详情 HTML
        public double showPrice;
        public double delPrice;
        public double shopPrice;
        public int shopStock;
        public double dikouPrice;
        public int getIntegral;
        public int isGuige;//0 有规格，-1 无
        public int isTimeout;//0 限时抢购，-1 普通
        public int shopSaleNum;
        public int shopPjNum;
        public int shopHpNum;
        public float shopZhPj;
        public String createTime;
        public List<ShopImg> shopImgList = new ArrayList<>();
        public List<Spec> shopSpecList = new ArrayList<>();
    }

    public static class ShopImg {
        public int imgId;
        public int shopId;
        public String imgUrl;
    }

    public static class Spec {
        public int specId;
        public int shopId;
        public String specName;
        public double specPrice;
        public int specNum;//库存
        public double dikouPrice;
        public int getIntegral;
    }

    public static class Comment {
        public int commentId;
        public int shopId;
        public int userId;
        public int orderId;
        public int orderDetailId;
        public float commentLv;
        public String commentCon;
        public String shopSpecName;
        public String userName;
        public String createTime;
        public List<CommentImg> shopCommentImgList = new ArrayList<>();
    }

    public static class CommentImg {
        public int commentImgId;
        public int commentId;
        public String imgUrl;
    }

    public static class Collection {
        public int userId;
        public int shopId;
        public String createTime;
    }

    public static class Order {
        public int orderId;
        public String orderNo;
        public int userId;
        public int payType;//0 支付宝 1 微信 2 银联 3 余额 4 货到付款
        public String pay_from;
        public int status;//-1 已关闭 0 待付款 1 待发货 2 待收货 3 已签收 4 待评价 5 已完成
        public double orderTotal;
        public double couponsMoney;
        public double integralMoney;
        public int integralPay;//使用的积分
        public int couponRecordId;
        public double orderNeedPay;
        public String createTime;
        public String orderExpressName;
        public String orderExpressNo;
        public String dsptAddress;
        public String orderDesc;
        public String orderPeisongTime;
        public int isDel;
        public List<OrderDetail> orderDetailList = new ArrayList<>();
    }

    public static class OrderDetail {
        public int detailId;
        public int orderId;
        public int shopId;
        public String shopName;
        public String shopImg;
        public int isGuge;
        public int shopSpecId;
        public String shopSpecName;
        public double shopPrice;
        public int shopNum;
        public double shopDikou;
        public int shopGetIntegral;
        public int yuStock;//下单确认时的剩余库存
        public int isComment;//1 已评价
        public int serviceType;//1 退货 2 换货
        public int isService;//售后状态
    }

    public static class Coupon {
        public int couponsId;
        public String couponsName;
        public double money;
        public double useTerm;
        public String startTime;
        public String endTime;
    }

    public static class CouponRecord {
        public int recordId;
        public int userId;
        public int couponsId;
        public int status;//0 可用 -3 已使用（-2 过期由日期算出）
        public int orderId;
        public String createTime;
    }

    public static class Service {
        public int serviceId;
        public String serviceNo;
        public int userId;
        public int orderId;
        public int orderDetailId;
        public int serviceType;//0 退款 1 退货 2 换货
        public int serviceShopNum;
        public double serviceMoney;
        public double orderNeedPay;
        public int status;
        public String user_shenqing_desc;
        public String business_bohui_desc;
        public String business_yanhuo_bohui_desc;
        public String bohui_expressName;
        public String bohui_expressNo;
        public String user_tuihuanhuo_expressName;
        public String user_tuihuanhuo_expressNo;
        public String business_huanhuo_expressName;
        public String business_huanhuo_expressNo;
        public String createTime;
        public String updateTime;
        public List<String> serviceImgList = new ArrayList<>();
        public List<ServiceDetail> orderServiceDetailList = new ArrayList<>();
    }

    public static class ServiceDetail {
        public String shopImg;
        public String shopName;
        public double shopPrice;
        public int serviceShopNum;
    }

    //余额记录用 recordMoney，积分记录用 recordIntegral
    public static class UserRecord {
        public int recordId;
        public int userId;
        public int recordType;//0 增加 1 减少
        public Double recordMoney;
        public Double recordIntegral;
        public String recordWhy;
        public String createTime;
    }

    public static class Recharge {
        public int moneyinId;
        public String moneyinNo;
        public int payType;//1 支付宝 2 微信
        public int userId;
        public double moneyIn;
        public String pay_from;
        public int status;//0 待支付 1 已到账
        public String createTime;
    }

    public static class Withdraw {
        public int withdrawId;
        public int userId;
        public double moneyOut;
        public int accountId;
        public int status;//0 处理中 1 已到账
        public String createTime;
    }

    public static class PayAccount {
        public int accountId;
        public int userId;
        public String accountCard;
        public String accountOrg;
        public String accountUser;
    }

    public static class Feedback {
        public int feedbackId;
        public int userId;
        public String content;
        public String createTime;
    }

    public static class Notice {
        public int informationId;
        public String informationName;
        public String infoIcon;
        public String createTime;
        public String informationContent;
    }

    public static class PayType {
        public int payNumber;
        public String payType;
    }

    public static class RechargeType {
        public int rechargetypeId;
        public String rechargetypeName;
    }

    public static class HotWord {
        public int hotId;
        public String hotName;
    }

    public static class FlashSale {
        public String timeoutName;
        public int hours;//从服务启动起的时长
        public List<Integer> shopIds = new ArrayList<>();
    }

    public static class PayRule {
        public int status;//0 生效 -1 关闭
        public double totalPay;
        public double changeMoney;
        public String remark;
    }

    public static class StartInfo {
        public String imgUrl;
    }

    public static class Version {
        public int versionNo;
        public String versionName;
        public String versionDesc;
        public String versionUrl;
    }

    public static class Login {
        public String userName;
        public String signLoginMark;
        public boolean success;
        public String time;
    }
}
