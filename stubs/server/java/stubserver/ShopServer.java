// 商城后台的替身（stand-in for the shop backend, which can't be had）：HTTP 接入与路由。
// 基于 JDK 的 com.sun.net.httpserver，只监听 127.0.0.1。请求参数取自查询串、表单体和 multipart 字段；
// 应答为 App 的 Requester 解析的信封 {statusCode, message, object | objects}；/upload/ 下的图片给一张纯色占位 PNG，
// 颜色按各路径第一次被请求的先后从一组色里轮流取（同一路径总是同一色），相邻的商品图看得出是不同的图。
// 测试里 ShopServer.start(0) 在空闲端口启动；main 在 8818（或 args[0]）端口启动并一直运行。
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.ShopState.Reply;

/**
 * Serves every request through a single context and handle. Paths containing /upload/ get one of
 * the prebuilt 8x8 single-colour PNGs; the slot is the number of distinct such paths seen before
 * it, modulo the palette size, so the first new path gets slot 0 and the ninth gets slot 0 again.
 * Other requests gather parameters from the query string first and then from the multipart or
 * url-encoded body, so a body field overwrites a query field of the same name. Uploaded parts go
 * into two parallel lists: name pairs and bytes. A leading /shop/, /exampleShop/ or /seldevoShop/
 * is cut back to its last slash, so /shop/site/x becomes /site/x. While holding the lock on the
 * shared ShopState, the path is offered first to state.page for HTML and only then to route. A
 * path neither knows gets a 404 envelope. A RuntimeException is printed and answered as statusCode
 * 500 inside an HTTP 200.
 */
public class ShopServer {

    /** 占位图的颜色（浅色，图上的文字仍看得清） */
    private static final int[] PLACEHOLDER_COLORS = {0x90CAF9, 0xA5D6A7, 0xFFE082, 0xCE93D8, 0x80CBC4, 0xF48FB1, 0xBCAAA4, 0xB0BEC5};
    private static final byte[][] PLACEHOLDER_PNGS = placeholderPngs();

    private final HttpServer server;
    private final ShopState state;
    private final Map<String, Integer> placeholderOfPath = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private ShopServer(HttpServer server, ShopState state) {
        this.server = server;
        this.state = state;
    }

