/*
 * Runs a festival list screen: it fetches records as a JSON array with Volley, turns each into a
 * BestGeul and shows them through a CardAdapter in a RecyclerView. The filter lives in the
 * "myPref" preferences as festBySearch (mode), festByArea (region) and festByText; each control
 * writes these keys, commits, calls setBySearchText to relabel the banner and then loads, and
 * loadData reads the same keys to build the query. firebaseTopicProc and the settings dialog keep
 * push-topic subscriptions in line with stored choices. Popups and viewSearchedData open
 * GnwdDetail with the festival number, and a native ad loads only after the first-run notice is
 * accepted.
 */
package com.garrirex.festivalwinter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.garrirex.festivalwinter.adapter.CardAdapter;
import com.garrirex.festivalwinter.app.AppController;
import com.garrirex.festivalwinter.model.BestGeul;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The filter is not held in fields but in the "myPref" keys, so every handler must commit before
 * calling setBySearchText or loading, because both read the stored values rather than anything
 * passed to them.
 */
public class GnwdMain extends Activity {

    private static final String TAG = GnwdMain.class.getSimpleName();
    /**
     * Static and shared across instances. loadData clears it on every response or error and
     * refills it on success, and viewSearchedData indexes it by adapter position.
     */
    public static List<Object> geulLists = new ArrayList<Object>();
    /**
     * Base request address; loadData appends &srtgbn, &srtare and &srt after the query it already
     * carries.
     */
    private static final String url = "https://festival.example/calgrp/gfestwin2.php?cnt=100";
    /**
     * At most one progress dialog is referenced here; hidePDialog dismisses it and nulls the
     * field, so a later call finds nothing to dismiss.
     */
    private ProgressDialog pDialog;
    /**
     * Null until the first successful response, then replaced by a new CardAdapter on each
     * success; the error path only notifies whatever adapter is current.
     */
    private RecyclerView.Adapter adapter;
    
    /**
     * Set by the first back press and cleared by mRunnable 2000 ms later; onBackPressed only
     * leaves the screen while it is still true.
     */
    private boolean doubleBackToExitPressedOnce;
    private Handler mHandler = new Handler();
    /**
     * Posted on mHandler by onBackPressed so the two-press exit window closes after two seconds.
     */
    private final Runnable mRunnable = new Runnable() {
        public void run() {
            doubleBackToExitPressedOnce = false;
        }
    };

    private RecyclerView recyclerView;
    private ListView listView;
    private RecyclerView.LayoutManager layoutManager;

    private LinearLayout layBySearch;
    private Button btnBySearch;
    private Button btnFavorpop;

    private EditText edtByText;
    private TextView txtByAreaGroup;

    private TextView txtByDday;

    //Fest Favor
    private static ArrayList<Integer> festFaverListNo = new ArrayList<Integer>();
    /**
     * Parallel to festFaverListNo: slot i holds the name of the festival whose number sits at slot
     * i. Both lists are static, cleared and refilled by initFestFavorList each time the favorites
     * popup opens, and a number of 0 marks an empty slot.
     */
    private static ArrayList<String> festFaverListName = new ArrayList<String>();
    private TextView btnReadpop;

    //Fest Read
    private static ArrayList<Integer> festReadListNo = new ArrayList<Integer>();
    /**
     * Same layout as the favorites lists, filled by initFestReadList from the FestReadNo and
     * FestReadNm keys for the read-history popup.
     */
    private static ArrayList<String> festReadListName = new ArrayList<String>();

    /**
     * The ad currently shown; kept so refreshAd's listener can destroy it when a newer ad arrives.
     */
    private UnifiedNativeAd nativeAd;

