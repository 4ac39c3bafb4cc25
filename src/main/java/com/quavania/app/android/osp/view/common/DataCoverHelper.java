package com.quavania.app.android.osp.view.common;

import com.quavania.app.android.osp.bo.common.UnitDefinedDetail;
import com.quavania.app.android.osp.common.CollectionUtils;
import com.quavania.app.android.osp.common.FlagObject;
import com.quavania.app.android.osp.common.StringUtils;

import java.util.List;

/**
 * Turns order data into the text printed on receipts.
 */
public class DataCoverHelper {

    /**
     * The product name as printed: when the printer setting showBarCode is on ("Y", any case), the
     * barcode of the line's unit (the unit of that unitDefinedType) follows the name in brackets.
     * Without the setting, or with no barcode for that unit, the name stays as it is.
     */
    public static String coverPrintProductName(FlagObject<String> showBarCodeFlag, String productName,
                                               List<UnitDefinedDetail> units, String unitDefinedType) {
        if (!StringUtils.equalStringNoCareUpperAndLower(showBarCodeFlag.getValue(), "Y") || CollectionUtils.isEmpty(units)) {
            return productName;
        }
        for (UnitDefinedDetail unit : units) {
            if (StringUtils.equalString(unit.getUnitDefinedType(), unitDefinedType)
                    && StringUtils.isNotNullAndEmpty(unit.getUnitBarCode())) {
                return productName + "(" + unit.getUnitBarCode() + ")";
            }
        }
        return productName;
    }
}
