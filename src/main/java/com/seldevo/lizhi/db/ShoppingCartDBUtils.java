/*
 * Reads and writes shopping-cart rows stored as ShoppingCartVo through LitePal's DataSupport, and
 * answers stock questions against those rows. A row is matched by shopid alone when the item's
 * isSpec or isGuige flag is -1, and by shopid and specid otherwise; every query, update and count
 * repeats that choice. saveOne adds to a stored quantity, saveShopNum replaces it, deleteOne
 * removes rows, and the remaining methods read quantities. No state is kept: each call queries the
 * database again.
 */
package com.seldevo.lizhi.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.seldevo.lizhi.bean.cart.bean.vo.ShoppingCartVo;
import com.seldevo.lizhi.bean.shop.bean.vo.ShopInfoVo;
import com.seldevo.lizhi.bean.shop.bean.vo.ShopSpecVo;

import java.util.Iterator;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 购物车数据库Utils
 */

public class ShoppingCartDBUtils {

    /**
     * Every method is static, so this constructor is never needed to use the class.
     */
    public ShoppingCartDBUtils() {
    }


    /**
     * 返回购物车的商品总数量
     *
     * @return
     */
    public static int shoppingNumber() {
        // Adds up shopNum over every stored row, so rows of 2 and 3 give 5; an empty cart gives 0.
        List<ShoppingCartVo> shoppingList = findAll();
        int shoppingNumber = 0;
        for (ShoppingCartVo shopping : shoppingList) {
            shoppingNumber += shopping.getShopNum();
        }
        return shoppingNumber;
    }


    /**
     * 返回购物车的数据
     *
     * @return
     */
    public static List<ShoppingCartVo> findAll() {
        return DataSupport.findAll(ShoppingCartVo.class);
    }

    /**
     * 存入或更新一条购物车数据，先判断数据库有无，
     * 有的话累加数量后更新（返回false），没有则直接存。
     *
     * @param shoppingCart
     */
    public static boolean saveOne(ShoppingCartVo shoppingCart) {
        // Returns true only when a new row is inserted; merging into an existing row leaves the
        // result false.
        boolean isSave = false;
        if (shoppingCart != null) {
            int specId = shoppingCart.getSpecId();
            int isSpec = shoppingCart.getIsSpec();
            int shopId = shoppingCart.getShopId();
            //查询数据库
            Cursor cursor;
            // Items whose isSpec is -1 are matched by shopid alone; all others also need a
            // matching specid.
            if (isSpec == -1) {
                cursor = DataSupport.findBySQL("select * from ShoppingCartVo where shopid=?", shopId + "");
            } else {
                cursor = DataSupport.findBySQL("select * from ShoppingCartVo where shopid=? and specid=?", shopId + "", specId + "");
            }

            //超过界限不管。
            if (cursor.moveToNext()) {
                //执行更新
                ContentValues values = new ContentValues();

                // The quantity already stored is read from the first matching row only.
                int historyCount = cursor.getInt(cursor.getColumnIndex("shopnum"));
                int inCount = shoppingCart.getShopNum();
                int updateCount;
                values.put("shopid", shopId);
                // The quantities are added rather than replaced: 2 stored plus 3 incoming writes
                // 5. The other columns are overwritten with the incoming values.
                values.put("shopnum", inCount + historyCount);
                values.put("shopicon", shoppingCart.getShopIcon());
                values.put("shopname", shoppingCart.getShopName());
                values.put("specname", shoppingCart.getSpecName());
                values.put("diKouprice", shoppingCart.getDiKouPrice());
                values.put("isspec", isSpec);
                values.put("specid", specId);
                values.put("price", shoppingCart.getPrice());
                values.put("shopstock", shoppingCart.getShopStock());
                // The where clause mirrors the lookup above, so the update touches the same rows
                // that were found.
                if (shoppingCart.getIsSpec() == -1) {
                    updateCount = DataSupport.updateAll(ShoppingCartVo.class, values, "shopid=?", shopId + "");
                } else {
                    updateCount = DataSupport.updateAll(ShoppingCartVo.class, values, "shopid=? and specid=?", shopId + "", specId + "");
                }
                Log.i("updateCount",updateCount + "");
                isSave = false;
            } else {
                //直接存
                isSave = shoppingCart.save();
            }
        }
        return isSave;
    }


