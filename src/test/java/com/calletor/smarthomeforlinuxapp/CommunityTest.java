/*
 * Drives the app's community side end to end under Robolectric, checking both the screens and the
 * records that the local hosts keep. Each test logs in by SMS, sets the home page to the community
 * and picks a community on the search screen, then walks one service: announcements, a house
 * application, repairs, parking, property bills or a relative's approval. Screens are chained by
 * reading the Intent the previous activity started and building the next activity from it, so each
 * click must start exactly the expected screen. Hosts.await stands in for every wait on network
 * replies and main-loop work, and the helpers must run in login, community home, community choice
 * order.
 */
package com.calletor.smarthomeforlinuxapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.activity.SMSLoginActivity;
import com.calletor.smarthomeforlinuxapp.activity.community.MainCommunityActivity;
import com.calletor.smarthomeforlinuxapp.activity.community.announcement.CommunityAnnouncementActivity;
import com.calletor.smarthomeforlinuxapp.activity.community.announcement.CommunityAnnouncementListActivity;
import com.calletor.smarthomeforlinuxapp.activity.community.approve.CommunityApproveActivity;
import com.calletor.smarthomeforlinuxapp.activity.community.approve.CommunitySearchActivity;
import com.calletor.smarthomeforlinuxapp.activity.community.estate.CommunityEstateActivity;
import com.calletor.smarthomeforlinuxapp.activity.community.estate.EstateAuthorizedUserActivity;
import com.calletor.smarthomeforlinuxapp.activity.community.maintain.CommunityMaintainActivity;
import com.calletor.smarthomeforlinuxapp.activity.community.maintain.MaintainOrderActivity;
import com.calletor.smarthomeforlinuxapp.activity.community.parking.BindCarActivity;
import com.calletor.smarthomeforlinuxapp.activity.community.parking.CarListActivity;
import com.calletor.smarthomeforlinuxapp.activity.community.parking.CarPayActivity;
import com.calletor.smarthomeforlinuxapp.activity.community.parking.CarRechargeActivity;
import com.calletor.smarthomeforlinuxapp.activity.community.payment.PaymentActivity;
import com.calletor.smarthomeforlinuxapp.activity.community.payment.PaymentBillDetailsActivity;
import com.calletor.smarthomeforlinuxapp.activity.community.payment.PaymentGoPayActivity;
import com.calletor.smarthomeforlinuxapp.activity.community.payment.PaymentHistoryActivity;
import com.calletor.smarthomeforlinuxapp.set.HomePageSettingsActivity;
import com.calletor.smarthomeforlinuxapp.unit.SharedPrefsUtil;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Jobs 33-39: the community home after an SMS login, and its services, against the community stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    /**
     * The same number is typed into the login screen and used to ask the cloud host for the code
     * it issued, so the two must match.
     */
    static final String PHONE = "13800000000"; // the cloud stand-in's account demo

    /**
     * Set before every test and closed after it; tests reach hosts.cloud and hosts.community
     * through it, and failedRefresh closes the community host partway through a test.
     */
    private Hosts hosts;

    @Before
    public void startHosts() throws Exception {
        hosts = Hosts.start(RuntimeEnvironment.getApplication());
    }

    /**
     * JUnit runs this even when a test fails, so the hosts started for that test are still closed.
     */
    @After
    public void stopHosts() {
        hosts.close();
    }

    /** Logs in with an SMS code; returns the screen that opens after the login. */
    static Intent logInBySms(Hosts hosts) throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist before
        // any text is typed.
        final SMSLoginActivity sms = Robolectric.buildActivity(SMSLoginActivity.class).setup().get();
        ((EditText) sms.findViewById(R.id.ev_phone)).setText(PHONE);
        // Requesting the code is what makes the cloud host hold one for PHONE; the await below
        // polls the host for it, since the request is answered asynchronously.
        sms.findViewById(R.id.btn_getIdentify).performClick();
        String code = Hosts.await(() -> hosts.cloud.getVerifyCode(PHONE));
        ((EditText) sms.findViewById(R.id.ev_code)).setText(code);
        sms.findViewById(R.id.checkbox).performClick();
        sms.findViewById(R.id.btn_submit).performClick();
        // The login reply also arrives asynchronously, so the started screen is polled for rather
        // than read at once.
        return Hosts.await(() -> Shadows.shadowOf(sms).getNextStartedActivity());
    }

    /** An SMS login, then the home page setting set to the community: the community home it opens. */
    static Activity openCommunityHome(Hosts hosts) throws Exception {
        // The Intent returned by the login is not used; the settings screen is built afresh
        // instead.
        logInBySms(hosts);
        Activity settings = Robolectric.buildActivity(HomePageSettingsActivity.class).setup().get();
        settings.findViewById(R.id.image_community).performClick();
        Intent next = Shadows.shadowOf(settings).getNextStartedActivity();
        // Fails the test unless choosing the community image starts the community home.
        assertEquals(MainCommunityActivity.class.getName(), next.getComponent().getClassName());
        // visible() attaches the window, which the isShown checks in find and the tests need.
        return Robolectric.buildActivity(MainCommunityActivity.class, next).setup().visible().get();
    }

    /** Taps the community name on the community home, then searches for the text and picks the first community found. */
    static void chooseCommunity(Activity home, String search) throws Exception {
        // tap rather than performClick, because the name's listener is bound by ButterKnife.
        tap(home.findViewById(R.id.tv_community_name));
        pick(next(home, CommunitySearchActivity.class), search);
        // Waiting on the stored preference, not the UI, lets callers rely on the chosen
        // community's state once this returns.
        Hosts.await(() -> home.getSharedPreferences("sola_community", 0).contains("IS_APPROVE"));   // its houses are in
    }

    /** Searches for the text on the community search and picks the first community found. */
    static void pick(final Activity searching, String search) throws Exception {
        ((EditText) searching.findViewById(R.id.edit_community_name)).setText(search);
        // The result list fills asynchronously, so the first row is clicked only after at least
        // one child is laid out.
        searching.findViewById(R.id.tv_search).performClick();
        final RecyclerView found = searching.findViewById(R.id.rcl_community);
        Hosts.await(() -> found.getChildCount() > 0);
        found.getChildAt(0).performClick();
        // The search screen finishes once a row is picked, so the caller sees the choice only
        // after this wait.
        Hosts.await(searching::isFinishing);
    }

    /** A tap on a view that ButterKnife bound: its listener takes one tap per main-loop pass. */
    static void tap(View view) throws Exception {
        // The condition is already true; the call is there only for what Hosts.await does on the
        // main loop before the click.
        Hosts.await(() -> true);
        view.performClick();
    }

    /**
     * Collects the texts of every view in the activity's window, for contains checks.
     */
    static List<String> shown(Activity activity) {
        return LocalLoginTest.texts(activity.getWindow().getDecorView(), new ArrayList<>());
    }

    /** Clicks the last shown view under root whose text is the given one (a picker's or dialog's button). */
    static void clickText(View root, String text) {
        View found = find(root, text);
        // The message names the missing text, so a failure shows which button was not found.
        assertTrue("no view says " + text, found != null);
        found.performClick();
    }

    /**
     * Depth-first search for a shown TextView with exactly this text; buttons count, being
     * TextViews. It returns null when nothing matches.
     */
    static View find(View view, String text) {
        View found = null;
        // isShown drops views that are hidden or whose parents are hidden.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            found = view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View inChild = find(((ViewGroup) view).getChildAt(i), text);
                // A later match overwrites an earlier one, and a child's match overwrites the
                // parent's, so the last match in child order wins. For example, with two shown
                // "Confirm" buttons the second one found is returned.
                found = inChild != null ? inChild : found;
            }
        }
        return found;
    }

    /** Opens the screen that the given one started last, and shows it. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Robolectric removes the Intent from the started-activity queue, so each start can be
        // read only once; if nothing was started, the null Intent ends the test with a
        // NullPointerException.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /** Waits for a RecyclerView's rows and returns the texts shown in them. */
    static List<String> rows(final RecyclerView list, int atLeast) throws Exception {
        // Only laid-out children are counted, so the texts returned come from the rows that are
        // present once at least atLeast exist.
        Hosts.await(() -> list.getChildCount() >= atLeast);
        return LocalLoginTest.texts(list, new ArrayList<>());
    }

    @Test
    public void onAFreshInstallTheCommunityNameLeadsToTheSearchWhereTheCommunityIsChosen() throws Exception {
        Activity home = openCommunityHome(hosts);
        assertEquals(-1, SharedPrefsUtil.getPreference(home, "COMMUNITY_ID", -1));   // no community kept yet
        tap(home.findViewById(R.id.tv_community_name));
        Activity searching = next(home, CommunitySearchActivity.class);
        // Tapping search with the name field empty is expected to give the toast checked below.
        searching.findViewById(R.id.tv_search).performClick();   // nothing typed: the code asks for a name
        assertEquals("Enter a community name", ShadowToast.getTextOfLatestToast());
        pick(searching, "garden");

        TextView announcement = home.findViewById(R.id.tv_announcement);
        // The announcement loads only after a community is chosen, so it is polled for before the
        // name is checked.
        Hosts.await(() -> "Water off on Friday".equals(announcement.getText().toString()));
        assertEquals("Garden Court", ((TextView) home.findViewById(R.id.tv_community_name)).getText().toString());
        // The chosen community's id is now stored; it was -1 before the pick.
        assertEquals(1, SharedPrefsUtil.getPreference(home, "COMMUNITY_ID", -1));
    }

    @Test
    public void theLatestAnnouncementOpensAndLeadsToAllAnnouncements() throws Exception {
        Activity home = openGardenCourt(hosts);
        Hosts.await(() -> "Water off on Friday".equals(((TextView) home.findViewById(R.id.tv_announcement)).getText().toString()));

        // The announcement text itself is the link to its detail screen.
        tap(home.findViewById(R.id.tv_announcement));
        Activity detail = next(home, CommunityAnnouncementActivity.class);
        Hosts.await(() -> shown(detail).contains("Water off on Friday"));
        assertTrue(shown(detail).contains("　　The water is off from 9:00 to 12:00 for repairs."));
        // The detail screen's toolbar subtitle leads to the list of all announcements.
        tap(detail.findViewById(R.id.toolbar_subtitle));
        Activity all = next(detail, CommunityAnnouncementListActivity.class);

        // Waits for two rows, so both titles can be checked at once.
        List<String> titles = rows(all.findViewById(R.id.rcl_announcement), 2);
        assertTrue(titles.contains("Water off on Friday") && titles.contains("Welcome"));

        // a refresh that fails keeps the rows, and the first still opens its own announcement
        failedRefresh(all);
        ((RecyclerView) all.findViewById(R.id.rcl_announcement)).getChildAt(0).performClick();
        // String.valueOf lets the check pass whether MSG_ID is put in the extras as an int or as a
        // String, as long as it reads "2".
        assertEquals("2", String.valueOf(Shadows.shadowOf(all).getNextStartedActivity().getExtras().get("MSG_ID")));
    }

    /** Pulls the screen's list to refresh while the community server is down, until the failure is shown. */
    private void failedRefresh(Activity screen) throws Exception {
        // With the community host closed, the refresh request fails. Tests call this last, because
        // any later call to that host in the same test would fail too.
        hosts.community.close();
        // Resetting first means the count below is above zero only once the failure's toast
        // appears.
        ShadowToast.reset();
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) screen.findViewById(R.id.refresh_layout)).autoRefresh();
        Hosts.await(() -> ShadowToast.shownToastCount() > 0);
    }

    @Test
    public void aNewResidentAppliesForAHouseAndMyEstateShowsTheApplicationPending() throws Exception {
        // With the first held house removed, the payment tap below meets a user who holds no
        // house.
        hosts.community.getEstateHouses().remove(0);   // this user holds no house yet
        Activity home = openCommunityHome(hosts);
        chooseCommunity(home, "garden");
        tap(home.findViewById(R.id.tv_community_payment));   // no house there yet: the code asks to apply first
        // Confirming the dialog is what starts the application screen read next.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Confirm");
        Activity apply = next(home, CommunityApproveActivity.class);
        tap(apply.findViewById(R.id.lay_doorplate));   // a house of Garden Court first
        // The house picker appears only once the houses are loaded, so its Confirm button is
        // polled for.
        Hosts.await(() -> find(apply.getWindow().getDecorView(), "Confirm") != null);
        clickText(apply.getWindow().getDecorView(), "Confirm");
        tap(apply.findViewById(R.id.lay_community_name));   // the application's community row leads to the search too
        pick(next(apply, CommunitySearchActivity.class), "river");
        assertEquals("River Park", ((TextView) apply.findViewById(R.id.tv_community_name)).getText().toString());
        // Changing the community clears the house already picked, so the apply tap below is
        // refused with the "Choose a house" toast.
        assertEquals("", ((TextView) apply.findViewById(R.id.tv_doorplate)).getText().toString());   // Garden Court's house goes
        tap(apply.findViewById(R.id.btn_apply));
        assertEquals("Choose a house", ShadowToast.getTextOfLatestToast());
        tap(apply.findViewById(R.id.lay_doorplate));
        Hosts.await(() -> find(apply.getWindow().getDecorView(), "Confirm") != null);   // the house picker
        // Confirms the picker's default entry, here a River Park house.
        clickText(apply.getWindow().getDecorView(), "Confirm");
        tap(apply.findViewById(R.id.lay_household_type));
        // Confirms the default household type without scrolling the picker.
        clickText(apply.getWindow().getDecorView(), "Confirm");
        ((EditText) apply.findViewById(R.id.edit_owner_phone)).setText("13900000001");
        ((EditText) apply.findViewById(R.id.edit_name)).setText("Sam Lee");
        tap(apply.findViewById(R.id.btn_apply));
        // Phone and name are filled but the ID card field is empty, so the apply is expected to be
        // refused again.
        assertEquals("Enter the ID card number", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.edit_id_card)).setText("110101199001010011");
        tap(apply.findViewById(R.id.btn_apply));
        // The screen finishes only after the application is accepted.
        Hosts.await(apply::isFinishing);

        JsonObject held = hosts.community.getApplications().get(0).getAsJsonObject();
        // All the held fields are joined into one string, so a mismatch shows every field in one
        // failure: house A-201, the name, the phone, AUTH_TYPE 2 and STATUS 0.
        assertEquals("A-201 Sam Lee 13900000001 2 0", held.get("HOUSE_NAME").getAsString() + " " + held.get("REQ_NAME").getAsString()
                + " " + held.get("PHONE").getAsString() + " " + held.get("AUTH_TYPE").getAsInt() + " " + held.get("STATUS").getAsInt());
        tap(home.findViewById(R.id.tv_community_estate));
        Activity estate = next(home, CommunityEstateActivity.class);
        List<String> rows = rows(estate.findViewById(R.id.rcl_my_estate), 1);
        assertTrue(rows.toString(), rows.contains("Pending") && rows.contains("A-201") && rows.contains("Tenant"));   // a house of River Park
    }

    /** The community home after an SMS login on a fresh install, Garden Court chosen from its name and the user's house there loaded. */
    static Activity openGardenCourt(Hosts hosts) throws Exception {
        Activity home = openCommunityHome(hosts);
        chooseCommunity(home, "garden");
        return home;
    }

    @Test
    public void aRepairRequestIsSubmittedAndListedUnderMyRepairs() throws Exception {
        Activity home = openGardenCourt(hosts);
        tap(home.findViewById(R.id.tv_community_maintain));
        Activity repair = next(home, CommunityMaintainActivity.class);
        tap(repair.findViewById(R.id.btn_maintain_submit));
        // Submitting with nothing chosen is expected to ask for the repair type first.
        assertEquals("Choose the repair type", ShadowToast.getTextOfLatestToast());

        tap(repair.findViewById(R.id.layout_maintain_type));
        clickText(repair.getWindow().getDecorView(), "Confirm");   // Personal repair
        // The address picker can open only after the houses load, so the tap is repeated on each
        // poll until a Confirm button shows.
        Hosts.await(() -> {                                          // the address picker, once the houses are in
            tap(repair.findViewById(R.id.layout_address));
            return find(repair.getWindow().getDecorView(), "Confirm") != null;
        });
        clickText(repair.getWindow().getDecorView(), "Confirm");
        ((EditText) repair.findViewById(R.id.edit_description)).setText("The kitchen tap drips");
        tap(repair.findViewById(R.id.btn_maintain_submit));

        // The submission reaches the host asynchronously, so the test waits for exactly one held
        // repair.
        Hosts.await(() -> hosts.community.getRepairs().size() == 1);
        JsonObject held = hosts.community.getRepairs().get(0).getAsJsonObject();
        // Joined for one readable failure: the description, address 1-101 and category 1 as the
        // host stored them.
        assertEquals("The kitchen tap drips 1-101 1", held.get("remark").getAsString() + " " + held.get("address").getAsString()
                + " " + held.get("category").getAsInt());
        tap(repair.findViewById(R.id.toolbar_subtitle));
        Activity mine = next(repair, MaintainOrderActivity.class);
        List<String> rows = rows(mine.findViewById(R.id.rcl_order_lists), 1);
        assertTrue(rows.toString(), rows.contains("Submitted") && rows.contains("The kitchen tap drips") && rows.contains("Cancel order"));

        // The repair record was read before this, so closing the host does not affect the check
        // below.
        failedRefresh(mine);   // the order's row still opens its order
        ((RecyclerView) mine.findViewById(R.id.rcl_order_lists)).getChildAt(0).performClick();
        // getIntExtra returns -1 when REPAIR_ID is missing, which cannot equal the id the host
        // assigned.
        assertEquals(held.get("repairId").getAsInt(), Shadows.shadowOf(mine).getNextStartedActivity().getIntExtra("REPAIR_ID", -1));
    }

    /** Reads a page of a stand-in as the app's web view would load it. */
    static String page(String url) throws Exception {
        // Fetches the URL directly and decodes its body as UTF-8; try-with-resources closes the
        // stream even if reading fails.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    @Test
    public void aCarIsBoundForParkingAndItsMonthsGoToAnUnpaidPayment() throws Exception {
        Activity home = openGardenCourt(hosts);
        tap(home.findViewById(R.id.tv_community_parking));
        // The controller is kept so that the list screen can be paused and resumed later to show
        // the bound car.
        ActivityController<CarListActivity> listing = Robolectric.buildActivity(CarListActivity.class,
                Shadows.shadowOf(home).getNextStartedActivity()).setup().visible();
        Activity cars = listing.get();
        // Before any car is bound, the screen is expected to show its empty-state layout.
        Hosts.await(() -> cars.findViewById(R.id.ll_bind_empty).isShown());
        tap(cars.findViewById(R.id.rl_bind));
        Activity bind = next(cars, BindCarActivity.class);
        tap(bind.findViewById(R.id.btnSave));
        // Saving with no plate entered is expected to be refused with the toast checked here.
        assertEquals("Enter a correct plate number", ShadowToast.getTextOfLatestToast());
        tap(bind.findViewById(R.id.tv_province));
        AdapterView<?> provinces = ShadowDialog.getLatestDialog().findViewById(R.id.gv_privince);
        // Picks the first entry of the province grid in the dialog; the plate checked below starts
        // with that entry's text.
        provinces.performItemClick(provinces.getChildAt(0), 0, 0);
        ((EditText) bind.findViewById(R.id.et_card_id)).setText("A12345");
        tap(bind.findViewById(R.id.btnSave));
        // The bind screen finishes once the host has accepted the car.
        Hosts.await(bind::isFinishing);
        assertEquals("京A12345", hosts.community.getCars().get(0).getAsJsonObject().get("plateNo").getAsString());

        // Takes the list screen through pause and resume; the bound car is then expected among its
        // rows.
        listing.pause().resume();
        List<String> rows = rows(cars.findViewById(R.id.recycler_view), 1);
        assertTrue(rows.toString(), rows.contains("京A12345"));
        ((RecyclerView) cars.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        Activity months = next(cars, CarPayActivity.class);
        // The total starts at 150.0, and tapping the three-month option triples it to 450.0.
        Hosts.await(() -> ((TextView) months.findViewById(R.id.tv_sum)).getText().toString().equals("¥\r150.0"));
        tap(months.findViewById(R.id.tv_month3));
        assertEquals("¥\r450.0", ((TextView) months.findViewById(R.id.tv_sum)).getText().toString());
        tap(months.findViewById(R.id.btnSave));
        Activity pay = next(months, CarRechargeActivity.class);
        tap(pay.findViewById(R.id.btn_pay));

        WebView web = pay.findViewById(R.id.mWebView);
        // The payment page is loaded by URL here, unlike the bill payment below, so the last
        // loaded URL is awaited.
        String url = Hosts.await(() -> Shadows.shadowOf(web).getLastLoadedUrl());
        assertTrue(url, url.startsWith(hosts.community.getBaseUrl() + "pay?"));
        assertTrue(page(url).contains("Unpaid"));
        // Opening the payment page does not change the car's isExpire, which stays 0.
        assertEquals(0, hosts.community.getCars().get(0).getAsJsonObject().get("isExpire").getAsInt());
    }

    @Test
    public void theUnpaidPropertyBillIsPaidThroughThePaymentPageAndStaysUnpaid() throws Exception {
        Activity home = openGardenCourt(hosts);
        tap(home.findViewById(R.id.tv_community_payment));
        Activity bills = next(home, PaymentActivity.class);
        List<String> rows = rows(bills.findViewById(R.id.rcl_bills), 1);
        // The bill row must show its month, state and amount before it is opened.
        assertTrue(rows.toString(), rows.contains("Bill of 2026-11") && rows.contains("Unpaid") && rows.contains("¥120.5"));
        ((RecyclerView) bills.findViewById(R.id.rcl_bills)).getChildAt(0).performClick();
        Activity details = next(bills, PaymentBillDetailsActivity.class);
        // The pay button shows only once the bill's details have loaded.
        Hosts.await(() -> details.findViewById(R.id.btn_payment).isShown());
        assertTrue(shown(details).contains("Property fee"));
        tap(details.findViewById(R.id.btn_payment));
        Activity pay = next(details, PaymentGoPayActivity.class);
        tap(pay.findViewById(R.id.layout_alipay));
        tap(pay.findViewById(R.id.btn_pay));
        WebView web = pay.findViewById(R.id.mWebView);
        // This page is loaded as data with a base URL, not as a URL, so the data is awaited and
        // null is returned until something is loaded.
        String html = Hosts.await(() -> Shadows.shadowOf(web).getLastLoadDataWithBaseURL() == null ? null
                : Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data);
        // The check is on lowercase "unpaid" in the loaded HTML.
        assertTrue(html, html.contains("unpaid"));

        tap(bills.findViewById(R.id.toolbar_subtitle));
        Activity history = next(bills, PaymentHistoryActivity.class);
        // The history screen lists the same bill as still unpaid after the payment page was
        // opened.
        List<String> year = rows(history.findViewById(R.id.rcl_bill), 1);
        assertTrue(year.toString(), year.contains("2026-11") && year.contains("Unpaid"));
    }

    @Test
    public void theOwnerAgreesToARelativesApplicationForTheirHouse() throws Exception {
        // a relative applies for the owner's house 1-101 from their own phone
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(hosts.community.getBaseUrl() + "community/approve").openConnection();
        // The application is posted straight to the community host, outside the app, for house 101
        // with AUTH_TYPE 1; the exact reply body is checked so a refused post fails here.
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        post.getOutputStream().write("{\"HOUSE_ID\":\"101\",\"AUTH_TYPE\":\"1\",\"REQ_NAME\":\"Alex Lee\",\"VIL_ID\":\"1\"}".getBytes("UTF-8"));
        assertEquals("{\"code\":0,\"desc\":\"Success\",\"data\":\"Submitted\"}", new String(post.getInputStream().readAllBytes(), "UTF-8"));
        // The owner's screens open only after the application exists, so the estate list can show
        // it.
        Activity home = openGardenCourt(hosts);

        tap(home.findViewById(R.id.tv_community_estate));
        Activity estate = next(home, CommunityEstateActivity.class);
        RecyclerView houses = estate.findViewById(R.id.rcl_my_estate);
        assertTrue(rows(houses, 1).contains("1-101"));
        // The authorization entry sits inside the first house row, so it is looked up within that
        // row.
        houses.getChildAt(0).findViewById(R.id.layout_auth).performClick();
        Activity users = next(estate, EstateAuthorizedUserActivity.class);
        RecyclerView applicants = users.findViewById(R.id.rcl_authorized_user);
        assertTrue(rows(applicants, 1).contains("Alex Lee"));
        applicants.getChildAt(0).findViewById(R.id.btn_agree).performClick();

        // Agreeing is expected to set the held application's STATUS to 1.
        Hosts.await(() -> hosts.community.getApplications().get(0).getAsJsonObject().get("STATUS").getAsInt() == 1);
        // The cancel button is expected to appear in the row once the agreement is done.
        Hosts.await(() -> applicants.getChildAt(0).findViewById(R.id.btn_cancel).isShown());
        applicants.getChildAt(0).findViewById(R.id.btn_cancel).performClick();   // withdrawn, the relative leaves the list
        // The confirm button's text comes from the app's YES string resource, so it is matched
        // whatever that text says.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), users.getString(R.string.YES));
        // After the cancel is confirmed, STATUS is expected to become 3 and the row to leave the
        // list.
        Hosts.await(() -> hosts.community.getApplications().get(0).getAsJsonObject().get("STATUS").getAsInt() == 3 && applicants.getChildCount() == 0);
    }
}
