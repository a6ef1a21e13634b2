// 商城后台的替身（stand-in for the shop backend, which can't be had）：服务端状态与业务规则。
// 从种子数据 /shop-seed.json 开始（顶层键即本类的字段），每个接口在这里的状态上做真实的处理。
// 应答用 Reply 表示，由 ShopServer 写成 App 的 Requester 解析的信封 {statusCode, message, object | objects}。
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import stubserver.ShopModel.*;

public class ShopState {

    public static final String IMG_HOST = "http://203.0.113.10:8818";
    public static final int PAGE_SIZE = 10;
    // 短信验证码用途
    public static final String SMS_REG = "reg";
    public static final String SMS_FIND_PWD = "findPwd";
    public static final String SMS_UPDATE_PWD = "updatePwd";
    public static final String SMS_SET_PAY_PWD = "setPayPwd";
    public static final String SMS_UPDATE_PAY_PWD = "updatePayPwd";

    // ---- 种子数据载入的状态 ----
    public List<User> users = new ArrayList<>();
    public List<Address> addresses = new ArrayList<>();
    public List<Province> provinces = new ArrayList<>();
    public List<City> cities = new ArrayList<>();
    public List<Area> areas = new ArrayList<>();
    public List<ShopType> shopTypes = new ArrayList<>();
    public List<Shop> shops = new ArrayList<>();
    public List<Comment> comments = new ArrayList<>();
    public List<Collection> collections = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Coupon> coupons = new ArrayList<>();
    public List<CouponRecord> couponRecords = new ArrayList<>();
    public List<Service> services = new ArrayList<>();
    public List<UserRecord> moneyRecords = new ArrayList<>();
    public List<UserRecord> integralRecords = new ArrayList<>();
    public List<Recharge> recharges = new ArrayList<>();
    public List<Withdraw> withdraws = new ArrayList<>();
    public List<PayAccount> payAccounts = new ArrayList<>();
    public List<Feedback> feedbacks = new ArrayList<>();
    public List<Notice> notices = new ArrayList<>();
    public List<PayType> payTypes = new ArrayList<>();
    public List<RechargeType> rechargeTypes = new ArrayList<>();
    public List<HotWord> hotWords = new ArrayList<>();
    public JsonObject index = new JsonObject();
    public FlashSale flashSale = new FlashSale();
    public PayRule orderPayMin = new PayRule();
    public PayRule orderPayAdd = new PayRule();
    public double integerVsmoney = 0.01;
    public String kefuPhone;
    public StartInfo startInfo = new StartInfo();
    public Version version = new Version();
    public String aboutHtml;
    public String agreementHtml;

    // ---- 运行中产生的状态 ----
    public Map<String, String> smsCodes = new LinkedHashMap<>();//"用途:手机号" -> 验证码
    public List<Login> logins = new ArrayList<>();
    public Map<String, byte[]> uploads = new LinkedHashMap<>();//图片地址 -> 上传的文件
    private int seq;
    private long flashEnd;
    private transient Gson gson = new Gson();
    private transient Random random = new Random();

    /**
     * 应答：statusCode、message，及 object 或 objects 之一
     */
    public static class Reply {
        public int statusCode;
        public String message;
        public Object object;
        public List<?> objects;

        Reply(int statusCode, String message, Object object, List<?> objects) {
            this.statusCode = statusCode;
            this.message = message;
            this.object = object;
            this.objects = objects;
        }
    }

    static Reply ok(Object object) {
        return new Reply(200, "查询成功", object, null);
    }

    // 界面提示 object 的文字，message 用静默的文字
    static Reply text(String text) {
        return new Reply(200, "请求成功！", text, null);
    }

    // 界面提示 message 的文字
    static Reply msg(String text) {
        return new Reply(200, text, text, null);
    }

    static Reply list(List<?> objects) {
        return new Reply(200, "查询成功", null, objects);
    }

    static Reply fail(String message) {
        return new Reply(400, message, null, null);
    }

    static Reply page(List<?> all, Map<String, String> p, String endMessage) {
        List<?> rows = pageOf(all, p);
        if (rows.isEmpty() && pageNum(p) > 1) {
            return new Reply(201, endMessage, null, null);
        }
        return list(rows);
    }

