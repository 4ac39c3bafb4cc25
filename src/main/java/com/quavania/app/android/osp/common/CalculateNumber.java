/*
 * Wraps one mutable BigDecimal for chained arithmetic. Each add, subtract, multiply and divide
 * works on the held value and returns this same object, so a chain such as
 * getInstance().add(f).divide(1000) changes one instance. Object arguments are turned into text by
 * StringUtils.getString before parsing. Empty text falls back to zero, or to one for a divisor.
 * Getters then round or convert the result to primitives or display strings.
 */
package com.quavania.app.android.osp.common;

import java.math.BigDecimal;

/**
 * 计算
 */
public class CalculateNumber {
    /**
     * 需要计算的数字
     */
    private BigDecimal bigDecimal;

    public CalculateNumber() {
        bigDecimal = new BigDecimal("0");
    }

    public static CalculateNumber getInstance() {
        return new CalculateNumber();
    }

    public static CalculateNumber getInstance(String str) {
        return new CalculateNumber(str);
    }

    /**
     * 入参用String，防止精度丢失
     *
     * @param str 数字
     */
    public CalculateNumber(String str) {
        // Null or empty text becomes zero; any other non-numeric text makes the BigDecimal
        // constructor throw NumberFormatException.
        if (StringUtils.isNullOrEmpty(str)) {
            str = "0";
        }
        bigDecimal = new BigDecimal(str);
    }

    public CalculateNumber(BigDecimal bigDecimal) {
        if (bigDecimal != null) {
            this.bigDecimal = bigDecimal;
        } else {
            this.bigDecimal = new BigDecimal("0");
        }

    }

    public CalculateNumber(Double d) {
        if (d == null) {
            bigDecimal = new BigDecimal("0");
        } else {
            // new BigDecimal(double) keeps the exact binary value, so 0.1 is held as
            // 0.1000000000000000055511151231257827021181583404541015625, which the two-place
            // getters later round away.
            bigDecimal = new BigDecimal(d);
        }
    }

    public CalculateNumber(Float d) {
        if (d == null) {
            bigDecimal = new BigDecimal("0");
        } else {
            bigDecimal = new BigDecimal(d);
        }
    }

    public CalculateNumber(Integer d) {
        if (d == null) {
            bigDecimal = new BigDecimal("0");
        } else {
            bigDecimal = new BigDecimal(d);
        }
    }

    public CalculateNumber(Long d) {
        if (d == null) {
            bigDecimal = new BigDecimal("0");
        } else {
            bigDecimal = new BigDecimal(d);
        }
    }

    public CalculateNumber(Short d) {
        if (d == null) {
            bigDecimal = new BigDecimal("0");
        } else {
            bigDecimal = new BigDecimal(d);
        }
    }

    /**
     * @param obj 被加数
     * @return
     */
    public CalculateNumber add(Object obj) {
        // The argument is parsed from its text form: empty text and a lone "-" count as zero, and
        // other non-numeric text throws NumberFormatException.
        String num = StringUtils.getString(obj);
        if (StringUtils.isNullOrEmpty(num)) {
            num = "0";
        }
        if (num.equals("-")) {
            num = "0";
        }
        bigDecimal = bigDecimal.add(new BigDecimal(num));
        return this;
    }

    /**
     * 相加
     *
     * @param f 被加数
     * @return
     */
    public CalculateNumber add(Float f) {
        // A primitive float argument boxes to Float and picks this overload over add(Object); the
        // value is still parsed from the text StringUtils.getString gives, not from the float's
        // binary value.
        String num = StringUtils.getString(f);
        if (StringUtils.isNullOrEmpty(num)) {
            num = "0";
        }
        if (num.equals("-")) {
            num = "0";
        }
        bigDecimal = bigDecimal.add(new BigDecimal(num));
        return this;
    }

    /**
     * 相加
     *
     * @param number 被加数
     * @return
     */
    public CalculateNumber add(CalculateNumber number) {
        // A null number leaves the value unchanged instead of throwing; the other CalculateNumber
        // overloads do the same.
        if (number != null) {
            bigDecimal = bigDecimal.add(number.getBigDecimal());
        }
        return this;
    }

    /**
     * 相减
     *
     * @param obj 被减数
     * @return
     */
    public CalculateNumber subtract(Object obj) {
        String num = StringUtils.getString(obj);
        if (StringUtils.isNullOrEmpty(num)) {
            num = "0";
        }
        if (num.equals("-")) {
            num = "0";
        }
        bigDecimal = bigDecimal.subtract(new BigDecimal(num));
        return this;
    }

    /**
     * 相减
     *
     * @param num 被减数
     * @return
     */
    public CalculateNumber subtract(CalculateNumber num) {
        if (num != null) {
            bigDecimal = bigDecimal.subtract(num.getBigDecimal());
        }
        return this;
    }

