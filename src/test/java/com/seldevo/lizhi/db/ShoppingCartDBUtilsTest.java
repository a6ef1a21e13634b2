/*
 * Exercises ShoppingCartDBUtils against a real LitePal store inside Robolectric: every test saves
 * cart rows built by plain() or spec(), then reads them back through findAll, shoppingNumber,
 * shopCartNumber and isSaved. Rows are keyed by product id for items without a spec and by product
 * id plus spec id for items with one. A save that matches an existing key adds to its count,
 * saveShopNum overwrites the count, and deleteOne removes one keyed row. isOverflow is checked
 * against a product parsed from JSON.
 */
package com.seldevo.lizhi.db;

import com.google.gson.Gson;
import com.seldevo.lizhi.bean.cart.bean.vo.ShoppingCartVo;
import com.seldevo.lizhi.bean.shop.bean.vo.ShopInfoVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 购物车本地存储：ShoppingCartDBUtils 按商品（无规格）或商品+规格区分购物车中的一行。
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartDBUtilsTest {

    @Before
    public void setUp() {
        // LitePal is bound to the Robolectric application before each test; the assertions assume
        // each test starts with an empty cart, e.g. findAll has size 1 after two saves of the same
        // product.
        LitePal.initialize(RuntimeEnvironment.getApplication());
    }

    /** 没有规格的商品（列表页“加入购物车”生成的样子） */
    private static ShoppingCartVo plain(int shopId, int num) {
        ShoppingCartVo cart = new ShoppingCartVo();
        // isSpec -1 marks a row without a spec; specId is left unset, and such rows are looked up
        // with shopCartNumber(shopId, -1).
        cart.setIsSpec(-1);
        cart.setShopId(shopId);
        cart.setShopNum(num);
        cart.setShopName("商品" + shopId);
        cart.setPrice(12.5);
        cart.setShopStock(99);
        return cart;
    }

    /** 有规格的商品 */
    private static ShoppingCartVo spec(int shopId, int specId, int num) {
        ShoppingCartVo cart = plain(shopId, num);
        // isSpec 0 marks a spec row, and the price of 20.0 differs from plain()'s 12.5, so the
        // read-back test can tell the spec values were stored.
        cart.setIsSpec(0);
        cart.setSpecId(specId);
        cart.setPrice(20.0);
        return cart;
    }

    @Test
    public void savingTheSameProductTwiceAddsTheCountsInOneRow() {
        // saveOne returns true when it inserts a new row and false when it merges into an existing
        // one, here 2 + 3 = 5 in a single row.
        assertTrue(ShoppingCartDBUtils.saveOne(plain(1, 2)));
        assertFalse(ShoppingCartDBUtils.saveOne(plain(1, 3)));

        List<ShoppingCartVo> carts = ShoppingCartDBUtils.findAll();
        assertEquals(1, carts.size());
        assertEquals(5, carts.get(0).getShopNum());
    }

    @Test
    public void savingTheSameSpecTwiceAddsTheCountsButAnotherSpecIsARowOfItsOwn() {
        // Spec 11 is saved twice (1 + 2 = 3 in one row), while spec 12 of the same product gets
        // its own row with 4, giving 2 rows in all.
        ShoppingCartDBUtils.saveOne(spec(1, 11, 1));
        ShoppingCartDBUtils.saveOne(spec(1, 11, 2));
        ShoppingCartDBUtils.saveOne(spec(1, 12, 4));

        assertEquals(2, ShoppingCartDBUtils.findAll().size());
        assertEquals(3, ShoppingCartDBUtils.shopCartNumber(1, 11));
        assertEquals(4, ShoppingCartDBUtils.shopCartNumber(1, 12));
    }

    @Test
    public void storedRowsReadBackAsSaved() {
        ShoppingCartDBUtils.saveOne(spec(7, 71, 2));

        // Every field set by spec() is read back from the stored row, not from the object that was
        // passed in.
        ShoppingCartVo stored = ShoppingCartDBUtils.findAll().get(0);
        assertEquals(7, stored.getShopId());
        assertEquals(71, stored.getSpecId());
        assertEquals(0, stored.getIsSpec());
        assertEquals("商品7", stored.getShopName());
        assertEquals(20.0, stored.getPrice(), 0.001);
        assertEquals(99, stored.getShopStock());
    }

    @Test
    public void lookupsFindWhatWasStoredByProductAndSpec() {
        ShoppingCartDBUtils.saveOne(plain(1, 2));
        ShoppingCartDBUtils.saveOne(spec(2, 21, 3));

        // shoppingNumber sums the counts over all rows (2 + 3 = 5); a spec that was never saved
        // (22) gives a count of 0 and isSaved false, as does an unsaved product (3).
        assertEquals(5, ShoppingCartDBUtils.shoppingNumber());
        assertEquals(2, ShoppingCartDBUtils.shopCartNumber(1, -1));
        assertEquals(3, ShoppingCartDBUtils.shopCartNumber(2, 21));
        assertEquals(0, ShoppingCartDBUtils.shopCartNumber(2, 22));
        assertTrue(ShoppingCartDBUtils.isSaved(spec(2, 21, 1)));
        assertFalse(ShoppingCartDBUtils.isSaved(spec(2, 22, 1)));
        assertFalse(ShoppingCartDBUtils.isSaved(plain(3, 1)));
    }

    @Test
    public void anEmptyCartHasNothing() {
        // With no rows, each lookup falls back to 0 or false instead of failing.
        assertEquals(0, ShoppingCartDBUtils.shoppingNumber());
        assertFalse(ShoppingCartDBUtils.isSaved(plain(1, 1)));
        assertEquals(0, ShoppingCartDBUtils.shopCartNumber(1, -1));
    }

    @Test
    public void saveShopNumSetsTheCountOfTheNamedRowOnly() {
        ShoppingCartDBUtils.saveOne(spec(1, 11, 1));
        ShoppingCartDBUtils.saveOne(spec(1, 12, 1));
        ShoppingCartDBUtils.saveOne(plain(2, 1));

        // saveShopNum sets the count instead of adding to it, so spec 11 goes from 1 to 6 (not 7),
        // spec 12 keeps 1, and the row count stays 3.
        ShoppingCartDBUtils.saveShopNum(spec(1, 11, 6));
        ShoppingCartDBUtils.saveShopNum(plain(2, 4));

        assertEquals(6, ShoppingCartDBUtils.shopCartNumber(1, 11));
        assertEquals(1, ShoppingCartDBUtils.shopCartNumber(1, 12));
        assertEquals(4, ShoppingCartDBUtils.shopCartNumber(2, -1));
        assertEquals(3, ShoppingCartDBUtils.findAll().size());
    }

    @Test
    public void saveShopNumStoresAProductNotYetInTheCart() {
        // When no row matches, saveShopNum inserts one and returns true.
        assertTrue(ShoppingCartDBUtils.saveShopNum(plain(3, 2)));

        assertEquals(2, ShoppingCartDBUtils.shopCartNumber(3, -1));
    }

    /** 加入购物车前的判断：有规格的商品按各规格在购物车中的数量之和比库存 */
    @Test
    public void aProductWithSpecsOverflowsWhenItsSpecsInTheCartReachItsStock() {
        ShoppingCartDBUtils.saveOne(spec(1, 11, 3));
        ShoppingCartDBUtils.saveOne(spec(1, 12, 2));
        // Gson builds the product with shopId 1 and a stock of 5, while the cart holds its spec
        // rows 11 (3) and 12 (2).
        ShopInfoVo product = new Gson().fromJson("{\"shopId\":1,\"isGuige\":0,\"shopStock\":5}", ShopInfoVo.class);

        assertFalse(ShoppingCartDBUtils.isOverflow(product));
        // Removing spec 12 leaves only spec 11's count of 3 in the cart for product 1.
        ShoppingCartDBUtils.deleteOne(spec(1, 12, 2));
        assertTrue(ShoppingCartDBUtils.isOverflow(product));
    }

    @Test
    public void deleteOneRemovesOnlyTheNamedRow() {
        ShoppingCartDBUtils.saveOne(spec(1, 11, 1));
        ShoppingCartDBUtils.saveOne(spec(1, 12, 2));
        ShoppingCartDBUtils.saveOne(plain(2, 3));
        ShoppingCartDBUtils.saveOne(plain(4, 4));

        // deleteOne returns the number of rows removed, 1 per keyed row here; the remaining counts
        // add to 2 + 4 = 6.
        assertEquals(1, ShoppingCartDBUtils.deleteOne(spec(1, 11, 1)));
        assertEquals(1, ShoppingCartDBUtils.deleteOne(plain(2, 3)));

        assertEquals(2, ShoppingCartDBUtils.findAll().size());
        assertEquals(2, ShoppingCartDBUtils.shopCartNumber(1, 12));
        assertEquals(4, ShoppingCartDBUtils.shopCartNumber(4, -1));
        assertEquals(6, ShoppingCartDBUtils.shoppingNumber());
    }
}