    static <T> List<T> pageOf(List<T> all, Map<String, String> p) {
        int from = (pageNum(p) - 1) * PAGE_SIZE;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    static int pageNum(Map<String, String> p) {
        return Math.max(1, num(p, "pageNum", 1));
    }

    // ---- 载入 ----

    public static ShopState load() {
        try {
            InputStream in = ShopState.class.getResourceAsStream("/shop-seed.json");
            if (in == null) {
                in = new FileInputStream("stubs/server/data/shop-seed.json");
            }
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            ShopState state = new Gson().fromJson(reader, ShopState.class);
            reader.close();
            state.init();
            return state;
        } catch (Exception e) {
            throw new IllegalStateException("无法载入种子数据 shop-seed.json", e);
        }
    }

    private void init() {
        gson = new Gson();
        random = new Random();
        int max = 0;
        for (User u : users) max = Math.max(max, u.userId);
        for (Address a : addresses) max = Math.max(max, a.dsptId);
        for (Comment c : comments) {
            max = Math.max(max, c.commentId);
            for (CommentImg i : c.shopCommentImgList) max = Math.max(max, i.commentImgId);
        }
        for (Order o : orders) {
            max = Math.max(max, o.orderId);
            for (OrderDetail d : o.orderDetailList) max = Math.max(max, d.detailId);
        }
        for (CouponRecord r : couponRecords) max = Math.max(max, r.recordId);
        for (Service s : services) max = Math.max(max, s.serviceId);
        for (UserRecord r : moneyRecords) max = Math.max(max, r.recordId);
        for (UserRecord r : integralRecords) max = Math.max(max, r.recordId);
        for (Recharge r : recharges) max = Math.max(max, r.moneyinId);
        for (Withdraw w : withdraws) max = Math.max(max, w.withdrawId);
        for (PayAccount a : payAccounts) max = Math.max(max, a.accountId);
        for (Feedback f : feedbacks) max = Math.max(max, f.feedbackId);
        seq = Math.max(1000, max);
        for (Shop s : shops) {
            countComments(s);
        }
        flashEnd = System.currentTimeMillis() + flashSale.hours * 3600000L;
    }

    private int nextId() {
        return ++seq;
    }

    // ---- 工具 ----

    static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    static int num(Map<String, String> p, String key, int def) {
        try {
            return (int) Double.parseDouble(str(p, key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static double dbl(Map<String, String> p, String key, double def) {
        try {
            return Double.parseDouble(str(p, key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static int jInt(JsonObject o, String key, int def) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? def : (int) e.getAsDouble();
    }

    static double r2(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static boolean samePwd(String stored, String sent) {
        return stored != null && !sent.isEmpty() && stored.equalsIgnoreCase(sent);
    }

    static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    public User user(int userId) {
        for (User u : users) if (u.userId == userId) return u;
        return null;
    }

    public User userByName(String userName) {
        for (User u : users) if (u.userName.equals(userName)) return u;
        return null;
    }

    public Order order(int orderId) {
        for (Order o : orders) if (o.orderId == orderId) return o;
        return null;
    }

    public Order orderByNo(String orderNo) {
        for (Order o : orders) if (o.orderNo.equals(orderNo)) return o;
        return null;
    }

    public Shop shop(int shopId) {
        for (Shop s : shops) if (s.shopId == shopId) return s;
        return null;
    }

    static Spec spec(Shop shop, int specId) {
        for (Spec s : shop.shopSpecList) if (s.specId == specId) return s;
        return null;
    }

    public Service service(int serviceId) {
        for (Service s : services) if (s.serviceId == serviceId) return s;
        return null;
    }

    public Coupon coupon(int couponsId) {
        for (Coupon c : coupons) if (c.couponsId == couponsId) return c;
        return null;
    }

    public Recharge recharge(String moneyinNo) {
        for (Recharge r : recharges) if (r.moneyinNo.equals(moneyinNo)) return r;
        return null;
    }

    public String smsCode(String purpose, String phone) {
        return smsCodes.get(purpose + ":" + phone);
    }

    public String saveUpload(String kind, String fileName, byte[] bytes) {
        String ext = fileName != null && fileName.lastIndexOf('.') > 0 ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
        String url = IMG_HOST + "/upload/" + kind + "/" + nextId() + ext;
        uploads.put(url, bytes);
        return url;
    }

    private void addMoney(User u, int type, double money, String why) {
        u.userMoney = r2(type == 0 ? u.userMoney + money : u.userMoney - money);
        UserRecord r = new UserRecord();
        r.recordId = nextId();
        r.userId = u.userId;
        r.recordType = type;
        r.recordMoney = r2(money);
        r.recordWhy = why;
        r.createTime = now();
        moneyRecords.add(r);
    }

    private void addIntegral(User u, int type, int integral, String why) {
        u.userIntegral = type == 0 ? u.userIntegral + integral : u.userIntegral - integral;
        UserRecord r = new UserRecord();
        r.recordId = nextId();
        r.userId = u.userId;
        r.recordType = type;
        r.recordIntegral = (double) integral;
        r.recordWhy = why;
        r.createTime = now();
        integralRecords.add(r);
    }

    // ---- 用户 ----

    public Reply sendCode(String purpose, Map<String, String> p) {
        String phone = str(p, "userInfo.userName");
        if (!isPhone(phone)) return fail("请输入正确的手机号");
        User u = userByName(phone);
        if (SMS_REG.equals(purpose) && u != null) return fail("该手机号已注册");
        if (!SMS_REG.equals(purpose) && u == null) return fail("该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(purpose + ":" + phone, code);
        // The code is only printed to standard output and kept in smsCodes, where smsCode(purpose,
        // phone) reads it back. Unlike a real SMS service, nothing is sent to the phone.
        System.out.println("[sms] " + phone + " " + purpose + " " + code);
        return SMS_SET_PAY_PWD.equals(purpose) || SMS_UPDATE_PAY_PWD.equals(purpose) ? msg("验证码已发送") : text("验证码已发送");
    }

    private boolean checkCode(String purpose, String phone, String code) {
        String key = purpose + ":" + phone;
        if (code.isEmpty() || !code.equals(smsCodes.get(key))) return false;
        smsCodes.remove(key);
        return true;
    }

    public Reply register(Map<String, String> p) {
        String phone = str(p, "userInfo.userName");
        String pwd = str(p, "userInfo.userPwd");
        if (!isPhone(phone)) return fail("请输入正确的手机号");
        if (pwd.isEmpty()) return fail("请输入密码");
        if (userByName(phone) != null) return fail("该手机号已注册");
        if (!checkCode(SMS_REG, phone, str(p, "userInfo.yzm"))) return fail("验证码错误");
        User u = new User();
        u.userId = nextId();
        u.userName = phone;
        u.userPwd = pwd;
        u.userAvatar = IMG_HOST + "/upload/user/default.png";
        u.signLoginMark = "";
        u.createTime = now();
        users.add(u);
        addIntegral(u, 0, 1000, "注册赠送积分");
        return text("注册成功");
    }

    public Reply login(Map<String, String> p) {
        String phone = str(p, "userInfo.userName");
        String pwd = str(p, "userInfo.userPwd");
        User u = userByName(phone);
        Login login = new Login();
        login.userName = phone;
        login.signLoginMark = str(p, "userInfo.signLoginMark");
        login.time = now();
        login.success = u != null && samePwd(u.userPwd, pwd);
        logins.add(login);
        if (u == null) return fail("该手机号未注册");
        if (!login.success) return fail("密码错误");
        u.signLoginMark = login.signLoginMark;
        Map<String, Object> vo = new LinkedHashMap<>();
        vo.put("userId", u.userId);
        vo.put("userName", u.userName);
        vo.put("userPwd", pwd);
        vo.put("userAvatar", u.userAvatar);
        return new Reply(200, "登录成功", vo, null);
    }

    // 找回密码(findPwd) / 修改密码(updatePwd)
    public Reply resetPwd(String purpose, Map<String, String> p) {
        String phone = str(p, "userInfo.userName");
        String pwd = str(p, "userInfo.userPwd");
        User u = userByName(phone);
        if (u == null) return fail("该手机号未注册");
        if (pwd.isEmpty()) return fail("请输入新密码");
        if (!checkCode(purpose, phone, str(p, "userInfo.yzm"))) return fail("验证码错误");
        u.userPwd = pwd;
        return text(SMS_FIND_PWD.equals(purpose) ? "密码重置成功" : "密码修改成功");
    }

    public Reply updateAvatar(Map<String, String> p, List<String[]> names, List<byte[]> files) {
        User u = user(num(p, "userInfo.userId", 0));
        if (u == null) return fail("用户不存在");
        if (files.isEmpty()) return fail("请选择头像图片");
        u.userAvatar = saveUpload("user", names.get(0)[1], files.get(0));
        return text(u.userAvatar);
    }

    public Reply logout(Map<String, String> p) {
        User u = user(num(p, "userInfo.userId", 0));
        if (u == null) return fail("用户不存在");
        u.signLoginMark = "";
        return text("已退出登录");
    }

    public Reply payPwdExists(Map<String, String> p) {
        User u = user(num(p, "userInfo.userId", 0));
        if (u == null) return fail("用户不存在");
        if (u.payPwd != null && !u.payPwd.isEmpty()) return new Reply(200, "已设置支付密码", "YES", null);
        return ok("NO");
    }

    // 设置支付密码(setPayPwd) / 修改支付密码(updatePayPwd)，凭短信验证码
    public Reply setPayPwd(String purpose, Map<String, String> p) {
        User u = user(num(p, "userInfo.userId", 0));
        String pwd = str(p, "userInfo.payPwd");
        if (u == null || !u.userName.equals(str(p, "userInfo.userName"))) return fail("用户不存在");
        if (pwd.isEmpty()) return fail("请输入支付密码");
        if (!checkCode(purpose, u.userName, str(p, "userInfo.yzm"))) return fail("验证码错误");
        u.payPwd = pwd;
        return msg(SMS_SET_PAY_PWD.equals(purpose) ? "支付密码设置成功" : "支付密码修改成功");
    }

    // ---- 收货地址与地区 ----

    private List<Address> addressesOf(int userId) {
        List<Address> list = new ArrayList<>();
        for (Address a : addresses) if (a.userId == userId) list.add(a);
        return list;
    }

    private Address address(int userId, int dsptId) {
        for (Address a : addresses) if (a.userId == userId && a.dsptId == dsptId) return a;
        return null;
    }

    public Reply saveAddress(boolean insert, Map<String, String> p) {
        int userId = num(p, "userDspt.userId", 0);
        if (user(userId) == null) return fail("用户不存在");
        String name = str(p, "userDspt.dsptName");
        String phone = str(p, "userDspt.dsptPhone");
        String area = str(p, "userDspt.dsptArea");
        String detail = str(p, "userDspt.dsptAddress");
        if (name.isEmpty() || area.isEmpty() || detail.isEmpty()) return fail("请填写完整的收货信息");
        if (!isPhone(phone)) return fail("请输入正确的手机号");
        Address a;
        if (insert) {
            a = new Address();
            a.dsptId = nextId();
            a.userId = userId;
            a.isDefault = addressesOf(userId).isEmpty() ? 1 : 0;
            addresses.add(a);
        } else {
            a = address(userId, num(p, "userDspt.dsptId", 0));
            if (a == null) return fail("收货地址不存在");
        }
        a.dsptName = name;
        a.dsptPhone = phone;
        a.dsptArea = area;
        a.dsptAddress = detail;
        return text(insert ? "添加成功" : "修改成功");
    }

    public Reply deleteAddress(Map<String, String> p) {
        int userId = num(p, "userDspt.userId", 0);
        Address a = address(userId, num(p, "userDspt.dsptId", 0));
        if (a == null) return fail("收货地址不存在");
        addresses.remove(a);
        List<Address> rest = addressesOf(userId);
        if (a.isDefault == 1 && !rest.isEmpty()) {
            rest.get(0).isDefault = 1;
        }
        return text("删除成功");
    }

    public Reply defaultAddress(Map<String, String> p) {
        int userId = num(p, "userDspt.userId", 0);
        Address a = address(userId, num(p, "userDspt.dsptId", 0));
        if (a == null) return fail("收货地址不存在");
        for (Address other : addressesOf(userId)) other.isDefault = 0;
        a.isDefault = 1;
        return text("已设为默认地址");
    }

    public Reply addressList(Map<String, String> p) {
        List<Address> list = addressesOf(num(p, "userDspt.userId", 0));
        Collections.sort(list, new Comparator<Address>() {
            @Override
            public int compare(Address a, Address b) {
                return a.isDefault != b.isDefault ? b.isDefault - a.isDefault : a.dsptId - b.dsptId;
            }
        });
        return page(list, p, "没有更多地址了");
    }

    public Reply provinceList() {
        List<JsonObject> list = new ArrayList<>();
        for (Province pr : provinces) {
            JsonObject o = new JsonObject();
            o.addProperty("province", pr.province);
            o.addProperty("provinceid", pr.provinceid);
            o.addProperty("provinceId", pr.provinceid);
            list.add(o);
        }
        return list(list);
    }

    public Reply cityList(Map<String, String> p) {
        int provinceId = num(p, "provinceId", 0);
        List<JsonObject> list = new ArrayList<>();
        for (City c : cities) {
            if (c.provinceid != provinceId) continue;
            JsonObject o = new JsonObject();
            o.addProperty("city", c.city);
            o.addProperty("cityId", c.cityId);
            o.addProperty("cityid", c.cityId);
            list.add(o);
        }
        return list(list);
    }

    public Reply areaList(Map<String, String> p) {
        int cityId = num(p, "cityId", 0);
        List<JsonObject> list = new ArrayList<>();
        for (Area a : areas) {
            if (a.cityId != cityId) continue;
            JsonObject o = new JsonObject();
            o.addProperty("area", a.area);
            o.addProperty("areaid", a.areaid);
            o.addProperty("areaId", a.areaid);
            list.add(o);
        }
        return list(list);
    }

    // 地区全称列表（省+市+区）
    public Reply userCityList() {
        List<JsonObject> list = new ArrayList<>();
        for (Area a : areas) {
            for (City c : cities) {
                if (c.cityId != a.cityId) continue;
                for (Province pr : provinces) {
                    if (pr.provinceid != c.provinceid) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("addressName", pr.province + c.city + a.area);
                    list.add(o);
                }
            }
        }
        return list(list);
    }

    // ---- 首页与商品 ----

    private String flashTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private JsonObject flashView(Map<String, String> p, boolean paged) {
        List<JsonObject> list = new ArrayList<>();
        for (Integer shopId : flashSale.shopIds) {
            Shop s = shop(shopId);
            if (s != null) list.add(shopView(s, 0, false));
        }
        JsonObject o = new JsonObject();
        o.addProperty("nowTime", flashTime(System.currentTimeMillis()));
        o.addProperty("endTime", flashTime(flashEnd));
        o.addProperty("timeoutName", flashSale.timeoutName);
        o.add("shopInfoList", gson.toJsonTree(paged ? pageOf(list, p) : list));
        return o;
    }

    public Reply indexContent() {
        JsonObject o = index.deepCopy();
        o.add("shopTimeOut", flashView(new LinkedHashMap<String, String>(), false));
        return ok(o);
    }

    public Reply flashList(Map<String, String> p) {
        JsonObject o = flashView(p, true);
        if (o.getAsJsonArray("shopInfoList").size() == 0 && pageNum(p) > 1) {
            return new Reply(201, "没有更多商品了", null, null);
        }
        return ok(o);
    }

    public Reply typeList() {
        List<JsonObject> list = new ArrayList<>();
        for (ShopType t : shopTypes) {
            if (t.parentId != 0) continue;
            JsonObject o = gson.toJsonTree(t).getAsJsonObject();
            JsonArray sons = new JsonArray();
            for (ShopType son : shopTypes) {
                if (son.parentId == t.typeId) sons.add(gson.toJsonTree(son));
            }
            o.add("sonShopTypeList", sons);
            list.add(o);
        }
        return list(list);
    }

    private boolean inType(Shop s, int typeId) {
        if (typeId == 0 || s.typeId == typeId) return true;
        for (ShopType t : shopTypes) {
            if (t.typeId == s.typeId) return t.parentId == typeId;
        }
        return false;
    }

    private boolean collected(int userId, int shopId) {
        for (Collection c : collections) if (c.userId == userId && c.shopId == shopId) return true;
        return false;
    }

    JsonObject shopView(Shop s, int userId, boolean withComment) {
        JsonObject o = gson.toJsonTree(s).getAsJsonObject();
        o.remove("shopDesc");
        o.addProperty("isCollection", collected(userId, s.shopId) ? 1 : 0);
        if (withComment) {
            Comment last = null;
            for (Comment c : comments) {
                if (c.shopId == s.shopId && (last == null || c.createTime.compareTo(last.createTime) > 0)) last = c;
            }
            if (last != null) o.add("shopComment", gson.toJsonTree(last));
        }
        return o;
    }

    private static double hpLv(Shop s) {
        return s.shopPjNum == 0 ? 0 : (double) s.shopHpNum / s.shopPjNum;
    }

    public Reply shopList(Map<String, String> p) {
        int typeId = num(p, "shopInfo.typeId", 0);
        String name = str(p, "shopInfo.shopName").toLowerCase();
        final String index = str(p, "shopInfo.index");
        List<Shop> found = new ArrayList<>();
        for (Shop s : shops) {
            if (inType(s, typeId) && s.shopName.toLowerCase().contains(name)) found.add(s);
        }
        Collections.sort(found, new Comparator<Shop>() {
            @Override
            public int compare(Shop a, Shop b) {
                if ("sale".equals(index)) return b.shopSaleNum - a.shopSaleNum;
                if ("hpLv".equals(index)) return Double.compare(hpLv(b), hpLv(a));
                if ("priceAsc".equals(index)) return Double.compare(a.showPrice, b.showPrice);
                if ("priceDesc".equals(index)) return Double.compare(b.showPrice, a.showPrice);
                return b.createTime.compareTo(a.createTime);//pub 最新上架
            }
        });
        List<JsonObject> views = new ArrayList<>();
        for (Shop s : found) views.add(shopView(s, 0, false));
        return page(views, p, "没有更多商品了");
    }

    public Reply shopDetail(Map<String, String> p) {
        Shop s = shop(num(p, "shopInfo.shopId", 0));
        if (s == null) return fail("商品不存在或已下架");
        return ok(shopView(s, num(p, "shopInfo.userId", 0), true));
    }

    public Reply hotWordList() {
        return list(hotWords);
    }

    // ---- 评价 ----

    private void countComments(Shop s) {
        int count = 0;
        int good = 0;
        float sum = 0;
        for (Comment c : comments) {
            if (c.shopId != s.shopId) continue;
            count++;
            sum += c.commentLv;
            if (c.commentLv >= 4) good++;
        }
        s.shopPjNum = count;
        s.shopHpNum = good;
        s.shopZhPj = count == 0 ? 0 : Math.round(sum / count * 10) / 10f;
    }

    // selectIndex：0 好评(4-5) 1 中评(2-3) 2 差评(0-1)
    public Reply commentList(Map<String, String> p) {
        int shopId = num(p, "shopComment.shopId", 0);
        int grade = num(p, "shopComment.selectIndex", 0);
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments) {
            if (c.shopId != shopId) continue;
            int g = c.commentLv >= 4 ? 0 : c.commentLv >= 2 ? 1 : 2;
            if (g == grade) list.add(c);
        }
        Collections.sort(list, new Comparator<Comment>() {
            @Override
            public int compare(Comment a, Comment b) {
                return b.createTime.compareTo(a.createTime);
            }
        });
        return page(list, p, "没有更多评价了");
    }

    public Reply addComment(Map<String, String> p, List<String[]> names, List<byte[]> files) {
        User u = user(num(p, "shopComment.userId", 0));
        Order o = order(num(p, "shopComment.orderId", 0));
        if (u == null || o == null || o.userId != u.userId) return fail("订单不存在");
        if (o.status != 3 && o.status != 4 && o.status != 5) return fail("该订单暂不能评价");
        OrderDetail line = null;
        for (OrderDetail d : o.orderDetailList) {
            if (d.detailId == num(p, "shopComment.orderDetailId", 0)) line = d;
        }
        if (line == null || line.shopId != num(p, "shopComment.shopId", 0)) return fail("订单中没有该商品");
        if (line.isComment == 1) return fail("该商品已评价");
        float lv = (float) dbl(p, "shopComment.commentLv", 0);
        if (lv <= 0 || lv > 5) return fail("请为商品打分");
        String con = str(p, "shopComment.commentCon");
        if (con.isEmpty()) return fail("请填写评价内容");
        Comment c = new Comment();
        c.commentId = nextId();
        c.shopId = line.shopId;
        c.userId = u.userId;
        c.orderId = o.orderId;
        c.orderDetailId = line.detailId;
        c.commentLv = lv;
        c.commentCon = con;
        c.shopSpecName = line.shopSpecName;
        c.userName = u.userName;
        c.createTime = now();
        for (int i = 0; i < files.size(); i++) {
            CommentImg img = new CommentImg();
            img.commentImgId = nextId();
            img.commentId = c.commentId;
            img.imgUrl = saveUpload("comment", names.get(i)[1], files.get(i));
            c.shopCommentImgList.add(img);
        }
        comments.add(c);
        line.isComment = 1;
        boolean all = true;
        for (OrderDetail d : o.orderDetailList) all &= d.isComment == 1;
        if (all) {
            o.status = 5;
        } else if (o.status == 3) {
            o.status = 4;
        }
        Shop s = shop(line.shopId);
        if (s != null) countComments(s);
        return text("评价成功");
    }

    // ---- 收藏 ----

    public Reply addCollection(Map<String, String> p) {
        int userId = num(p, "shopCollection.userId", 0);
        int shopId = num(p, "shopCollection.shopId", 0);
        if (user(userId) == null) return fail("请先登录");
        if (shop(shopId) == null) return fail("商品不存在");
        if (!collected(userId, shopId)) {
            Collection c = new Collection();
            c.userId = userId;
            c.shopId = shopId;
            c.createTime = now();
            collections.add(c);
        }
        return text("收藏成功");
    }

    public Reply deleteCollection(Map<String, String> p) {
        int userId = num(p, "shopCollection.userId", 0);
        int shopId = num(p, "shopCollection.shopId", 0);
        for (Collection c : collections) {
            if (c.userId == userId && c.shopId == shopId) {
                collections.remove(c);
                return text("已取消收藏");
            }
        }
        return fail("未收藏该商品");
    }

    public Reply collectionList(Map<String, String> p) {
        int userId = num(p, "shopCollection.userId", 0);
        List<JsonObject> list = new ArrayList<>();
        for (int i = collections.size() - 1; i >= 0; i--) {
            Collection c = collections.get(i);
            Shop s = shop(c.shopId);
            if (c.userId == userId && s != null) list.add(shopView(s, userId, false));
        }
        return page(list, p, "没有更多收藏了");
    }

    // ---- 下单 ----

    private int stockOf(Shop s, int specId) {
        if (s.isGuige != 0) return s.shopStock;
        Spec sp = spec(s, specId);
        return sp == null ? -1 : sp.specNum;
    }

    private void changeStock(Shop s, int specId, int change) {
        if (s.isGuige != 0) {
            s.shopStock += change;
            return;
        }
        Spec sp = spec(s, specId);
        if (sp != null) sp.specNum += change;
        int total = 0;
        for (Spec each : s.shopSpecList) total += each.specNum;
        s.shopStock = total;
    }

    private Address defaultAddress(int userId) {
        Address first = null;
        for (Address a : addressesOf(userId)) {
            if (a.isDefault == 1) return a;
            if (first == null) first = a;
        }
        return first;
    }

    // 按商品库算出的订单行；规格不对或已下架返回 null
    private OrderDetail lineOf(int shopId, int specId, int isSpec, int num) {
        Shop s = shop(shopId);
        if (s == null) return null;
        Spec sp = s.isGuige == 0 ? spec(s, specId) : null;
        if (s.isGuige == 0 && sp == null) return null;
        OrderDetail d = new OrderDetail();
        d.shopId = shopId;
        d.shopName = s.shopName;
        d.shopImg = s.shopIcon;
        d.isGuge = isSpec;
        d.shopSpecId = specId;
        d.shopSpecName = sp == null ? "" : sp.specName;
        d.shopPrice = sp == null ? s.showPrice : sp.specPrice;
        d.shopNum = num;
        d.shopDikou = sp == null ? s.dikouPrice : sp.dikouPrice;
        d.shopGetIntegral = sp == null ? s.getIntegral : sp.getIntegral;
        d.yuStock = stockOf(s, specId);
        return d;
    }

    private boolean couponUsable(CouponRecord r, double total) {
        Coupon c = coupon(r.couponsId);
        String day = today();
        return c != null && r.status == 0 && c.startTime.compareTo(day) <= 0 && c.endTime.compareTo(day) >= 0 && total >= c.useTerm;
    }

    private List<CouponRecord> usableCoupons(int userId, double total) {
        List<CouponRecord> list = new ArrayList<>();
        for (CouponRecord r : couponRecords) {
            if (r.userId == userId && couponUsable(r, total)) list.add(r);
        }
        return list;
    }

    public Reply confirmOrder(Map<String, String> p) {
        JsonArray cart;
        try {
            cart = JsonParser.parseString(str(p, "confirmShopParmJson")).getAsJsonArray();
        } catch (RuntimeException e) {
            return fail("请选择要结算的商品");
        }
        if (cart.size() == 0) return fail("请选择要结算的商品");
        int userId = 0;
        double total = 0;
        List<OrderDetail> lines = new ArrayList<>();
        for (JsonElement e : cart) {
            JsonObject item = e.getAsJsonObject();
            userId = jInt(item, "userId", userId);
            OrderDetail d = lineOf(jInt(item, "shopId", 0), jInt(item, "specId", 0), jInt(item, "isSpec", -1), Math.max(1, jInt(item, "shopNum", 1)));
            if (d == null) return fail("商品不存在或已下架");
            total += d.shopPrice * d.shopNum;
            lines.add(d);
        }
        User u = user(userId);
        JsonObject o = new JsonObject();
        o.add("orderDetailList", gson.toJsonTree(lines));
        o.add("orderPayAdd", gson.toJsonTree(orderPayAdd));
        o.add("orderPayMin", gson.toJsonTree(orderPayMin));
        o.addProperty("couponsCount", usableCoupons(userId, r2(total)).size());
        o.addProperty("isInteger", 0);
        o.addProperty("myInteger", u == null ? 0 : u.userIntegral);
        o.addProperty("integerVsmoney", integerVsmoney);
        Address a = defaultAddress(userId);
        if (a != null) o.add("userDspt", gson.toJsonTree(a));
        o.addProperty("createTime", now());
        o.addProperty("status", 0);
        return ok(o);
    }

    // 订单金额：商品总额 - 优惠券 - 积分抵扣，满减后不足包邮价加配送费（与确认页的算法一致）
    double needPay(double total, double couponsMoney, double integralMoney) {
        double need = r2(total - couponsMoney - integralMoney);
        if (orderPayMin.status == 0 && need >= orderPayMin.totalPay) need = r2(need - orderPayMin.changeMoney);
        if (orderPayAdd.status != -1 && need < orderPayAdd.totalPay) need = r2(need + orderPayAdd.changeMoney);
        return Math.max(0, need);
    }

    public Reply createOrder(Map<String, String> p) {
        User u = user(num(p, "orderInsertParm.userId", 0));
        if (u == null) return fail("请先登录");
        Address a = address(u.userId, num(p, "orderInsertParm.dsptId", 0));
        if (a == null) return fail("请选择收货地址");
        int payType = num(p, "orderInsertParm.payType", 0);
        if (payType < 0 || payType > 4) return fail("请选择支付方式");
        JsonArray items;
        try {
            items = JsonParser.parseString(str(p, "orderInsertParm.orderDetailStrJson")).getAsJsonArray();
        } catch (RuntimeException e) {
            return fail("订单中没有商品");
        }
        if (items.size() == 0) return fail("订单中没有商品");
        Order o = new Order();
        o.orderId = nextId();
        double total = 0;
        double maxDikou = 0;
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            OrderDetail d = lineOf(jInt(item, "shopId", 0), jInt(item, "shopSpecId", 0), jInt(item, "isGuge", -1), jInt(item, "shopNum", 0));
            if (d == null) return fail("商品不存在或已下架");
            if (d.shopNum < 1) return fail("商品数量有误");
            if (d.shopNum > d.yuStock) return fail(d.shopName + " 库存不足");
            d.detailId = nextId();
            d.orderId = o.orderId;
            total += d.shopPrice * d.shopNum;
            maxDikou += d.shopDikou * d.shopNum;
            o.orderDetailList.add(d);
        }
        total = r2(total);
        CouponRecord record = null;
        if (num(p, "orderInsertParm.isUseCoupons", 0) == 1) {
            for (CouponRecord r : couponRecords) {
                if (r.recordId == num(p, "orderInsertParm.couponsId", 0) && r.userId == u.userId) record = r;
            }
            if (record == null || !couponUsable(record, total)) return fail("优惠券不可用");
        }
        int integral = num(p, "orderInsertParm.isOnIntegral", -1) == 0 ? Math.max(0, num(p, "orderInsertParm.integralPay", 0)) : 0;
        if (integral > u.userIntegral) return fail("积分不足");
        double integralMoney = r2(integral * integerVsmoney);
        if (integralMoney > r2(maxDikou)) return fail("积分抵扣超出可抵扣金额");
        // 生效：扣库存、用券、扣积分
        for (OrderDetail d : o.orderDetailList) {
            changeStock(shop(d.shopId), d.shopSpecId, -d.shopNum);
            d.yuStock = 0;
        }
        o.orderNo = "LZ" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.orderId;
        if (record != null) {
            record.status = -3;
            record.orderId = o.orderId;
            o.couponRecordId = record.recordId;
            o.couponsMoney = coupon(record.couponsId).money;
        }
        if (integral > 0) addIntegral(u, 1, integral, "订单抵扣 " + o.orderNo);
        o.userId = u.userId;
        o.payType = payType;
        o.pay_from = "shop";
        o.status = payType == 4 ? 1 : 0;
        o.orderTotal = total;
        o.integralPay = integral;
        o.integralMoney = integralMoney;
        o.orderNeedPay = needPay(total, o.couponsMoney, integralMoney);
        o.createTime = now();
        o.orderExpressName = "";
        o.orderExpressNo = "";
        o.dsptAddress = a.dsptName + " " + a.dsptPhone + " " + a.dsptArea + a.dsptAddress;
        o.orderDesc = str(p, "orderInsertParm.orderDesc");
        o.orderPeisongTime = str(p, "orderInsertParm.orderPeisongTime");
        orders.add(o);
        return ok(orderView(o));
    }

    // ---- 订单 ----

    JsonObject orderView(Order o) {
        JsonObject v = gson.toJsonTree(o).getAsJsonObject();
        User u = user(o.userId);
        v.addProperty("userAvatar", u == null ? "" : u.userAvatar);
        return v;
    }

    // 有处理中或已同意的整单退款
    private boolean refunding(Order o) {
        for (Service s : services) {
            if (s.orderId == o.orderId && s.serviceType == 0 && (s.status == 0 || s.status == 1)) return true;
        }
        return false;
    }

    // 列表：pay 待付款，send 待发货，take 待收货，comment 待评价，over 已完成（含已关闭）
    private boolean inList(Order o, String list) {
        if (o.isDel == 1) return false;
        if ("pay".equals(list)) return o.status == 0;
        if ("send".equals(list)) return o.status == 1 && !refunding(o);
        if ("take".equals(list)) return o.status == 2;
        if ("comment".equals(list)) return o.status == 3 || o.status == 4;
        return o.status == 5 || o.status == -1;
    }

    private List<Order> ordersIn(int userId, String list) {
        List<Order> found = new ArrayList<>();
        for (Order o : orders) {
            if (o.userId == userId && inList(o, list)) found.add(o);
        }
        Collections.sort(found, new Comparator<Order>() {
            @Override
            public int compare(Order a, Order b) {
                int c = b.createTime.compareTo(a.createTime);
                return c != 0 ? c : b.orderId - a.orderId;
            }
        });
        return found;
    }

    public Reply orderList(String list, Map<String, String> p) {
        List<JsonObject> views = new ArrayList<>();
        for (Order o : ordersIn(num(p, "orderInfo.userId", 0), list)) views.add(orderView(o));
        return page(views, p, "没有更多订单了");
    }

    public Reply orderDetail(Map<String, String> p) {
        Order o = order(num(p, "orderInfo.orderId", 0));
        if (o == null || o.isDel == 1) return fail("订单不存在");
        return ok(orderView(o));
    }

    public Reply orderCount(Map<String, String> p) {
        int userId = num(p, "orderInfo.userId", 0);
        JsonObject o = new JsonObject();
        o.addProperty("waitPayNum", ordersIn(userId, "pay").size());
        o.addProperty("waitSendNum", ordersIn(userId, "send").size());
        o.addProperty("waitTakeNum", ordersIn(userId, "take").size());
        o.addProperty("waitCommentNum", ordersIn(userId, "comment").size());
        return ok(o);
    }

    public Reply cancelOrder(Map<String, String> p) {
        Order o = order(num(p, "orderInfo.orderId", 0));
        if (o == null || o.isDel == 1) return fail("订单不存在");
        if (o.status != 0 && !(o.status == 1 && o.payType == 4)) return fail("该订单不能取消");
        o.status = -1;
        for (OrderDetail d : o.orderDetailList) {
            Shop s = shop(d.shopId);
            if (s != null) changeStock(s, d.shopSpecId, d.shopNum);
        }
        for (CouponRecord r : couponRecords) {
            if (r.recordId == o.couponRecordId && r.status == -3) {
                r.status = 0;
                r.orderId = 0;
            }
        }
        User u = user(o.userId);
        if (o.integralPay > 0 && u != null) addIntegral(u, 0, o.integralPay, "取消订单退还 " + o.orderNo);
        return msg("订单已取消");
    }

    public Reply confirmReceive(Map<String, String> p) {
        Order o = order(num(p, "orderInfo.orderId", 0));
        if (o == null || o.isDel == 1) return fail("订单不存在");
        if (o.status != 2) return fail("该订单不是待收货状态");
        o.status = 3;
        int integral = 0;
        for (OrderDetail d : o.orderDetailList) {
            integral += d.shopGetIntegral * d.shopNum;
            Shop s = shop(d.shopId);
            if (s != null) s.shopSaleNum += d.shopNum;
        }
        User u = user(o.userId);
        if (integral > 0 && u != null) addIntegral(u, 0, integral, "确认收货赠送 " + o.orderNo);
        return msg("确认收货成功");
    }

    public Reply deleteOrder(Map<String, String> p) {
        Order o = order(num(p, "orderInfo.orderId", 0));
        if (o == null || o.isDel == 1) return fail("订单不存在");
        if (o.status != 5 && o.status != -1) return fail("该订单不能删除");
        o.isDel = 1;
        return text("删除成功");
    }

    public Reply serverTime() {
        return ok(System.currentTimeMillis());
    }

    // ---- 支付 ----

    public Reply payTypeList() {
        return list(payTypes);
    }

    public Reply updatePayType(Map<String, String> p) {
        Order o = order(num(p, "orderInfo.orderId", 0));
        int payType = num(p, "orderInfo.payType", -1);
        if (o == null || o.isDel == 1) return fail("订单不存在");
        if (payType < 0 || payType > 4) return fail("请选择支付方式");
        if (o.status == 0) {
            o.payType = payType;
            if (payType == 4) o.status = 1;//货到付款：等待发货
        } else if (o.status == 1 && o.payType == 4) {
            o.payType = payType;
            if (payType != 4) o.status = 0;
        } else {
            return fail("该订单不能修改支付方式");
        }
        return msg("支付方式已修改");
    }

    public Reply payByBalance(Map<String, String> p) {
        User u = user(num(p, "orderPayInfo.userId", 0));
        Order o = orderByNo(str(p, "orderPayInfo.orderNo"));
        if (u == null || o == null || o.userId != u.userId || o.isDel == 1) return fail("订单不存在");
        if (o.status != 0) return fail("该订单不是待付款状态");
        if (u.payPwd == null || u.payPwd.isEmpty()) return fail("请先设置支付密码");
        if (!samePwd(u.payPwd, str(p, "orderPayInfo.payPwd"))) return fail("支付密码错误");
        if (u.userMoney < o.orderNeedPay) return fail("余额不足");
        addMoney(u, 1, o.orderNeedPay, "订单支付 " + o.orderNo);
        o.payType = 3;
        o.status = 1;
        return msg("支付成功");
    }

    // 第三方支付的单据：orderNo 为订单号或充值单号
    public Reply alipayInfo(Map<String, String> p) {
        String no = str(p, "orderInfoVo.orderNo");
        double amount = payAmount(no);
        if (amount < 0) return fail("订单不存在或已支付");
        // This order string has no sign field, but the Alipay SDK expects signed order info. A
        // real Alipay payment cannot start from it.
        return text("partner=\"2088000000000000\"&out_trade_no=\"" + no + "\"&subject=\"荔枝商城\"&total_fee=\"" + amount + "\"");
    }

    public Reply weixinInfo(Map<String, String> p) {
        String no = str(p, "tpWxPay.orderId");
        if (payAmount(no) < 0) return fail("订单不存在或已支付");
        // prepay_id is built from the order number, and nonceStr and paySign are random hex.
        // WeChat Pay needs a prepay id from its own service and a signature over these fields, so
        // the WeChat SDK will not accept this bean.
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("APPID", "wx0000000000000000");
        bean.put("partid", "1900000000");
        bean.put("prepay_id", "wx" + no);
        bean.put("nonceStr", Long.toHexString(random.nextLong()));
        bean.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        bean.put("packageValue", "Sign=WXPay");
        bean.put("paySign", Long.toHexString(random.nextLong()).toUpperCase());
        bean.put("sign_method", "MD5");
        return ok(bean);
    }

    // 待支付的金额，找不到或已支付为 -1
    private double payAmount(String no) {
        Order o = orderByNo(no);
        if (o != null) return o.status == 0 && o.isDel == 0 ? o.orderNeedPay : -1;
        Recharge r = recharge(no);
        return r != null && r.status == 0 ? r.moneyIn : -1;
    }

    // ---- 余额、积分、充值、提现、账户 ----

    private List<UserRecord> recordsOf(List<UserRecord> all, int userId) {
        List<UserRecord> list = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).userId == userId) list.add(all.get(i));
        }
        return list;
    }

    public Reply moneyRecordList(Map<String, String> p) {
        User u = user(num(p, "userId", 0));
        if (u == null) return fail("用户不存在");
        List<UserRecord> rows = pageOf(recordsOf(moneyRecords, u.userId), p);
        if (rows.isEmpty() && pageNum(p) > 1) return new Reply(201, "没有更多记录了", null, null);
        JsonObject o = new JsonObject();
        o.addProperty("userMoney", u.userMoney);
        o.add("userMoneyRecordList", gson.toJsonTree(rows));
        return ok(o);
    }

    public Reply integralRecordList(Map<String, String> p) {
        User u = user(num(p, "userId", 0));
        if (u == null) return fail("用户不存在");
        List<UserRecord> rows = pageOf(recordsOf(integralRecords, u.userId), p);
        if (rows.isEmpty() && pageNum(p) > 1) return new Reply(201, "没有更多记录了", null, null);
        JsonObject o = new JsonObject();
        o.addProperty("userIntegral", (double) u.userIntegral);
        o.add("userIntegralRecordList", gson.toJsonTree(rows));
        return ok(o);
    }

    public Reply rechargeTypeList() {
        return list(rechargeTypes);
    }

    public Reply recharge(Map<String, String> p) {
        User u = user(num(p, "userMoneyIn.userId", 0));
        double money = r2(dbl(p, "userMoneyIn.moneyIn", 0));
        int payType = num(p, "userMoneyIn.payType", 0);
        if (u == null) return fail("用户不存在");
        if (money < 0.01 || money >= 10000) return fail("充值金额应在0.01元到10000元之间");
        if (payType != 1 && payType != 2) return fail("请选择支付方式");
        Recharge r = new Recharge();
        r.moneyinId = nextId();
        r.moneyinNo = "CZ" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + r.moneyinId;
        r.payType = payType;
        r.userId = u.userId;
        r.moneyIn = money;
        r.pay_from = "cz";
        r.createTime = now();
        recharges.add(r);
        return ok(r);
    }

    public Reply withdraw(Map<String, String> p) {
        User u = user(num(p, "userMoneyOut.userId", 0));
        double money = r2(dbl(p, "userMoneyOut.moneyOut", 0));
        if (u == null) return fail("用户不存在");
        PayAccount account = null;
        for (PayAccount a : payAccounts) {
            if (a.userId == u.userId && a.accountId == num(p, "userMoneyOut.accountId", 0)) account = a;
        }
        if (account == null) return fail("请选择提现账户");
        if (money <= 0 || money >= 10000) return fail("提现金额应大于0元且小于10000元");
        if (u.payPwd == null || u.payPwd.isEmpty()) return fail("请先设置支付密码");
        if (!samePwd(u.payPwd, str(p, "userMoneyOut.payPwd"))) return fail("支付密码错误");
        if (money > u.userMoney) return fail("余额不足");
        addMoney(u, 1, money, "余额提现");
        Withdraw w = new Withdraw();
        w.withdrawId = nextId();
        w.userId = u.userId;
        w.moneyOut = money;
        w.accountId = account.accountId;
        w.createTime = now();
        withdraws.add(w);
        return msg("提现申请已提交，请等待到账");
    }

    public Reply accountList(Map<String, String> p) {
        List<PayAccount> list = new ArrayList<>();
        for (PayAccount a : payAccounts) {
            if (a.userId == num(p, "userAccount.userId", 0)) list.add(a);
        }
        return list(list);
    }

    public Reply addAccount(Map<String, String> p) {
        User u = user(num(p, "userAccount.userId", 0));
        if (u == null) return fail("用户不存在");
        PayAccount a = new PayAccount();
        a.accountCard = str(p, "userAccount.accountCard");
        a.accountOrg = str(p, "userAccount.accountOrg");
        a.accountUser = str(p, "userAccount.accountUser");
        if (a.accountCard.isEmpty() || a.accountOrg.isEmpty() || a.accountUser.isEmpty()) return fail("请填写完整的账户信息");
        a.accountId = nextId();
        a.userId = u.userId;
        payAccounts.add(a);
        return msg("添加成功");
    }

    public Reply deleteAccount(Map<String, String> p) {
        for (PayAccount a : payAccounts) {
            if (a.userId == num(p, "userAccount.userId", 0) && a.accountId == num(p, "userAccount.accountId", 0)) {
                payAccounts.remove(a);
                return msg("删除成功");
            }
        }
        return fail("账户不存在");
    }

    // ---- 优惠券 ----

    private JsonObject couponView(Coupon c, CouponRecord r, int isTask) {
        JsonObject o = gson.toJsonTree(c).getAsJsonObject();
        int status = 0;
        if (r != null) {
            o.addProperty("recordId", r.recordId);
            status = r.status == 0 && c.endTime.compareTo(today()) < 0 ? -2 : r.status;
        }
        o.addProperty("status", status);
        o.addProperty("isTask", isTask);
        return o;
    }

    private Reply couponPage(List<JsonObject> list, Map<String, String> p) {
        if (pageNum(p) > 1) return new Reply(201, "没有更多优惠券了", null, null);
        return list(list);
    }

    public Reply myCoupons(Map<String, String> p) {
        List<JsonObject> list = new ArrayList<>();
        for (CouponRecord r : couponRecords) {
            if (r.userId == num(p, "couponsRecordInfo.userId", 0)) list.add(couponView(coupon(r.couponsId), r, 1));
        }
        return couponPage(list, p);
    }

    public Reply usableCoupons(Map<String, String> p) {
        List<JsonObject> list = new ArrayList<>();
        for (CouponRecord r : usableCoupons(num(p, "couponsRecordInfo.userId", 0), dbl(p, "couponsRecordInfo.totalPrice", 0))) {
            list.add(couponView(coupon(r.couponsId), r, 1));
        }
        return couponPage(list, p);
    }

    public Reply usableCouponCount(Map<String, String> p) {
        return ok(usableCoupons(num(p, "couponsRecordInfo.userId", 0), dbl(p, "couponsRecordInfo.totalPrice", 0)).size());
    }

    private boolean hasCoupon(int userId, int couponsId) {
        for (CouponRecord r : couponRecords) if (r.userId == userId && r.couponsId == couponsId) return true;
        return false;
    }

    // 领券广场：在有效期内的券，isTask 0 未领取 1 已领取
    public Reply couponSquare(Map<String, String> p) {
        int userId = num(p, "couponsRecordInfo.userId", 0);
        List<JsonObject> list = new ArrayList<>();
        for (Coupon c : coupons) {
            if (c.endTime.compareTo(today()) >= 0) list.add(couponView(c, null, hasCoupon(userId, c.couponsId) ? 1 : 0));
        }
        return couponPage(list, p);
    }

    public Reply takeCoupon(Map<String, String> p) {
        User u = user(num(p, "couponsRecordInfo.userId", 0));
        Coupon c = coupon(num(p, "couponsRecordInfo.couponsId", 0));
        if (u == null) return fail("请先登录");
        if (c == null || c.endTime.compareTo(today()) < 0) return fail("优惠券不存在或已过期");
        if (hasCoupon(u.userId, c.couponsId)) return fail("您已领取过该优惠券");
        CouponRecord r = new CouponRecord();
        r.recordId = nextId();
        r.userId = u.userId;
        r.couponsId = c.couponsId;
        r.createTime = now();
        couponRecords.add(r);
        return text("领取成功");
    }

    // ---- 售后 ----

    private Service newService(Order o, int type, Map<String, String> p) {
        Service s = new Service();
        s.serviceId = nextId();
        s.serviceNo = "SV" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + s.serviceId;
        s.userId = o.userId;
        s.orderId = o.orderId;
        s.serviceType = type;
        s.orderNeedPay = o.orderNeedPay;
        s.user_shenqing_desc = str(p, "orderService.user_shenqing_desc");
        s.business_bohui_desc = "";
        s.business_yanhuo_bohui_desc = "";
        s.bohui_expressName = "";
        s.bohui_expressNo = "";
        s.user_tuihuanhuo_expressName = "";
        s.user_tuihuanhuo_expressNo = "";
        s.business_huanhuo_expressName = "";
        s.business_huanhuo_expressNo = "";
        s.createTime = now();
        s.updateTime = s.createTime;
        return s;
    }

    private static ServiceDetail serviceLine(OrderDetail d, int num) {
        ServiceDetail sd = new ServiceDetail();
        sd.shopImg = d.shopImg;
        sd.shopName = d.shopName;
        sd.shopPrice = d.shopPrice;
        sd.serviceShopNum = num;
        return sd;
    }

    // 整单退款：已付款待发货的订单
    public Reply applyRefund(Map<String, String> p) {
        Order o = order(num(p, "orderService.orderId", 0));
        if (o == null || o.isDel == 1) return fail("订单不存在");
        if (o.status != 1 || o.payType == 4) return fail("该订单不能申请退款");
        if (refunding(o)) return fail("退款申请正在处理中");
        if (str(p, "orderService.user_shenqing_desc").isEmpty()) return fail("请填写退款原因");
        Service s = newService(o, 0, p);
        s.serviceMoney = o.orderNeedPay;
        for (OrderDetail d : o.orderDetailList) {
            s.serviceShopNum += d.shopNum;
            s.orderServiceDetailList.add(serviceLine(d, d.shopNum));
        }
        services.add(s);
        return text("退款申请已提交");
    }

    // 退货(1) / 换货(2)：已签收订单中未评价的商品
    public Reply applyGoods(int type, Map<String, String> p, List<String[]> names, List<byte[]> files) {
        Order o = order(num(p, "orderService.orderId", 0));
        if (o == null || o.isDel == 1) return fail("订单不存在");
        if (o.status != 3 && o.status != 4) return fail("该订单暂不能申请售后");
        OrderDetail line = null;
        for (OrderDetail d : o.orderDetailList) {
            if (d.detailId == num(p, "orderService.orderDetailId", 0)) line = d;
        }
        if (line == null) return fail("订单中没有该商品");
        if (line.isComment == 1 || line.isService == 100) return fail("该商品不能申请售后");
        if (line.serviceType != 0 && line.isService >= 0) return fail("该商品的售后申请正在处理中");
        int num = num(p, "orderService.serviceShopNum", line.shopNum);
        if (num < 1 || num > line.shopNum) return fail("售后数量有误");
        if (str(p, "orderService.user_shenqing_desc").isEmpty()) return fail("请填写申请原因");
        Service s = newService(o, type, p);
        s.orderDetailId = line.detailId;
        s.serviceShopNum = num;
        s.serviceMoney = type == 1 ? r2(line.shopPrice * num) : 0;
        s.orderServiceDetailList.add(serviceLine(line, num));
        for (int i = 0; i < files.size(); i++) {
            s.serviceImgList.add(saveUpload("service", names.get(i)[1], files.get(i)));
        }
        services.add(s);
        line.serviceType = type;
        line.isService = 0;
        return text(type == 1 ? "退货申请已提交" : "换货申请已提交");
    }

    public Reply serviceList(int type, Map<String, String> p) {
        List<Service> list = new ArrayList<>();
        for (int i = services.size() - 1; i >= 0; i--) {
            Service s = services.get(i);
            if (s.serviceType == type && s.userId == num(p, "orderService.userId", 0)) list.add(s);
        }
        return page(list, p, "没有更多售后记录了");
    }

    public Reply serviceDetail(Map<String, String> p) {
        Service s = service(num(p, "orderService.serviceId", 0));
        if (s == null) return fail("售后记录不存在");
        return ok(s);
    }

    // ---- 公告、反馈、杂项 ----

    public Reply noticeList(Map<String, String> p) {
        List<JsonObject> list = new ArrayList<>();
        for (int i = notices.size() - 1; i >= 0; i--) {
            JsonObject o = gson.toJsonTree(notices.get(i)).getAsJsonObject();
            o.remove("informationContent");
            list.add(o);
        }
        return page(list, p, "没有更多公告了");
    }

    public Reply feedback(Map<String, String> p) {
        String content = str(p, "feedBack.content");
        if (content.isEmpty()) return fail("请输入反馈内容");
        if (content.length() > 500) return fail("反馈内容不能超过500字");
        Feedback f = new Feedback();
        f.feedbackId = nextId();
        f.userId = num(p, "feedBack.userId", 0);
        f.content = content;
        f.createTime = now();
        feedbacks.add(f);
        return text("感谢您的反馈");
    }

    public Reply kefuPhone() {
        return ok(kefuPhone);
    }

    public Reply startInfo() {
        return ok(startInfo);
    }

    public Reply versionInfo() {
        return ok(version);
    }

    // WebView 页面
    public String page(String path, Map<String, String> p) {
        String title;
        String body;
        if (path.endsWith("/selectShopDesc.action") || path.endsWith("/shopShare.action")) {
            Shop s = shop(num(p, "shopInfo.shopId", 0));
            if (s == null) return null;
            title = s.shopName;
            body = path.endsWith("/shopShare.action") ? "<h3>" + s.shopName + "</h3><p>" + s.shopIntr + "</p><p>￥" + s.showPrice + "</p>" : s.shopDesc;
        } else if (path.endsWith("/selectInformationInfo.action")) {
            Notice n = null;
            for (Notice each : notices) {
                if (each.informationId == num(p, "information.informationId", 0)) n = each;
            }
            if (n == null) return null;
            title = n.informationName;
            body = "<h3>" + n.informationName + "</h3><p>" + n.createTime + "</p>" + n.informationContent;
        } else if (path.endsWith("/selectAboutConfigInfo.action")) {
            title = "关于我们";
            body = aboutHtml;
        } else if (path.endsWith("/selectUserAgreement.action")) {
            title = "用户协议";
            body = agreementHtml;
        } else {
            return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
    }
}