    /**
     * 相乘
     *
     * @param obj 乘数
     * @return
     */
    public CalculateNumber multiply(Object obj) {
        String num = StringUtils.getString(obj);
        // Empty text here makes the product zero, not an unchanged value.
        if (StringUtils.isNullOrEmpty(num)) {
            num = "0";
        }
        if (num.equals("-")) {
            num = "0";
        }
        bigDecimal = bigDecimal.multiply(new BigDecimal(num));
        return this;
    }

    public CalculateNumber multiply(CalculateNumber num) {
        if (num != null) {
            bigDecimal = bigDecimal.multiply(num.getBigDecimal());
        }
        return this;
    }

    public CalculateNumber divide(Object obj) {
        // Two decimal places with half-up rounding: 10 divided by 3 gives 3.33, and 2 divided by 3
        // gives 0.67.
        return divide(obj, 2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * 相除
     *
     * @param obj 除数
     * @return
     */
    public CalculateNumber divide(Object obj, int largestDecimal, int type) {
        String num = StringUtils.getString(obj);
        // Empty divisor text counts as 1, which leaves the value unchanged apart from rescaling to
        // largestDecimal places; a zero divisor throws ArithmeticException.
        if (StringUtils.isNullOrEmpty(num)) {
            num = "1";
        }
        bigDecimal = bigDecimal.divide(new BigDecimal(num), largestDecimal, type);
        return this;
    }

    /**
     * 相除
     *
     * @param num 除数
     * @return
     */
    public CalculateNumber divide(CalculateNumber num, int largestDecimal, int type) {
        if (num != null) {
            bigDecimal = bigDecimal.divide(num.getBigDecimal(), largestDecimal, type);
        }
        return this;
    }

    /**
     * 获取字符串，保留两位小数，超出范围四舍五入
     * 说明：本对象值不变
     *
     * @return
     */
    public String getLongString() {
        // Rounds a copy to two places and then converts it to double, so trailing zeros are lost:
        // 2.345 gives 2.35, and 7.50 gives the double 7.5.
        return StringUtils.getString(bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
    }

    public String getLongStringLength() {
        return StringUtils.getString(bigDecimal.setScale(9, BigDecimal.ROUND_HALF_UP).doubleValue());
    }

    public CalculateNumber divide(CalculateNumber number) {
        return divide(number, 2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * 将数字转化为整形
     *
     * @return
     */
    public int getInteger() {
        // Drops any fraction, as BigDecimal.intValue does, and outside int range keeps only the
        // low-order bits: 2.9 gives 2.
        return bigDecimal.intValue();
    }

    /**
     * 将数字转化为double
     *
     * @return
     */
    public double getDouble() {
        return bigDecimal.doubleValue();
    }

    /**
     * 将数字转化为float
     *
     * @return
     */
    public float getFloat() {
        return bigDecimal.floatValue();
    }

    /**
     * 将数字转化为long
     *
     * @return
     */
    public long getLong() {
        return bigDecimal.longValue();
    }

    /**
     * 将数字转化为short
     *
     * @return
     */
    public short getShort() {
        return bigDecimal.shortValue();
    }

    /**
     * Returns the held BigDecimal. It is immutable and later arithmetic here assigns a new one, so
     * a reference a caller already holds does not change.
     */
    public BigDecimal getBigDecimal() {
        return bigDecimal;
    }

    /**
     * 将数字转化为字符串，不处理精度
     *
     * @return
     */
    @Override
    public String toString() {
        // Shows the full scale, e.g. 7.50, and some values come out in exponent form such as 1E+3.
        return bigDecimal.toString();
    }

    public boolean doubleEquals(CalculateNumber calculateNumber) {
        if (calculateNumber == null) {
            return false;
        }
        // Compares the double conversions, so values that differ only beyond double precision
        // count as equal; a null argument is never equal.
        return calculateNumber.getDouble() == getDouble();
    }

    /**
     * 去掉.000 .00 .0后缀
     *
     * @return
     */
    public String getNumberString() {
        // Trims a zero fraction from the rounded text, e.g. "12.0" becomes "12", while a fraction
        // with a non-zero digit is kept.
        String str = getLongString();
        if (str.endsWith(".000")) {
            str = str.substring(0, str.length() - 4);
        } else if (str.endsWith(".00")) {
            str = str.substring(0, str.length() - 3);
        } else if (str.endsWith(".0")) {
            str = str.substring(0, str.length() - 2);
        }

        return str;
    }

    /**
     * 金额浮点字符串
     *
     * @return
     */
    public String getYunString() {
        String moneyStr = getLongString();
        if (!moneyStr.contains(".")) {
            //无浮点
            return moneyStr + ".00";
        } else {
            // Pads to two decimals: "3" becomes "3.00", "3.5" becomes "3.50", and "3.25" is
            // returned as is.
            if (moneyStr.indexOf(".") == moneyStr.length() - 2) {
                return moneyStr + "0";
            } else {
                return moneyStr;
            }
        }
    }

}
