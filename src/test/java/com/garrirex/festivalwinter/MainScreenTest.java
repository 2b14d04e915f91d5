/*
 * Robolectric tests of GnwdMain, the festival list screen, and of what its taps lead to, against
 * the festival server. launchMain sets the consent pref and waits for the first list. Each filter
 * or search tap goes through reload, which waits until a new adapter replaces the old one. Rows
 * are then compared as title lists, built from festival ids through TITLE. Other tests check the
 * like toggle, bookmark and history popups, the settings dialog and its Firebase topics, push
 * handling, the back-twice exit and ad placement, all through prefs, shown toasts and started
 * intents.
 */
package com.garrirex.festivalwinter;

import static com.garrirex.festivalwinter.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** Titles by festival id, as stubs/server/festivals.json has them. */
    private static final String[] TITLE = {"", "화천 산천어축제", "서울 청계천 빛초롱축제", "평창 송어축제",
            "가평 얼음꽃축제", "제천 의림지 겨울페스티벌", "무주 남대천 얼음축제", "안동 암산 얼음축제",
            "한라산 눈꽃축제", "태백산 눈축제", "보성 차밭 빛축제"};
    /**
     * Firebase topics the app may use. clearTopics unsubscribes from each one so a test starts
     * with none.
     */
    private static final String[] TOPICS = {"winfnoti", "winfarea", "winfsudo", "winfgang",
            "winfchun", "winfjeon", "winfgyeo", "winfjeju"};
    private static final String EMPTY_TEXT = "찾을단어는 한 글자 이상 입력하세요.";

    @Test
    public void firstRunNoticeStoresConsentOrQuits() {
        // With consent stored as 0, the launch shows the notice and the ad holder stays empty
        // until it is accepted.
        GnwdMain main = launchMain(false);
        ViewGroup ads = main.findViewById(R.id.frameAdsHolder);
        assertEquals(0, ads.getChildCount());
        // Accepting stores 1 and places a native ad view in the holder.
        press(notice(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, prefs().getInt("AppGrantAgree", 0));
        assertTrue(ads.getChildAt(0) instanceof UnifiedNativeAdView);

        GnwdMain quit = launchMain(false);
        // Declining finishes the screen, shows a toast and leaves the stored consent at 0.
        press(notice(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(quit.isFinishing());
        assertEquals("앱을 종료 하였습니다.", toastText());
        assertEquals(0, prefs().getInt("AppGrantAgree", 0));

        launchMain(true);
        assertNull(notice());
    }

    @Test
    public void listShowsNewestFestivalsFirst() throws Exception {
        // A filter left in prefs from before is not applied at launch. The list still starts with
        // the newest festivals.
        prefs().edit().putInt("festBySearch", 12).putString("festByText", "보성").commit();
        GnwdMain main = launchMain(true);
        assertEquals(ids(10, 9, 8, 7, 6, 5, 4, 3, 2, 1), titles(main));
        assertEquals("최신 축제", label(main));
        View row = row(main, 0);
        assertEquals("보성 차밭 빛축제", text(row, R.id.textFestTitle));
        assertEquals(festival(10).getString("topic"), text(row, R.id.textFestTopic));
        assertEquals(festival(10).getString("festdate"), text(row, R.id.textFestDate));
        assertEquals("전라도 보성", text(row, R.id.textFestArea));
        assertEquals("야경ㆍ빛축제ㆍ녹차", text(row, R.id.textFestTag));
        // The like count is shown as a rounded step with "+", not as the exact server count.
        assertEquals("20+", text(row, R.id.textLikeCnt));
        assertEquals(View.VISIBLE, row.findViewById(R.id.textFestStatusEnd).getVisibility());
        assertEquals(R.drawable.like_no, likeIcon(row));
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivImageMain).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.textImageShow).getVisibility());
    }

    @Test
    public void filterPanelChangesQueryLabelsAndRows() {
        GnwdMain main = launchMain(true);
        View panel = main.findViewById(R.id.layBySearch);
        // btnBySearch toggles the filter panel; it also serves as the label of the current filter.
        main.findViewById(R.id.btnBySearch).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        main.findViewById(R.id.btnBySearch).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        EditText edit = main.findViewById(R.id.edtByText);
        edit.setText("송어");
        // The editor's search action runs a title search. filter opens the panel first if needed
        // and checks that it closes again.
        assertEquals(ids(3), filter(main, () -> edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)));
        assertEquals("검색: 송어", label(main));
        assertEquals(ids(9, 3, 2), filter(main, () -> click(main, R.id.txtByFestOn)));
        assertEquals("진행 축제", label(main));
        // The like filter orders by likes, so only the first row is checked.
        assertEquals(TITLE[1], filter(main, () -> click(main, R.id.txtByLike)).get(0));
        assertEquals("인기 축제", label(main));
        // Random order varies from run to run, so only the set of festivals is compared.
        assertEquals(new TreeSet<>(ids(1, 2, 3, 4, 5, 6, 7, 8, 9, 10)),
                new TreeSet<>(filter(main, () -> click(main, R.id.txtByRandom))));
        assertEquals("랜덤", label(main));
        // Item 2 of the D-day popup selects the D-7 filter.
        assertEquals(ids(5, 4), filter(main, () -> choose(main, R.id.txtByDday, 2)));
        assertEquals("D-7 축제", label(main));
        // Item 1 of the area popup is 수도권, which is stored as festByArea 2.
        assertEquals(ids(4), filter(main, () -> choose(main, R.id.txtByAreaGroup, 1)));
        assertEquals("수도권", areaLabel(main));
        assertEquals(2, prefs().getInt("festByArea", 0));
        // The area choice outlasts a change of filter, so "all" still shows only 수도권's festivals.
        assertEquals(ids(4, 2), filter(main, () -> click(main, R.id.txtByAll)));
        assertEquals("최신 축제", label(main));
        // Tapping the title resets the area to 전국 and brings back all ten festivals.
        assertEquals(10, filter(main, () -> click(main, R.id.btnTitle)).size());
        assertEquals("전국", areaLabel(main));
    }

    @Test
    public void rowTapsOpenDetailAfterInterstitialOrSearchByArea() {
        // Launching adds one to the stored click count, making it 30. The next row tap resets it
        // to 0 and still opens the detail.
        prefs().edit().putInt("userClickCount", 29).commit();
        GnwdMain main = launchMain(true);
        assertEquals(30, prefs().getInt("userClickCount", 0));
        click(row(main, 0), R.id.textFestTitle);
        assertDetailOpened(10);
        assertEquals(0, prefs().getInt("userClickCount", -1));
        click(row(main, 1), R.id.textFestTitle);
        assertDetailOpened(9);

        // Position 2 of the newest-first list is festival 8.
        main.viewSearchedData(2, 0);
        assertDetailOpened(8);

        // Tapping the "진행" status label of festival 9 searches for ongoing festivals.
        assertEquals(ids(9, 3, 2), reload(main, () -> click(row(main, 1), R.id.textFestStatusOn)));
        assertEquals("진행 축제", label(main));
        assertTrue(toastText().contains("진행중인 축제 검색"));
        // In that reloaded list, row 1 is festival 3, and tapping its area searches by its area
        // text.
        assertEquals(ids(3), reload(main, () -> click(row(main, 1), R.id.textFestArea)));
        assertEquals("지역: 강원도 평창", label(main));
        assertTrue(toastText().contains("지역으로 검색"));
    }

    @Test
    public void likeTapTogglesPrefIconAndServerCount() {
        GnwdMain main = launchMain(true);
        int before = likes(10);
        click(row(main, 0), R.id.textLike);
        // Liking festival 10 is kept locally in FestLike as a bar-separated list, and the icon
        // changes at once.
        assertEquals("|||10|", prefs().getString("FestLike", ""));
        assertEquals(R.drawable.like_yes, likeIcon(row(main, 0)));
        // The server's count changes in the background, so the test waits for it.
        waitFor(() -> likes(10) == before + 1);
        // Rebinding row 0 after the server update keeps the liked icon.
        list(main).getAdapter().notifyItemChanged(0);
        layOut(list(main));
        assertEquals(R.drawable.like_yes, likeIcon(row(main, 0)));

        click(row(main, 0), R.id.textLike);
        // Unliking removes "10|" from FestLike and turns the icon back to like_no.
        assertEquals("||", prefs().getString("FestLike", ""));
        assertEquals(R.drawable.like_no, likeIcon(row(main, 0)));
        waitFor(() -> likes(10) == before);
    }

    @Test
    public void bookmarksPopupListsSlotsAndOpensDetail() {
        // One check covers both popups, because each keeps slots under its own prefix with No and
        // Nm keys.
        checkSlotPopup(R.id.btnFavorpop, "FestFav", "즐겨찾기 축제가 없습니다.");
    }

    @Test
    public void readingHistoryPopupListsSlotsAndOpensDetail() {
        checkSlotPopup(R.id.btnReadpop, "FestRead", "읽은 축제가 없습니다.");
    }

    @Test
    public void settingsShowStoreAndSubscribeChoices() {
        clearTopics();
        GnwdMain main = launchMain(true);
        AlertDialog dialog = settings(main);
        // With no stored push, the dialog shows "알림이 없습니다." The defaults are notices on, area
        // index 1 and images shown, and the neutral button is hidden.
        assertEquals("알림이 없습니다.", text(dialog.findViewById(R.id.layout_root), R.id.titledata));
        assertEquals(Arrays.asList(0, 1, 0), checked(dialog));
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        dialog.findViewById(R.id.rdoPushOff).performClick();
        dialog.findViewById(R.id.rdoArea3).performClick();
        dialog.findViewById(R.id.rdoDispNone).performClick();
        // Accepting stores notices off, area 3 and images hidden. It also leaves only winfgang,
        // TOPICS[3], subscribed.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("공지사항 알림 차단 / 지역축제 강원도 알림 / 이미지 표시안함\n설정 되었습니다.", toastText());
        assertEquals(0, prefs().getInt("winfnoti_Push", -1));
        assertEquals(3, prefs().getInt("winfarea_Push", -1));
        assertEquals(1, prefs().getInt("DispPhotoType", -1));
        assertEquals(Set.of("winfgang"), topics());

        // Once a push is stored, the dialog shows its message and its neutral button opens that
        // festival.
        prefs().edit().putString("lastPushNo", "8").putString("lastPushMsg", "눈꽃 소식").commit();
        dialog = settings(main);
        assertEquals("눈꽃 소식", text(dialog.findViewById(R.id.layout_root), R.id.titledata));
        // The radio buttons now reflect the stored 0, 3 and 1.
        assertEquals(Arrays.asList(1, 3, 1), checked(dialog));
        press(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertDetailOpened(8);

        dialog = settings(main);
        dialog.findViewById(R.id.rdoArea1).performClick();
        // Cancelling throws away the area change, so both the pref and the topics stay as they
        // were.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("취소 되었습니다.", toastText());
        assertEquals(3, prefs().getInt("winfarea_Push", -1));
        assertEquals(Set.of("winfgang"), topics());
    }

    @Test
    public void startReappliesStoredTopicChoices() {
        clearTopics();
        // Actual subscriptions disagree with the prefs here. At launch the prefs win, leaving only
        // TOPICS[7] subscribed.
        FirebaseMessaging.getInstance().subscribeToTopic("winfnoti");
        FirebaseMessaging.getInstance().subscribeToTopic("winfarea");
        prefs().edit().putInt("winfnoti_Push", 0).putInt("winfarea_Push", 7).commit();
        launchMain(true);
        assertEquals(Set.of("winfjeju"), topics());
        assertEquals(0, prefs().getInt("winfnoti_Push", -1));
        assertEquals(7, prefs().getInt("winfarea_Push", -1));
    }

    @Test
    public void privacyButtonOpensPolicyPageThatCloses() {
        GnwdMain main = launchMain(true);
        // The privacy button opens GnwdWeb with the policy page, and its back button finishes it.
        click(main, R.id.btnPrivacyInfo);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GnwdWeb.class.getName(), started.getComponent().getClassName());
        GnwdWeb web = Robolectric.buildActivity(GnwdWeb.class, started).setup().get();
        assertEquals("개인정보처리방침", text(web, R.id.txtTopMsg));
        WebView view = web.findViewById(R.id.webView);
        assertEquals("https://festival.example/policy/festivalwinter.php",
                shadowOf(view).getLastLoadedUrl());
        web.findViewById(R.id.btnGoBack).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void regionPushOpensDdayListOfThatRegion() {
        startServer();
        prefs().edit().putInt("AppGrantAgree", 1).commit();
        ActivityController<GnwdMain> controller =
                Robolectric.buildActivity(GnwdMain.class, push("-2", "수도권 축제 소식")).setup();
        GnwdMain main = controller.get();
        waitForList(main, null);
        assertEquals(ids(4), titles(main));
        assertEquals("D-7 축제", label(main));
        assertEquals("수도권", areaLabel(main));
        assertEquals("-2", prefs().getString("lastPushNo", ""));
        assertEquals("수도권 축제 소식", prefs().getString("lastPushMsg", ""));
        assertEquals(13, prefs().getInt("festBySearch", 0));
        assertEquals("-7", prefs().getString("festByText", ""));

        // A push for area 3 reloads with no rows and shows the empty-result toast. The area label
        // and the stored push still follow the new push.
        assertEquals(ids(), reload(main, () -> controller.newIntent(push("-3", "강원도 축제 소식"))));
        assertEquals("검색된 자료가 없습니다", toastText());
        assertEquals("강원도", areaLabel(main));
        assertEquals(3, prefs().getInt("festByArea", 0));
        assertEquals("-3", prefs().getString("lastPushNo", ""));
        assertEquals("강원도 축제 소식", prefs().getString("lastPushMsg", ""));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        GnwdMain main = launchMain(true);
        // The first press only warns and the screen stays open.
        main.onBackPressed();
        assertEquals("뒤로 버튼을 한번 더\n누르시면 종료됩니다", toastText());
        assertFalse(main.isFinishing());
        // After 2100 ms the first press no longer counts, so this press warns again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        int shown = ShadowToast.shownToastCount();
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        // Pressing again 1900 ms after the last press falls within two seconds and finishes the
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void nativeAdFillsHolderOnBothScreens() {
        GnwdMain main = launchMain(true);
        assertEquals("광고 자리", headline(main.findViewById(R.id.frameAdsHolder)));
        click(row(main, 0), R.id.textFestTitle);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GnwdDetail detail = Robolectric.buildActivity(GnwdDetail.class, started).setup().get();
        assertEquals("광고 자리", headline(detail.findViewById(R.id.frameAdsHolder)));
        // The detail's load is waited for so it finishes inside this test.
        waitFor(() -> TITLE[10].equals(text(detail, R.id.textFestTitle)));
    }

    // ---- rules the jobs rest on ----

    @Test
    public void rowsShowLikeStepsStatusLabelsAndImageLabel() {
        // DispPhotoType 1 hides row images and shows a text label in their place, and festival 10
        // is stored as liked.
        prefs().edit().putInt("DispPhotoType", 1).putString("FestLike", "|||10|").commit();
        GnwdMain main = launchMain(true);
        // Each label is a step derived from that festival's server likecnt, and festival 5's count
        // hides the label entirely.
        assertEquals("1000+", text(rowOf(main, 1), R.id.textLikeCnt));
        assertEquals("30+", text(rowOf(main, 7), R.id.textLikeCnt));
        assertEquals("10+", text(rowOf(main, 3), R.id.textLikeCnt));
        assertEquals("1+", text(rowOf(main, 4), R.id.textLikeCnt));
        assertEquals(View.GONE, rowOf(main, 5).findViewById(R.id.textLikeCnt).getVisibility());
        assertEquals(R.drawable.like_yes, likeIcon(rowOf(main, 10)));
        assertEquals(R.drawable.like_no, likeIcon(rowOf(main, 1)));

        // Each row shows exactly one of its three status labels: on, ended or D-n.
        assertEquals(Arrays.asList(0, 1, 0), statusShown(rowOf(main, 10)));
        assertEquals(Arrays.asList(1, 0, 0), statusShown(rowOf(main, 9)));
        assertEquals(Arrays.asList(0, 0, 1), statusShown(rowOf(main, 6)));
        TextView dday = rowOf(main, 6).findViewById(R.id.textFestStatusDday);
        assertEquals("D-12", dday.getText().toString());
        // The D-day label keeps its day offset as an Integer tag, -12, which a tap later uses as
        // the search text.
        assertEquals(-12, dday.getTag());

        // Long descriptions end in " ...". Festival 7's description text equals its topic.
        assertTrue(text(rowOf(main, 10), R.id.textFestDesc).endsWith("축제입니다 ..."));
        assertEquals(text(rowOf(main, 7), R.id.textFestTopic), text(rowOf(main, 7), R.id.textFestDesc));
        assertEquals(View.VISIBLE, rowOf(main, 10).findViewById(R.id.textImageShow).getVisibility());
        assertEquals(View.GONE, rowOf(main, 10).findViewById(R.id.ivImageMain).getVisibility());
        assertEquals(View.GONE, rowOf(main, 5).findViewById(R.id.textImageShow).getVisibility());

        // Tapping the ended label searches for ended festivals.
        assertEquals(ids(10, 7, 1), reload(main, () -> click(row(main, 0), R.id.textFestStatusEnd)));
        assertEquals("종료 축제", label(main));
        reload(main, () -> click(main, R.id.btnTitle));
        // Tapping festival 6's D-12 label lists festivals within that range and stores "-12".
        assertEquals(ids(6, 5, 4), reload(main, () -> click(rowOf(main, 6), R.id.textFestStatusDday)));
        assertEquals("D-12 축제", label(main));
        assertEquals("-12", prefs().getString("festByText", ""));
    }

    @Test
    public void everyDetailViewOfARowOpensThatFestival() {
        GnwdMain main = launchMain(true);
        int[] views = {R.id.textFestDate, R.id.textFestTopic, R.id.textFestDesc, R.id.ivImageMain};
        for (int i = 0; i < views.length; i++) {
            // Row i is festival 10 - i, and each of these four views opens it.
            click(row(main, i), views[i]);
            assertDetailOpened(10 - i);
        }
        prefs().edit().putInt("DispPhotoType", 1).commit();
        reload(main, () -> click(main, R.id.btnTitle));
        // With images hidden, the text label in their place opens the festival.
        click(rowOf(main, 4), R.id.textImageShow);
        assertDetailOpened(4);
    }

    @Test
    public void textSearchesNeedTextAndSearchTheirField() {
        GnwdMain main = launchMain(true);
        RecyclerView.Adapter before = list(main).getAdapter();
        int[] buttons = {R.id.txtByTitleDesc, R.id.txtByArea, R.id.txtByAddr, R.id.txtByTag};
        for (int button : buttons) {
            int shown = ShadowToast.shownToastCount();
            // With the text field empty, each text search only shows one toast.
            click(main, button);
            assertEquals(shown + 1, ShadowToast.shownToastCount());
            assertEquals(EMPTY_TEXT, toastText());
        }
        // No reload starts even after 500 ms. The adapter, the stored search type and the label
        // all stay unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertSame(before, list(main).getAdapter());
        assertEquals(1, prefs().getInt("festBySearch", 0));
        assertEquals("최신 축제", label(main));

        EditText edit = main.findViewById(R.id.edtByText);
        edit.setText("강원도");
        // Each button searches its own field: area, address or tag.
        assertEquals(ids(9, 3, 1), filter(main, () -> click(main, R.id.txtByArea)));
        assertEquals("지역: 강원도", label(main));
        edit.setText("제천");
        assertEquals(ids(5), filter(main, () -> click(main, R.id.txtByAddr)));
        assertEquals("주소: 제천", label(main));
        edit.setText("얼음낚시");
        assertEquals(ids(6, 3, 1), filter(main, () -> click(main, R.id.txtByTag)));
        assertEquals("태그: 얼음낚시", label(main));
    }

    @Test
    public void topicSyncSubscribesOnFirstRunAndTurnsBadAreaOff() {
        clearTopics();
        // On a first run with nothing stored, notices and area are both subscribed and stored as
        // 1.
        launchMain(true);
        assertEquals(Set.of("winfarea", "winfnoti"), topics());
        assertEquals(1, prefs().getInt("winfnoti_Push", -1));
        assertEquals(1, prefs().getInt("winfarea_Push", -1));

        FirebaseMessaging.getInstance().subscribeToTopic("winfgang");
        // An area value of 8 is reset to 0 at launch, and the extra area subscription is dropped.
        prefs().edit().putInt("winfarea_Push", 8).commit();
        launchMain(true);
        assertEquals(0, prefs().getInt("winfarea_Push", -1));
        assertEquals(Set.of("winfnoti"), topics());
    }

    // ---- helpers ----

    private static void checkSlotPopup(int button, String key, String none) {
        GnwdMain main = launchMain(true);
        // With no stored slots, the popup holds one message item, and picking it starts nothing.
        assertEquals(Arrays.asList(none), popup(main, button));
        pick(0);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Two slots are filled. The popup lists their names in slot order, and item 1 opens
        // festival 3.
        prefs().edit().putInt(key + "No0", 8).putString(key + "Nm0", TITLE[8])
                .putInt(key + "No1", 3).putString(key + "Nm1", TITLE[3]).commit();
        assertEquals(ids(8, 3), popup(main, button));
        pick(1);
        assertDetailOpened(3);
    }

    /** The row of the full list (newest first) that shows this festival. */
    private static View rowOf(GnwdMain main, int id) {
        // Valid only while the full list of ten is shown newest first; festival n then sits at
        // position 10 - n.
        return row(main, 10 - id);
    }

    private static RecyclerView list(GnwdMain main) {
        return main.findViewById(R.id.recyclerView);
    }

    private static List<String> titles(GnwdMain main) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list(main).getAdapter().getItemCount(); i++) {
            titles.add(text(row(main, i), R.id.textFestTitle));
        }
        return titles;
    }

    /**
     * Ids are mapped to titles, because rows can only be compared by their titles.
     */
    private static List<String> ids(int... ids) {
        List<String> titles = new ArrayList<>();
        for (int id : ids) {
            titles.add(TITLE[id]);
        }
        return titles;
    }

    /** Runs a tap that reloads the list (runLoadData waits 100 ms) and returns the new titles. */
    private static List<String> reload(GnwdMain main, Runnable tap) {
        // The old adapter is kept so that waitForList can tell when a new list has replaced it.
        RecyclerView.Adapter before = list(main).getAdapter();
        tap.run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitForList(main, before);
        return titles(main);
    }

    /** A filter tap made with the panel open; the panel closes and the list reloads. */
    private static List<String> filter(GnwdMain main, Runnable tap) {
        View panel = main.findViewById(R.id.layBySearch);
        if (panel.getVisibility() != View.VISIBLE) {
            click(main, R.id.btnBySearch);
        }
        List<String> titles = reload(main, tap);
        assertEquals(View.GONE, panel.getVisibility());
        return titles;
    }

    private static void click(GnwdMain main, int id) {
        main.findViewById(id).performClick();
    }

    private static void click(View row, int id) {
        row.findViewById(id).performClick();
    }

    private static String label(GnwdMain main) {
        return text(main, R.id.btnBySearch);
    }

    private static String areaLabel(GnwdMain main) {
        return text(main, R.id.txtByAreaGroup);
    }

    private static List<String> popup(GnwdMain main, int button) {
        click(main, button);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            items.add(popup.getMenu().getItem(i).getTitle().toString());
        }
        return items;
    }

    private static void pick(int index) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The shadow's listener is called directly, as though the menu item had been tapped.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(index));
    }

    private static void choose(GnwdMain main, int button, int index) {
        popup(main, button);
        pick(index);
    }

    private static void assertDetailOpened(int id) {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GnwdDetail.class.getName(), started.getComponent().getClassName());
        // Opening a detail both puts the long _id extra and stores Festid in prefs.
        assertEquals(id, started.getLongExtra("_id", -1));
        assertEquals(id, prefs().getInt("Festid", -1));
    }

    private static int likeIcon(View row) {
        TextView like = row.findViewById(R.id.textLike);
        // Index 0 is the left compound drawable, where the like icon sits.
        return shadowOf(like.getCompoundDrawables()[0]).getCreatedFromResId();
    }

    private static int likes(int id) {
        try {
            return Integer.parseInt(festival(id).getString("likecnt"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Visibility of the 진행, 완료 and D-n labels of a row, 1 for shown. */
    private static List<Integer> statusShown(View row) {
        List<Integer> shown = new ArrayList<>();
        for (int id : new int[] {R.id.textFestStatusOn, R.id.textFestStatusEnd, R.id.textFestStatusDday}) {
            shown.add(row.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0);
        }
        return shown;
    }

    private static AlertDialog notice() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The notice is found by its title among the dialogs still showing.
            if (d.isShowing() && d instanceof AlertDialog
                    && "겨울축제 접근권한 안내".equals(String.valueOf(shadowOf(d).getTitle()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private static AlertDialog settings(GnwdMain main) {
        click(main, R.id.btn_main_top_setting);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Checked index of the push, region and image groups of the settings dialog. */
    private static List<Integer> checked(AlertDialog dialog) {
        List<Integer> checked = new ArrayList<>();
        for (int id : new int[] {R.id.radioGroupPushAlarm, R.id.radioGroupAreaPushAlarm, R.id.radioGroupDispConn}) {
            RadioGroup group = dialog.findViewById(id);
            // The checked button's position within its group, counted from 0.
            checked.add(group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId())));
        }
        return checked;
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // The looper is run so the dismiss posted by the click takes effect before isShowing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    private static String headline(ViewGroup holder) {
        View ad = holder.getChildAt(0);
        assertTrue(ad instanceof UnifiedNativeAdView);
        // Zero-width spaces are removed from the headline before it is compared.
        return text(ad, R.id.ad_headline).replace("\u200B", "");
    }

    private static Intent push(String gno, String msg) {
        return new Intent(RuntimeEnvironment.getApplication(), GnwdMain.class)
                .putExtra("gno", gno).putExtra("msg", msg);
    }

    private static void clearTopics() {
        for (String topic : TOPICS) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        }
    }

    private static Set<String> topics() {
        // The set of topics subscribed right now, compared as a Set so order does not matter.
        return FirebaseMessaging.getInstance().getSubscribedTopics();
    }
}
