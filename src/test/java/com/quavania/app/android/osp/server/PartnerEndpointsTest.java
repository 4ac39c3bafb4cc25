/*
 * Drives the app's own customer actions under Robolectric against the in-process backend, whose
 * store is reset before each test to a seed of three customers. setUp points the app at the server
 * through the osp.server property. It then logs in through LoginAction and stores the login reply
 * for the activity, so later actions run as that staff. Each action reports to a Replies
 * collector, and await runs the main looper until the handler has been given a message, returning
 * {what, obj}.
 */
package com.quavania.app.android.osp.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;

import com.quavania.app.android.osp.bo.partner.info.CustomerPartnerDetail;
import com.quavania.app.android.osp.bo.staff.CustomerLoginResponse;
import com.quavania.app.android.osp.http.login.LoginAction;
import com.quavania.app.android.osp.http.partner.info.DeleteCustomerPartnerAction;
import com.quavania.app.android.osp.http.partner.info.SaveCustomerPartnerAction;
import com.quavania.app.android.osp.http.partner.onepartner.QueryCustomerOnePartnerAction;
import com.quavania.app.android.osp.http.partner.qrcode.QueryCustomerWeChatQRCodeAction;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.net.data.HandlerProxy;
import com.quavania.app.android.osp.share.StoreUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ospserver.OspServer;

/**
 * The backend replacement's customer rules, reached through the app's own actions: what a save
 * must name, what an edit keeps and clears, and the refusal of a customer that is not kept.
 */
@RunWith(RobolectricTestRunner.class)
public class PartnerEndpointsTest {

    private Activity activity;

    @Before
    public void setUp() {
        System.setProperty("osp.server", OspServer.start());
        OspServer.get().store.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Replies login = new Replies();
        LoginAction.getInstance().registerDataNotification("PartnerEndpointsTest", login);
        LoginAction.getInstance().login("demo", "123456", "uuid-1", "cid-1");
        // Element 1 is the message's obj, here the login response saved for the activity.
        StoreUtils.putCustomerInformation(activity, (CustomerLoginResponse) login.await()[1]);
    }

    @Test
    public void aSaveNeedsANewNameAndCodesThatExist() {
        // Each case gives valid values for the checks before the one it breaks, so the refusals
        // show the order of the checks: a whitespace-only name counts as empty, then a name a
        // seeded customer already has, then unknown area, channel and staff codes.
        assertEquals("客户名称不能为空", save(partner(" ", null, null, null)));
        assertEquals("客户名称已存在", save(partner("东湖便利店", null, null, null)));
        assertEquals("客户分区不存在", save(partner("新店", "A99", null, null)));
        assertEquals("客户渠道不存在", save(partner("新店", "A01", "CH99", null)));
        assertEquals("业务员不存在", save(partner("新店", "A01", "CH01", "S9999")));
        // Still the three seeded rows, so no refused save added a customer.
        assertEquals(3, OspServer.get().store.table("customers").size());
    }

    @Test
    public void anEditKeepsTheBalanceAndClearsWhatThePageLeftEmpty() {
        // CP0001 already has this name, and an edit keeping it is accepted, though the same name
        // on an add is refused above.
        CustomerPartnerDetail edited = partner("东湖便利店", "A02", "CH03", "S0002");
        edited.setCustomerPartnerCode("CP0001");
        Replies replies = new Replies();
        SaveCustomerPartnerAction action = new SaveCustomerPartnerAction();
        action.registerDataNotification(replies);
        action.updatePartnerByPage(activity, edited);
        CustomerPartnerDetail saved = (CustomerPartnerDetail) replies.await()[1];
        // The reply carries names looked up from the new area, channel and staff codes; preBalance
        // was never sent yet stays at the seeded 200.
        assertEquals("城西片区", saved.getCustomerPartnerAreaName());
        assertEquals("餐饮", saved.getCustomerPartnerChannelName());
        assertEquals("李强", saved.getOwnerStaffName());
        assertEquals(Double.valueOf(200.0), saved.getPreBalance());
        // Read straight from the store: the phone field the page left unset is gone from the row,
        // while _rememberName, which the page does not send, keeps its stored value.
        Map<String, Object> kept = OspServer.get().store.find("customers", "customerPartnerCode", "CP0001");
        assertFalse(kept.containsKey("customerPartnerTel"));
        assertEquals("DHBLD", kept.get("_rememberName"));
    }

