/*
 * Robolectric tests drive the delivery-address screens against a stub shop server that is started
 * for each test, with the demo account logged in. Each test opens screens through AppRunner, types
 * into fields and clicks, then checks two things: the server's in-memory address list and the rows
 * the list screen shows. Before following into a child screen, a test peeks at the started intent.
 * Once the child finishes, the test hands its result code and intent back to the parent with
 * receiveResult, because the parent only reloads when it gets that result. Rows are found by their
 * area-plus-detail text, and polling waits cover the asynchronous loads.
 */
package com.seldevo.lizhi.address;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.seldevo.lizhi.AppRunner;
import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.ChooseAddressActivity;
import com.seldevo.lizhi.activity.DeliveryAddressListActivity;
import com.seldevo.lizhi.activity.MallIndexActivity;
import com.seldevo.lizhi.activity.ModifyDeliveryAddressActivity;
import com.seldevo.lizhi.activity.NewAddDeliveryActivity;
import com.seldevo.lizhi.activity.OrderConfirmActivity;
import com.seldevo.lizhi.bean.address.bean.vo.AddressInfoVo;
import com.seldevo.lizhi.bean.cart.bean.vo.ShoppingCartVo;
import com.seldevo.lizhi.fragment.UserCenterByJianFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.ShopModel;
import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 收货地址：新增（地区从省、市、区三个列表选）、修改、设为默认、删除，以及从确认订单页选地址；对着桩服务器，已登录（演示账号）.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressJobTest {

    /**
     * The server-side helpers below treat addresses with this user id as the logged-in account's,
     * and the rebinding test gives its extra rows this id so they show in the list.
     */
    private static final int USER_ID = 1;

    /**
     * A new server is started in setUp and stopped in tearDown, so each test works on its own
     * server instance.
     */
    private ShopServer server;

    @Before
    public void setUp() {
        // The server is started before the log-in, and both happen before any screen opens.
        server = AppRunner.startServer();
        AppRunner.logIn("13800000000", "123456");
    }

    @After
    public void tearDown() {
        AppRunner.stopServer(server);
    }

    @Test
    public void addWithAreaChosenThroughThreeListsStoresItAndItLists() {
        // Waiting for a known row first makes sure the list's initial load has finished before the
        // add screen is opened.
        DeliveryAddressListActivity list = openList();
        waitRow(list, "浙江省杭州市西湖区文三路100号");
        list.findViewById(R.id.btn_add_delivery_address).performClick();
        // The intent is only peeked, not consumed, so the same intent can later be passed to
        // receiveResult as the request the list made.
        Intent addIntent = shadowOf(list).peekNextStartedActivity();
        NewAddDeliveryActivity add = AppRunner.follow(list, NewAddDeliveryActivity.class);
        type(add, R.id.et_new_add_username, "王五");
        type(add, R.id.et_new_add_phone, "13612345678");
        type(add, R.id.et_new_add_detail_address, "良渚路8号");

        add.findViewById(R.id.ll_location).performClick();
        ChooseAddressActivity choose = AppRunner.follow(add, ChooseAddressActivity.class);
        // Each pick polls until its entry appears, because the city and district lists arrive only
        // after the previous tap; after the third tap the chooser finishes itself.
        pick(choose, "浙江省");
        pick(choose, "杭州市");
        pick(choose, "余杭区");
        assertTrue(choose.isFinishing());
        // The three picks come back joined into one area string, for example 浙江省 + 杭州市 + 余杭区 gives
        // 浙江省杭州市余杭区.
        returnResult(add, choose);
        assertEquals("浙江省杭州市余杭区", ((TextView) add.findViewById(R.id.tv_new_add_area)).getText().toString());

        add.findViewById(R.id.btn_new_add_address_ok).performClick();
        // The add screen closes only after the save goes through, so the server is checked after
        // this wait.
        AppRunner.waitUntil(AppRunner.finished(add));
        assertTrue(ShadowToast.showedToast("添加成功"));
        ShopModel.Address stored = addressOnServer("王五");
        assertEquals("13612345678", stored.dsptPhone);
        assertEquals("浙江省杭州市余杭区", stored.dsptArea);
        assertEquals("良渚路8号", stored.dsptAddress);

        // The list refreshes only when it receives the add screen's result, so this step is needed
        // before the new row can appear.
        shadowOf(list).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        View row = waitRow(list, "浙江省杭州市余杭区良渚路8号");
        assertEquals("王五", ((TextView) row.findViewById(R.id.tv_user_address_username)).getText().toString());
        // The phone column keeps the first three and last four digits: 13612345678 shows as
        // 136****5678.
        assertEquals("136****5678", ((TextView) row.findViewById(R.id.tv_user_address_phone)).getText().toString());
    }

    @Test
    public void addRefusesAnInvalidPhoneWithTheCodesMessage() {
        // The address count is taken before submitting, so the test can prove nothing was stored.
        int before = server.getState().addresses.size();
        NewAddDeliveryActivity add = AppRunner.start(NewAddDeliveryActivity.class, null);
        type(add, R.id.et_new_add_username, "王五");
        // The seven-digit number is the invalid input; the other fields are filled so that only
        // the phone can be the reason for refusal.
        type(add, R.id.et_new_add_phone, "1234567");
        type(add, R.id.et_new_add_detail_address, "良渚路8号");
        add.findViewById(R.id.btn_new_add_address_ok).performClick();
        // A fixed pause, rather than a polling wait, gives the toast time to appear while the
        // screen is expected to stay open.
        AppRunner.settle(500);
        assertTrue(ShadowToast.showedToast("手机号码不合法"));
        assertFalse(add.isFinishing());
        assertEquals(before, server.getState().addresses.size());
    }

    @Test
    public void editChangesItOnTheServerAndInTheList() {
        DeliveryAddressListActivity list = openList();
        // This row belongs to the address with id 2, which is the record checked on the server
        // below.
        View row = waitRow(list, "浙江省宁波市海曙区中山西路1号");
        row.findViewById(R.id.tv_user_address_edit).performClick();
        Intent editIntent = shadowOf(list).peekNextStartedActivity();
        ModifyDeliveryAddressActivity edit = AppRunner.follow(list, ModifyDeliveryAddressActivity.class);
        assertEquals("张三", ((EditText) edit.findViewById(R.id.et_new_add_username)).getText().toString());
        assertEquals("浙江省宁波市海曙区", ((TextView) edit.findViewById(R.id.tv_new_add_area)).getText().toString());
        type(edit, R.id.et_new_add_detail_address, "天一广场2号");
        edit.findViewById(R.id.btn_new_add_address_ok).performClick();
        AppRunner.waitUntil(AppRunner.finished(edit));
        assertTrue(ShadowToast.showedToast("修改成功"));
        // Only the detail field was retyped, so the stored name must keep its old value, 张三.
        assertEquals("天一广场2号", address(2).dsptAddress);
        assertEquals("张三", address(2).dsptName);

        shadowOf(list).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitRow(list, "浙江省宁波市海曙区天一广场2号");
        // The old detail text must be gone, which shows the row was updated in place rather than
        // added alongside.
        assertNull(row(list, "浙江省宁波市海曙区中山西路1号"));
    }

    @Test
    public void anEditedPhoneListsWithOnlyItsMiddleDigitsHidden() {
        final DeliveryAddressListActivity list = openList();
        waitRow(list, "浙江省宁波市海曙区中山西路1号").findViewById(R.id.tv_user_address_edit).performClick();
        Intent editIntent = shadowOf(list).peekNextStartedActivity();
        ModifyDeliveryAddressActivity edit = AppRunner.follow(list, ModifyDeliveryAddressActivity.class);
        // The masking must hide digits four to seven by position. Here 13813813812 must show as
        // 138****3812; a mask that replaced the first occurrence of 1381 would hide the prefix
        // instead.
        type(edit, R.id.et_new_add_phone, "13813813812"); // 中间四位“1381”也是号码的开头
        edit.findViewById(R.id.btn_new_add_address_ok).performClick();
        AppRunner.waitUntil(AppRunner.finished(edit));
        assertEquals("13813813812", address(2).dsptPhone);

        shadowOf(list).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // The list reloads asynchronously after the result, so the test polls until the row, found
        // by its unchanged address text, shows the masked phone.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) row(list, "浙江省宁波市海曙区中山西路1号").findViewById(R.id.tv_user_address_phone))
                        .getText().toString().equals("138****3812");
            }
        });
    }

    @Test
    public void setDefaultAndDeleteChangeTheServerAndTheList() {
        DeliveryAddressListActivity list = openList();
        final RadioButton first = (RadioButton) waitRow(list, "浙江省杭州市西湖区文三路100号").findViewById(R.id.rb_address_set_default);
        RadioButton second = (RadioButton) row(list, "浙江省宁波市海曙区中山西路1号").findViewById(R.id.rb_address_set_default);
        // In the seeded data, address 1 starts as the default, so its radio button is checked on
        // first load.
        assertTrue(first.isChecked());
        // Clicking the second address's radio button sends the set-default request; the success
        // toast marks when the server has answered.
        second.performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast("已设为默认地址");
            }
        });
        // Exactly one address ends up flagged: isDefault becomes 1 for id 2 and 0 for id 1.
        assertEquals(1, address(2).isDefault);
        assertEquals(0, address(1).isDefault);
        assertTrue(second.isChecked());
        assertFalse(first.isChecked());

        row(list, "浙江省杭州市西湖区文三路100号").findViewById(R.id.tv_user_address_del).performClick();
        // Deleting asks for confirmation first; only the dialog's positive button sends the
        // request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast("删除成功");
            }
        });
        assertNull(address(1));
        // Only the second address remains for this user after the delete.
        assertEquals(1, addressesOnServer());
        // The pause lets the list drop the deleted row before the view tree is searched.
        AppRunner.settle(300);
        assertNull(row(list, "浙江省杭州市西湖区文三路100号"));
        assertTrue(row(list, "浙江省宁波市海曙区中山西路1号") != null);
    }

    @Test
    public void aChosenDefaultStaysWhenTheListReloads() {
        DeliveryAddressListActivity list = openList();
        waitRow(list, "浙江省杭州市西湖区文三路100号");
        row(list, "浙江省宁波市海曙区中山西路1号").findViewById(R.id.rb_address_set_default).performClick();
        AppRunner.waitUntil(AppRunner.toastShown("已设为默认地址"));

        // 改另一个地址并保存：列表重新加载，默认地址排到第一行
        row(list, "浙江省杭州市西湖区文三路100号").findViewById(R.id.tv_user_address_edit).performClick();
        Intent editIntent = shadowOf(list).peekNextStartedActivity();
        ModifyDeliveryAddressActivity edit = AppRunner.follow(list, ModifyDeliveryAddressActivity.class);
        type(edit, R.id.et_new_add_detail_address, "文三路200号");
        edit.findViewById(R.id.btn_new_add_address_ok).performClick();
        AppRunner.waitUntil(AppRunner.finished(edit));
        shadowOf(list).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitRow(list, "浙江省杭州市西湖区文三路200号");
        // The pause lets the reloaded rows finish binding before their radio buttons are read.
        AppRunner.settle(500);

        // Editing the other address must not move the default: the server keeps id 2 as default,
        // and the list checks its radio button and not the edited row's.
        assertEquals(1, address(2).isDefault);
        assertEquals(0, address(1).isDefault);
        assertTrue(((RadioButton) row(list, "浙江省宁波市海曙区中山西路1号").findViewById(R.id.rb_address_set_default)).isChecked());
        assertFalse(((RadioButton) row(list, "浙江省杭州市西湖区文三路200号").findViewById(R.id.rb_address_set_default)).isChecked());
    }

    /** 选了新的默认地址，再把列表滚下去又滚回来（行重新绑定）：勾着的仍是新选的. */
    @Test
    public void aChosenDefaultStaysCheckedWhenRowsAreRebound() {
        // Six extra addresses (ids 100 to 105) make the list longer than the screen, so scrolling
        // moves the first rows off screen and recycles their views.
        for (int i = 0; i < 6; i++) {
            ShopModel.Address a = new ShopModel.Address();
            a.dsptId = 100 + i;
            a.userId = USER_ID;
            a.dsptName = "李四";
            a.dsptPhone = "13612345678";
            a.dsptArea = "浙江省杭州市余杭区";
            a.dsptAddress = "良渚路" + i + "号";
            server.getState().addresses.add(a);
        }
        DeliveryAddressListActivity list = openList();
        waitRow(list, "浙江省杭州市西湖区文三路100号");
        row(list, "浙江省宁波市海曙区中山西路1号").findViewById(R.id.rb_address_set_default).performClick();
        AppRunner.waitUntil(AppRunner.toastShown("已设为默认地址"));

        // row() always returns the RecyclerView's direct child, so its parent is the list itself.
        RecyclerView rv = (RecyclerView) row(list, "浙江省宁波市海曙区中山西路1号").getParent();
        // The huge offset scrolls to the end; the assertion that follows confirms the first row
        // has left the view tree.
        rv.scrollBy(0, 100000);
        AppRunner.settle(300);
        assertNull(row(list, "浙江省杭州市西湖区文三路100号"));
        // Scrolling back forces the top rows to be bound again, which is when a stale checked
        // state would show.
        rv.scrollBy(0, -100000);
        AppRunner.settle(300);
        assertTrue(((RadioButton) waitRow(list, "浙江省宁波市海曙区中山西路1号").findViewById(R.id.rb_address_set_default)).isChecked());
        assertFalse(((RadioButton) row(list, "浙江省杭州市西湖区文三路100号").findViewById(R.id.rb_address_set_default)).isChecked());
    }

    /** 点了省、城市还没到（没有服务器的端口上一再重试）时再点一行：省的列表已撤下，不会只带着省名回去. */
    @Test
    public void aTapBeforeTheCitiesArriveReturnsNoPartArea() {
        final ChooseAddressActivity choose = AppRunner.start(ChooseAddressActivity.class, null);
        final ListView listView = (ListView) choose.findViewById(R.id.lv_choose_address_list);
        // The configured server address is saved so it can be restored once the tap has been made.
        String live = System.getProperty("lizhi.server");
        // Port 9 on the local machine has no server, so the city request issued by this tap fails.
        System.setProperty("lizhi.server", "http://127.0.0.1:9");
        pick(choose, "浙江省");
        // Restoring right after the tap points later requests back at the stub server.
        System.setProperty("lizhi.server", live);
        // Waiting until no layout is pending ensures the list shows whatever it holds after the
        // province tap.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !listView.isLayoutRequested();
            }
        });
        // A province row is looked up among the displayed views; if the province list is already
        // gone, nothing is tapped.
        View shown = AppRunner.findText(listView, "广东省");
        if (shown != null) {//用户只点得到显示着的行
            AppRunner.touch(choose, shown, 0);
            AppRunner.settle(300);
        }
        // Whether or not a tap happened, the chooser must still be open, and the failed city load
        // must end in the connection-failure toast.
        assertFalse(choose.isFinishing());
        AppRunner.waitUntil(AppRunner.toastShown("连接服务器失败,请稍后再试"));
    }

    @Test
    public void choosingFromTheConfirmScreenReturnsThatAddress() {
        // One checked cart line is handed to the confirm screen through the shoppingCarts extra,
        // which is the only input the screen gets here.
        ShoppingCartVo cart = new ShoppingCartVo();
        cart.setShopId(102);
        cart.setIsSpec(-1);
        cart.setShopNum(1);
        cart.setPrice(19.9);
        cart.setShopName("红心火龙果");
        cart.setShopStock(100);
        cart.setIsChecked(true);
        ArrayList<ShoppingCartVo> carts = new ArrayList<ShoppingCartVo>();
        carts.add(cart);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class);
        intent.putParcelableArrayListExtra("shoppingCarts", carts);
        final OrderConfirmActivity confirm = AppRunner.start(OrderConfirmActivity.class, intent);
        // The default address is shown once the confirm screen's load has finished, so the test
        // polls its text.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {//地址在列表头里：列表显示出来才找得到
                return "浙江省杭州市西湖区文三路100号".equals(((TextView) confirm.findViewById(R.id.tv_user_address)).getText().toString());
            }
        });
        // The same TextView is kept, so the update after the result is checked on this view.
        TextView shown = (TextView) confirm.findViewById(R.id.tv_user_address);

        confirm.findViewById(R.id.ll_order_confirm_choose_address).performClick();
        Intent listIntent = shadowOf(confirm).peekNextStartedActivity();
        DeliveryAddressListActivity list = AppRunner.follow(confirm, DeliveryAddressListActivity.class);
        View row = waitRow(list, "浙江省宁波市海曙区中山西路1号");
        // When the list is opened from the confirm screen, its rows hide the delete button.
        assertEquals(View.GONE, row.findViewById(R.id.tv_user_address_del).getVisibility());
        // Tapping a row while choosing finishes the list at once, with the chosen AddressInfoVo
        // under user_address; here that is id 2.
        row.performClick();
        assertTrue(list.isFinishing());
        AddressInfoVo chosen = shadowOf(list).getResultIntent().getParcelableExtra("user_address");
        assertEquals(2, chosen.getDsptId());

        // The confirm screen replaces its shown address only when it receives the list's result.
        shadowOf(confirm).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("浙江省宁波市海曙区中山西路1号", shown.getText().toString());
    }

    // ---- helpers ----

    /** Opens the address list from the "me" tab. */
    private DeliveryAddressListActivity openList() {
        // The main screen is started, and the delivery-address entry is clicked inside the
        // user-center fragment. That is the only fragment type whose view is touched; follow then
        // starts the activity the click asked for.
        MallIndexActivity main = AppRunner.start(MallIndexActivity.class, null);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserCenterByJianFragment) {
                f.getView().findViewById(R.id.rl_user_center_delivery_address).performClick();
            }
        }
        return AppRunner.follow(main, DeliveryAddressListActivity.class);
    }

    /** Taps the entry with the given text in the province/city/area list once it is shown. */
    private void pick(ChooseAddressActivity choose, final String text) {
        // Items are compared with equals against the adapter's items, so this only finds entries
        // whose item equals the given string.
        final ListView listView = (ListView) choose.findViewById(R.id.lv_choose_address_list);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return position(listView, text) >= 0;
            }
        });
        int position = position(listView, text);
        // The click is sent with a null view, and the position also serves as the item id.
        listView.performItemClick(null, position, position);
    }

    /**
     * This is a linear scan that returns the first matching position, or -1 when the text is not
     * listed yet.
     */
    private static int position(ListView listView, String text) {
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            if (text.equals(listView.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The finished child's launching intent is passed as the request, together with its result
     * code and data, so the parent's result handling runs.
     */
    private static void returnResult(Activity to, Activity finished) {
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /**
     * The test polls until the row exists, then looks it up again so the returned view is the
     * current one.
     */
    private View waitRow(final Activity list, final String detail) {
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(list, detail) != null;
            }
        });
        return row(list, detail);
    }

    /** The list row whose area + detail text is the given one, or null. */
    private static View row(Activity list, String detail) {
        // Every detail TextView with exactly this text is collected from the window's whole view
        // tree, and the first one is used.
        List<View> found = new ArrayList<View>();
        find(list.getWindow().getDecorView(), detail, found);
        if (found.isEmpty()) {
            return null;
        }
        View row = found.get(0);
        // The loop climbs parents until the direct parent is a RecyclerView, so the returned view
        // is the item's root, where the row's other controls live.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /**
     * This is a depth-first walk; the id is checked before the cast, so only the detail view is
     * treated as a TextView.
     */
    private static void find(View view, String detail, List<View> found) {
        if (view.getId() == R.id.tv_user_address_detail && detail.equals(((TextView) view).getText().toString())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), detail, found);
            }
        }
    }

    /**
     * The text is set directly with no key events, so only listeners that react to text changes
     * see it.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The lookup is by id for any user and returns null once the record is deleted.
     */
    private ShopModel.Address address(int dsptId) {
        for (ShopModel.Address a : server.getState().addresses) {
            if (a.dsptId == dsptId) {
                return a;
            }
        }
        return null;
    }

    /**
     * The first address of this user with the given name is returned, or null if there is none.
     */
    private ShopModel.Address addressOnServer(String name) {
        for (ShopModel.Address a : server.getState().addresses) {
            if (a.userId == USER_ID && a.dsptName.equals(name)) {
                return a;
            }
        }
        return null;
    }

    /**
     * Only this user's addresses are counted, so rows added for other users are ignored.
     */
    private int addressesOnServer() {
        int n = 0;
        for (ShopModel.Address a : server.getState().addresses) {
            if (a.userId == USER_ID) {
                n++;
            }
        }
        return n;
    }
}
