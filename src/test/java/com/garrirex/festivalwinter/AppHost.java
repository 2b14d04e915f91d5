package com.garrirex.festivalwinter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import festivalserver.FestivalServer;

/** What the tests share: the server stand-in, waiting on the main looper, prefs, toasts, rows. */
final class AppHost {

    private AppHost() {
    }

    static void startServer() {
        FestivalServer.start();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("myPref", Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds (background threads post to it). */
    static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Text of the latest toast, plain or with the app's custom view. */
    static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        return view == null ? ShadowToast.getTextOfLatestToast() : text(view, R.id.text);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The main screen as the launcher starts it, its list loaded. */
    static GnwdMain launchMain(boolean noticeAccepted) {
        startServer();
        prefs().edit().putInt("AppGrantAgree", noticeAccepted ? 1 : 0).commit();
        GnwdMain main = Robolectric.buildActivity(GnwdMain.class).setup().get();
        waitForList(main, null);
        return main;
    }

    /** Waits until a new list (not `previous`) is shown, and lays out all its rows. */
    static RecyclerView waitForList(GnwdMain main, RecyclerView.Adapter previous) {
        RecyclerView list = main.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter() != previous);
        layOut(list);
        return list;
    }

    /** Lays out all rows of the list, binding those that changed. */
    static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
    }

    /** The row view at this position of the shown list. */
    static View row(GnwdMain main, int position) {
        RecyclerView list = main.findViewById(R.id.recyclerView);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** One festival as the server has it now. */
    static JSONObject festival(int id) throws Exception {
        String body = new HttpHandler().makeServiceCall(
                "https://festa.example/calgrp/gfestwinone.php?tid=" + id + "&tgn=0");
        return new JSONObject(body).getJSONArray("talktgeul").getJSONObject(0);
    }
}
