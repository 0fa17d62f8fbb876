/*
 * Walks a membership purchase from the LIVE tab's Upgrade button through MembershipActivity, the
 * purchase POST, the payment request and PaytmPaymentActivity. PaytmPGService.responseForTest
 * decides what billing answers. PURCHASE holds the routes for that flow, and
 * LiveDashboardTest.DATA supplies the dashboard. responseForTest is static, so the @After method
 * puts it back to null after every test. The remaining tests start the premium, member-card and
 * coupon screens directly.
 */
package in.edu.normebex.activity.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.paytm.pgsdk.PaytmPGService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.live.LiveClassDashboardActivityV2;
import in.edu.normebex.activity.live.LiveClassDashboardFragmentV2;
import in.edu.normebex.activity.live.LiveDashboardTest;
import in.edu.normebex.activity.live.ScheduleTest;
import in.edu.normebex.activity.profile.PremiumUserActivity;
import in.edu.normebex.service.PaytmPaymentActivity;
import standin.Backend;
import standin.Run;

/** Job 18: membership purchase through the billing stand-in, and the membership screens. */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest {

    /**
     * There are two costings, each tied to target years. Only the one listing the user's year is
     * offered, so a 2021 user sees the 2999, 3-month package and never "12 Months".
     */
    static final String PURCHASE = "{"
            + "\"GET /getlivepackage\": {\"data\": {\"id\":\"p1\",\"features\":[\"Live classes\"],\"costing\":["
            + "{\"strikePrice\":4000,\"finalPrice\":2999,\"duration\":3,\"targetYears\":[2021]},"
            + "{\"strikePrice\":9000,\"finalPrice\":6999,\"duration\":12,\"targetYears\":[2022]}]}},"
            + "\"POST /m/liveclass/createstudentpurchase\": {\"data\": {\"purchaseId\":\"pu1\"}},"
            + "\"GET /m/paytmmoneyreq/\": {\"ORDER_ID\":\"pu1\",\"CHECKSUMHASH\":\"x\"},"
            + "\"POST /m/livecourse/paytmcallback\": {\"success\": true}}";

    /**
     * responseForTest is static and outlives a test. Null is the value under which the first test
     * sees a failed payment, so it is restored here.
     */
    @After
    public void billingAnswersUnpaidAgain() {
        PaytmPGService.responseForTest = null;
    }

    /** LIVE tab → Upgrade → the package for the user's year → buy: the payment screen it opens. */
    static PaytmPaymentActivity buyFromTheLiveTab(Backend backend) {
        // Year 2021 matches the first costing's targetYears, which is the package the continue
        // click buys.
        LiveClassDashboardFragmentV2 live = LiveDashboardTest.openLiveTab(2021);
        live.requireView().findViewById(R.id.upgrade).performClick();
        MembershipActivity membership = ScheduleTest.follow(live.requireActivity(), MembershipActivity.class);
        List<String> texts = Run.visibleTexts(membership.findViewById(android.R.id.content));
        // finalPrice is shown with a decimal ("₹2999.0") while strikePrice is not ("₹4000").
        assertTrue(texts.toString(), texts.containsAll(List.of("Live classes", "₹2999.0", "3 Months", "₹4000", "(3 Months)")));
        assertTrue(!texts.contains("12 Months"));
        membership.findViewById(R.id.v_continue).performClick();
        Run.settle();
        // The purchase query takes amount, duration and packageId from the offered costing and
        // package, with the amount as the integer 2999.
        assertEquals("amount=2999&duration=3&packageId=p1", backend.calls("POST /m/liveclass/createstudentpurchase").get(0).query);
        return ScheduleTest.follow(membership, PaytmPaymentActivity.class);
    }

    @Test
    public void aPurchaseGoesThroughBillingWhichAnswersUnpaid() {
        Backend backend = Backend.get().reset().load(LiveDashboardTest.DATA).load(PURCHASE);
        PaytmPaymentActivity payment = buyFromTheLiveTab(backend);

        // The payment request carries the purchaseId pu1 returned by the purchase POST, along with
        // the amount.
        assertEquals("purchaseId=pu1&amount=2999", backend.calls("GET /m/paytmmoneyreq/").get(0).query);
        // An unpaid answer shows the wrong view and a failure toast (with its trailing space), and
        // no callback is posted.
        assertEquals(View.VISIBLE, payment.findViewById(R.id.wrong).getVisibility());
        assertEquals("Payment Transaction Failed ", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.calls("POST /m/livecourse/paytmcallback").size());
    }

    @Test
    public void aPaidAnswerConfirmsThePurchaseAndReturnsToTheLiveDashboard() {
        Backend backend = Backend.get().reset().load(LiveDashboardTest.DATA).load(PURCHASE);
        Bundle paid = new Bundle();
        paid.putString("STATUS", "TXN_SUCCESS");
        paid.putString("TXNID", "tx9");
        // The bundle uses billing's STATUS and TXNID keys. It is set before buyFromTheLiveTab,
        // because payment starts while that helper runs.
        PaytmPGService.responseForTest = paid;
        PaytmPaymentActivity payment = buyFromTheLiveTab(backend);

        // TXN_SUCCESS is reported as status=COMPLETED, together with the transaction id and the
        // purchaseId.
        assertEquals("status=COMPLETED&TXNID=tx9&purchaseId=pu1", backend.calls("POST /m/livecourse/paytmcallback").get(0).query);
        PaymentSuccessfulActivity success = ScheduleTest.follow(payment, PaymentSuccessfulActivity.class);
        // "3 months" comes from the bought costing's duration of 3.
        assertEquals("You have availed 3 months live course subscription with us. #HAPPYSTUDY",
                ((TextView) success.findViewById(R.id.v_successText)).getText().toString());
        success.findViewById(R.id.done).performClick();
        LiveClassDashboardActivityV2 dashboard = ScheduleTest.follow(success, LiveClassDashboardActivityV2.class);
        assertTrue(Run.visibleTexts(dashboard.findViewById(android.R.id.content)).containsAll(List.of("Kinematics", "Meena | XI & XII")));
        // Index 1 is the second /tuitions call, made when the dashboard is opened again after
        // payment.
        assertEquals("tok", backend.calls("GET /tuitions").get(1).header("accessToken"));
    }

    @Test
    public void withNoPackageForTheUsersYearBuyingShowsTheCodesMessage() {
        Backend backend = Backend.get().reset().load(PURCHASE);
        // LiveDashboardTest.USER is a format string taking the target year, and 2030 matches no
        // costing.
        AppController.getInstance().setUser(String.format(LiveDashboardTest.USER, 2030));
        MembershipActivity membership = Robolectric.buildActivity(MembershipActivity.class).setup().get();
        Run.settle();
        membership.findViewById(R.id.v_continue).performClick();
        // With no package for the year, continue only toasts and sends no purchase request.
        assertEquals("No package selected", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.calls("POST /m/liveclass/createstudentpurchase").size());
    }

    @Test
    public void premiumUserAfterUpgradeShowsTheBoughtPackage() {
        // The pkg fields ptype, purchaseDate and validUpto fill the three text views checked
        // below.
        Backend.get().reset().load("{\"GET /m/getuserafterupgrade\": {\"data\": {\"id\":\"u1\",\"pkg\":{\"ptype\":\"STUDYPANEL\","
                + "\"targetYear\":2021,\"purchaseDate\":1700000000000,\"validUpto\":1731536000000}}}}");
        PremiumUserActivity premium = Robolectric.buildActivity(PremiumUserActivity.class,
                new Intent().putExtra("type", "AFTER_UPGRADE")).setup().get();
        Run.settle();
        assertEquals(List.of("STUDYPANEL", ScheduleTest.at("MMM dd yyyy", 1700000000000L), ScheduleTest.at("MMM dd yyyy", 1731536000000L)), List.of(
                ((TextView) premium.findViewById(R.id.pkgsel)).getText().toString(),
                ((TextView) premium.findViewById(R.id.upgradedtime)).getText().toString(),
                ((TextView) premium.findViewById(R.id.validupto)).getText().toString()));
        // The AFTER_UPGRADE screen replaces the stored user with the data from
        // /m/getuserafterupgrade, so it now starts with id u1.
        assertTrue(AppController.getInstance().getUser_2().startsWith("{\"id\":\"u1\""));
    }

    @Test
    public void theMemberCardOfAnExpiredPackageShowsInactive() {
        // The package's expiryDate is earlier than the time the test runs, so the card shows
        // INACTIVE next to both formatted dates.
        AppController.getInstance().setUser("{\"firstName\":\"Asha\",\"currAcademicStudent\":{\"userClass\":\"XI\"},\"liveCoursePkgList\":"
                + "[{\"title\":\"Year long\",\"activationDate\":1600000000000,\"expiryDate\":1610000000000}]}");
        ProfileSTUDMember card = Robolectric.buildActivity(ProfileSTUDMember.class).setup().get();
        List<String> texts = Run.visibleTexts(card.findViewById(android.R.id.content));
        assertTrue(texts.toString(), texts.containsAll(List.of("Asha", "Class XI", "Year long",
                ScheduleTest.at("dd MMM, yyyy", 1600000000000L), ScheduleTest.at("dd MMM, yyyy", 1610000000000L), "INACTIVE")));
    }

    @Test
    public void myCouponsListsTheStudentsCoupons() {
        Backend backend = Backend.get().reset().load("{\"GET /coupon/student/list/\": {\"data\": [{\"title\":\"Book voucher\","
                + "\"price\":50,\"couponCodes\":[{\"code\":\"BK50\"}]}]}}");
        in.edu.normebex.util.ContextUtil.setUpUser(org.robolectric.RuntimeEnvironment.getApplication(), "u1", "tok", "c1");
        MyCouponsActivity coupons = Robolectric.buildActivity(MyCouponsActivity.class).setup().get();
        Run.settle();
        // The userId header comes from the id given to setUpUser.
        assertEquals("u1", backend.calls("GET /coupon/student/list/").get(0).header("userId"));
        assertTrue(Run.visibleTexts(coupons.findViewById(R.id.recyclerView)).containsAll(List.of("Book voucher", "BK50", "50")));
    }

    @Test
    public void myCouponsListsACouponThatHasNoCodeYet() {
        // A coupon with an empty couponCodes list still shows its title and price, and the next
        // coupon keeps its code BK50.
        Backend.get().reset().load("{\"GET /coupon/student/list/\": {\"data\": [{\"title\":\"Pen voucher\",\"price\":20,\"couponCodes\":[]},"
                + "{\"title\":\"Book voucher\",\"price\":50,\"couponCodes\":[{\"code\":\"BK50\"}]}]}}");
        in.edu.normebex.util.ContextUtil.setUpUser(org.robolectric.RuntimeEnvironment.getApplication(), "u1", "tok", "c1");
        MyCouponsActivity coupons = Robolectric.buildActivity(MyCouponsActivity.class).setup().get();
        Run.settle();
        assertTrue(Run.visibleTexts(coupons.findViewById(R.id.recyclerView)).containsAll(List.of("Pen voucher", "20", "Book voucher", "BK50")));
    }
}