    /**
     * 保存修改购物车商品数量,有则修改，没有则存入
     *
     * @param shoppingCart
     * @return
     */
    public static boolean saveShopNum(ShoppingCartVo shoppingCart) {
        // Unlike saveOne, this sets shopnum to the incoming value: 5 stored and 2 incoming leaves
        // 2. It returns true only when a new row is saved.
        boolean isSave = false;
        if (shoppingCart != null) {
            int specId = shoppingCart.getSpecId();
            int shopId = shoppingCart.getShopId();
            //查询数据库
            Cursor cursor;
            if (shoppingCart.getIsSpec() == -1) {
                cursor = DataSupport.findBySQL("select * from ShoppingCartVo where shopid=?", shopId + "");
            } else {
                cursor = DataSupport.findBySQL("select * from ShoppingCartVo where shopid=? and specid=?", shopId + "", specId + "");
            }
            if (cursor.moveToNext()) {
                //执行更新
                ContentValues values = new ContentValues();
                int inCount = shoppingCart.getShopNum();
                int updateCount;
                // Only shopnum is written; the other stored columns stay as they were.
                values.put("shopnum", inCount);
                if (shoppingCart.getIsSpec() == -1) {
                    updateCount = DataSupport.updateAll(ShoppingCartVo.class, values, "shopid=?", shopId + "");
                } else {
                    updateCount = DataSupport.updateAll(ShoppingCartVo.class, values, "shopid=? and specid=?", shopId + "", specId + "");
                }
                Log.d("saveShopNum", "specId=" + specId + ",shopId=" + shopId + ",updateCount=" + updateCount);
            } else {
                isSave = shoppingCart.save();
            }
        }
        return isSave;
    }


    /**
     * 从购物车删除一条购物车商品
     *
     * @param shopCart
     * @return
     */
    public static int deleteOne(ShoppingCartVo shopCart) {
        int deleteCount = 0;
        if (shopCart != null) {
            // Items with isSpec -1 are deleted by shopid; otherwise only specid is matched, so
            // every row with that specid is removed, whatever its shopid. Returns the number of
            // rows deleted, or 0 for null.
            if (shopCart.getIsSpec() == -1) {
                deleteCount = DataSupport.deleteAll(ShoppingCartVo.class, "shopid=?", shopCart.getShopId() + "");
            } else {
                deleteCount = DataSupport.deleteAll(ShoppingCartVo.class, "specid=?", shopCart.getSpecId() + "");
            }

        }
        return deleteCount;
    }


    /**
     * 查看购物车是否存在商品
     *
     * @param shopCart
     * @return
     */
    public static boolean isSaved(ShoppingCartVo shopCart) {
        boolean isAdd = false;
        if (shopCart != null) {
            Cursor cursor;
            int specId = shopCart.getSpecId();
            if (shopCart.getIsSpec() == -1) {
                cursor = DataSupport.findBySQL("select * from ShoppingCartVo where shopid=?", shopCart.getShopId() + "");
            } else {
                cursor = DataSupport.findBySQL("select * from ShoppingCartVo where shopid=? and specid=?", shopCart.getShopId() + "", specId + "");
            }
            // True when at least one matching row exists, whatever its quantity.
            isAdd = cursor.moveToNext();
        }
        return isAdd;
    }

    /**
     * 判断当前购物车商品数量是否溢出（超过库存），依赖于传递过来库存（商品库存）
     *
     * @return true:没有溢出     false：溢出了
     */
    public static boolean isOverflow(ShopInfoVo shopInfoVo, ShopSpecVo shopSpecVo) {
        // Despite the name, true means more may still be added. Null inputs give false.
        boolean isOverflow = true;
        int inCount = 0;
        Cursor cursor;
        if (shopInfoVo == null) return false;

        if (shopInfoVo.getIsGuige() == -1) {
            cursor = DataSupport.findBySQL("select * from ShoppingCartVo where shopid=?", shopInfoVo.getShopId() + "");
        } else {
            if (shopSpecVo == null) return false;
            cursor = DataSupport.findBySQL("select * from ShoppingCartVo where shopid=? and specid=?", shopInfoVo.getShopId() + "", shopSpecVo.getSpecId() + "");

        }

        // If no row is found, inCount stays 0.
        if (cursor.moveToFirst()) {
            inCount = cursor.getInt(cursor.getColumnIndex("shopnum"));
        }

        if (shopInfoVo.getIsGuige() == -1) {
            // The cart quantity is checked against product stock or, for a spec item, against that
            // spec's getSpecNum. For example, 5 in the cart with a stock of 5 gives false, while 4
            // gives true.
            if (inCount >= shopInfoVo.getShopStock()) {
                isOverflow = false;
            }
        } else {
            if (inCount >= shopSpecVo.getSpecNum()) {
                isOverflow = false;
            }
        }
        return isOverflow;
    }


