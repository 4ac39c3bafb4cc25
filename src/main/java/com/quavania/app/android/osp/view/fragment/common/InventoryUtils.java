/*
 * Builds short stock text for a product across up to three unit tiers, always in the order large,
 * big, small. Each method reads one quantity per tier from a ProductInventoryDetail (total,
 * remaining or occupied), passes it through CalculateNumber, and appends its number string
 * followed by the tier's unit name with no separator, but only when that unit name is non-empty
 * and the value is not zero. The unit names come from ProductDetail in the first three methods and
 * from OperateOneProductInfo in the last two. Null input, or nothing appended, yields "0".
 */
package com.quavania.app.android.osp.view.fragment.common;

import com.quavania.app.android.osp.bo.inventory.ProductInventoryDetail;
import com.quavania.app.android.osp.bo.product.ProductDetail;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.view.fragment.inventory.OperateOneProductInfo;

public class InventoryUtils {
    /**
     * Uses the total fields. Example: unit names box and piece with no big-unit name, largeTotal
     * giving 2 and smallTotal giving 5 produce 2box5piece; bigTotal is skipped whatever its value
     * because its unit name is empty.
     */
    public static String getInventoryMsg(ProductDetail productDetail,
                                         ProductInventoryDetail productInventoryDetail) {
        // Built fresh on each call, so nothing is shared between calls or threads.
        StringBuffer inventoryMsg = new StringBuffer("");
        // Either argument being null returns the same "0" used for all-zero stock, so callers
        // cannot tell the two cases apart.
        if (productInventoryDetail == null || productDetail == null) {
            return "0";
        }
        // A tier with no unit name is skipped, so the product's configured units decide which
        // tiers can appear.
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductLargeUnitDefinedName())) {
            // The tier value is wrapped in CalculateNumber so that both getDouble and
            // getNumberString can be read from it.
            CalculateNumber valueInventory = CalculateNumber.getInstance()
                    .add(productInventoryDetail.getLargeTotal());
            // Zero values are left out, so 0 boxes and 3 pieces shows as 3piece; negative values
            // still print.
            if (valueInventory.getDouble() != 0d) {
                inventoryMsg.append(valueInventory.getNumberString()).append(
                        productDetail.getProductLargeUnitDefinedName());
            }
        }
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductBigUnitDefinedName())) {
            CalculateNumber valueInventory = CalculateNumber.getInstance()
                    .add(productInventoryDetail.getBigTotal());
            // The big tier comes second, so its text lands between the large and small parts.
            if (valueInventory.getDouble() != 0d) {
                inventoryMsg.append(valueInventory.getNumberString()).append(
                        productDetail.getProductBigUnitDefinedName());
            }
        }
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductSmallUnitDefinedName())) {
            CalculateNumber valueInventory = CalculateNumber.getInstance()
                    .add(productInventoryDetail.getSmallTotal());
            // The small tier is last; its number and unit name end the string.
            if (valueInventory.getDouble() != 0d) {
                inventoryMsg.append(valueInventory.getNumberString()).append(
                        productDetail.getProductSmallUnitDefinedName());
            }
        }
        final String result = inventoryMsg.toString();
        // When every tier was skipped the text is empty, and "0" is returned instead.
        if (StringUtils.isNullOrEmpty(result)) {
            return "0";
        }
        return result;
    }

    /**
     * Same rules as getInventoryMsg, but reads the remaining quantity of each tier.
     */
    public static String getInventoryRemainMsg(ProductDetail productDetail,
                                               ProductInventoryDetail productInventoryDetail) {
        StringBuffer inventoryMsg = new StringBuffer("");
        if (productInventoryDetail == null || productDetail == null) {
            return "0";
        }
        // Tier order and skipping by unit name match getInventoryMsg, so the two strings line up
        // tier by tier.
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductLargeUnitDefinedName())) {
            CalculateNumber valueInventory = CalculateNumber.getInstance()
                    .add(productInventoryDetail.getLargeRemain());
            if (valueInventory.getDouble() != 0d) {
                inventoryMsg.append(valueInventory.getNumberString()).append(
                        productDetail.getProductLargeUnitDefinedName());
            }
        }
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductBigUnitDefinedName())) {
            CalculateNumber valueInventory = CalculateNumber.getInstance()
                    .add(productInventoryDetail.getBigRemain());
            // A tier with a remaining amount of 0 is omitted here even if its total is above 0.
            if (valueInventory.getDouble() != 0d) {
                inventoryMsg.append(valueInventory.getNumberString()).append(
                        productDetail.getProductBigUnitDefinedName());
            }
        }
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductSmallUnitDefinedName())) {
            CalculateNumber valueInventory = CalculateNumber.getInstance()
                    .add(productInventoryDetail.getSmallRemain());
            if (valueInventory.getDouble() != 0d) {
                inventoryMsg.append(valueInventory.getNumberString()).append(
                        productDetail.getProductSmallUnitDefinedName());
            }
        }
        final String result = inventoryMsg.toString();
        // Returns "0" when no tier had a non-zero remaining amount.
        if (StringUtils.isNullOrEmpty(result)) {
            return "0";
        }
        return result;
    }

    /**
     * Same rules again, reading the occupied quantity of each tier.
     */
    public static String getInventoryOccupyMsg(ProductDetail productDetail,
                                               ProductInventoryDetail productInventoryDetail) {
        StringBuffer inventoryMsg = new StringBuffer("");
        if (productInventoryDetail == null || productDetail == null) {
            return "0";
        }
        // A product with nothing occupied in any named tier yields "0".
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductLargeUnitDefinedName())) {
            CalculateNumber valueInventory = CalculateNumber.getInstance()
                    .add(productInventoryDetail.getLargeOccupy());
            if (valueInventory.getDouble() != 0d) {
                inventoryMsg.append(valueInventory.getNumberString()).append(
                        productDetail.getProductLargeUnitDefinedName());
            }
        }
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductBigUnitDefinedName())) {
            CalculateNumber valueInventory = CalculateNumber.getInstance()
                    .add(productInventoryDetail.getBigOccupy());
            if (valueInventory.getDouble() != 0d) {
                inventoryMsg.append(valueInventory.getNumberString()).append(
                        productDetail.getProductBigUnitDefinedName());
            }
        }
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductSmallUnitDefinedName())) {
            CalculateNumber valueInventory = CalculateNumber.getInstance()
                    .add(productInventoryDetail.getSmallOccupy());
            if (valueInventory.getDouble() != 0d) {
                inventoryMsg.append(valueInventory.getNumberString()).append(
                        productDetail.getProductSmallUnitDefinedName());
            }
        }
        final String result = inventoryMsg.toString();
        if (StringUtils.isNullOrEmpty(result)) {
            return "0";
        }
        return result;
    }

    /**
     * Reads total quantities like getInventoryMsg, but the unit names come from
     * OperateOneProductInfo, so a tier shows only if that object names it.
     */
    public static String getInventoryMsgByTransferOneProductInfo(OperateOneProductInfo operateOneProductInfo,
                                                                 ProductInventoryDetail productInventoryDetail) {
        StringBuffer inventoryMsg = new StringBuffer("");
        // Null operation info or inventory returns "0" before any tier is read.
        if (productInventoryDetail == null || operateOneProductInfo == null) {
            return "0";
        }
        // getLargeName serves as both the on-off switch for this tier and its suffix.
        if (StringUtils.isNotNullAndEmpty(operateOneProductInfo.getLargeName())) {
            CalculateNumber valueInventory = CalculateNumber.getInstance()
                    .add(productInventoryDetail.getLargeTotal());
            if (valueInventory.getDouble() != 0d) {
                inventoryMsg.append(valueInventory.getNumberString()).append(
                        operateOneProductInfo.getLargeName());
            }
        }
        if (StringUtils.isNotNullAndEmpty(operateOneProductInfo.getBigName())) {
            CalculateNumber valueInventory = CalculateNumber.getInstance()
                    .add(productInventoryDetail.getBigTotal());
            if (valueInventory.getDouble() != 0d) {
                inventoryMsg.append(valueInventory.getNumberString()).append(
                        operateOneProductInfo.getBigName());
            }
        }
        if (StringUtils.isNotNullAndEmpty(operateOneProductInfo.getSmallName())) {
            CalculateNumber valueInventory = CalculateNumber.getInstance()
                    .add(productInventoryDetail.getSmallTotal());
            if (valueInventory.getDouble() != 0d) {
                inventoryMsg.append(valueInventory.getNumberString()).append(
                        operateOneProductInfo.getSmallName());
            }
        }
        final String result = inventoryMsg.toString();
        if (StringUtils.isNullOrEmpty(result)) {
            return "0";
        }
        return result;
    }

    /**
     * Remaining-quantity version of the method above, with unit names from OperateOneProductInfo.
     */
    public static String getInventoryMsgByTransferOneProductInfoForRemain(OperateOneProductInfo operateOneProductInfo,
                                                                          ProductInventoryDetail productInventoryDetail) {
        StringBuffer inventoryMsg = new StringBuffer("");
        if (productInventoryDetail == null || operateOneProductInfo == null) {
            return "0";
        }
        // Same tier check as above, paired with getLargeRemain instead of getLargeTotal.
        if (StringUtils.isNotNullAndEmpty(operateOneProductInfo.getLargeName())) {
            CalculateNumber valueInventory = CalculateNumber.getInstance()
                    .add(productInventoryDetail.getLargeRemain());
            if (valueInventory.getDouble() != 0d) {
                inventoryMsg.append(valueInventory.getNumberString()).append(
                        operateOneProductInfo.getLargeName());
            }
        }
        if (StringUtils.isNotNullAndEmpty(operateOneProductInfo.getBigName())) {
            CalculateNumber valueInventory = CalculateNumber.getInstance()
                    .add(productInventoryDetail.getBigRemain());
            if (valueInventory.getDouble() != 0d) {
                inventoryMsg.append(valueInventory.getNumberString()).append(
                        operateOneProductInfo.getBigName());
            }
        }
        if (StringUtils.isNotNullAndEmpty(operateOneProductInfo.getSmallName())) {
            CalculateNumber valueInventory = CalculateNumber.getInstance()
                    .add(productInventoryDetail.getSmallRemain());
            if (valueInventory.getDouble() != 0d) {
                inventoryMsg.append(valueInventory.getNumberString()).append(
                        operateOneProductInfo.getSmallName());
            }
        }
        // Empty text after all three tiers becomes "0", matching the other methods.
        final String result = inventoryMsg.toString();
        if (StringUtils.isNullOrEmpty(result)) {
            return "0";
        }
        return result;
    }
}