    @Test
    public void aCustomerThatIsNotKeptIsRefused() {
        Replies one = new Replies();
        QueryCustomerOnePartnerAction query = new QueryCustomerOnePartnerAction();
        query.registerDataNotification(one);
        // A null code is refused with the same message as an unknown one.
        query.queryPartnerByPage(activity, null);
        assertEquals("客户不存在", one.await()[1]);

        // CP9999 is not a seeded customer; update, delete and the QR code lookup each refuse it
        // with the same message.
        CustomerPartnerDetail unknown = partner("无名店", null, null, null);
        unknown.setCustomerPartnerCode("CP9999");
        Replies update = new Replies();
        SaveCustomerPartnerAction save = new SaveCustomerPartnerAction();
        save.registerDataNotification(update);
        save.updatePartnerByPage(activity, unknown);
        assertEquals("客户不存在", update.await()[1]);

        Replies delete = new Replies();
        DeleteCustomerPartnerAction.getInstance().registerDataNotification("PartnerEndpointsTest", delete);
        DeleteCustomerPartnerAction.getInstance().deletePartner(activity, "CP9999");
        assertEquals("客户不存在", delete.await()[1]);

        Replies qrCode = new Replies();
        QueryCustomerWeChatQRCodeAction qr = new QueryCustomerWeChatQRCodeAction();
        qr.registerDataNotification(qrCode);
        qr.queryCustomerWeChatQR(activity, "CP9999");
        assertEquals("客户不存在", qrCode.await()[1]);
        // Still three rows, so none of the refused calls added a customer.
        assertEquals(3, OspServer.get().store.table("customers").size());
    }

    /**
     * Only name, area, channel and staff are set; every other field of the detail stays null.
     */
    private static CustomerPartnerDetail partner(String name, String area, String channel, String staff) {
        CustomerPartnerDetail partner = new CustomerPartnerDetail();
        partner.setCustomerPartnerName(name);
        partner.setCustomerPartnerAreaCode(area);
        partner.setCustomerPartnerChannelCode(channel);
        partner.setOwnerStaffCode(staff);
        return partner;
    }

    /** Adds the customer as the add page does; returns the refusal's message. */
    private Object save(CustomerPartnerDetail partner) {
        Replies replies = new Replies();
        SaveCustomerPartnerAction action = new SaveCustomerPartnerAction();
        action.registerDataNotification(replies);
        action.savePartnerByPage(activity, partner);
        Object[] reply = replies.await();
        // The handler's what must be ERROR; obj holds the message text the tests compare.
        assertEquals(DataPoolAdapter.ERROR, reply[0]);
        return reply[1];
    }

    /** Collects what the replies bring a handler: {what, obj}. */
    private static class Replies implements HandlerProxy {
        /**
         * Filled as the looper delivers messages; await takes from the front, so repeated awaits
         * return replies in arrival order.
         */
        private final List<Object[]> got = new ArrayList<>();

        @Override
        public void handleMessage(Message msg) {
            got.add(new Object[]{msg.what, msg.obj});
        }

        Object[] await() {
            // Up to 500 rounds of running the main looper's queued work and then sleeping 20 ms,
            // about ten seconds in all, stopping as soon as a message has arrived.
            for (int i = 0; i < 500 && got.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            if (got.isEmpty()) {
                fail("no reply from the server in time");
            }
            return got.remove(0);
        }
    }
}