    /**
     * Builds the screen and wires every control, then resets the search mode and text to defaults,
     * keeping the stored region unless a push intent overrides it, relabels the banner and starts
     * the first load. The notice dialog, the topic sync and the load all start from here without
     * waiting for one another.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gnwd_main);

        //구글애드몹 초기화
        MobileAds.initialize(this
                , new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) { }
                }
        );

        //애드몹 초기 (최초 사용자 동의확인 메시지)
        SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
        // AppGrantAgree stays 0 until the notice's positive button is pressed, so the notice comes
        // back on every launch until then, and the ad request waits for that press.
        if (pref.getInt("AppGrantAgree", 0) == 0) {
            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View dialogView = inflater.inflate(R.layout.gnwd_grantinfo_dialog, (ViewGroup) findViewById(R.id.layout_root));
            AlertDialog.Builder quitDialog = new AlertDialog.Builder(this);

            quitDialog.setIcon(R.drawable.ic_launcher);
            quitDialog.setTitle("겨울축제 접근권한 안내");
            quitDialog.setView(dialogView);
            quitDialog.setPositiveButton("다음", new DialogInterface.OnClickListener() {
                // 승인 버튼 누를 때
                public void onClick(DialogInterface dlg, int sumthin) {
                    // App Grant Agree
                    SharedPreferences pref2 = getSharedPreferences("myPref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref2.edit();
                    editor.putInt("AppGrantAgree", 1);
                    // Committed synchronously before refreshAd starts the ad request; later
                    // launches find 1, skip the dialog and call refreshAd directly.
                    editor.commit();

                    refreshAd();

                }
            });
            // Declining closes this activity without storing anything, so the notice shows again
            // on the next launch.
            quitDialog.setNegativeButton("앱 종료", new DialogInterface.OnClickListener() {
                // 취소 버튼 누를 때
                public void onClick(DialogInterface arg0, int arg1) {
                    finish();

                    Context context = getApplicationContext();
                    Toast toast = Toast.makeText(context, "앱을 종료 하였습니다.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            });

            AlertDialog ad = quitDialog.create();
            // Not cancelable, so back presses and outside taps cannot close it; one of the two
            // buttons has to be chosen.
            ad.setCancelable(false);
            ad.show();

        } else {
            //애드몹 초기
            refreshAd();

        }

        //개인 정보 보호 방침 페이지
        ImageView btnPrivacyInfo = (ImageView) findViewById (R.id.btnPrivacyInfo);
        // Hands the page address and title to GnwdWeb through the goWebUrl and goWebTitle prefs
        // rather than intent extras, committing them before the activity is started.
        btnPrivacyInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick (View v) {
                SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("goWebUrl", "https://festival.example/policy/festivalwinter.php");
                editor.putString("goWebTitle", "개인정보처리방침");
                editor.commit();

                Intent intent = new Intent(GnwdMain.this, GnwdWeb.class);
                startActivity(intent);

            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Tells the RecyclerView that adapter changes do not change its own size, so it can skip
        // re-measuring itself on updates.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        layBySearch = (LinearLayout) findViewById(R.id.layBySearch);
        edtByText = (EditText) findViewById(R.id.edtByText);
        TextView txtByTitleDesc = (TextView) findViewById(R.id.txtByTitleDesc);
        // Text search in mode 4: any text of one or more characters is accepted, while an empty
        // field only shows a toast and leaves the stored filter and the list unchanged.
        txtByTitleDesc.setOnClickListener(new View.OnClickListener() {
            public void onClick (View v) {
                //검색 Edit 에 언어 입력 값 넘기는 처리
                if (edtByText.getText().toString().length() < 1) {
                    showMsg("찾을단어는 한 글자 이상 입력하세요.");
                } else {
                    SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("festBySearch", 4);
                    editor.putString("festByText", edtByText.getText().toString());
                    editor.commit();
                    // setBySearchText and runLoadData both read the prefs, so the commit has to
                    // come first; the panel is hidden before the delayed load begins.
                    setBySearchText();
                    layBySearch.setVisibility(View.GONE);

                    runLoadData();

                }
            }
        });

        // Only the keyboard's search action runs a search; any other action shows a hint toast and
        // returns false so the framework handles it as usual.
        edtByText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction (TextView tv, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
                    }
                    // Reuses the mode 4 click path, so the one-character check, the pref writes
                    // and the load stay in a single place.
                    txtByTitleDesc.performClick();

                    return true;
                } else {
                    Context context = getApplicationContext();
                    Toast toast = Toast.makeText(context, "검색 버튼을 누르세요.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 120);
                    toast.show();

                }
                return false;
            }
        });

        TextView txtByArea = (TextView) findViewById(R.id.txtByArea);
        // Same flow as the text search but stores mode 8, which setBySearchText labels as a region
        // search; searchAreaByText writes the same mode.
        txtByArea.setOnClickListener(new View.OnClickListener() {
            public void onClick (View v) {
                //검색 Edit 에 언어 입력 값 넘기는 처리
                if (edtByText.getText().toString().length() < 1) {
                    showMsg("찾을단어는 한 글자 이상 입력하세요.");
                } else {
                    SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("festBySearch", 8);
                    editor.putString("festByText", edtByText.getText().toString());
                    editor.commit();
                    setBySearchText();
                    layBySearch.setVisibility(View.GONE);

                    runLoadData();

                }
            }
        });

        TextView txtByAddr = (TextView) findViewById(R.id.txtByAddr);
        // Mode 9, labelled as an address search by setBySearchText, with the same empty-text
        // check.
        txtByAddr.setOnClickListener(new View.OnClickListener() {
            public void onClick (View v) {
                //검색 Edit 에 언어 입력 값 넘기는 처리
                if (edtByText.getText().toString().length() < 1) {
                    showMsg("찾을단어는 한 글자 이상 입력하세요.");
                } else {
                    SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("festBySearch", 9);
                    editor.putString("festByText", edtByText.getText().toString());
                    editor.commit();
                    setBySearchText();
                    layBySearch.setVisibility(View.GONE);

                    runLoadData();

                }
            }
        });

        TextView txtByTag = (TextView) findViewById(R.id.txtByTag);
        // Mode 10, labelled as a tag search by setBySearchText, with the same empty-text check.
        txtByTag.setOnClickListener(new View.OnClickListener() {
            public void onClick (View v) {
                //검색 Edit 에 언어 입력 값 넘기는 처리
                if (edtByText.getText().toString().length() < 1) {
                    showMsg("찾을단어는 한 글자 이상 입력하세요.");
                } else {
                    SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("festBySearch", 10);
                    editor.putString("festByText", edtByText.getText().toString());
                    editor.commit();
                    setBySearchText();
                    layBySearch.setVisibility(View.GONE);

                    runLoadData();

                }
            }
        });

        TextView btnTitle = (TextView) findViewById(R.id.btnTitle);
        // Resets to the default list: mode 1, empty text and region 1, which setBySearchText shows
        // with the nationwide label. Unlike txtByAll it also clears the region.
        btnTitle.setOnClickListener(new View.OnClickListener() {
            public void onClick (View v) {
                SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("festBySearch", 1);
                editor.putString("festByText", "");
                editor.putInt("festByArea", 1);
                editor.commit();

                setBySearchText();
                layBySearch.setVisibility(View.GONE);

                runLoadData();
            }
        });

        TextView txtByAll = (TextView) findViewById(R.id.txtByAll);
        // Mode 1 with the text cleared but the stored region kept, so the latest list stays
        // limited to whatever region was chosen.
        txtByAll.setOnClickListener(new View.OnClickListener() {
            public void onClick (View v) {
                SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("festBySearch", 1);
                editor.putString("festByText", "");
                editor.commit();

                setBySearchText();
                layBySearch.setVisibility(View.GONE);

                runLoadData();
            }
        });

        TextView txtByFestOn = (TextView) findViewById(R.id.txtByFestOn);
        // Mode 7 with no text; searchFestOnByText writes the same state but also shows a toast.
        txtByFestOn.setOnClickListener(new View.OnClickListener() {
            public void onClick (View v) {
                SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("festBySearch", 7);
                editor.putString("festByText", "");
                editor.commit();

                setBySearchText();
                layBySearch.setVisibility(View.GONE);

                runLoadData();
            }
        });

        TextView txtByLike = (TextView) findViewById(R.id.txtByLike);
        // Mode 6 with the text cleared, labelled as the popular list by setBySearchText.
        txtByLike.setOnClickListener(new View.OnClickListener() {
            public void onClick (View v) {
                SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("festBySearch", 6);
                editor.putString("festByText", "");
                editor.commit();

                setBySearchText();
                layBySearch.setVisibility(View.GONE);

                runLoadData();
            }
        });

        TextView txtByRandom = (TextView) findViewById(R.id.txtByRandom);
        // Mode 5 with the text cleared, labelled as the random list by setBySearchText.
        txtByRandom.setOnClickListener(new View.OnClickListener() {
            public void onClick (View v) {
                SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("festBySearch", 5);
                editor.putString("festByText", "");
                editor.commit();

                setBySearchText();
                layBySearch.setVisibility(View.GONE);

                runLoadData();
            }
        });

        //검색조건
        btnBySearch = (Button) findViewById(R.id.btnBySearch);
        // Only toggles the filter panel; every filter action hides the panel again itself.
        btnBySearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (layBySearch.getVisibility() == View.GONE) {
                    layBySearch.setVisibility(View.VISIBLE);
                } else {
                    layBySearch.setVisibility(View.GONE);
                }

            }
        });

        //즐겨찾기 팝업메뉴
        btnFavorpop = (Button) findViewById(R.id.btnFavorpop);
        // The favorites are reloaded from prefs on every open, so the menu always reflects the
        // current FestFavNo keys.
        btnFavorpop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                initFestFavorList();
                PopupMenu popup = new PopupMenu(GnwdMain.this, btnFavorpop);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.gallery_popup_menu, popup.getMenu());
                // The inflated menu is cleared at once and rebuilt from the lists, so only the
                // inflater setup is kept.
                popup.getMenu().clear();

                // Empty means either no slots at all, when FAVOR_MAX_CNT is 0, or a first slot
                // holding 0; either way a single placeholder item with id 1 is shown.
                if (festFaverListNo.size() == 0) {
                    popup.getMenu().add(0, 1, 0, "즐겨찾기 축제가 없습니다.");
                }
                else if (festFaverListNo.get(0) == 0) {
                    popup.getMenu().add(0, 1, 0, "즐겨찾기 축제가 없습니다.");
                } else {
                    // Slots are read in order and the first 0 ends the menu, so favorites are
                    // expected packed from slot 0. Each item's id is its slot index, which the
                    // click handler uses to look up the number; slots 12, 34, 0 give two items
                    // with ids 0 and 1.
                    for (int i = 0; i < festFaverListNo.size(); i++) {
                        if (festFaverListNo.get(i) == 0) {
                            break;
                        }
                        popup.getMenu().add(0, i, i, festFaverListName.get(i));
                    }
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The same check keeps the placeholder item from acting: with slot 0
                        // holding 0 nothing happens, otherwise the item id is a valid slot index.
                        if (festFaverListNo.size() > 0) {
                            if (festFaverListNo.get(0) > 0) {
                                SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
                                SharedPreferences.Editor editor = pref.edit();
                                editor.putInt("Festid", festFaverListNo.get(item.getItemId()));
                                editor.commit();

                                Intent intent = new Intent(GnwdMain.this, GnwdDetail.class);
                                // CLEAR_TOP with SINGLE_TOP reuses a GnwdDetail already on the
                                // back stack instead of stacking another one on top.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("Source", 1);
                                intent.putExtra("_id", Long.valueOf(festFaverListNo.get(item.getItemId())));    //축제 메인번호
                                startActivity(intent);
                            }
                        }
                        return true;
                    }
                });

                popup.show();

            }
        });


        //읽은 글 팝업메뉴
        btnReadpop = (TextView) findViewById(R.id.btnReadpop);
        // Mirrors the favorites popup, using the read-history lists and READ_MAX_CNT slots; item
        // ids are slot indexes in the same way.
        btnReadpop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                initFestReadList();
                PopupMenu popup = new PopupMenu(GnwdMain.this, btnReadpop);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.gallery_popup_menu, popup.getMenu());
                popup.getMenu().clear();

                if (festReadListNo.size() == 0) {
                    popup.getMenu().add(0, 1, 0, "읽은 축제가 없습니다.");
                }
                else if (festReadListNo.get(0) == 0) {
                    popup.getMenu().add(0, 1, 0, "읽은 축제가 없습니다.");
                } else {
                    for (int i = 0; i < festReadListNo.size(); i++) {
                        if (festReadListNo.get(i) == 0) {
                            break;
                        }
                        popup.getMenu().add(0, i, i, festReadListName.get(i));
                    }
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (festReadListNo.size() > 0) {
                            // As with favorites, the placeholder item does nothing because slot 0
                            // holds 0.
                            if (festReadListNo.get(0) > 0) {
                                SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
                                SharedPreferences.Editor editor = pref.edit();
                                editor.putInt("Festid", festReadListNo.get(item.getItemId()));
                                editor.commit();

                                Intent intent = new Intent(GnwdMain.this, GnwdDetail.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("Source", 1);
                                intent.putExtra("_id", Long.valueOf(festReadListNo.get(item.getItemId())));    //축제 메인번호
                                startActivity(intent);
                            }
                        }
                        return true;
                    }
                });

                popup.show();

            }
        });

        //배너지역
        txtByAreaGroup = (TextView) findViewById(R.id.txtByAreaGroup);
        // Region popup: item ids 0 to 6 follow the order in which the region names are added
        // below.
        txtByAreaGroup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(GnwdMain.this, txtByAreaGroup);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.gallery_popup_menu, popup.getMenu());
                popup.getMenu().clear();

                popup.getMenu().add(0, 0, 0,  "전국");
                popup.getMenu().add(0, 1, 1,  "수도권ㆍ서울/경기/인천 ..");
                popup.getMenu().add(0, 2, 2,  "강원도ㆍ춘천/원주/강릉/속초 ..");
                popup.getMenu().add(0, 3, 3,  "충청도ㆍ대전/세종/충북/충남 ..");
                popup.getMenu().add(0, 4, 4,  "전라도ㆍ광주/전주/전북/전남 ..");
                popup.getMenu().add(0, 5, 5,  "경상도ㆍ부산/대구/경북/경남 ..");
                popup.getMenu().add(0, 6, 6,  "제주도ㆍ제주시/서귀포시");

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        // Stores id + 1, so ids 0..6 become region codes 1..7; the fourth item (id
                        // 3) stores 4, which setBySearchText shows as 충청도. Mode and text are left
                        // as they are, so the region narrows whatever list is current.
                        editor.putInt("festByArea", item.getItemId() + 1);
                        editor.commit();

                        setBySearchText();
                        layBySearch.setVisibility(View.GONE);

                        runLoadData();

                        return true;
                    }
                });

                popup.show();

            }
        });

        //축제 D-DAY 설정값
        txtByDday = (TextView) findViewById(R.id.txtByDday);
        // D-day popup: the chosen day count is stored as a negative number in festByText together
        // with mode 13.
        txtByDday.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(GnwdMain.this, txtByDday);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.gallery_popup_menu, popup.getMenu());
                popup.getMenu().clear();
                popup.getMenu().add(0, 0, 0,  "D -  1 일");
                popup.getMenu().add(0, 1, 1,  "D -  3 일");
                popup.getMenu().add(0, 2, 2,  "D -  7 일");
                popup.getMenu().add(0, 3, 3,  "D - 14 일");
                popup.getMenu().add(0, 4, 4,  "D - 30 일");

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Maps ids 0..4 to -1, -3, -7, -14 and -30; dVal stays 0 only for an id
                        // outside that range.
                        int dVal = 0;
                        if (item.getItemId() == 0) {
                            dVal = -1;
                        }
                        else if (item.getItemId() == 1) {
                            dVal = -3;
                        }
                        else if (item.getItemId() == 2) {
                            dVal = -7;
                        }
                        else if (item.getItemId() == 3) {
                            dVal = -14;
                        }
                        else if (item.getItemId() == 4) {
                            dVal = -30;
                        }

                        SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        // Mode 13 with text "-14", for example, labels the banner "D-14 축제" and
                        // sends srt=-14, because URLEncoder leaves the minus sign unchanged.
                        editor.putInt("festBySearch", 13);
                        editor.putString("festByText", String.valueOf(dVal));
                        editor.commit();

                        setBySearchText();
                        layBySearch.setVisibility(View.GONE);

                        runLoadData();

                        return true;
                    }
                });

                popup.show();

            }
        });

        //Firebase New
        firebaseTopicProc();

        // Settings dialog: shows the stored notice, region and image choices as radio buttons plus
        // the last push message, and on confirm writes them back and changes the topic
        // subscriptions to match.
        Button settingBtn = (Button) findViewById(R.id.btn_main_top_setting);
        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                //AlertDialog 생성자 설정
                LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View dialogView = inflater.inflate(R.layout.gnwd_setting_dialog, (ViewGroup) findViewById(R.id.layout_root));
                final RadioGroup radioGroupPushAlarm = (RadioGroup) dialogView.findViewById(R.id.radioGroupPushAlarm);
                final RadioGroup radioGroupAreaPushAlarm = (RadioGroup) dialogView.findViewById(R.id.radioGroupAreaPushAlarm);
                TextView txtDisp = (TextView) dialogView.findViewById(R.id.titledata);

                //Push Alarm Setting (On/Off)
                SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
                // Missing keys read as notices on and region index 1, matching the defaults
                // firebaseTopicProc applies.
                int pushAlarm = pref.getInt("winfnoti_Push", 1);
                if (pushAlarm == 1) {
                    RadioButton rdo = (RadioButton) radioGroupPushAlarm.getChildAt(0);
                    rdo.setChecked(true);
                } else {
                    RadioButton rdo = (RadioButton) radioGroupPushAlarm.getChildAt(1);
                    rdo.setChecked(true);
                }

                //Push Alarm Setting (전국/수도권..)
                int pushAreaAlarm = pref.getInt("winfarea_Push", 1);
                // The stored index is used directly as the child position in
                // radioGroupAreaPushAlarm, so it must be a valid child index; 0 is the off choice
                // and 1..7 are the topics handled in the confirm switch.
                RadioButton rdo = (RadioButton) radioGroupAreaPushAlarm.getChildAt(pushAreaAlarm);
                rdo.setChecked(true);

                //image 다운로드 설정 (항상/Wifi 연결시)
                RadioGroup radioGroupDispConn = (RadioGroup) dialogView.findViewById(R.id.radioGroupDispConn);
                // Stored values 0 and 1 select the radio at the same position; 2 and any other
                // value select the third radio.
                int dispPhotoType = pref.getInt("DispPhotoType", 0);
                if (dispPhotoType == 0) {
                    RadioButton rdoConn = (RadioButton) radioGroupDispConn.getChildAt(0);
                    rdoConn.setChecked(true);

                } else if (dispPhotoType == 1) {
                    RadioButton rdoConn = (RadioButton) radioGroupDispConn.getChildAt(1);
                    rdoConn.setChecked(true);

                } else {
                    RadioButton rdoConn = (RadioButton) radioGroupDispConn.getChildAt(2);
                    rdoConn.setChecked(true);

                }

                //최근 푸시메시지 내용
                String lastPushMsg = pref.getString("lastPushMsg", "알림이 없습니다.");
                txtDisp.setText(lastPushMsg);


                // The neutral button is added further down only when a positive push number is
                // stored, so it is attached to this builder before create() is called.
                AlertDialog.Builder quitDialog = new AlertDialog.Builder(GnwdMain.this);
                quitDialog.setIcon(R.drawable.settings24);
                quitDialog.setTitle("설정");
                quitDialog.setView(dialogView);
                quitDialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    // 확인 버튼 클릭시 설정
                    public void onClick(DialogInterface dialog, int whichButton) {

                        String strMsg = "";

                        //Preference Push 알림 설정값 가져오기
                        SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();

                        //Firebase New
                        int idx;
                        // Radio position 0 means notices on: it subscribes to winfnoti and stores
                        // 1, while any other position unsubscribes and stores 0.
                        if (radioGroupPushAlarm.indexOfChild(radioGroupPushAlarm.findViewById(radioGroupPushAlarm.getCheckedRadioButtonId())) == 0) {
                            FirebaseMessaging.getInstance().subscribeToTopic("winfnoti");
                            editor.putInt("winfnoti_Push", 1);
                            strMsg += "공지사항 알림 허용 / ";
                        } else {
                            FirebaseMessaging.getInstance().unsubscribeFromTopic("winfnoti");
                            editor.putInt("winfnoti_Push", 0);
                            strMsg += "공지사항 알림 차단 / ";
                        }

                        //Firebase New Area
                        idx = radioGroupAreaPushAlarm.indexOfChild(radioGroupAreaPushAlarm.findViewById(radioGroupAreaPushAlarm.getCheckedRadioButtonId()));

                        // The raw radio position is stored before the switch, so the dialog
                        // reopens with the same radio checked.
                        editor.putInt("winfarea_Push", idx);
                        // Each case leaves at most one region topic subscribed: position 0
                        // unsubscribes all seven, and positions 1..7 drop the other six and
                        // subscribe winfarea, winfsudo, winfgang, winfchun, winfjeon, winfgyeo or
                        // winfjeju in that order.
                        switch (idx) {
                            case 0:
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfarea");  //전국
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfsudo");  //수도권
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfgang");  //강원도
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfchun");  //충청도
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfjeon");  //전라도
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfgyeo");  //경상도
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfjeju");  //제주도
                                strMsg += "지역축제 알림 차단 / ";
                                break;
                            case 1:
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfsudo");
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfgang");
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfchun");
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfjeon");
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfgyeo");
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfjeju");
                                FirebaseMessaging.getInstance().subscribeToTopic("winfarea");
                                strMsg += "지역축제 전국 알림 / ";
                                break;
                            case 2:
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfarea");
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfgang");
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfchun");
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfjeon");
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfgyeo");
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfjeju");
                                FirebaseMessaging.getInstance().subscribeToTopic("winfsudo");
                                strMsg += "지역축제 수도권 알림 / ";
                                break;
                            case 3:
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfarea");
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfsudo");
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfchun");
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfjeon");
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfgyeo");
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfjeju");
                                FirebaseMessaging.getInstance().subscribeToTopic("winfgang");
                                strMsg += "지역축제 강원도 알림 / ";
                                break;
                            case 4:
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfarea");
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfsudo");
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfgang");
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfjeon");
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfgyeo");
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfjeju");
                                FirebaseMessaging.getInstance().subscribeToTopic("winfchun");
                                strMsg += "지역축제 충청도 알림 / ";
                                break;
                            case 5:
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfarea");
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfsudo");
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfgang");
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfchun");
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfgyeo");
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfjeju");
                                FirebaseMessaging.getInstance().subscribeToTopic("winfjeon");
                                strMsg += "지역축제 전라도 알림 / ";
                                break;
                            case 6:
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfarea");
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfsudo");
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfgang");
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfchun");
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfjeon");
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfjeju");
                                FirebaseMessaging.getInstance().subscribeToTopic("winfgyeo");
                                strMsg += "지역축제 경상도 알림 / ";
                                break;
                            case 7:
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfarea");
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfsudo");
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfgang");
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfchun");
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfjeon");
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfgyeo");
                                FirebaseMessaging.getInstance().subscribeToTopic("winfjeju");
                                strMsg += "지역축제 제주도 알림 / ";
                                break;
                            default:
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfarea");
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfsudo");
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfgang");
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfchun");
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfjeon");
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfgyeo");
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfjeju");
                                strMsg += "지역축제 알림 차단 / ";
                        } // end switch

                        //Firebase New 이미지 설정
                        if (radioGroupDispConn.indexOfChild(radioGroupDispConn.findViewById(radioGroupDispConn.getCheckedRadioButtonId())) == 0) {
                            // Radio positions 0, 1 and 2 become DispPhotoType 0, 1 and 2, each
                            // adding its own phrase to the summary text.
                            editor.putInt("DispPhotoType", 0);
                            strMsg += "항상 이미지 바로보기";
                        }
                        else if (radioGroupDispConn.indexOfChild(radioGroupDispConn.findViewById(radioGroupDispConn.getCheckedRadioButtonId())) == 1) {
                            editor.putInt("DispPhotoType", 1);
                            strMsg += "이미지 표시안함";
                        } else {
                            editor.putInt("DispPhotoType", 2);
                            strMsg += "Wi-Fi에서 이미지 바로보기";
                        }

                        //환경값 commit
                        editor.commit();

                        //메세지 팝업으로 설정 변경참조
                        showMsgLong(strMsg + "\n설정 되었습니다.");

                        try {
                            // Holds the thread running this click handler for 1200 ms after the
                            // summary toast has been queued.
                            Thread.sleep(1200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });

                //소식내용 보기 (가장 최근의 글)
                String lastPushNo = pref.getString("lastPushNo", "0");
                // The neutral button exists only when lastPushNo parses to a number above 0;
                // onCreate and onNewIntent store negative region pushes there, so those never add
                // it.
                if (lastPushNo.equals("0") == false) {
                    if (Integer.parseInt(lastPushNo) > 0) {
                        quitDialog.setNeutralButton("소식내용 보기", new DialogInterface.OnClickListener() {
                            // 중립 버튼 누를 때
                            public void onClick(DialogInterface arg0, int arg1) {
                                SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
                                String lastPushNo = pref.getString("lastPushNo", "0");

                                // The number is read again at click time rather than reused from
                                // when the dialog was built, and is passed both as the Festid pref
                                // and as the _id extra.
                                if (lastPushNo.equals("0") == false) {
                                    SharedPreferences.Editor editor = pref.edit();
                                    editor.putInt("Festid", Integer.parseInt(lastPushNo));
                                    editor.commit();

                                    Intent intent = new Intent(GnwdMain.this, GnwdDetail.class);
                                    intent.putExtra("Source", 1);
                                    intent.putExtra("_id", Long.parseLong(lastPushNo));    //축제 메인번호
                                    startActivity(intent);
                                }

                            }
                        });
                    }
                }

                // Cancelling writes nothing, so any radio changes made in the dialog are dropped.
                quitDialog.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    // 취소 버튼 누를 때
                    public void onClick(DialogInterface arg0, int arg1) {

                        Context context = getApplicationContext();
                        Toast toast = Toast.makeText(context, "취소 되었습니다.", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                });

                // Screen size in pixels, used after show() to stretch the dialog.
                Display display = getWindowManager().getDefaultDisplay();
                Point point = new Point();
                display.getSize(point);
                int width = point.x;
                int height = point.y;

                AlertDialog ad = quitDialog.create();
                ad.setCanceledOnTouchOutside(false);
                // Requested before show(), since window features must be set before the dialog's
                // content is created.
                ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
                ad.getWindow().getAttributes().gravity = Gravity.TOP;
                ad.show();
                // Width is the full screen and height is the screen minus 130 dp; at density 3.0
                // on a 2340 px tall screen that is 2340 - 390 = 1950 px. It is set after show() so
                // it applies to the window the dialog has already created.
                ad.getWindow().setLayout(width, height - (int) (130 * getResources().getDisplayMetrics().density));

            }
        });

        //사용자 클릭 횟수
        pref = getSharedPreferences("myPref", MODE_PRIVATE);
        // Counts launches of this activity in userClickCount; the increment is written by a commit
        // further down.
        int userClick = pref.getInt("userClickCount", 0) + 1;
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("userClickCount", userClick);
        //출력대상 디폴트값
        editor.putInt("festBySearch", 1);
        editor.putString("festByText", "");

        Intent intent = getIntent();
        if (intent != null) {
            // A push intent carries gno as a string; only a negative value is handled, and it must
            // parse as an integer.
            if (intent.hasExtra("gno")) {
                String gNo = intent.getStringExtra("gno");
                String Dmsg = intent.getStringExtra("msg");

                if (gNo != null) {
                    // gNo negative bring zone info
                    if (Integer.parseInt(gNo) < 0) {
                        // The absolute value is the region code: gno "-3" gives region 3, stored
                        // with mode 13 and text "-7", so the first load shows that region's D-7
                        // list. The raw gno and message also go to lastPushNo and lastPushMsg for
                        // the settings dialog.
                        int nZnCd = Integer.parseInt(gNo) * -1;

                        editor.putString("lastPushNo", gNo);
                        editor.putString("lastPushMsg", Dmsg);
                        editor.putInt("festByArea", nZnCd);
                        editor.putInt("festBySearch", 13);
                        editor.putString("festByText", String.valueOf(-7));
                        editor.commit();

                    }// end if (Integer.parseInt(gNo) < 0) {

                }
            }
        }

        // Commits the click count and the default filter; when the push branch has already
        // committed, everything was written there.
        editor.commit();


        // The banner is relabelled from the committed prefs before the first load reads the same
        // values.
        setBySearchText();

        loadData();

    }    // end of onCreat


    /**
     * Handles a push intent delivered to an instance that is already running: a negative gno
     * switches to that region's D-7 list exactly as onCreate does and reloads, while any other
     * value changes nothing.
     */
    @Override
    protected void onNewIntent (Intent intent) {
        if (intent==null) {
            return;
        }

        // 푸시로 전달된 지역 정보로 목록을 다시 불러온다.
        if (intent.hasExtra("gno") == false) {
            return;
        }
        String gNo = intent.getStringExtra("gno");
        if (gNo == null) {
            return;
        }

        // The message is optional here and defaults to empty text, whereas onCreate stores
        // whatever getStringExtra returns.
        String Dmsg = "";
        if (intent.hasExtra("msg")) {
            Dmsg = intent.getStringExtra("msg");
        }

        // gNo is non-null here after the early return; a value of 0 or more skips the reload.
        if (gNo != null) {
            // gNo negative bring zone info
            if (Integer.parseInt(gNo) < 0) {
                int nZnCd = Integer.parseInt(gNo) * -1;

                SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("lastPushNo", gNo);
                editor.putString("lastPushMsg", Dmsg);
                editor.putInt("festByArea", nZnCd);
                editor.putInt("festBySearch", 13);
                editor.putString("festByText", String.valueOf(-7));
                editor.commit();

                setBySearchText();

                loadData();
            }
        }

        super.onNewIntent(intent);

        // reuse this activity 가 아니라, 그 업무를 처리한 후 잔여 intent 데이터 지우기 사용.
        intent.replaceExtras(new Bundle());
        // After the filter is handled, the extras, action, data and flags are cleared so the same
        // push data in this intent object is not acted on again.
        intent.setAction("");
        intent.setData(null);
        intent.setFlags(0);

        return;
    }

