/*
 * Shows one winter-festival record fetched as JSON and lets the user bookmark it, share it, or
 * save a picture of the page to the gallery. onCreate takes the id from a push extra "gno", a deep
 * link's "n" parameter or an "_id" extra. initView then reads the id stored under "Festid" in the
 * "myPref" preferences and starts JSONParse. JSONParse fills the fest_* and info_* fields, builds
 * the views, starts the image loaders and records the read history. The same preferences hold the
 * numbered favorite and history slots used by the buttons. A native ad fills frameAdsHolder, and
 * an interstitial may follow a save.
 */
package com.garrirex.festivalwinter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GnwdDetail extends Activity {

    /**
     * Fields of the displayed festival. JSONParse resets them in onPreExecute and then copies them
     * from the first server record. A text field may hold the literal text "null", which Android's
     * JSONObject.getString returns for a JSON null value, so every display check tests for that
     * text as well as for empty.
     */
    private String fest_title   ;
    private String fest_topic   ;
    private String fest_desc    ;
    private String fest_date    ;
    private String home_url     ;
    private String home_url_view     ;
    private String fest_area    ;
    private String fest_addr    ;
    private String fest_tel     ;
    private int    fest_id      ;
    private String blog_url     ;
    private String fest_tag     ;
    private String info_tour    ;
    private String info_room    ;
    private String info_food;
    private int    fest_gubun   ;

    private String img_main_url ;
    private String img_etc1_url ;
    private String img_etc2_url ;
    private String img_etc3_url ;
    private int like_cnt;
    private int like_my;
    /**
     * Filled by the LoadPhoto*FromURL tasks and set to no drawable at the start of each load.
     */
    private ImageView ivImageMain   ;
    private ImageView ivImageEtc1   ;
    private ImageView ivImageEtc2   ;
    private ImageView ivImageEtc3   ;

    /**
     * Id sent to the server as tid. onCreate sets it from intents, but initView overwrites it with
     * the "Festid" preference, default 1, before every load. An id therefore reaches the request
     * only by being stored there first.
     */
    private Long mRowId;
    private String createdTinyUrl;

    private TextView textFestTitle;
    private TextView textFestDesc;
    private TextView textFestDate;
    private TextView textFestArea;
    private TextView textFestTopic;
    private TextView textFestAddr;
    private TextView textFestTel;
    private TextView textHomeUrlView;
    private TextView textFestNo;
    private TextView textFestTag;
    private TextView textHeadTitle;

    private LinearLayout layFestHomeUrlView;
    private ProgressDialog pDialog;
    private ScrollView Scrollbody;

    /**
     * Parallel slot lists: index i of a No list and index i of the matching Name list describe one
     * entry, and id 0 marks an empty slot. initFestFavorList and initFestReadList rebuild them
     * from the preferences. Every update removes one element and inserts one, so each list keeps
     * its slot count.
     */
    private ArrayList<Integer> festFaverListNo = new ArrayList<Integer>();
    private ArrayList<String>  festFaverListName = new ArrayList<String>();
    private ArrayList<Integer> festReadListNo = new ArrayList<Integer>();
    private ArrayList<String>  festReadListName = new ArrayList<String>();
    /**
     * Sent as the tgn request parameter; nothing in this class changes it from 0.
     */
    private int   iPrevNextButton = 0;
    /**
     * True when onCreate took the id from a push extra or a deep link. The back button and
     * onBackPressed then start GnwdMain with CLEAR_TOP before finishing. onNewIntent does not set
     * it.
     */
    private boolean isLoadFromSNS = false;
    /**
     * True once the "gno" extra supplied the id, which makes onCreate skip the extras,
     * restored-state and deep-link handling.
     */
    private boolean bGetintentGno = false;

    private Button btn_main_top_save;
    private Button btnFavorpop;
    private Button btnTopBlog;

    private String favorMemo;
    private static ClipboardManager clipboard;

    private int postSource;
    private int postPosition;

    private AlertDialog.Builder alertSaveConfirm;

    /**
     * Current native ad, kept so it can be destroyed when refreshAd's listener receives a
     * replacement.
     */
    private UnifiedNativeAd nativeAd;
    /**
     * Interstitial shown after a successful save; a new one is requested at creation and after
     * each close.
     */
    InterstitialAd mInterstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gnwd_detail);

        // Requested before the views are bound. The loaded callback looks up frameAdsHolder
        // itself, so it does not depend on the findViewById calls below.
        refreshAd();

        // Create the interstitial ad.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        requestNewInterstitial();
        // Closing the ad shows the saved message as a long toast and starts loading the next
        // interstitial, so one can be ready for a later save.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                showMsgLong("\n\n축제정보가 저장 되었습니다.\n\n갤러리 [겨울축제]에서\n확인하세요.\n\n");
                // Load the next interstitial.
                requestNewInterstitial();

            }
        });

        textFestDesc = (TextView) findViewById(R.id.textFestDesc);
        textFestArea = (TextView) findViewById(R.id.textFestArea);
        textFestNo   = (TextView) findViewById(R.id.textFestNo);
        ivImageMain  = (ImageView) findViewById(R.id.ivImageMain);
        ivImageEtc1  = (ImageView) findViewById(R.id.ivImageEtc1);
        ivImageEtc2  = (ImageView) findViewById(R.id.ivImageEtc2);
        ivImageEtc3  = (ImageView) findViewById(R.id.ivImageEtc3);
        textFestTitle= (TextView) findViewById(R.id.textFestTitle);
        textFestTopic= (TextView) findViewById(R.id.textFestTopic);
        textFestDate = (TextView) findViewById(R.id.textFestDate);
        textFestAddr = (TextView) findViewById(R.id.textFestAddr);
        textFestTel  = (TextView) findViewById(R.id.textFestTel);
        textHomeUrlView = (TextView)findViewById(R.id.textHomeUrlView);
        layFestHomeUrlView = (LinearLayout) findViewById(R.id.layFestHomeUrlView);
        textFestTag  = (TextView) findViewById(R.id.textFestTag);
        Scrollbody   = (ScrollView) findViewById(R.id.Scrollbody);

        //Backbutton on action bar
        Button btnBackbtn = (Button) findViewById(R.id.backButton);
        btnBackbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A detail opened from a push or deep link starts the main screen with CLEAR_TOP
                // before finishing. Otherwise finish alone returns to whatever started this
                // screen.
                if(isLoadFromSNS) {
                    Intent mi = new Intent(GnwdDetail.this, GnwdMain.class);
                    mi.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mi);
                }
                finish();
            }
        });

        btn_main_top_save = (Button) findViewById(R.id.btn_main_top_save);
        btn_main_top_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Runs only after TedPermission reports the storage write permission granted. It
                // shows a confirm dialog whose positive button performs the capture, and touching
                // outside the dialog does not close it.
                PermissionListener permissionlistener = new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        LayoutInflater li = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View layout = li.inflate(R.layout.gnwd_save_dialog, (ViewGroup) findViewById(R.id.layout_root_save));
                        AlertDialog.Builder alert = new AlertDialog.Builder(GnwdDetail.this);
                        alert.setIcon(R.drawable.download);
                        alert.setTitle("축제정보 저장");
                        alert.setView(layout);
                        alert.setPositiveButton("확인",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {

                                        // The button stays disabled until the second thread below
                                        // has saved or failed, so another tap cannot start a
                                        // second capture meanwhile.
                                        btn_main_top_save.setEnabled(false);

                                        final FrameLayout frameAdsHolder = (FrameLayout) findViewById(R.id.frameAdsHolder);
                                        final LinearLayout layBottom = (LinearLayout) findViewById(R.id.layBottom);
                                        // These views are hidden so the captured image holds only
                                        // the header, the main image and the short fields. The
                                        // second thread makes them visible again after the
                                        // capture.
                                        frameAdsHolder.setVisibility(View.GONE);
                                        layBottom.setVisibility(View.GONE);

                                        textFestDesc.setVisibility(View.GONE);
                                        final RelativeLayout rlayInfoTour = (RelativeLayout) findViewById(R.id.rlayInfoTour);
                                        final RelativeLayout rlayInfoRoom = (RelativeLayout) findViewById(R.id.rlayInfoRoom);
                                        final RelativeLayout rlayInfoFood = (RelativeLayout) findViewById(R.id.rlayInfoFood);
                                        rlayInfoTour.setVisibility(View.GONE);
                                        rlayInfoRoom.setVisibility(View.GONE);
                                        rlayInfoFood.setVisibility(View.GONE);
                                        ivImageEtc1.setVisibility(View.GONE);
                                        ivImageEtc2.setVisibility(View.GONE);
                                        ivImageEtc3.setVisibility(View.GONE);

                                        // Both threads start at once and only sleep; their delays
                                        // order the work they post to the UI thread. At about 100
                                        // ms the list is scrolled to the top, and at about 400 ms
                                        // it is drawn into a bitmap, after the views hidden above
                                        // have been laid out again.
                                        Thread background = new Thread() {
                                            public void run() {

                                                try {
                                                    sleep(100);

                                                } catch (InterruptedException e) {

                                                }
                                                // scroll the captured layout back to the top
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        LinearLayout layView = (LinearLayout) findViewById(R.id.layListview);
                                                        layView.setVisibility(View.GONE);
                                                        Scrollbody.smoothScrollTo(0, 0);
                                                        layView.setVisibility(View.VISIBLE);
                                                    }
                                                });
                                            }
                                        };

                                        // start thread
                                        background.start();

                                    // The 300 ms gap between the two sleeps is the only thing that
                                    // orders the scroll before the capture. Shortening it can
                                    // capture the page before it has reflowed or scrolled.
                                    Thread background2 = new Thread() {
                                        public void run() {

                                            try {
                                                sleep(400);

                                            } catch (InterruptedException e) {

                                            }
                                            // capture the layout, save it and restore the hidden views
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    LinearLayout layView = (LinearLayout) findViewById(R.id.layListview);
                                                    // The bitmap takes the full size of layListview, not
                                                    // of the screen. Drawing the view into it therefore
                                                    // captures the whole scrollable content, including
                                                    // the parts off screen.
                                                    Bitmap b = Bitmap.createBitmap(layView.getWidth(), layView.getHeight(), Bitmap.Config.ARGB_8888);
                                                    Canvas c = new Canvas(b);

                                                    layView.draw(c);
                                                    // storeImage returns false when the folder cannot be
                                                    // made or the PNG cannot be written. The restore
                                                    // steps below run in both cases.
                                                    final boolean saved = storeImage(b);
                                                    if (saved) {
                                                        showMsg("축제정보가 저장 되었습니다.\n\n갤러리 [겨울축제]에서\n확인하세요.");
                                                    } else {
                                                        showMsg("축제정보를 저장하지 못하였습니다. 다시 시도하세요.");
                                                    }
                                                    btn_main_top_save.setEnabled(true);

                                                    final FrameLayout frameAdsHolder = (FrameLayout) findViewById(R.id.frameAdsHolder);
                                                    final LinearLayout layBottom = (LinearLayout) findViewById(R.id.layBottom);
                                                    frameAdsHolder.setVisibility(View.VISIBLE);
                                                    layBottom.setVisibility(View.VISIBLE);

                                                    textFestDesc.setVisibility(View.VISIBLE);
                                                    final RelativeLayout rlayInfoTour = (RelativeLayout) findViewById(R.id.rlayInfoTour);
                                                    final RelativeLayout rlayInfoRoom = (RelativeLayout) findViewById(R.id.rlayInfoRoom);
                                                    final RelativeLayout rlayInfoFood = (RelativeLayout) findViewById(R.id.rlayInfoFood);
                                                    // Each info section is shown again under the same
                                                    // rule onPostExecute uses: its text is neither empty
                                                    // nor the text "null".
                                                    if(!info_tour.equals("null") && !info_tour.equals("") && !info_tour.isEmpty()) {
                                                        rlayInfoTour.setVisibility(View.VISIBLE);
                                                    } else {
                                                        rlayInfoTour.setVisibility(View.GONE);
                                                    }

                                                    if(!info_room.equals("null") && !info_room.equals("") && !info_room.isEmpty()) {
                                                        rlayInfoRoom.setVisibility(View.VISIBLE);
                                                    } else {
                                                        rlayInfoRoom.setVisibility(View.GONE);
                                                    }

                                                    if(!info_food.equals("null") && !info_food.equals("") && !info_food.isEmpty()) {
                                                        rlayInfoFood.setVisibility(View.VISIBLE);
                                                    } else {
                                                        rlayInfoFood.setVisibility(View.GONE);
                                                    }

                                                    ivImageEtc1.setVisibility(View.VISIBLE);
                                                    ivImageEtc2.setVisibility(View.VISIBLE);
                                                    ivImageEtc3.setVisibility(View.VISIBLE);

                                                    // The interstitial, whose closing toasts the save
                                                    // again, is shown only after a save and only if it
                                                    // has already loaded. Otherwise no ad is shown, and
                                                    // no retry is made here.
                                                    if (saved && mInterstitialAd.isLoaded()) {
                                                        mInterstitialAd.show();
                                                    }
                                                }
                                            });
                                        }
                                    };

                                    // start thread
                                    background2.start();
                                    }
                                });

                        alert.setNegativeButton("취소",
                                new DialogInterface.OnClickListener() {

                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                    }

                                });

                        final AlertDialog dialog = alert.create();
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();

                    }

                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                        Toast.makeText(GnwdDetail.this, "파일 저장 권한 거부됨", Toast.LENGTH_SHORT).show();
                    }

                };

                // Asks for storage write permission and shows the rationale first. After a denial
                // it shows a message with a button to the app settings, and the result arrives in
                // the listener above.
                TedPermission.with(GnwdDetail.this)
                        .setPermissionListener(permissionlistener)
                        .setRationaleMessage("축제정보를 파일로 저장하려면 [파일 저장 권한]이 필요합니다.")
                        .setDeniedMessage("[파일 저장 권한]이 거부되면 축제정보를 저장할 수 없습니다.\n\n[설정] > [애플리케이션] > [권한]에서 해당권한을 활성화해주세요.")
                        .setGotoSettingButtonText("설정")
                        .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .check();
            }
        });

        btnFavorpop = (Button) findViewById(R.id.btnFavorpop);
        btnFavorpop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Reloads the slots from the preferences, so the update starts from stored state
                // and not from lists left by an earlier tap.
                initFestFavorList();

                // Moves this festival to slot 0. If it is already in slot i it is moved up;
                // otherwise the first empty slot (id 0) is dropped to make room. Example with
                // slots [5, 3, 0, ...] and id 9: at i = 2 the 0 is removed and 9 is inserted,
                // giving [9, 5, 3, ...].
                for(int i=0;i<BasicInfo.FAVOR_MAX_CNT;i++) {
                    if(festFaverListNo.get(i) == fest_id) {
                        festFaverListNo.remove(i);
                        festFaverListNo.add(0,fest_id);
                        festFaverListName.remove(i);
                        festFaverListName.add(0,fest_title);
                        break;
                    } else {
                        if(festFaverListNo.get(i) == 0) {
                            festFaverListNo.remove(i);
                            festFaverListNo.add(0,fest_id);
                            festFaverListName.remove(i);
                            festFaverListName.add(0,fest_title);
                            break;
                        }
                    }

                    // Indexes 0 to 5 only keep scanning. At index 6, when no match or empty slot
                    // was found, the entry there is removed to make room for the new one.
                    if(i < 6) continue;

                    festFaverListNo.remove(i);
                    festFaverListNo.add(0,fest_id);
                    festFaverListName.remove(i);
                    festFaverListName.add(0,fest_title);
                    break;
                }

                // Every slot is written back, ids and names under the same numbered keys that
                // initFestFavorList reads.
                SharedPreferences sp = getSharedPreferences("myPref",MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();

                for(int i=0;i<BasicInfo.FAVOR_MAX_CNT;i++) {
                    editor.putInt("FestFavNo" + String.valueOf(i),festFaverListNo.get(i));
                    editor.putString("FestFavNm" + String.valueOf(i),festFaverListName.get(i));
                }

                editor.commit();

                showMsg("책갈피에 저장하였습니다.");
            }
        });

        btnTopBlog = (Button) findViewById(R.id.btn_main_top_blog);
        btnTopBlog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // blog_url holds the server's posturl field. Before the first load it holds the
                // default from onCreate, and while a load is running it is empty.
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(blog_url));
                startActivity(myIntent);

            }
        });

        Button btn_main_top_share = (Button) findViewById(R.id.btn_main_top_share);
        btn_main_top_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onShareClick(arg0);
            }
        });

        // Defaults shown until the first load. JSONParse.onPreExecute replaces them again and sets
        // blog_url and the main image URL to empty.
        fest_id = 1;
        blog_url = "https://travelblog.example";
        fest_title = "";
        fest_desc ="";
        fest_date ="";
        home_url = "";
        home_url_view = "";
        fest_area ="";
        fest_addr ="";
        fest_tel ="";
        img_main_url = "http://images.example/profile/festa512.png?type=w161";
        img_etc1_url = "";
        img_etc2_url = "";
        img_etc3_url = "";
        fest_tag = "";
        info_tour ="";
        info_room ="";
        info_food = "";
        fest_gubun = 4;
        like_cnt = 0;

        isLoadFromSNS = false;

        mRowId = (savedInstanceState == null) ? null :
                (Long) savedInstanceState.getSerializable("_id");


        bGetintentGno = false;
        Intent intent = getIntent();
        if (intent != null) {
            // A push message carries the id as the string extra "gno" and its text as "msg". Both
            // are kept as the last push, and the id is stored as "Festid" for initView to load.
            if(intent.hasExtra("gno")) {
                String tmpno = intent.getStringExtra("gno");
                String tmpMsg = intent.getStringExtra("msg");
                if(tmpno != null) {
                    mRowId = Long.parseLong(tmpno);
                    SharedPreferences sp = getSharedPreferences("myPref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("lastPushNo", tmpno);
                    editor.putString("lastPushMsg", tmpMsg);
                    // The id is stored as an int; the double cast unboxes the Long before
                    // narrowing it.
                    editor.putInt("Festid", (int) (long) mRowId);
                    editor.commit();

                    isLoadFromSNS = true;
                    bGetintentGno = true;
                }
            }
        }

        // Without a push id, the id comes from the "_id" extra, and a deep link's data URI, when
        // present, overrides it.
        if(!bGetintentGno) {

            if (mRowId == null) {
                Bundle extras = getIntent().getExtras();
                // getLong returns 0 when the extras lack "_id", and the check below treats 0 like
                // null.
                mRowId = extras != null ? extras.getLong("_id")
                        : null;
            }

            if (savedInstanceState != null) {
                Bundle storedState = savedInstanceState.getBundle("FestWinKey");
                if (storedState != null) {
                    restoreState(storedState);
                }
            }

            if (getIntent().getData() != null) {
                Uri uriDeepLink = getIntent().getData();

                if (uriDeepLink != null) {

                    // The id comes from the "n" query parameter; a link without that parameter
                    // loads festival 1.
                    String tmpno = uriDeepLink.getQueryParameter("n");
                    if (tmpno != null) {
                        mRowId = Long.parseLong(tmpno);

                    } else {
                        mRowId = 1L;
                    }

                } else {
                    mRowId = (savedInstanceState == null) ? null :
                            (Long) savedInstanceState.getSerializable("_id");
                    if (mRowId == null) {
                        Bundle extras = getIntent().getExtras();
                        mRowId = extras != null ? extras.getLong("_id")
                                : null;
                    }
                }
                // Stored so initView loads the linked festival. The "_id" path writes nothing
                // here, so initView then loads whatever "Festid" already holds, or 1 if nothing is
                // stored.
                SharedPreferences sp = getSharedPreferences("myPref", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("Festid",(int)(long) mRowId);
                editor.commit();
                isLoadFromSNS = true;
            }

            // A missing or zero id sends the user to the main screen and finishes this one.
            if(mRowId == null || mRowId == 0) {
                Intent mi = new Intent(GnwdDetail.this, GnwdMain.class);
                startActivity(mi);
                finish();
            }
        }


        // Starts the load for the id stored under "Festid".
        initView();
    }

    @Override
    protected void onNewIntent (Intent intent) {

        // Handles a push that arrives while this screen is already running. Only an intent with a
        // non-null "gno" extra is stored, as in onCreate, and reloaded. Any other intent is
        // ignored and the current festival stays on screen.
        if(intent == null) return;
        if(!intent.hasExtra("gno")) return;
        String tmpno = intent.getStringExtra("gno");
        if(tmpno == null) return;

        mRowId = Long.parseLong(tmpno);

        String tmpMsg = intent.getStringExtra("msg");
        SharedPreferences sp = getSharedPreferences("myPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("lastPushNo", tmpno);
        editor.putString("lastPushMsg", tmpMsg);
        editor.putInt("Festid",(int)(long) mRowId);
        editor.commit();

        initView();

        super.onNewIntent(intent);

        intent.replaceExtras(new Bundle());
        intent.setAction("");
        intent.setData(null);
        intent.setFlags(0);

    }

    private void saveFestReadList(){

        initFestReadList();

        // This is the same seven-slot most-recent-first rule as the favorites button, applied to
        // the read history. It runs after each load that found the festival.
        for(int i=0;i<BasicInfo.READ_MAX_CNT;i++) {
            if(festReadListNo.get(i) == fest_id) {
                festReadListNo.remove(i);
                festReadListNo.add(0,fest_id);
                festReadListName.remove(i);
                festReadListName.add(0,fest_title);
                break;
            } else {
                if(festReadListNo.get(i) == 0) {
                    festReadListNo.remove(i);
                    festReadListNo.add(0,fest_id);
                    festReadListName.remove(i);
                    festReadListName.add(0,fest_title);
                    break;
                }
            }

            if(i < 6) continue;

            festReadListNo.remove(i);
            festReadListNo.add(0,fest_id);
            festReadListName.remove(i);
            festReadListName.add(0,fest_title);
            break;
        }

        SharedPreferences sp = getSharedPreferences("myPref",MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // All slots are rewritten each time, so the stored order matches the list after the move.
        for(int i=0;i<BasicInfo.READ_MAX_CNT;i++) {
            editor.putInt("FestReadNo" + String.valueOf(i),festReadListNo.get(i));
            editor.putString("FestReadNm" + String.valueOf(i),festReadListName.get(i));
        }

        editor.commit();

    }

    /**
     * Fills the favorite lists from the numbered FestFavNo/FestFavNm keys. A slot whose id key is
     * missing is created as id 0 with a placeholder name and committed. After one call every slot
     * exists in the preferences, and the lists hold exactly FAVOR_MAX_CNT entries.
     */
    private void initFestFavorList(){

        SharedPreferences sp = getSharedPreferences("myPref",MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        festFaverListNo.clear();
        festFaverListName.clear();

        for(int i=0;i<BasicInfo.FAVOR_MAX_CNT;i++) {
            // Presence is judged by the id key only; a missing name key next to an existing id is
            // read as the placeholder.
            if(!sp.contains("FestFavNo" + String.valueOf(i))){
                editor.putInt("FestFavNo" + String.valueOf(i),0);
                editor.putString("FestFavNm" + String.valueOf(i),"미입력");
                festFaverListNo.add(0);
                festFaverListName.add("미입력");
            } else {
                festFaverListNo.add(sp.getInt("FestFavNo" + String.valueOf(i),0));
                festFaverListName.add(sp.getString("FestFavNm" + String.valueOf(i),"미입력"));
            }
        }

        editor.commit();

    }

    /**
     * Works like initFestFavorList for the read history, with the FestReadNo/FestReadNm keys and
     * READ_MAX_CNT slots.
     */
    private void initFestReadList(){

        SharedPreferences sp = getSharedPreferences("myPref",MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        festReadListNo.clear();
        festReadListName.clear();

        for(int i=0;i<BasicInfo.READ_MAX_CNT;i++) {
            if(!sp.contains("FestReadNo" + String.valueOf(i))){
                editor.putInt("FestReadNo" + String.valueOf(i),0);
                editor.putString("FestReadNm" + String.valueOf(i),"미입력");
                festReadListNo.add(0);
                festReadListName.add("미입력");
            } else {
                festReadListNo.add(sp.getInt("FestReadNo" + String.valueOf(i),0));
                festReadListName.add(sp.getString("FestReadNm" + String.valueOf(i),"미입력"));
            }
        }

        editor.commit();

    }

    /**
     * Loads the festival whose id is stored under "Festid", or 1 when none is stored, and adds one
     * to the stored "userClickCount".
     */
    private void initView(){

        SharedPreferences sp = getSharedPreferences("myPref",MODE_PRIVATE);
        mRowId = (long) sp.getInt("Festid",1);
        int userClickCount = sp.getInt("userClickCount", 0);

        userClickCount += 1;

        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("userClickCount",userClickCount);
        editor.commit();

        if(mRowId != null) {
            new JSONParse().execute();
        }
    }

    /**
     * This hook, onResume and onPause each clear the whole cache directory through trimCache. Any
     * error is printed and the lifecycle call still proceeds.
     */
    @Override
    public void onDestroy() {
        try {
            trimCache(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    public void onShareClick(View v){
        createdTinyUrl = blog_url;
        onShareClickRun();
    }

    /**
     * Builds a chooser that lists every activity accepting plain-text ACTION_SEND, each with its
     * own pre-filled intent, on top of the mail chooser. The text for each target is chosen by
     * matching substrings of its package name.
     */
    public void onShareClickRun(){

        String lineSep = System.getProperty("line.separator");

        String createdReal = blog_url;
        if(createdReal == null || createdReal.isEmpty() || createdReal.equals("null")) {
            createdTinyUrl = "";
        }
        // The shared link is built from mRowId, the id requested in the last load, not from
        // fest_id.
        String tmpTiny = "https://festa.example/fv/"+mRowId;

        getResources();

        // The chooser's base intent is a mailto ACTION_SENDTO, which only mail apps answer. The
        // other apps are added as EXTRA_INITIAL_INTENTS.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:"));
        PackageManager pm = GnwdDetail.this.getPackageManager();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        Intent openInChooser = Intent.createChooser(emailIntent, "축제 공유하기");

        List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
        for (int i = 0; i < resInfo.size(); i++) {
            // Extract the label, append it, and repackage it in a LabeledIntent
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;

            // A package containing "android.email" gets no entry of its own; the mailto intent's
            // package is set to it instead.
            if(packageName.contains("android.email")) {
                emailIntent.setPackage(packageName);
            } else {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The first line is "title - topic". Each line of txtBody is added only when its
                // field is neither empty nor "null". Example: date "A", an empty address, tel "B"
                // and home-page label "C" give "- A", "- Tel. B" and "- C", each ended by the line
                // separator.
                String txtCombine = fest_title+" - "+fest_topic;
                String txtBody = (fest_date.equals("null") || fest_date.equals("") || fest_date.isEmpty()?"":"- " + fest_date+lineSep)+
                        (fest_addr.equals("null") || fest_addr.equals("") || fest_addr.isEmpty() ? "":"- " + fest_addr+lineSep)+
                        (fest_tel.equals("null") || fest_tel.equals("") || fest_tel.isEmpty() ? "" : "- Tel. " + fest_tel+lineSep)+
                        (home_url_view.equals("null") || home_url_view.equals("") || home_url_view.isEmpty() ? "" : "- " + home_url_view+lineSep);

                // The branches are tested in order and the first substring match wins. Most
                // branches put the title, body, hashtag and link in EXTRA_TEXT. The "note" test
                // matches any package name containing that word, so narrower names must be tested
                // above it.
                if(packageName.indexOf("twitter") > -1) {
                    intent.putExtra(Intent.EXTRA_TEXT, txtCombine +lineSep+lineSep+ " #겨울축제 " + tmpTiny);
                } else if(packageName.indexOf("facebook") > -1) {
                    // This branch adds no EXTRA_TEXT; the full text goes to the clipboard instead.
                    clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    if(clipboard != null) {
                        clipboard.setText(txtCombine +lineSep+lineSep+ txtBody+ "#겨울축제 " + tmpTiny);
                    }
                } else if(packageName.indexOf("mms") > -1) {
                    intent.putExtra(Intent.EXTRA_TEXT, txtCombine +lineSep+lineSep+ txtBody+ "#겨울축제 " + tmpTiny);
                } else if(packageName.indexOf("android.gm") > -1) {      //Gmail
                    intent.putExtra(Intent.EXTRA_SUBJECT, "겨울축제 소식");
                    intent.putExtra(Intent.EXTRA_TEXT, txtCombine +lineSep+lineSep+ txtBody+ "#겨울축제 " + tmpTiny);
                    // This branch switches the type to message/rfc822 and adds a subject. Several
                    // later branches add a subject too but keep text/plain.
                    intent.setType("message/rfc822");
                } else if(packageName.indexOf("kakao.talk") > -1) {
                    intent.putExtra(Intent.EXTRA_TEXT, txtCombine +lineSep+lineSep+ txtBody+ "#겨울축제 " + tmpTiny);
                } else if(packageName.indexOf("kakao.story") > -1) {
                    intent.putExtra(Intent.EXTRA_TEXT, txtCombine +lineSep+lineSep+ txtBody+ "#겨울축제 " + tmpTiny);
                } else if(packageName.indexOf("nhn.android.band") > -1) {
                    intent.putExtra(Intent.EXTRA_TEXT, txtCombine +lineSep+lineSep+ txtBody+ "#겨울축제 " + tmpTiny);
                } else if(packageName.indexOf("naver.line.android") > -1) {
                    intent.putExtra(Intent.EXTRA_TEXT, txtCombine +lineSep+lineSep+ txtBody+ "#겨울축제 " + tmpTiny);
                } else if(packageName.indexOf("android.keep") > -1) {      //Google Keep
                    intent.putExtra(Intent.EXTRA_SUBJECT, "겨울축제 소식");
                    intent.putExtra(Intent.EXTRA_TEXT, txtCombine +lineSep+lineSep+ txtBody+ "#겨울축제 " + tmpTiny);
                } else if(packageName.indexOf("android.navermemo") > -1) {
                    intent.putExtra(Intent.EXTRA_TEXT, txtCombine +lineSep+lineSep+ txtBody+ "#겨울축제 " + tmpTiny);
                } else if(packageName.indexOf("android.apps.plus") > -1) {      //Google plus
                    intent.putExtra(Intent.EXTRA_TEXT, txtCombine +lineSep+lineSep+ txtBody+ "#겨울축제 " + tmpTiny);
                } else if(packageName.indexOf("android.apps.docs") > -1) {      //Google docs
                    intent.putExtra(Intent.EXTRA_SUBJECT, "겨울축제 소식");
                    intent.putExtra(Intent.EXTRA_TEXT, txtCombine +lineSep+lineSep+ txtBody+ "#겨울축제 " + tmpTiny);
                } else if(packageName.indexOf("android.talk") > -1) {      //Google hangout
                    intent.putExtra(Intent.EXTRA_TEXT, txtCombine +lineSep+lineSep+ txtBody+ "#겨울축제 " + tmpTiny);
                } else if(packageName.indexOf("dropbox.android") > -1) {      //Dropbox
                    intent.putExtra(Intent.EXTRA_SUBJECT, "겨울축제");
                    intent.putExtra(Intent.EXTRA_TEXT, txtCombine +lineSep+lineSep+ txtBody+ "#겨울축제 " + tmpTiny);
                } else if(packageName.indexOf("box.android") > -1) {      // Box
                    intent.putExtra(Intent.EXTRA_SUBJECT, "겨울축제 소식");
                    intent.putExtra(Intent.EXTRA_TEXT, txtCombine +lineSep+lineSep+ txtBody+ "#겨울축제 " + tmpTiny);
                } else if(packageName.indexOf("note") > -1) {      // Note
                    intent.putExtra(Intent.EXTRA_TEXT, txtCombine +lineSep+lineSep+ txtBody+ "#겨울축제 " + tmpTiny);
                } else if(packageName.indexOf("katalkims") > -1) {
                    intent.putExtra(Intent.EXTRA_TEXT, txtCombine);
                } else {
                    intent.putExtra(Intent.EXTRA_TEXT, txtCombine +lineSep+lineSep+ txtBody+ "#겨울축제 " + tmpTiny);
                }

                // LabeledIntent shows each entry with the resolved activity's own label and icon.
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            }
        }

        // convert intentList to array
        LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList
                .size()]);
        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);

        startActivity(openInChooser);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The festival fields go into one bundle under "FestWinKey", which onCreate passes to
        // restoreState.
        outState.putBundle("FestWinKey", saveState());
    }

    /**
     * Copies the festival fields into a new bundle. Its keys match those restoreState reads, so a
     * field added to one method must be added to the other.
     */
    public Bundle saveState(){

        Bundle outState = new Bundle();

        outState.putInt("postSource", postSource);
        outState.putInt("postPosition", postPosition);
        outState.putInt("fest_id", fest_id);
        outState.putString("blog_url", blog_url);
        outState.putString("fest_title", fest_title);
        outState.putString("fest_topic", fest_topic);
        outState.putString("fest_desc", fest_desc);
        outState.putString("fest_date", fest_date);
        outState.putString("home_url", home_url);
        outState.putString("home_url_view", home_url_view);
        outState.putString("fest_area", fest_area);
        outState.putString("fest_addr", fest_addr);
        outState.putString("fest_tel", fest_tel);
        outState.putString("img_main_url", img_main_url);
        outState.putString("img_etc1_url", img_etc1_url);
        outState.putString("img_etc2_url", img_etc2_url);
        outState.putString("img_etc3_url", img_etc3_url);
        outState.putString("fest_tag", fest_tag);
        outState.putString("info_tour", info_tour);
        outState.putString("info_room", info_room);
        outState.putString("info_food", info_food);
        outState.putInt("fest_gubun", fest_gubun);
        outState.putInt("like_cnt", like_cnt);

        return outState;
    }

    /**
     * Reads back what saveState wrote. The JSONParse that initView starts later resets these
     * fields in onPreExecute and fills them again from the server.
     */
    public void restoreState(Bundle storedState) {

        postSource = storedState.getInt("postSource");
        postPosition = storedState.getInt("postPosition");
        fest_id = storedState.getInt("fest_id");
        blog_url = storedState.getString("blog_url");
        fest_title = storedState.getString("fest_title");
        fest_topic = storedState.getString("fest_topic");
        fest_desc = storedState.getString("fest_desc");
        fest_date = storedState.getString("fest_date");
        home_url = storedState.getString("home_url");
        home_url_view = storedState.getString("home_url_view");
        fest_area = storedState.getString("fest_area");
        fest_addr = storedState.getString("fest_addr");
        fest_tel = storedState.getString("fest_tel");
        img_main_url = storedState.getString("img_main_url");
        img_etc1_url = storedState.getString("img_etc1_url");
        img_etc2_url = storedState.getString("img_etc2_url");
        img_etc3_url = storedState.getString("img_etc3_url");
        fest_tag = storedState.getString("fest_tag");
        info_tour = storedState.getString("info_tour");
        info_room = storedState.getString("info_room");
        info_food = storedState.getString("info_food");
        fest_gubun = storedState.getInt("fest_gubun");
        like_cnt = storedState.getInt("like_cnt");

    }

    /**
     * Loads one festival. onPreExecute clears the old data and shows a progress dialog, and
     * doInBackground fetches and parses the JSON into the activity's fields. Back on the UI
     * thread, onPostExecute builds the views from those fields. The fields are the only link
     * between the steps; the task takes no parameters and returns no result.
     */
    private class JSONParse extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Reset to the same defaults as onCreate, except that blog_url and img_main_url become
            // empty. A failed or empty response leaves these values, and onPostExecute then shows
            // a blank page.
            fest_id = 1;
            blog_url = "";
            fest_title = "";
            fest_topic = "";
            fest_desc ="";
            fest_date ="";
            home_url = "";
            home_url_view = "";
            fest_area ="";
            fest_addr ="";
            fest_tel ="";
            img_main_url = "";
            img_etc1_url = "";
            img_etc2_url = "";
            img_etc3_url = "";
            fest_tag = "";
            info_tour ="";
            info_room ="";
            info_food = "";
            fest_gubun = 4;
            like_cnt = 0;

            // The rows and images of the previous festival are cleared as well, so a reload shows
            // none of them.
            ((LinearLayout) findViewById(R.id.layInfoTour)).removeAllViews();
            ((LinearLayout) findViewById(R.id.layInfoRoom)).removeAllViews();
            ((LinearLayout) findViewById(R.id.layInfoFood)).removeAllViews();
            ivImageMain.setImageDrawable(null);
            ivImageEtc1.setImageDrawable(null);
            ivImageEtc2.setImageDrawable(null);
            ivImageEtc3.setImageDrawable(null);

            // Showing progress dialog, after dismissing one still open from an earlier load
            if (pDialog != null && pDialog.isShowing())
                pDialog.dismiss();
            pDialog = new ProgressDialog(GnwdDetail.this);
            pDialog.setMessage("불러오는 중...");
            // Cancelable, so the user can dismiss it; the load still continues and onPostExecute
            // still fills the page.
            pDialog.setCancelable(true);
            pDialog.show();

        }

        /**
         * Requests the festival with tid set to mRowId and tgn set to iPrevNextButton. Only the
         * first element of the "talktgeul" array is used, and an empty array leaves the defaults.
         * Fields are assigned one by one, so a JSONException on a missing key keeps the fields
         * read before it. Example: if "festdate" is missing, id through festdesc are set, and the
         * non-empty title still lets the history update.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            HttpHandler sh = new HttpHandler();

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall("https://festa.example/calgrp/gfestwinone.php?tid=" + String.valueOf(mRowId) + "&tgn=" + String.valueOf(iPrevNextButton));

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONArray talktgeul = jsonObj.getJSONArray("talktgeul");

                    if(talktgeul.length() > 0) {
                        JSONObject c = talktgeul.getJSONObject(0);

                        fest_id = c.getInt("id");

                        SharedPreferences sp = getSharedPreferences("myPref",MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        // The returned id is stored as "Festid", so the next initView requests
                        // this record.
                        editor.putInt("Festid",fest_id);
                        editor.commit();

                        blog_url = c.getString("posturl");
                        fest_title = c.getString("title");
                        fest_topic = c.getString("topic");
                        fest_desc = c.getString("festdesc");
                        fest_date = c.getString("festdate");
                        home_url = c.getString("homeurl");
                        home_url_view = c.getString("homeurlview");
                        fest_area = c.getString("area");
                        fest_addr = c.getString("addr");
                        fest_tel = c.getString("tel");
                        img_main_url = c.getString("imgmain");
                        img_etc1_url = c.getString("imgetc1");
                        img_etc2_url = c.getString("imgetc2");
                        img_etc3_url = c.getString("imgetc3");
                        fest_tag = c.getString("festtag");
                        info_tour = c.getString("infotour");
                        info_room = c.getString("inforoom");
                        info_food = c.getString("infofood");
                        fest_gubun = c.getInt("festgubun");
                        like_cnt = c.getInt("likecnt");

                    }

                } catch (final JSONException e) {
                    // Parse errors and a null response are reported with toasts that differ only
                    // in their codes, 001 and 002. A toast must be shown from the UI thread, hence
                    // runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "오류가 발생하였습니다. 다시 시도하세요.(001)", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "접속 오류가 발생하였습니다. 다시 시도하세요.(002)",  Toast.LENGTH_LONG).show();
                    }
                });

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();


            // Title, topic and area always stay visible and are only emptied. Date, address and
            // phone are hidden with GONE when they have no value.
            if(!fest_title.equals("null") && !fest_title.equals("") && !fest_title.isEmpty()) {
                textFestTitle.setText(fest_title);
            } else {
                textFestTitle.setText("");
            }

            if(!fest_topic.equals("null") && !fest_topic.equals("") && !fest_topic.isEmpty()) {
                textFestTopic.setText(fest_topic);
            } else {
                textFestTopic.setText("");
            }

            if(!fest_date.equals("null") && !fest_date.equals("") && !fest_date.isEmpty()) {
                textFestDate.setVisibility(View.VISIBLE);
                textFestDate.setText(fest_date);
            } else {
                textFestDate.setVisibility(View.GONE);
                textFestDate.setText("");
            }

            if(!fest_addr.equals("null") && !fest_addr.equals("") && !fest_addr.isEmpty()) {
                textFestAddr.setVisibility(View.VISIBLE);
                textFestAddr.setText(fest_addr);
            } else {
                textFestAddr.setVisibility(View.GONE);
                textFestAddr.setText("");
            }

            if(!fest_tel.equals("null") && !fest_tel.equals("") && !fest_tel.isEmpty()) {
                textFestTel.setVisibility(View.VISIBLE);
                textFestTel.setText(fest_tel);
            } else {
                textFestTel.setVisibility(View.GONE);
                textFestTel.setText("");
            }

            // The home-page row shows home_url_view as its label, while its three click targets
            // open home_url. They open it only when home_url has a value, so a label without a URL
            // does nothing on tap.
            if(!home_url_view.equals("null") && !home_url_view.equals("") && !home_url_view.isEmpty()) {
                layFestHomeUrlView.setVisibility(View.VISIBLE);
                textHomeUrlView.setText(home_url_view);
                textHomeUrlView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (!home_url.equals("null") && !home_url.equals("") && !home_url.isEmpty()) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(home_url));
                            startActivity(intent);
                        }
                    }
                });

                findViewById(R.id.imgHomeurlview).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (!home_url.equals("null") && !home_url.equals("") && !home_url.isEmpty()) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(home_url));
                            startActivity(intent);
                        }
                    }
                });

                findViewById(R.id.imgHomeurllink).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (!home_url.equals("null") && !home_url.equals("") && !home_url.isEmpty()) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(home_url));
                            startActivity(intent);
                        }
                    }
                });

            } else {
                layFestHomeUrlView.setVisibility(View.GONE);
                textHomeUrlView.setText("");
            }

            final RelativeLayout rlayFestTag = (RelativeLayout) findViewById(R.id.rlayFestTag);
            if (!fest_tag.equals("null") && !fest_tag.equals("") && !fest_tag.isEmpty()) {
                rlayFestTag.setVisibility(View.VISIBLE);
                textFestTag.setText(fest_tag.replaceAll("[|]", "\u318d"));
            } else {
                rlayFestTag.setVisibility(View.GONE);
                textFestTag.setText("");
            }


            if(!fest_area.equals("null") && !fest_area.equals("") && !fest_area.isEmpty()) {
                textFestArea.setText(fest_area);
            } else {
                textFestArea.setText("");
            }

            // The description is set as received, with no check.
            textFestDesc.setText(fest_desc);

            // Each image has its own task, started only for a URL with a value. An image with an
            // empty URL keeps the empty drawable set in onPreExecute.
            if (!img_main_url.equals("null") && !img_main_url.equals("") && !img_main_url.isEmpty()) {
                new LoadPhotoMainFromURL().execute();
            }

            if (!img_etc1_url.equals("null") && !img_etc1_url.equals("") && !img_etc1_url.isEmpty()) {
                new LoadPhotoEtc1FromURL().execute();
            }

            if (!img_etc2_url.equals("null") && !img_etc2_url.equals("") && !img_etc2_url.isEmpty()) {
                new LoadPhotoEtc2FromURL().execute();
            }
            if (!img_etc3_url.equals("null") && !img_etc3_url.equals("") && !img_etc3_url.isEmpty()) {
                new LoadPhotoEtc3FromURL().execute();
            }

            // The tour, room and food sections are built the same way. A section is shown only
            // when its text has a value, and one single-line row per entry is added to its list,
            // which onPreExecute cleared.
            RelativeLayout rlayInfoTour = (RelativeLayout) findViewById(R.id.rlayInfoTour);
            if (!info_tour.equals("null") && !info_tour.equals("") && !info_tour.isEmpty()) {
                rlayInfoTour.setVisibility(View.VISIBLE);

                LinearLayout llayInfoTour = (LinearLayout) findViewById(R.id.layInfoTour);

                LinearLayout.LayoutParams lpEntry = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // entries are separated by '|', fields of an entry (name$url$note) by '$'
                String arr_entries[]  = info_tour.split("\\|");
                TextView[] txtEntries = new TextView[arr_entries.length];

                for(int i=0; i<arr_entries.length; i++) {
                    final String arr_items[] = arr_entries[i].split("\\$");

                    txtEntries[i] = new TextView(GnwdDetail.this);
                    txtEntries[i].setLayoutParams(lpEntry);

                    // The third field is shown after the name only when present; a second field
                    // alone becomes the link but is not shown.
                    if(arr_items.length > 2) {
                        txtEntries[i].setText("\u318d"+arr_items[0]+" : "+arr_items[2]);
                    } else {
                        txtEntries[i].setText("\u318d"+arr_items[0]);
                    }
                    txtEntries[i].setTextColor(Color.parseColor("#64B5F6"));
                    txtEntries[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

                    txtEntries[i].setSingleLine(true);
                    txtEntries[i].setEllipsize(TextUtils.TruncateAt.END);

                    txtEntries[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (arr_items.length > 1) {
                                Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
                                tmpIntent.setData(Uri.parse(arr_items[1]));
                                startActivity(tmpIntent);
                            }
                        }
                    });

                    llayInfoTour.addView(txtEntries[i]);
                }

            } else {
                rlayInfoTour.setVisibility(View.GONE);
            }

            RelativeLayout rlayInfoRoom = (RelativeLayout) findViewById(R.id.rlayInfoRoom);
            if (!info_room.equals("null") && !info_room.equals("") && !info_room.isEmpty()) {
                rlayInfoRoom.setVisibility(View.VISIBLE);

                LinearLayout llInfoRoom = (LinearLayout) findViewById(R.id.layInfoRoom);

                LinearLayout.LayoutParams lpEntry = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // Uses the same entry format and row building as the tour section above.
                String arr_entries[]  = info_room.split("\\|");
                TextView[] txtEntries = new TextView[arr_entries.length];

                for(int i=0; i<arr_entries.length; i++) {
                    final String arr_items[] = arr_entries[i].split("\\$");

                    txtEntries[i] = new TextView(GnwdDetail.this);
                    txtEntries[i].setLayoutParams(lpEntry);

                    if(arr_items.length > 2) {
                        txtEntries[i].setText("\u318d"+arr_items[0]+" : "+arr_items[2]);
                    } else {
                        txtEntries[i].setText("\u318d"+arr_items[0]);
                    }
                    txtEntries[i].setTextColor(Color.parseColor("#64B5F6"));
                    txtEntries[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

                    txtEntries[i].setSingleLine(true);
                    txtEntries[i].setEllipsize(TextUtils.TruncateAt.END);

                    txtEntries[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(arr_items.length > 1) {
                                Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
                                tmpIntent.setData(Uri.parse(arr_items[1]));
                                startActivity(tmpIntent);
                            }
                        }
                    });

                    llInfoRoom.addView(txtEntries[i]);
                }

            } else {
                rlayInfoRoom.setVisibility(View.GONE);
            }

            RelativeLayout rlayInfoFood = (RelativeLayout) findViewById(R.id.rlayInfoFood);
            if (!info_food.equals("null") && !info_food.equals("") && !info_food.isEmpty()) {
                rlayInfoFood.setVisibility(View.VISIBLE);

                LinearLayout llayInfoFood = (LinearLayout) findViewById(R.id.layInfoFood);

                LinearLayout.LayoutParams lpEntry = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // Uses the same entry format and row building as the tour section above.
                String arr_entries[]  = info_food.split("\\|");
                TextView[] txtEntries = new TextView[arr_entries.length];

                for(int i=0; i<arr_entries.length; i++) {
                    final String arr_items[] = arr_entries[i].split("\\$");

                    txtEntries[i] = new TextView(GnwdDetail.this);
                    txtEntries[i].setLayoutParams(lpEntry);

                    if(arr_items.length > 2) {
                        txtEntries[i].setText("\u318d"+arr_items[0]+" : "+arr_items[2]);
                    } else {
                        txtEntries[i].setText("\u318d"+arr_items[0]);
                    }
                    txtEntries[i].setTextColor(Color.parseColor("#64B5F6"));
                    txtEntries[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

                    txtEntries[i].setSingleLine(true);
                    txtEntries[i].setEllipsize(TextUtils.TruncateAt.END);

                    txtEntries[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(arr_items.length > 1) {
                                Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
                                tmpIntent.setData(Uri.parse(arr_items[1]));
                                startActivity(tmpIntent);
                            }
                        }
                    });

                    llayInfoFood.addView(txtEntries[i]);
                }

            } else {
                rlayInfoFood.setVisibility(View.GONE);
            }

            // Shows fest_id, the id from the response, or 1 when the load failed before reading
            // it.
            textFestNo.setText("겨울축제 #" + String.valueOf(fest_id));

            // A failed load leaves the title empty and is kept out of the reading history.
            if (!fest_title.isEmpty()) {
                saveFestReadList();
            }
            // Returns the scroll view to the top, so a reload does not keep the previous scroll
            // position.
            Scrollbody.fullScroll(View.FOCUS_UP);
        }


    }

    /**
     * Fetches img_main_url as the field stands when the task runs, not when the task was started,
     * and ignores the execute arguments. On any IOException the result is null, and the image view
     * is cleared.
     */
    public class LoadPhotoMainFromURL extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... args) {
            try (InputStream in = new URL(img_main_url).openConnection().getInputStream()) {
                Bitmap tmpBmp = BitmapFactory.decodeStream(in);

                SharedPreferences sp = getSharedPreferences("myPref",MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // The URL is stored as "FestBackimg" once its stream opens, even if decoding then
                // returns null.
                editor.putString("FestBackimg",img_main_url);
                editor.commit();

                return tmpBmp;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap image) {
            super.onPostExecute(image);

            ivImageMain.setImageBitmap(image);

        }
    }

    /**
     * Works like LoadPhotoMainFromURL for img_etc1_url, without storing the URL.
     */
    public class LoadPhotoEtc1FromURL extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... args) {
            try (InputStream in = new URL(img_etc1_url).openConnection().getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap image) {
            super.onPostExecute(image);

            ivImageEtc1.setImageBitmap(image);

        }
    }

    /**
     * Works like LoadPhotoMainFromURL for img_etc2_url, without storing the URL.
     */
    public class LoadPhotoEtc2FromURL extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... args) {
            try (InputStream in = new URL(img_etc2_url).openConnection().getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap image) {
            super.onPostExecute(image);

            ivImageEtc2.setImageBitmap(image);

        }
    }

    /**
     * Works like LoadPhotoMainFromURL for img_etc3_url, without storing the URL.
     */
    public class LoadPhotoEtc3FromURL extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... args) {
            try (InputStream in = new URL(img_etc3_url).openConnection().getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap image) {
            super.onPostExecute(image);

            ivImageEtc3.setImageBitmap(image);

        }
    }

    /**
     * Shows msgstr in the custom_toast layout, centered, for the short duration. showMsgLong
     * differs only in using the long duration.
     */
    private void showMsg(String msgstr){

        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.toast_layout_root));

        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(msgstr);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    private void showMsgLong(String msgstr){

        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.toast_layout_root));

        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(msgstr);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * The default onBackPressed already finishes the activity. After it, a detail opened from a
     * push or deep link starts the main screen with CLEAR_TOP, as the back button does.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();

        if(isLoadFromSNS) {
            Intent mi = new Intent(GnwdDetail.this, GnwdMain.class);
            mi.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mi);
        }

        finish();
    }

    @Override
    protected void onResume() {
        try {
            trimCache(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        try {
            trimCache(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Deletes the app's whole cache directory, the directory itself included. Every exception is
     * swallowed, so callers never see a failure.
     */
    public static void trimCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Works depth first: files are deleted directly, and each directory after all its children.
     * The first child that cannot be deleted stops the walk and returns false, leaving the rest in
     * place.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory())
        {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++)
            {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success)
                {
                    return false;
                }
            }
        }
        // The directory is now empty so delete it
        return dir.delete();
    }

    /** False, with no media scan, when the file could not be written. */
    private boolean storeImage(Bitmap image) {
        File pictureFile = getOutputMediaFile();
        if (pictureFile == null) {
            return false;
        }
        try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
            // PNG is lossless, so the quality value 90 is ignored. A false return from compress is
            // treated like an I/O error.
            if (!image.compress(Bitmap.CompressFormat.PNG, 90, fos)) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }

        // The scan makes the file show up in gallery apps. It runs asynchronously, so true is
        // returned before the scan finishes.
        MediaScannerConnection.scanFile(this,
                new String[] { pictureFile.getPath() }, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
        return true;
    }

    /**
     * Returns a new file in the 겨울축제 subfolder of the public Pictures folder, creating the
     * subfolder if needed. It returns null only when the subfolder cannot be created.
     */
    private File getOutputMediaFile(){
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "겨울축제");

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(Calendar.getInstance().getTime());
        File mediaFile;
        // Names use a timestamp to the second, so two saves within one second get the same path,
        // and the second write replaces the first file.
        String mImageName="Gimg_"+ timeStamp +".png";
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);
        return mediaFile;
    }

    /**
     * Each call starts a fresh load; isLoaded() in the save flow turns true only after one
     * finishes.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Renders a view into a new bitmap of the given width and height: first its background
     * drawable, or white when it has none, then the view itself.
     */
    public static Bitmap getBitmapFromView(View view, int height, int width) {
        float scale = (float)height/(float)height;
        Bitmap returnedBitmap = Bitmap.createBitmap((int)((scale*width)),(int)(scale*height), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable =view.getBackground();
        if (bgDrawable!=null)
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        else
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        canvas.save();
        canvas.scale(scale,scale);
        // draw the view on the canvas
        view.draw(canvas);
        canvas.restore();
        //return the bitmap
        return returnedBitmap;
    }

    /**
     * Binds each asset view to the ad and fills the text views. setNativeAd comes last, after all
     * the asset views have been registered.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        // Images that the media view adds get adjustViewBounds, so they keep their aspect ratio
        // within the layout's limits.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    imageView.setAdjustViewBounds(true);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });

        //SET views
        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        //The headline is guaranteed to be in every UnifiedNativeAd.
        String txtTitle = nativeAd.getHeadline().replaceAll(".(?!$)", "$0\u200B");
        ((TextView)adView.getHeadlineView()).setText(txtTitle);
        ((TextView)adView.getHeadlineView()).setEllipsize(TextUtils.TruncateAt.END);

        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        //These assets aren't guaranteed to be in every UnifiedNativeAd, so its
        //important to check before trying to display them.
        if (nativeAd.getBody() == null) {
            // A missing body keeps its space (INVISIBLE), while a missing advertiser below is
            // removed (GONE).
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());

            String txtbody = nativeAd.getBody().replaceAll(".(?!$)", "$0\u200B");
            ((TextView) adView.getBodyView()).setText(txtbody);
            ((TextView) adView.getBodyView()).setEllipsize(TextUtils.TruncateAt.END);
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        nativeAd.getMediaContent();

        // icon, price and rating are never shown
        adView.getIconView().setVisibility(View.GONE);
        adView.getPriceView().setVisibility(View.GONE);
        adView.getStarRatingView().setVisibility(View.GONE);

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        //finally...
        adView.setNativeAd(nativeAd);

    }

    /**
     * Loads one native ad and, on success, replaces the content of frameAdsHolder with it. A
     * failure is ignored, so the holder keeps whatever it showed before.
     */
    private void refreshAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-0000000000000000/1111111111");
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            // OnUnifiedNativeAdLoadedListener implementation.
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // The previous ad is destroyed before the field is replaced, so the replaced ad's
                // resources are released.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;
                FrameLayout frameLayout = findViewById(R.id.frameAdsHolder);
                UnifiedNativeAdView adView =
                        (UnifiedNativeAdView) getLayoutInflater()
                                .inflate(R.layout.ad_unified_detail, null);
                populateUnifiedNativeAdView(unifiedNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);

            }
        });

        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

}