    public static ShopServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            final ShopServer shopServer = new ShopServer(http, ShopState.load());
            http.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    shopServer.handle(exchange);
                }
            });
            http.start();
            return shopServer;
        } catch (IOException e) {
            throw new IllegalStateException("商城服务启动失败", e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public ShopState getState() {
        return state;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        ShopServer shopServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8818);
        System.out.println("lizhi shop server: http://127.0.0.1:" + shopServer.getPort() + " (demo 13800000000 / 123456)");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.contains("/upload/")) {
                int placeholder;
                synchronized (placeholderOfPath) {
                    if (!placeholderOfPath.containsKey(path)) {
                        placeholderOfPath.put(path, placeholderOfPath.size() % PLACEHOLDER_PNGS.length);
                    }
                    placeholder = placeholderOfPath.get(path);
                }
                send(exchange, 200, "image/png", PLACEHOLDER_PNGS[placeholder]);
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            List<String[]> fileNames = new ArrayList<>();
            List<byte[]> files = new ArrayList<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), params, fileNames, files);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            for (String prefix : new String[]{"/shop/", "/exampleShop/", "/seldevoShop/"}) {
                if (path.startsWith(prefix)) path = path.substring(prefix.length() - 1);
            }
            String html;
            Reply reply;
            synchronized (state) {
                html = state.page(path, params);
                reply = html == null ? route(path, params, fileNames, files) : null;
            }
            if (html != null) {
                send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else if (reply == null) {
                sendJson(exchange, 404, new Reply(404, "接口不存在：" + path, null, null));
            } else {
                sendJson(exchange, 200, reply);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(exchange, 200, new Reply(500, "服务器内部错误", null, null));
        } finally {
            exchange.close();
        }
    }

    private Reply route(String path, Map<String, String> p, List<String[]> names, List<byte[]> files) {
        switch (path) {
            // 首页、分类、商品
            case "/site/index/selectIndexContent.action": return state.indexContent();
            case "/site/shop/shoptype/selectShopTypeList.action": return state.typeList();
            case "/site/shop/shopinfo/selectShopInfoList.action": return state.shopList(p);
            case "/site/shop/shopinfo/selectShopInfo.action": return state.shopDetail(p);
            case "/site/shop/timeout/selectShopTimeOutList.action": return state.flashList(p);
            case "/site/hot/selectHotWordList.action": return state.hotWordList();
            case "/site/shopcomment/selectShopCommentList.action": return state.commentList(p);
            case "/site/shopcomment/insertShopComment.action": return state.addComment(p, names, files);
            case "/site/shopcollection/insertShopCollection.action": return state.addCollection(p);
            case "/site/shopcollection/deleteShopCollection.action": return state.deleteCollection(p);
            case "/site/shopcollection/selectShopCollection.action": return state.collectionList(p);
            // 用户
            case "/site/user/userLogin.action": return state.login(p);
            case "/site/user/sendYzmForReg.action": return state.sendCode(ShopState.SMS_REG, p);
            case "/site/user/userRegist.action": return state.register(p);
            case "/site/user/sendYzmForFindPwd.action": return state.sendCode(ShopState.SMS_FIND_PWD, p);
            case "/site/user/findUserPwd.action": return state.resetPwd(ShopState.SMS_FIND_PWD, p);
            case "/site/user/sendYzmForUpdatePwd.action": return state.sendCode(ShopState.SMS_UPDATE_PWD, p);
            case "/site/user/updateUserPwd.action": return state.resetPwd(ShopState.SMS_UPDATE_PWD, p);
            case "/site/user/updateUserAvatar.action": return state.updateAvatar(p, names, files);
            case "/site/user/clearUserLoginMark.action": return state.logout(p);
            case "/site/user/selectUserPayPwdIsExist.action": return state.payPwdExists(p);
            case "/site/user/sendYzmForSetPayPwd.action": return state.sendCode(ShopState.SMS_SET_PAY_PWD, p);
            case "/site/user/sendYzmForUpdatePayPwd.action": return state.sendCode(ShopState.SMS_UPDATE_PAY_PWD, p);
            case "/site/user/updateUserInfoForpayPwd.action": return state.setPayPwd(ShopState.SMS_SET_PAY_PWD, p);
            case "/site/user/updateUserPayPwd.action": return state.setPayPwd(ShopState.SMS_UPDATE_PAY_PWD, p);
            // 收货地址、地区
            case "/site/userdspt/insertUserDspt.action": return state.saveAddress(true, p);
            case "/site/userdspt/updateUserDspt.action": return state.saveAddress(false, p);
            case "/site/userdspt/deleteUserDspt.action": return state.deleteAddress(p);
            case "/site/userdspt/updateUserDsptDefault.action": return state.defaultAddress(p);
            case "/site/userdspt/selectUserDsptList.action": return state.addressList(p);
            case "/system/selectProvinceList.action": return state.provinceList();
            case "/system/selectCityList.action": return state.cityList(p);
            case "/system/selectAreaList.action": return state.areaList(p);
            case "/system/selectAddress.action": return state.userCityList();
            // 订单
            case "/site/order/confirmOrderInfo.action": return state.confirmOrder(p);
            case "/site/order/insertShopOrderInfo.action": return state.createOrder(p);
            case "/site/order/selectOrderInfoWaitPay.action": return state.orderList("pay", p);
            case "/site/order/selectOrderInfoWaitSend.action": return state.orderList("send", p);
            case "/site/order/selectOrderInfoWaitTake.action": return state.orderList("take", p);
            case "/site/order/selectOrderInfoWaitComment.action": return state.orderList("comment", p);
            case "/site/order/selectOrderInfoOver.action": return state.orderList("over", p);
            case "/site/order/selectOrderInfo.action": return state.orderDetail(p);
            case "/site/order/selectOrderMarketNum.action": return state.orderCount(p);
            case "/site/order/turnOrderInfo.action": return state.cancelOrder(p);
            case "/site/order/takeOrderInfo.action": return state.confirmReceive(p);
            case "/site/order/updateOrderDel.action": return state.deleteOrder(p);
            case "/site/order/getSystemCurrent.action": return state.serverTime();
            // 支付
            case "/site/order/selectorderPayTypeInfoList.action": return state.payTypeList();
            case "/site/order/updateOrderInfoPayType.action": return state.updatePayType(p);
            case "/site/order/insertOrderPayInfoForMoney.action": return state.payByBalance(p);
            case "/site/order/alipayOrderInfo.action": return state.alipayInfo(p);
            case "/site/order/WXPayOrderInfo.action": return state.weixinInfo(p);
            // 售后
            case "/site/orderservice/applyOrderServiceTuikuan.action": return state.applyRefund(p);
            case "/site/orderservice/applyOrderServiceTuihuo.action": return state.applyGoods(1, p, names, files);
            case "/site/orderservice/applyOrderServiceHuanhuo.action": return state.applyGoods(2, p, names, files);
            case "/site/orderservice/selectUserTuikuanList.action": return state.serviceList(0, p);
            case "/site/orderservice/selectUserTuihuoList.action": return state.serviceList(1, p);
            case "/site/orderservice/selectUserHuanhuoList.action": return state.serviceList(2, p);
            case "/site/orderservice/selectOrderServiceInfoForDetail.action": return state.serviceDetail(p);
            // 余额、积分、充值、提现、账户、优惠券
            case "/site/integral/selectUserMoneyRecord.action": return state.moneyRecordList(p);
            case "/site/integral/selectUserIntegralRecord.action": return state.integralRecordList(p);
            case "/site/user/findUserRechargeType.action": return state.rechargeTypeList();
            case "/site/user/insertUserMoneyInInfo.action": return state.recharge(p);
            case "/site/user/insertUserMoneyOut.action": return state.withdraw(p);
            case "/site/useraccount/selectUserAccountList.action": return state.accountList(p);
            case "/site/useraccount/insertUserAccount.action": return state.addAccount(p);
            case "/site/useraccount/delUserAccount.action": return state.deleteAccount(p);
            case "/site/coupons/selectCouponsRecordInfoList.action": return state.myCoupons(p);
            case "/site/coupons/selectUserUsdCouponsList.action": return state.usableCoupons(p);
            case "/site/coupons/selectCouponsInfoList.action": return state.couponSquare(p);
            case "/site/coupons/insertCouponsRecordInfo.action": return state.takeCoupon(p);
            case "/site/coupons/selectUserUsdCouponsCount.action": return state.usableCouponCount(p);
            // 公告、反馈、启动页、版本、客服
            case "/site/index/selectInformationList.action": return state.noticeList(p);
            case "/site/feedback/insertFeedBackInfo.action": return state.feedback(p);
            case "/site/start/selectStartInfo.action": return state.startInfo();
            case "/site/version/selectVersionInfo.action": return state.versionInfo();
            case "/site/about/selectKefuConfigInfo.action": return state.kefuPhone();
            default: return null;
        }
    }

    private void sendJson(HttpExchange exchange, int httpCode, Reply reply) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", reply.statusCode);
        o.addProperty("message", reply.message);
        if (reply.object != null) {
            o.add("object", gson.toJsonTree(reply.object));
        } else if (reply.objects != null) {
            o.add("objects", gson.toJsonTree(reply.objects));
        }
        send(exchange, httpCode, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // a=1&b=%E4%B8%AD 形式（查询串或表单体）
    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception e) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
    }

    // multipart/form-data：带 filename 的部分是上传的文件，其余是普通参数
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, List<String[]> names, List<byte[]> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;//CRLF
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headerEnd < 0 || next < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (fileName != null) {
                names.add(new String[]{name, fileName});
                files.add(content);
            } else if (name != null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerValue(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) i = headers.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int from = i + key.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[][] placeholderPngs() {
        try {
            byte[][] pngs = new byte[PLACEHOLDER_COLORS.length][];
            for (int i = 0; i < pngs.length; i++) {
                BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < 8; x++) {
                    for (int y = 0; y < 8; y++) {
                        image.setRGB(x, y, PLACEHOLDER_COLORS[i]);
                    }
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, "png", out);
                pngs[i] = out.toByteArray();
            }
            return pngs;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
