/*
 * Robolectric tests of GnwdDetail, the festival detail screen, run against the festival server
 * started before each test. Each test builds the screen from an Intent of one origin: a list tap
 * (fromList, which also writes Festid to prefs), a push (gno and msg extras) or an ACTION_VIEW
 * link. It then waits until the header reads "겨울축제 #<id>" and checks the views, started intents,
 * toasts and SharedPreferences slots. Started activities are taken one at a time from the shadow's
 * queue, so each assertion sees only the intent of the tap just before it.
 */
package com.garrirex.festivalwinter;

import static com.garrirex.festivalwinter.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetailScreenTest {

    /**
     * The share text is built with the platform line separator, so the expected strings use it
     * instead of a bare "\n".
     */
    private static final String N = System.lineSeparator();

    @Before
    public void startFestivalServer() {
        startServer();
    }

    @Test
    public void detailShowsFestivalAndItsInfoRows() throws Exception {
        GnwdDetail d = open(fromList(3), 3);
        // The date and description are compared with the server's current JSON, not fixed
        // literals.
        JSONObject f = festival(3);
        assertEquals("평창 송어축제", text(d, R.id.textFestTitle));
        assertEquals("오대천 얼음 위에서 송어 낚시 한판", text(d, R.id.textFestTopic));
        assertEquals(f.getString("festdate"), text(d, R.id.textFestDate));
        assertEquals("강원도 평창군 진부면 경강로 3562", text(d, R.id.textFestAddr));
        assertEquals("033-123-4503", text(d, R.id.textFestTel));
        assertEquals("www.pctrout.example", text(d, R.id.textHomeUrlView));
        assertEquals("송어ㆍ얼음낚시ㆍ눈썰매", text(d, R.id.textFestTag));
        assertEquals("강원도 평창", text(d, R.id.textFestArea));
        assertEquals(f.getString("festdesc"), text(d, R.id.textFestDesc));
        // Each info entry becomes one TextView child starting with "ㆍ". An entry with a note
        // appends " : note".
        assertEquals(List.of("ㆍ월정사 전나무숲길 : 차로 20분"), rows(d, R.id.layInfoTour));
        assertEquals(List.of("ㆍ진부 산장", "ㆍ오대산 게스트하우스 : 조식 포함"), rows(d, R.id.layInfoRoom));
        assertEquals(List.of("ㆍ진부 송어회 : 축제장 안"), rows(d, R.id.layInfoFood));
        ((ViewGroup) d.findViewById(R.id.layInfoTour)).getChildAt(0).performClick();
        assertView(d, "https://tour.example/pyeongchang/woljeongsa");
        ((ViewGroup) d.findViewById(R.id.layInfoRoom)).getChildAt(1).performClick();
        assertView(d, "https://stay.example/odaesan-gh");
        ((ViewGroup) d.findViewById(R.id.layInfoFood)).getChildAt(0).performClick();
        assertView(d, "https://food.example/pyeongchang/trout");
        // Opening a festival writes it to reading-history slot 0, both its number and its title.
        assertEquals(3, prefs().getInt("FestReadNo0", 0));
        assertEquals("평창 송어축제", prefs().getString("FestReadNm0", null));
        ImageView main = d.findViewById(R.id.ivImageMain);
        ImageView etc1 = d.findViewById(R.id.ivImageEtc1);
        // The images load in the background, so the test waits for the main image and the first
        // extra image to get drawables.
        waitFor(() -> main.getDrawable() != null && etc1.getDrawable() != null);
    }

    @Test
    public void bookmarkButtonStoresFestival() {
        GnwdDetail d = open(fromList(3), 3);
        d.findViewById(R.id.btnFavorpop).performClick();
        assertEquals("책갈피에 저장하였습니다.", toastText());
        // Slots that stay 0 are empty slots. setFavorites pairs 0 with the name "미입력".
        assertFavorites(3, 0, 0, 0, 0, 0, 0);
        assertEquals("평창 송어축제", prefs().getString("FestFavNm0", null));
    }

    @Test
    public void saveAsImageWritesPngAndRestoresViews() throws Exception {
        GnwdDetail d = open(fromList(3), 3);
        d.findViewById(R.id.btn_main_top_save).performClick();
        // Without the storage permission, the save button only shows the denial toast.
        assertEquals("파일 저장 권한 거부됨", toastText());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        d.findViewById(R.id.btn_main_top_save).performClick();
        // Once the permission is granted, saving first asks for confirmation in a dialog titled
        // "축제정보 저장". Its positive button starts the capture.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("축제정보 저장", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // layBottom turning GONE shows the capture has begun by hiding parts of the screen.
        waitFor(() -> d.findViewById(R.id.layBottom).getVisibility() == View.GONE);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "겨울축제");
        // The file is written in the background, and savedImage returns null until a non-empty
        // Gimg_*.png exists.
        waitFor(() -> savedImage(dir) != null);
        File png = savedImage(dir);
        byte[] head = new byte[8];
        try (InputStream in = new FileInputStream(png)) {
            assertEquals(8, in.read(head));
        }
        // These eight bytes are the standard PNG file signature.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, head);
        // Once saving ends, every view that was hidden for the capture is VISIBLE again and the
        // save button is enabled.
        for (int id : new int[] {R.id.frameAdsHolder, R.id.layBottom, R.id.textFestDesc, R.id.rlayInfoTour,
                R.id.ivImageEtc1, R.id.ivImageEtc2, R.id.ivImageEtc3}) {
            assertEquals(View.VISIBLE, d.findViewById(id).getVisibility());
        }
        assertTrue(d.findViewById(R.id.btn_main_top_save).isEnabled());
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // The save ends with two toasts. The second-to-last uses the custom view; the last is
        // LENGTH_LONG and its text is padded with blank lines.
        assertEquals("축제정보가 저장 되었습니다.\n\n갤러리 [겨울축제]에서\n확인하세요.",
                text(toasts.get(toasts.size() - 2).getView(), R.id.text));
        assertEquals(Toast.LENGTH_LONG, toasts.get(toasts.size() - 1).getDuration());
        assertEquals("\n\n축제정보가 저장 되었습니다.\n\n갤러리 [겨울축제]에서\n확인하세요.\n\n", toastText());
        // The saved file's path is handed to the media scanner, so the gallery can list it.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(png.getPath()));
    }

    @Test
    public void shareOffersChooserWithTextPerApp() throws Exception {
        GnwdDetail d = open(fromList(3), 3);
        // Two ACTION_SEND text/plain targets are registered. The chooser should carry one initial
        // intent per target, in the order they were registered.
        addShareTarget(d, "com.kakao.talk");
        addShareTarget(d, "com.example.other");
        d.findViewById(R.id.btn_main_top_share).performClick();
        // The layout: "title - topic", a blank line, then one "- " line each for date, address,
        // "Tel. ", homepage, and finally the hashtag with the festival's link.
        String expected = "평창 송어축제 - 오대천 얼음 위에서 송어 낚시 한판" + N + N
                + "- " + festival(3).getString("festdate") + N + "- 강원도 평창군 진부면 경강로 3562" + N
                + "- Tel. 033-123-4503" + N + "- www.pctrout.example" + N
                + "#겨울축제 https://festa.example/fv/3";
        Intent chooser = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("축제 공유하기", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        List<String> targets = new ArrayList<>();
        for (Parcelable p : chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)) {
            Intent target = (Intent) p;
            targets.add(target.getComponent().getPackageName());
            assertEquals(Intent.ACTION_SEND, target.getAction());
            assertEquals(expected, target.getStringExtra(Intent.EXTRA_TEXT));
        }
        assertEquals(List.of("com.kakao.talk", "com.example.other"), targets);
    }

    @Test
    public void blogAndHomePageLinksOpenTheirUrls() {
        GnwdDetail d = open(fromList(3), 3);
        d.findViewById(R.id.btn_main_top_blog).performClick();
        assertView(d, "https://blog.example/winter/3-pyeongchang-trout");
        for (int id : new int[] {R.id.textHomeUrlView, R.id.imgHomeurlview, R.id.imgHomeurllink}) {
            d.findViewById(id).performClick();
            assertView(d, "https://www.pctrout.example/");
        }
    }

    @Test
    public void backReturnsToMainOnlyAfterPushOrLink() {
        // A detail opened from a push goes back by starting GnwdMain and finishing.
        GnwdDetail push = open(pushIntent("7"), 7);
        push.onBackPressed();
        assertMainStarted(push);
        GnwdDetail link = open(link("https://festa.example/fv/?n=5"), 5);
        // A detail opened from a link does the same through its own back button.
        link.findViewById(R.id.backButton).performClick();
        assertMainStarted(link);
        GnwdDetail list = open(fromList(3), 3);
        // A detail opened from the list only finishes and starts nothing.
        list.onBackPressed();
        assertTrue(list.isFinishing());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void pushWhileOpenReloadsWithPushedId() {
        // The ActivityController is kept so that newIntent can reach the same running instance.
        ActivityController<GnwdDetail> c = Robolectric.buildActivity(GnwdDetail.class, fromList(3)).setup();
        waitShown(c.get(), 3);
        ImageView etc1 = c.get().findViewById(R.id.ivImageEtc1);
        // The extra image is loaded first, so the null check after the push shows the reload did
        // not keep it.
        waitFor(() -> etc1.getDrawable() != null);
        // Delivering a push to the open screen reloads it with id 7. It stores the push number and
        // message, records the read in slot 0 and replaces the info rows.
        c.newIntent(pushIntent("7"));
        waitShown(c.get(), 7);
        assertEquals("안동 암산 얼음축제", text(c.get(), R.id.textFestTitle));
        assertEquals("7", prefs().getString("lastPushNo", null));
        assertEquals("새 소식", prefs().getString("lastPushMsg", null));
        assertEquals(7, prefs().getInt("FestReadNo0", 0));
        assertEquals(List.of("ㆍ하회마을 : 차로 30분"), rows(c.get(), R.id.layInfoTour));
        assertNull(etc1.getDrawable());
    }

    @Test
    public void stateSurvivesRecreation() {
        ActivityController<GnwdDetail> c = Robolectric.buildActivity(GnwdDetail.class, fromList(3)).setup();
        waitShown(c.get(), 3);
        // saveState's Bundle should come back with the same keys and values after recreate.
        Bundle saved = c.get().saveState();
        c.recreate();
        waitShown(c.get(), 3);
        assertEquals("평창 송어축제", text(c.get(), R.id.textFestTitle));
        assertSameState(saved, c.get().saveState());
        GnwdDetail other = open(fromList(5), 5);
        // Restoring that Bundle into a screen that showed festival 5 reproduces festival 3's
        // state. So the Bundle alone carries the state.
        other.restoreState(saved);
        assertSameState(saved, other.saveState());
    }

    // Rule: seven bookmark slots, most recent first.
    @Test
    public void bookmarksKeepSevenMostRecentFirst() {
        GnwdDetail d = open(fromList(3), 3);
        // Festival 3 is already in slot 2, so it moves to the front: 3, 5, 9.
        setFavorites(5, 9, 3, 0, 0, 0, 0);
        d.findViewById(R.id.btnFavorpop).performClick();
        assertFavorites(3, 5, 9, 0, 0, 0, 0);
        // Festival 3 is absent here, so it is put in front and the rest shift down one slot.
        setFavorites(5, 9, 0, 0, 0, 0, 0);
        d.findViewById(R.id.btnFavorpop).performClick();
        assertFavorites(3, 5, 9, 0, 0, 0, 0);
        // With all seven slots full, inserting 3 drops the last one, 8.
        setFavorites(1, 2, 4, 5, 6, 7, 8);
        d.findViewById(R.id.btnFavorpop).performClick();
        assertFavorites(3, 1, 2, 4, 5, 6, 7);
        assertEquals("평창 송어축제", prefs().getString("FestFavNm0", null));
        // Names move with their numbers, so the old slot 0 name is now in slot 1.
        assertEquals("축제1", prefs().getString("FestFavNm1", null));
    }

    // Rule: which id the detail loads (gno over _id, a link's n or 1, none -> GnwdMain).
    @Test
    public void detailIdComesFromPushOrLinkElseMain() {
        // The push's gno "7" wins over both the _id extra and Festid 3, and Festid is rewritten to
        // 7.
        Intent both = pushIntent("7").putExtra("_id", 3L);
        prefs().edit().putInt("Festid", 3).commit();
        open(both, 7);
        assertEquals(7, prefs().getInt("Festid", 0));
        open(link("https://festa.example/fv/?n=5"), 5);
        // A link without an n parameter loads festival 1.
        open(link("https://festa.example/fv/"), 1);
        // An intent with no id sends the user to GnwdMain and finishes the detail.
        GnwdDetail none = Robolectric.buildActivity(GnwdDetail.class).setup().get();
        assertMainStarted(none);
        // it still loads Festid after finishing; let that end inside this test
        waitFor(() -> !text(none, R.id.textFestNo).isEmpty());
    }

    // Rule: no answer from the server. (001) needs a 200 answer with bad JSON, which the stand-in never gives.
    @Test
    public void unreachableServerToastsConnectionError() {
        String port = System.getProperty("festival.server.port");
        // Port 1 makes every request fail. The saved value is put back in finally, so later tests
        // reach the server again.
        System.setProperty("festival.server.port", "1");
        try {
            GnwdDetail d = Robolectric.buildActivity(GnwdDetail.class, fromList(3)).setup().get();
            waitFor(() -> "접속 오류가 발생하였습니다. 다시 시도하세요.(002)".equals(toastText()));
            // After the error, the header shows id 1 with an empty title, and no reading-history
            // slot is written.
            waitShown(d, 1);
            assertEquals("", text(d, R.id.textFestTitle));
            assertFalse(prefs().contains("FestReadNo0"));
        } finally {
            System.setProperty("festival.server.port", port);
        }
    }

    // Rule: optional lines of the share text.
    @Test
    public void shareTextLeavesOutEmptyTel() throws Exception {
        // Festival 5's telephone is empty, so its share text has no "Tel." line.
        GnwdDetail d = open(fromList(5), 5);
        addShareTarget(d, "com.kakao.talk");
        d.findViewById(R.id.btn_main_top_share).performClick();
        Intent target = (Intent) shadowOf(d).getNextStartedActivity()
                .getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals("제천 의림지 겨울페스티벌 - 천년 저수지 의림지의 얼음썰매와 불꽃놀이" + N + N
                + "- " + festival(5).getString("festdate") + N + "- 충청북도 제천시 모산동 241" + N
                + "- www.jecheonwinter.example" + N + "#겨울축제 https://festa.example/fv/5",
                target.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static Intent fromList(int id) {
        // Festid is written before the intent is built because the screen also reads the id from
        // prefs.
        prefs().edit().putInt("Festid", id).commit();
        return new Intent(RuntimeEnvironment.getApplication(), GnwdDetail.class).putExtra("_id", (long) id);
    }

    private static Intent pushIntent(String gno) {
        // gno is passed as a String, unlike the long _id of list intents.
        return new Intent(RuntimeEnvironment.getApplication(), GnwdDetail.class)
                .putExtra("gno", gno).putExtra("msg", "새 소식");
    }

    private static Intent link(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    private static GnwdDetail open(Intent intent, int shownId) {
        GnwdDetail d = Robolectric.buildActivity(GnwdDetail.class, intent).setup().get();
        waitShown(d, shownId);
        return d;
    }

    private static void waitShown(GnwdDetail d, int id) {
        // The header text is the signal that a load has finished and filled in the views.
        waitFor(() -> ("겨울축제 #" + id).equals(text(d, R.id.textFestNo)));
    }

    private static List<String> rows(GnwdDetail d, int id) {
        ViewGroup group = d.findViewById(id);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            out.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return out;
    }

    private static void assertView(GnwdDetail d, String url) {
        // getNextStartedActivity removes the intent it returns, and null means nothing was
        // started.
        Intent started = shadowOf(d).getNextStartedActivity();
        assertNotNull("nothing started", started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse(url), started.getData());
    }

    private static void assertMainStarted(GnwdDetail d) {
        Intent started = shadowOf(d).getNextStartedActivity();
        assertNotNull("GnwdMain not started", started);
        assertEquals(GnwdMain.class.getName(), started.getComponent().getClassName());
        assertTrue(d.isFinishing());
    }

    private static void setFavorites(int... ids) {
        SharedPreferences.Editor e = prefs().edit();
        // ids must hold seven values. 0 stands for an empty slot named "미입력"; any other id gets
        // the name "축제" plus the id.
        for (int i = 0; i < 7; i++) {
            e.putInt("FestFavNo" + i, ids[i]).putString("FestFavNm" + i, ids[i] == 0 ? "미입력" : "축제" + ids[i]);
        }
        e.commit();
    }

    private static void assertFavorites(int... ids) {
        int[] stored = new int[7];
        for (int i = 0; i < 7; i++) {
            // The default of -1 tells a missing key apart from an empty slot stored as 0.
            stored[i] = prefs().getInt("FestFavNo" + i, -1);
        }
        assertEquals(Arrays.toString(ids), Arrays.toString(stored));
    }

    private static void addShareTarget(GnwdDetail d, String pkg) {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Share";
        ri.activityInfo.applicationInfo = new ApplicationInfo();
        ri.activityInfo.applicationInfo.packageName = pkg;
        ri.nonLocalizedLabel = pkg;
        // Registered for ACTION_SEND of text/plain, so the screen's package query for sharing
        // finds this target.
        shadowOf(d.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), ri);
    }

    private static File savedImage(File dir) {
        File[] files = dir.listFiles((f, name) -> name.startsWith("Gimg_") && name.endsWith(".png"));
        // A zero-length file counts as not written yet, so the wait in the save test lasts until
        // bytes arrive.
        return files == null || files.length == 0 || files[0].length() == 0 ? null : files[0];
    }

    private static void assertSameState(Bundle expected, Bundle actual) {
        // Key sets are compared first, so an extra or missing key fails even when the shared
        // values match.
        assertEquals(expected.keySet(), actual.keySet());
        for (String key : expected.keySet()) {
            assertEquals(key, expected.get(key), actual.get(key));
        }
    }
}