    /**
     * Brings topic subscriptions in line with the stored settings. A missing winfnoti_Push, as on
     * first run, counts as on and is stored as 1; a missing winfarea_Push counts as 1, the
     * winfarea topic.
     */
    public void firebaseTopicProc() {
        //Firebase New
        SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        int pushAlarm = pref.getInt("winfnoti_Push", -1); //Push Alarm Setting (Toggle : 1/0)
        if ((pushAlarm == -1) || (pushAlarm == 1)) {
            FirebaseMessaging.getInstance().subscribeToTopic("winfnoti");
            editor.putInt("winfnoti_Push", 1);
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("winfnoti");
            editor.putInt("winfnoti_Push", 0);
        }
        editor.commit();

        //Firebase New Area
        int idx = pref.getInt("winfarea_Push", 1); //Push Alarm Setting (전국/수도권..)
        // Same mapping as the settings dialog: 0 unsubscribes all seven region topics and 1..7
        // keep exactly one subscribed.
        switch (idx) {
            case 0:
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfarea");  //전국
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfsudo");  //수도권
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfgang");  //강원도
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfchun");  //충청도
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfjeon");  //전라도
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfgyeo");  //경상도
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfjeju");  //제주도
                break;
            case 1:
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfsudo");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfgang");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfchun");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfjeon");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfgyeo");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfjeju");
                FirebaseMessaging.getInstance().subscribeToTopic("winfarea");
                break;
            case 2:
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfarea");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfgang");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfchun");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfjeon");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfgyeo");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfjeju");
                FirebaseMessaging.getInstance().subscribeToTopic("winfsudo");
                break;
            case 3:
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfarea");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfsudo");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfchun");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfjeon");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfgyeo");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfjeju");
                FirebaseMessaging.getInstance().subscribeToTopic("winfgang");
                break;
            case 4:
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfarea");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfsudo");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfgang");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfjeon");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfgyeo");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfjeju");
                FirebaseMessaging.getInstance().subscribeToTopic("winfchun");
                break;
            case 5:
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfarea");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfsudo");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfgang");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfchun");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfgyeo");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfjeju");
                FirebaseMessaging.getInstance().subscribeToTopic("winfjeon");
                break;
            case 6:
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfarea");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfsudo");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfgang");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfchun");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfjeon");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfjeju");
                FirebaseMessaging.getInstance().subscribeToTopic("winfgyeo");
                break;
            case 7:
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfarea");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfsudo");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfgang");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfchun");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfjeon");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfgyeo");
                FirebaseMessaging.getInstance().subscribeToTopic("winfjeju");
                break;
            default:
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfarea");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfsudo");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfgang");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfchun");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfjeon");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfgyeo");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("winfjeju");
                // Any value outside 0..7 drops every region topic and is rewritten as 0; a stored
                // 9, for example, is saved back as 0 below.
                idx = 0;
        } // end switch

        // A second editor stores the possibly normalised index; values 0..7 are written back
        // unchanged.
        SharedPreferences.Editor editor2 = pref.edit();
        editor2.putInt("winfarea_Push", idx);
        editor2.commit();

    }

    /**
     * Shows a new progress dialog, builds the query from the committed filter and queues a Volley
     * request. The dialog is dismissed on both success and error, and a dialog still open from an
     * earlier load is dismissed first.
     */
    public void loadData() {

        // Dismisses a dialog left by an earlier call whose response has not yet arrived, so the
        // field always refers to the newest dialog.
        hidePDialog();
        pDialog = new ProgressDialog(this);
        // Showing progress dialog before making http request
        pDialog.setMessage("응답을 기다리는 중...");
        pDialog.show();

        SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
        // Missing keys fall back to mode 1, region 1 and empty text, the same defaults
        // setBySearchText uses.
        int bySearch = pref.getInt("festBySearch", 1);
        int byArea = pref.getInt("festByArea", 1);
        String festByText = pref.getString("festByText", "");

        try {
            // Encodes the text as UTF-8 form data so spaces and non-ASCII text fit in the query;
            // "ice fest" becomes "ice+fest".
            festByText = URLEncoder.encode(festByText, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // With mode 4, region 1 and "ice fest" this yields url +
        // "&srtgbn=4&srtare=1&srt=ice+fest"; an empty text still sends "&srt=".
        String srcURL = url + "&srtgbn=" + String.valueOf(bySearch) + "&srtare=" + String.valueOf(byArea) + "&srt=" + festByText;

        // Creating volley request obj
        JsonArrayRequest festListReq = new JsonArrayRequest(srcURL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Dismiss the progress dialog
                        hidePDialog();

                        SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
                        // FestLike holds liked ids wrapped in bars, like "|12|34|"; a missing key
                        // means nothing is liked.
                        String sFestLike = pref.getString("FestLike", "||");

                        // The shared list is cleared here and on an error, so the previous
                        // results never stand for this request's.
                        geulLists.clear();
                        // Parsing json
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                // Only JSONException is caught per record, so a record with a
                                // missing key is skipped and the remaining records are still
                                // added.
                                JSONObject obj = response.getJSONObject(i);
                                BestGeul geul = new BestGeul();

                                // id, festgubun and likecnt arrive as strings and are parsed to
                                // int.
                                geul.setFest_id(Integer.parseInt(obj.getString("id")));
                                geul.setBlog_url(obj.getString("posturl"));
                                geul.setFest_topic(obj.getString("topic"));
                                geul.setFest_title(obj.getString("title"));
                                geul.setFest_desc(obj.getString("festdesc"));
                                geul.setFest_date(obj.getString("festdate"));
                                geul.setHome_url(obj.getString("homeurl"));
                                geul.setHome_url_view(obj.getString("homeurlview"));
                                geul.setFest_area(obj.getString("area"));
                                geul.setFest_addr(obj.getString("addr"));
                                geul.setFest_tel(obj.getString("tel"));
                                geul.setImg_main_url(obj.getString("imgmain"));
                                geul.setImg_etc1_url(obj.getString("imgetc1"));
                                geul.setImg_etc2_url(obj.getString("imgetc2"));
                                geul.setImg_etc3_url(obj.getString("imgetc3"));
                                geul.setFest_tag(obj.getString("festtag"));

                                geul.setInfo_tour(obj.getString("infotour"));
                                geul.setInfo_room(obj.getString("inforoom"));
                                geul.setInfo_food(obj.getString("infofood"));
                                geul.setFest_status(obj.getString("feststatus"));
                                geul.setFest_gubun(Integer.parseInt(obj.getString("festgubun")));
                                geul.setLike_cnt(Integer.parseInt(obj.getString("likecnt")));

                                // Searching for "|id|" instead of the bare id stops partial
                                // matches: in "|12|34|" id 34 is found and gets 1, while id 3
                                // looks for "|3|", is not found and gets -1.
                                int nLIdx = sFestLike.indexOf("|" + obj.getString("id") + "|");
                                if (nLIdx > -1) {
                                    geul.setLike_my(1);
                                } else {
                                    geul.setLike_my(-1);
                                }

                                // adding geul to geul list array
                                geulLists.add(geul);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // A fresh adapter over the refilled shared list is bound on each response;
                        // scrolling back to the top is requested separately below.
                        adapter = new CardAdapter(GnwdMain.this, geulLists);
                        recyclerView.setAdapter(adapter);

                        // An empty response, or one where every record failed to parse, shows the
                        // no-data toast.
                        if (adapter.getItemCount() < 1) {

                            showMsgNoData("검색된 자료가 없습니다");
                        }

                        //Thread 딜레이 발생지정후 Scroll
                        timerDelayRunForScroll(150);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the dialog closes and the list is emptied; notifying the current
                // adapter, when there is one, redraws it empty instead of keeping the previous
                // rows.
                hidePDialog();
                geulLists.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                showMsg("접속 오류가 발생하였습니다. 다시 시도하세요.");
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(festListReq);
    }


    /**
     * Calls firebaseTopicProc only when winfnoti_Push has never been stored; onCreate calls it
     * first, and it always stores 1 or 0, so by then this check normally finds a stored value.
     */
    @Override
    protected void onResume () {
        super.onResume();

        //Fiebase  최초설치후 최초 시작
        SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
        int pushAlarm = pref.getInt("winfnoti_Push", -1); //Push Alarm Setting (Toggle : 1/0)
        if (pushAlarm == -1) {
            firebaseTopicProc();
        }

    }

    /**
     * Posts a scroll to the first row after the given delay on a new Handler bound to the calling
     * thread's looper; loadData passes 150 ms so the scroll runs after the new adapter is set. Any
     * exception from the scroll is ignored.
     */
    public void timerDelayRunForScroll(long time) {
        final Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        recyclerView.scrollToPosition(0);
                                    } catch (Exception ex) {
                                    }
                                }
                            }
                , time);

    }

    /**
     * Reads the three filter keys and sets the region banner and the mode button text. A mode with
     * no case, such as 11, leaves the button text as it was.
     */
    public void setBySearchText() {
        SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
        int bySearch = pref.getInt("festBySearch", 1);
        int byArea = pref.getInt("festByArea", 1);
        String festByText = pref.getString("festByText", "");

        String festAreaText = "";

        // Codes 2..7 name a region; 1 and any other value fall back to the nationwide label.
        if (byArea == 2) {
            festAreaText = "수도권";
        } else if (byArea == 3) {
            festAreaText = "강원도" ;
        } else if (byArea == 4) {
            festAreaText = "충청도";
        } else if (byArea == 5) {
            festAreaText = "전라도";
        } else if (byArea == 6) {
            festAreaText = "경상도";
        } else if (byArea == 7) {
            festAreaText = "제주도" ;
        } else {
            festAreaText = "전국" ;
        }

        txtByAreaGroup.setText(festAreaText); //배너지역명 설정

        switch (bySearch) {
            case 1:
                btnBySearch.setText("최신 축제");
                break;
            case 2:
                btnBySearch.setText("제목: " + festByText);
                break;
            case 3:
                btnBySearch.setText("내용: " + festByText);
                break;
            case 4:
                btnBySearch.setText("검색: " + festByText);
                break;
            case 5:
                btnBySearch.setText("랜덤");
                break;
            case 6:
                btnBySearch.setText("인기 축제");
                break;
            case 7:
                btnBySearch.setText("진행 축제");
                break;
            case 12:
                btnBySearch.setText("종료 축제");
                break;
            // The text already carries the sign, so "-7" shows as "D-7 축제".
            case 13:
                btnBySearch.setText("D" + festByText + " 축제");
                break;
            case 8:
                btnBySearch.setText("지역: " + festByText);
                break;
            case 9:
                btnBySearch.setText("주소: " + festByText);
                break;
            case 10:
                btnBySearch.setText("태그: " + festByText);
                break;
        }

    }

    /**
     * Defers loadData by 100 ms on the calling thread's looper and hides the keyboard for
     * edtByText first; every filter control goes through here, so the keyboard closes before the
     * progress dialog appears.
     */
    public void runLoadData() {
        final Handler handler = new Handler();
        // handler 로 Thread 에 시간 지연을 줄 때사용한다.
        handler.postDelayed(new Runnable(){
            public void run(){
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtByText.getWindowToken(), 0);

                loadData();

            }}, 100);// time(0.1 seconds)
    }

    /**
     * Opens the detail screen for the record at an adapter position of geulLists: the festival
     * number is stored as the Festid pref and passed as the _id extra, with the position itself as
     * Position. The position must be inside the current list.
     */
    public void viewSearchedData(int position, long id) {
        int gFestid;

        BestGeul geul = (BestGeul) geulLists.get(position);
        if (geul != null) {
            gFestid = geul.getFest_id();
        } else {
            // For a null entry the position itself is used as the festival number.
            gFestid = position;
        }

        SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("Festid", gFestid);
        editor.commit();

        Intent intent = new Intent(this, GnwdDetail.class);
        intent.putExtra("Source", 1);
        intent.putExtra("_id", Long.valueOf(gFestid));    //축제 메인번호
        intent.putExtra("Position", position);    //Adapter Position

        startActivity(intent);

    }

    /**
     * Clears the cache, closes any open progress dialog, then ends the whole process with
     * System.exit(0), so the static lists start empty on the next launch.
     */
    @Override
    public void onDestroy() {
        try {
            trimCache(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

        hidePDialog();
        super.onDestroy();
        System.exit(0);
    }

    /**
     * The cache directory is emptied each time the screen leaves the foreground; errors are
     * printed and otherwise ignored.
     */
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
     * Deletes the app cache directory together with everything under it; any exception is
     * swallowed.
     */
    public static void trimCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {}
    }

    /**
     * Deletes depth first: each child directory is emptied and removed before its parent, and a
     * plain file goes straight to delete(). The first failure returns false at once and leaves the
     * rest in place; true means the given path itself was removed.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // The directory is now empty so delete it
        return dir.delete();
    }

    /**
     * Can be called at any time: with no dialog held it does nothing, otherwise it dismisses the
     * dialog and forgets it.
     */
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    /**
     * Short centered toast built from the custom_toast layout, with the message set on its text
     * view.
     */
    private void showMsg (String strMsg) {

        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup)findViewById(R.id.toast_layout_root));

        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(strMsg);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Same as showMsg but shown for the long duration; the settings summary uses it.
     */
    private void showMsgLong (String strMsg) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup)findViewById(R.id.toast_layout_root));

        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(strMsg);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Uses the custom_toast_nodata layout; loadData shows it for an empty result.
     */
    private void showMsgNoData (String strMsg) {

        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast_nodata, (ViewGroup)findViewById(R.id.toast_layout_root));

        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(strMsg);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Same layout as showMsg, shifted 300 px up from the center.
     */
    private void showMsg2 (String strMsg) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup)findViewById(R.id.toast_layout_root));

        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(strMsg);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, -300);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Like showMsg2 but also makes the textTitle view visible and fills it with a title line.
     */
    private void showMsgTop (String strTitle, String strMsg) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup)findViewById(R.id.toast_layout_root));

        TextView textTitle = (TextView) layout.findViewById(R.id.textTitle);
        textTitle.setVisibility(View.VISIBLE);
        textTitle.setText(strTitle);

        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(strMsg);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, -300);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Rebuilds the favorites lists from FAVOR_MAX_CNT pref slots. Slot i uses FestFavNo{i} and
     * FestFavNm{i}; a slot with no FestFavNo key is seeded with 0 and the placeholder name, both
     * in the lists and in prefs, so later calls find every slot present.
     */
    private void initFestFavorList() {
        SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        festFaverListNo.clear();
        festFaverListName.clear();

        for (int i = 0; i < BasicInfo.FAVOR_MAX_CNT; i++) {
            // Only the number key is checked; an existing number whose name key is missing reads
            // the placeholder name instead.
            if (pref.contains("FestFavNo" + String.valueOf(i)) == false) {

                editor.putInt("FestFavNo" + String.valueOf(i), 0);
                editor.putString("FestFavNm" + String.valueOf(i), "미입력");

                festFaverListNo.add(0);
                festFaverListName.add("미입력");

            } else {
                festFaverListNo.add(pref.getInt("FestFavNo" + String.valueOf(i), 0));
                festFaverListName.add(pref.getString("FestFavNm" + String.valueOf(i), "미입력"));

            }

        }
        // Commits any seeded slots; when every key was already present nothing changes.
        editor.commit();

    }

    /**
     * Same scheme as initFestFavorList over READ_MAX_CNT slots with the FestReadNo and FestReadNm
     * keys.
     */
    private void initFestReadList() {
        SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        festReadListNo.clear();
        festReadListName.clear();

        for (int i = 0; i < BasicInfo.READ_MAX_CNT; i++) {
            if (pref.contains("FestReadNo" + String.valueOf(i)) == false) {

                editor.putInt("FestReadNo" + String.valueOf(i), 0);
                editor.putString("FestReadNm" + String.valueOf(i), "미입력");

                festReadListNo.add(0);
                festReadListName.add("미입력");

            } else {
                festReadListNo.add(pref.getInt("FestReadNo" + String.valueOf(i), 0));
                festReadListName.add(pref.getString("FestReadNm" + String.valueOf(i), "미입력"));

            }

        }
        editor.commit();

    }

    /**
     * Leaving takes two back presses within 2000 ms: the first only sets the flag, shows a hint
     * and schedules the reset.
     */
    @Override
    public void onBackPressed() {

        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        showMsg("뒤로 버튼을 한번 더\n누르시면 종료됩니다");
        mHandler.postDelayed(mRunnable, 2000);
    }

    /**
     * Returns 0 instead of throwing for text that is not a base-10 int, including null; "12" gives
     * 12 and "1x" gives 0.
     */
    public static int parseInteger(String string) {
        try {
            return Integer.parseInt(string);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    //검색단어 number link to 지역 text search
    public void searchAreaByText(String strAreaNm) {

        // Switches to a region search (mode 8) for the given name as the region button does, shows
        // a toast naming the region and pointing back to the app-title button for the full list,
        // then loads.
        SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("festBySearch", 8);
        editor.putString("festByText", strAreaNm);
        editor.commit();

        setBySearchText();
        layBySearch.setVisibility(View.GONE);

        showMsgTop(strAreaNm, "지역으로 검색" + "\n\n" + "전체목록 조회는\n\"" + getString(R.string.app_name) + "\" 를 누르세요");

        runLoadData();

    }

    /**
     * Mode 7 with the text cleared, plus a raised toast before the delayed load.
     */
    public void searchFestOnByText() {

        SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("festBySearch", 7);
        editor.putString("festByText", "");
        editor.commit();

        setBySearchText();
        layBySearch.setVisibility(View.GONE);

        showMsg2("\n" + "진행중인 축제 검색" + "\n");

        runLoadData();

    }

    /**
     * Mode 12 with the text cleared; only this method sets that mode, and setBySearchText labels
     * it as ended festivals.
     */
    public void searchFestEndByText() {

        SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("festBySearch", 12);
        editor.putString("festByText", "");
        editor.commit();

        setBySearchText();
        layBySearch.setVisibility(View.GONE);

        showMsg2("\n" + "종료된 축제 검색" + "\n");

        runLoadData();

    }

    /**
     * Same state the D-day popup writes, for any dVal; passing -7 gives mode 13, text "-7" and the
     * toast "D-7 축제 검색".
     */
    public void searchFestDdayByText(int dVal) {

        SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("festBySearch", 13);
        editor.putString("festByText", String.valueOf(dVal));
        editor.commit();

        setBySearchText();
        layBySearch.setVisibility(View.GONE);

        showMsg2("\n" + "D" + String.valueOf(dVal) + " 축제 검색" + "\n");

        runLoadData();

    }

    /**
     * Binds one loaded native ad to the inflated ad layout: registers each asset view, fills
     * headline, media, body, call to action and advertiser, hides icon, price and stars, and hands
     * the ad over with setNativeAd last.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Set the media view. Media content will be automatically populated in the media view once
        // adView.setNativeAd() is called.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        // When the SDK adds an image into the media view, adjustViewBounds keeps its aspect ratio
        // as the view is sized.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ((ImageView)child).setAdjustViewBounds(true);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {}
        });


        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // The headline and mediaContent are guaranteed to be in every UnifiedNativeAd.
        String headLine = nativeAd.getHeadline();
        headLine = headLine.replaceAll(".(?!$)", "$0\u200B"); //마지막 글자를 뺀 각 글자 뒤에 폭 없는 공백 삽입
        ((TextView) adView.getHeadlineView()).setText(headLine);
        ((TextView) adView.getHeadlineView()).setEllipsize(TextUtils.TruncateAt.END);

        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getBody() == null) {
            // INVISIBLE rather than GONE keeps the body's space in the layout when the ad has no
            // body.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());

            String adBodDesc = nativeAd.getBody();

            // The plain body set just above is replaced by this spaced copy.
            adBodDesc = adBodDesc.replaceAll(".(?!$)", "$0\u200B"); //마지막 글자를 뺀 각 글자 뒤에 폭 없는 공백 삽입
            ((TextView) adView.getBodyView()).setText(adBodDesc);
            ((TextView) adView.getBodyView()).setEllipsize(TextUtils.TruncateAt.END);
        }

        // Same rule for the call-to-action view: hidden but still taking space when the ad has
        // none.
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        nativeAd.getMediaContent();

        // These three assets are always hidden, whatever the ad provides.
        adView.getIconView().setVisibility(View.GONE);
        adView.getPriceView().setVisibility(View.GONE);
        adView.getStarRatingView().setVisibility(View.GONE);

        // The advertiser line is removed from the layout when the ad has none.
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);

    }

    /**
     * Requests one native ad and, when it arrives, shows it in frameAdsHolder. Each call builds a
     * new loader; onCreate reaches it once, either directly or through the notice dialog's
     * positive button.
     */
    private void refreshAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    // OnUnifiedNativeAdLoadedListener implementation.
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // You must call destroy on old ads when you are done with them,
                        // otherwise you will have a memory leak.
                        if (nativeAd != null) {
                            // The previous ad is destroyed before the new one takes its place in
                            // nativeAd.
                            nativeAd.destroy();
                        }
                        nativeAd = unifiedNativeAd;
                        FrameLayout frameLayout = findViewById(R.id.frameAdsHolder);
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_main, null);

                        populateUnifiedNativeAdView(unifiedNativeAd, adView);
                        // Clearing the holder first keeps only one ad view inside it.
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

        // Load failures are ignored, so the holder keeps whatever it showed before, or stays
        // empty.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadError) {
            }
        }).build();

        // Starts the request; the listener registered above runs once an ad is ready.
        adLoader.loadAd(new AdRequest.Builder().build());

    }


}