    /**
     * 判断当前购物车商品数量是否溢出（超过库存），依赖于传递过来库存（商品库存）
     *  用于判断加入购物车
     * @return true:没有溢出     false：溢出了
     */
    public static boolean isOverflow(ShopInfoVo shopInfoVo) {
        // Here the default is false and is returned for null input; true means the product can
        // still be added.
        boolean isOverflow = false;
        int inCount = 0;
        Cursor cursor;


        if (shopInfoVo == null) return isOverflow;

        if (shopInfoVo.getIsGuige() == -1) {
            //不带规格搜索
            cursor = DataSupport.findBySQL("select * from ShoppingCartVo where shopid=?", shopInfoVo.getShopId() + "");
        } else {
            //带规格：该商品各规格的数量之和
            cursor = DataSupport.findBySQL("select sum(shopnum) as shopnum from ShoppingCartVo where shopid=?", shopInfoVo.getShopId() + "");
        }


        if (cursor.moveToFirst()) {
            inCount = cursor.getInt(cursor.getColumnIndex("shopnum"));
        }
        // An inCount of 0 gives true without looking at stock, even when getShopStock is 0.
        if (inCount == 0) {
            isOverflow = true;

        } else {
            // For spec items, the sum over all of the product's specs is compared with the
            // product-level getShopStock. For example, 2 + 3 = 5 against a stock of 6 gives true,
            // and against a stock of 5 stays false.
            if (inCount < shopInfoVo.getShopStock()) {
                isOverflow = true;
            }
        }

        return isOverflow;
    }

    /**
     * 判断购物车中是否已有该商品
     *
     * @return true，购物车中有该商品
     * false，没有
     */
    public static boolean isHaveStock(ShopInfoVo shopInfoVo, ShopSpecVo shopSpecVo) {
        boolean isHaveStock = false;
        int inCount = 0;
        Cursor cursor;
        // Returns false for null inputs, or for a null spec when the product has specs.
        if (shopInfoVo == null) return isHaveStock;

        if (shopInfoVo.getIsGuige() == -1) {
            cursor = DataSupport.findBySQL("select * from ShoppingCartVo where shopid=?", shopInfoVo.getShopId() + "");
        } else {
            if (shopSpecVo == null) return isHaveStock;
            cursor = DataSupport.findBySQL("select * from ShoppingCartVo where shopid=? and specid=?", shopInfoVo.getShopId() + "", shopSpecVo.getSpecId() + "");

        }

        if (cursor.moveToFirst()) {
            inCount = cursor.getInt(cursor.getColumnIndex("shopnum"));
        }


        // True only when the first matching row holds a positive quantity; a row with 0 counts as
        // absent.
        if (inCount > 0) {
            isHaveStock = true;
        }


        return isHaveStock;
    }


    /**
     * 根据商品ID和规格id，获取购物车相应商品的数量
     *
     * @param shopid
     * @param specid
     * @return
     */
    public static int shopCartNumber(int shopid, int specid) {
        // The search runs in memory over findAll rather than in SQL. Here the specid argument
        // itself chooses the path: -1 matches by shopid alone, anything else matches shopid and
        // specid.
        int shopNumber = 0;
        List<ShoppingCartVo> shoppingList = findAll();
        if (specid == -1) {
            for (ShoppingCartVo shopping : shoppingList) {
                if (shopid == shopping.getShopId()) {
                    // The first match wins. If nothing matches, 0 is returned.
                    shopNumber = shopping.getShopNum();
                    break;
                }
            }
        } else {
            for (ShoppingCartVo shopping : shoppingList) {
                if ((shopid == shopping.getShopId())&&(specid == shopping.getSpecId())) {
                    shopNumber = shopping.getShopNum();
                    break;
                }
            }
        }
        return shopNumber;
    }
}
