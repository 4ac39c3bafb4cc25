/*
 * Checks JSonUtils with Jackson-annotated classes. It reads a paged reply into a RestfulResult
 * subclass whose data and ext are typed, writes a draft to JSON and reads it back alone and in a
 * list, and gets null for text that cannot be read.
 */
package com.quavania.app.android.osp.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.quavania.app.android.osp.net.RestfulResult;

import org.junit.Test;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * JSonUtils on replies (typed data and ext, fields the class lacks) and on stored drafts and lists.
 */
public class JSonUtilsTest {

    public static class Row {
        public String orderCode;
        public Double totalPrice;
        public Date createTime;
    }

    public static class Totals {
        public Double totalTotalPrice;
    }

    /**
     * The empty subclass fixes RestfulResult's type arguments, so the reader can learn that data
     * is a list of Row and ext a Totals rather than plain maps.
     */
    public static class RowsReply extends RestfulResult<List<Row>, Totals> {
    }

    /** A draft with a derived property (written, never read back) and a field kept out of JSON. */
    public static class Draft {
        private String remark;
        private Date orderTime;
        @JsonIgnore
        private Object owner = new Object();

        public String getRemark() { return remark; }
        public void setRemark(String remark) { this.remark = remark; }
        public Date getOrderTime() { return orderTime; }
        public void setOrderTime(Date orderTime) { this.orderTime = orderTime; }
        public Object getOwner() { return owner; }
        /**
         * There is no setter for summary, so reading the written JSON back has to pass over this
         * property.
         */
        public String getSummary() { return "备注:" + remark; }
    }

    @Test
    public void readsReplyWithTypedDataExtAndFieldsTheClassLacks() {
        // newField and other match no field of Row or Totals, and createTime comes as epoch
        // milliseconds that must land in a Date.
        String json = "{\"code\":\"0\",\"msg\":\"\",\"currentPage\":2,\"totalPage\":3,\"total\":41,\"serverTime\":5,"
                + "\"data\":[{\"orderCode\":\"XS1\",\"totalPrice\":12.5,\"createTime\":1700000000000,\"newField\":{\"x\":1}}],"
                + "\"ext\":{\"totalTotalPrice\":99.5,\"other\":\"y\"}}";
        RowsReply reply = JSonUtils.jsonToObject(json, RowsReply.class);
        assertEquals("0", reply.getCode());
        assertEquals(Integer.valueOf(2), reply.getCurrentPage());
        assertEquals(Long.valueOf(41), reply.getTotal());
        Row row = reply.getData().get(0);
        assertEquals("XS1", row.orderCode);
        assertEquals(12.5, row.totalPrice, 0);
        assertEquals(1700000000000L, row.createTime.getTime());
        assertEquals(99.5, reply.getExt().totalTotalPrice, 0);
    }

    @Test
    public void draftsAndListsReadBack() {
        Draft draft = new Draft();
        draft.setRemark("急");
        draft.setOrderTime(new Date(1700000000000L));
        String json = JSonUtils.coverToJson(draft);
        // The getter alone puts summary in the JSON; a remark of 急 gives 备注:急.
        assertTrue(json.contains("\"summary\":\"备注:急\""));
        assertTrue(!json.contains("owner"));
        Draft back = JSonUtils.jsonToObject(json, Draft.class);
        assertEquals("急", back.getRemark());
        assertEquals(1700000000000L, back.getOrderTime().getTime());

        // The original draft and its read-back copy go through a list round trip, and index 1 is
        // the copy.
        List<Draft> list = JSonUtils.jsonToListObject(JSonUtils.coverToJson(Arrays.asList(draft, back)), Draft.class);
        assertEquals(2, list.size());
        assertEquals("急", list.get(1).getRemark());
    }

    @Test
    public void unreadableTextGivesNull() {
        // Truncated text, null and an empty string each come back as null, with no exception
        // reaching the test.
        assertNull(JSonUtils.jsonToObject("{\"code\":", RowsReply.class));
        assertNull(JSonUtils.jsonToObject(null, RowsReply.class));
        assertNull(JSonUtils.jsonToListObject("", Draft.class));
    }
}
