/*
 * Checks how the private chat screen draws rich messages and how the location provider and
 * location messages behave. Rich messages are rendered by their XML type: plain text with a date,
 * a headline plus further articles whose taps open a web page, and a plain fallback row for
 * unknown or empty payloads. The location tests send the device's simulated fix through
 * LocationActivity, and show a tapped location message read-only. Each test starts logged in with
 * a fresh server.
 */
package com.renrivo.base.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlafen.R;
import com.renrivo.TestEnv;
import com.renrivo.base.http.VsHttpClient;
import com.renrivo.weibo.WeiboShareWebViewActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.message.LocationMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class RichAndLocationTest {

    private ApiServer mServer;
    private Application mApp;
    private Activity mCaller;

    @Before
    public void setUp() throws Exception {
        mApp = TestEnv.app();
        mServer = TestEnv.startApi();
        TestEnv.loginIm("13700000009");
        mCaller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        mServer.stop();
        TestEnv.reset();
    }

    /**
     * Delivers into the private conversation with ixlafen-10001, which is also the sender.
     */
    private static void deliver(RongIMClient.MessageContent content) {
        RongIMClient.deliver(RongIMClient.ConversationType.PRIVATE, "ixlafen-10001", "ixlafen-10001", content);
    }

    /** The rows of the private chat with ixlafen-10001, as the conversation screen builds them. */
    private View[] rows() {
        // The chat screen is built only after the deliveries, and each row view is made straight
        // from the adapter, so rows match the delivery order.
        ConnectionIm.getInstance().startPrivateChat(mCaller, "ixlafen-10001", "Alice");
        Intent chat = shadowOf(mApp).getNextStartedActivity().setClass(mApp, PriConversationFragmentActivity.class);
        ListView list = (ListView) Robolectric.buildActivity(PriConversationFragmentActivity.class, chat).setup().get()
                .findViewById(R.id.listview);
        ListAdapter adapter = list.getAdapter();
        View[] views = new View[adapter.getCount()];
        for (int i = 0; i < views.length; i++) {
            views[i] = adapter.getView(i, null, list);
        }
        return views;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Builds one article element with its title, a fixed author, an image URL and a link, all
     * keyed by its sequence number.
     */
    private static String article(int sequence, String title, String link) {
        return "<message><title>" + title + "</title><author>a</author><img>http://img/" + sequence
                + ".png</img><sequence>" + sequence + "</sequence><linkurl>" + link + "</linkurl></message>";
    }

    @Test
    public void richMessagesShowByTheirType() {
        // The escaped tags in the content are not shown as text: the row reads "hi there", and the
        // date field shows the date element as given.
        deliver(ImScreensTest.rich("<m><type>TXT</type><message><content>&lt;b&gt;hi&lt;/b&gt; there</content>"
                + "</message><date>2026-12-01</date></m>"));
        // The articles arrive in sequence order 2, 1, 3. The row shows sequence 1 as the headline,
        // and the other two follow as children in the order 2, then 3.
        deliver(ImScreensTest.rich("<m><type>TXTIMG</type>" + article(2, "second", "/wap/b?id=2")
                + article(1, "first", "/wap/a?id=1") + article(3, "third", "/wap/c") + "</m>"));
        // An unknown type and an empty extra both fall back to a plain row that shows only the
        // message title "t".
        deliver(ImScreensTest.rich("<m><type>XYZ</type></m>"));
        deliver(ImScreensTest.rich(""));
        View[] rows = rows();

        assertEquals("2026-12-01", text(rows[0], R.id.im_item_single_data_iv));
        assertEquals("hi there", text(rows[0], R.id.im_item_single_txt_content_tv));

        assertEquals("first", text(rows[1], R.id.im_item_mutil_tip_tv));
        LinearLayout others = (LinearLayout) rows[1].findViewById(R.id.im_item_mutil_contact_ll);
        assertEquals(2, others.getChildCount());
        assertEquals("second", text(others.getChildAt(0), R.id.im_item_sub_mutil_tv));
        assertEquals("third", text(others.getChildAt(1), R.id.im_item_sub_mutil_tv));

        rows[1].findViewById(R.id.im_item_mutil_icon_iv).performClick();
        Intent page = shadowOf(mApp).getNextStartedActivity();
        assertEquals(WeiboShareWebViewActivity.class.getName(), page.getComponent().getClassName());
        // In the extra array, index 0 holds the headline and index 2 the page URL. That URL is the
        // server URI plus "/2.0/ixlafen" and the link path, with a rebuilt query after "?".
        String[] business = page.getStringArrayExtra("AboutBusiness");
        assertEquals("first", business[0]);
        assertTrue(business[2].startsWith(mServer.getUri() + "/2.0/ixlafen/wap/a?"));
        // The server answers that URL with a page echoing its path, showing the built address
        // reaches it.
        assertEquals("<html><body>/wap/a</body></html>", new VsHttpClient(business[2]).excute());
        WeiboShareWebViewActivity web = Robolectric.buildActivity(WeiboShareWebViewActivity.class, page).setup().get();
        assertEquals("first", text(web.findViewById(android.R.id.content), R.id.title_name_tv));

        others.getChildAt(1).performClick();
        // The third article's link "/wap/c" has no query, and its intent carries null in place of
        // a URL.
        assertNull(shadowOf(mApp).getNextStartedActivity().getStringArrayExtra("AboutBusiness")[2]);

        assertEquals("t", text(rows[2], android.R.id.text1));
        assertEquals("t", text(rows[3], android.R.id.text1));
    }

    @Test
    public void theLocationProviderSendsTheDevicesLocation() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2);
        here.setLongitude(121.5);
        // The simulated GPS fix is the position the location screen picks up and sends on confirm.
        shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        final LocationMessage[] sent = {null};
        // Starting a location request opens LocationActivity, whose confirm button passes the fix
        // to this callback and closes the screen.
        RongIM.getLocationProvider().onStartLocation(mCaller, new RongIM.LocationProvider.LocationCallback() {
            @Override
            public void onSuccess(LocationMessage message) {
                sent[0] = message;
            }

            @Override
            public void onFailure(String msg) {
            }
        });
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
        activity.findViewById(R.id.confirmButton).performClick();
        assertEquals(31.2, sent[0].getLat(), 1e-9);
        assertEquals(121.5, sent[0].getLng(), 1e-9);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingALocationMessageShowsIt() {
        RongIMClient.Message message = RongIMClient.deliver(RongIMClient.ConversationType.PRIVATE, "ixlafen-10001",
                "ixlafen-10001", new LocationMessage(1.5, 2.5, "Office"));
        // Tapping a location message opens LocationActivity in view mode: the name and coordinates
        // are shown, and the confirm button is hidden.
        RongIM.getConversationBehaviorListener().onClickMessage(mCaller, message);
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class,
                shadowOf(mApp).getNextStartedActivity()).setup().get();
        assertEquals("Office\n1.5, 2.5", text(activity.findViewById(android.R.id.content), R.id.info_tv));
        assertEquals(View.GONE, activity.findViewById(R.id.confirmButton).getVisibility());
    }
}
