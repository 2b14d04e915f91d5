/*
 * Binds a list of records to card rows in a RecyclerView, filling each card's picture, area, date,
 * status, title, tags, like count and description, and wiring taps on those views. Taps on the
 * picture or text parts open a detail screen through showFestDetail. When the "userClickCount"
 * value in the "myPref" prefs has reached ADVIEW_NORMAL_CNT and an interstitial ad is loaded, the
 * ad is shown first, and its close listener opens the detail for the id kept in iSelectId. Taps on
 * the area and status labels call search methods on the hosting activity. The like button toggles
 * the row's state, rewrites the "FestLike" pref string and reports the change to a server on a
 * background AsyncTask.
 */
package com.garrirex.festivalwinter.adapter;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.garrirex.festivalwinter.GnwdDetail;
import com.garrirex.festivalwinter.GnwdMain;
import com.garrirex.festivalwinter.HttpHandler;
import com.garrirex.festivalwinter.R;
import com.garrirex.festivalwinter.app.AppController;
import com.garrirex.festivalwinter.model.BestGeul;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses a single view type, so every position gets the same row layout and the same holder class.
 */
public class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * The list passed to the constructor is kept as is, not copied, so a caller that changes it
     * must notify the adapter. Every item is cast to BestGeul in onBindViewHolder, so any other
     * object type here throws ClassCastException when it is bound.
     */
    List<Object> bestGeuls;
    private Context mContext;
    /**
     * The same object as mContext, cast once in the constructor so the click handlers can call the
     * search methods without casting each time.
     */
    private GnwdMain _mainActivity;

    /**
     * The click-count threshold: at 30 or more stored clicks, a tap tries to show the interstitial
     * before opening the detail.
     */
    private static final int ADVIEW_NORMAL_CNT = 30;
    /**
     * Shared between the tap handlers and the ad close listener. A handler stores the tapped id
     * here before calling show(), and onAdClosed later reads it, so the ad path opens the card
     * that was tapped.
     */
    private int iSelectId;

    /**
     * Fetched once at construction and fetched again in onBindViewHolder if it is null.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    InterstitialAd mInterstitialAd;

    /**
     * Per-row like state carried as the tag of the like view: mid is the record id, and mlikemy is
     * -1 for not liked; any other value counts as liked.
     */
    private class LikeInfo {
        public int mid;
    	public int mlikemy;
    }
    
    /**
     * Looks up each child view once per inflated row, so binds reuse the references instead of
     * searching the view tree again.
     */
    public class MenuItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivImageMain;

        public TextView textFestTopic;
        public TextView textFestDesc;
        public TextView textFestArea;
        public TextView textLike;
        public TextView textLikeCnt;

        public TextView textImageShow;

        public TextView textFestDate;
        public TextView textFestStatusOn;
        public TextView textFestStatusEnd;
        public TextView textFestStatusDday;

        public TextView textFestTitle;
        public TextView textFestTag;

        public MenuItemViewHolder(View view) {
            super(view);

            ivImageMain = (ImageView) view.findViewById(R.id.ivImageMain);
            textFestTopic = (TextView) view.findViewById(R.id.textFestTopic);
            textFestDesc = (TextView) view.findViewById(R.id.textFestDesc);
            textFestArea = (TextView) view.findViewById(R.id.textFestArea);
            textLike = (TextView) view.findViewById(R.id.textLike);
            textLikeCnt = (TextView) view.findViewById(R.id.textLikeCnt);

            textImageShow = (TextView) view.findViewById(R.id.textImageShow);

            textFestDate  = (TextView) view.findViewById(R.id.textFestDate);
            textFestStatusOn  = (TextView) view.findViewById(R.id.textFestStatusOn);
            textFestStatusEnd  = (TextView) view.findViewById(R.id.textFestStatusEnd);
            textFestStatusDday  = (TextView) view.findViewById(R.id.textFestStatusDday);

            textFestTitle  = (TextView) view.findViewById(R.id.textFestTitle);
            textFestTag  = (TextView) view.findViewById(R.id.textFestTag);
        }
    }

    /**
     * The context must be a GnwdMain, or the cast throws ClassCastException. The first ad load is
     * requested before the listener is attached, and loading runs asynchronously.
     */
    public CardAdapter(Context context, List<Object> bestGeulsList) {
        this.bestGeuls = bestGeulsList;
        mContext = context;
        _mainActivity = (GnwdMain) context;

        //start - 전면광고 로딩
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        requestNewInterstitial();
        // Closing an ad starts loading the next one and then opens the detail for iSelectId, which
        // completes a tap that was diverted to the ad.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                showFestDetail(iSelectId);
            }
        });
        //end - 전면광고 로딩

    }

    /**
     * Limits ads to the G content rating. It is called once at construction and again after every
     * ad close, so a loaded ad is usually ready for the next threshold hit.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().setMaxAdContentRating(AdRequest.MAX_AD_CONTENT_RATING_G).build();
        mInterstitialAd.loadAd(adRequest);
    }



    @Override
    public int getItemCount() {
        return bestGeuls.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gnwd_main_row, parent, false);
            return new MenuItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        MenuItemViewHolder mholder = (MenuItemViewHolder) viewHolder;

        // Throws ClassCastException if the list holds anything other than BestGeul at this
        // position.
        BestGeul bestgeul = (BestGeul) bestGeuls.get(position);

        boolean iswifi;

        if (imageLoader == null) {
            imageLoader = AppController.getInstance().getImageLoader();
        }

        // Photo mode from prefs, default 0. Mode 0 always loads the picture, mode 1 shows only the
        // textImageShow placeholder, and any other value loads the picture only on Wi-Fi.
        int DispPhotoType = 0;
        SharedPreferences sp = mContext.getSharedPreferences("myPref", Context.MODE_PRIVATE);
        DispPhotoType = sp.getInt("DispPhotoType", 0);

        //Picture
        if (bestgeul.getImg_main_url().equals("null") || bestgeul.getImg_main_url().equals("") || bestgeul.getImg_main_url().isEmpty()) {
            mholder.textImageShow.setVisibility(View.GONE);
            mholder.ivImageMain.setVisibility(View.GONE);
        }else {
            if (DispPhotoType == 0) {
                mholder.textImageShow.setVisibility(View.GONE);
                mholder.ivImageMain.setVisibility(View.VISIBLE);
                // Memory and disk caching are both turned off, so the picture is fetched again on
                // every bind.
                Glide.with(mContext).load(bestgeul.getImg_main_url())
                        .apply(new RequestOptions().fitCenter().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                        .into(mholder.ivImageMain);
            } else if (DispPhotoType == 1) {
                mholder.textImageShow.setVisibility(View.VISIBLE);
                mholder.ivImageMain.setVisibility(View.GONE);
            } else {
                iswifi = isWifiAvailable(mContext);
                if (iswifi) {
                    mholder.textImageShow.setVisibility(View.GONE);
                    mholder.ivImageMain.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(bestgeul.getImg_main_url())
                            .apply(new RequestOptions().fitCenter().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                            .into(mholder.ivImageMain);
                }else {
                    mholder.textImageShow.setVisibility(View.VISIBLE);
                    mholder.ivImageMain.setVisibility(View.GONE);
                }
            }
        }


        // Each optional text field is hidden when it holds "null" or an empty string. Its text is
        // also cleared so a recycled row does not keep the previous record's value.
        if (bestgeul.getFest_area().equals("null") || bestgeul.getFest_area().equals("") || bestgeul.getFest_area().isEmpty()) {
            mholder.textFestArea.setVisibility(View.GONE);
            mholder.textFestArea.setText("");
        } else {
            mholder.textFestArea.setVisibility(View.VISIBLE);
            mholder.textFestArea.setText(bestgeul.getFest_area());
        }

        if (bestgeul.getFest_date().equals("null") || bestgeul.getFest_date().equals("") || bestgeul.getFest_date().isEmpty()) {
            mholder.textFestDate.setVisibility(View.GONE);
            mholder.textFestDate.setText("");
        } else {
            mholder.textFestDate.setVisibility(View.VISIBLE);
            mholder.textFestDate.setText(bestgeul.getFest_date());
        }

        // Two fixed status labels each get their own view. Any other non-empty status shows the
        // day-count view with the status text as given.
        if (bestgeul.getFest_status().equals("null") || bestgeul.getFest_status().equals("") || bestgeul.getFest_status().isEmpty()) {
            mholder.textFestStatusOn.setVisibility(View.GONE);
            mholder.textFestStatusEnd.setVisibility(View.GONE);
            mholder.textFestStatusDday.setVisibility(View.GONE);
        } else {
            if (bestgeul.getFest_status().equals("진행")) {
                mholder.textFestStatusOn.setVisibility(View.VISIBLE);
                mholder.textFestStatusEnd.setVisibility(View.GONE);
                mholder.textFestStatusDday.setVisibility(View.GONE);
            }else if (bestgeul.getFest_status().equals("완료")) {
                mholder.textFestStatusOn.setVisibility(View.GONE);
                mholder.textFestStatusEnd.setVisibility(View.VISIBLE);
                mholder.textFestStatusDday.setVisibility(View.GONE);
            }else {
                mholder.textFestStatusOn.setVisibility(View.GONE);
                mholder.textFestStatusEnd.setVisibility(View.GONE);
                mholder.textFestStatusDday.setVisibility(View.VISIBLE);
                mholder.textFestStatusDday.setText(bestgeul.getFest_status());
                // the day count follows the status label's first character
                int iDday = parseInteger(bestgeul.getFest_status().substring(1));
                mholder.textFestStatusDday.setTag(iDday);
            }
        }

        if (bestgeul.getFest_title().equals("null") || bestgeul.getFest_title().equals("") || bestgeul.getFest_title().isEmpty()) {
            mholder.textFestTitle.setVisibility(View.GONE);
            mholder.textFestTitle.setText("");
        } else {
            mholder.textFestTitle.setVisibility(View.VISIBLE);
            mholder.textFestTitle.setText(bestgeul.getFest_title());
        }

        if (bestgeul.getFest_tag().equals("null") || bestgeul.getFest_tag().equals("") || bestgeul.getFest_tag().isEmpty()) {
            mholder.textFestTag.setVisibility(View.GONE);
            mholder.textFestTag.setText("");
        } else {
            mholder.textFestTag.setVisibility(View.VISIBLE);
            // The pattern "[|]" matches a literal pipe, so "a|b|c" shows as "aㆍbㆍc".
            mholder.textFestTag.setText(bestgeul.getFest_tag().replaceAll("[|]", "ㆍ"));
        }

        // The count is rounded down to the nearest step and shown with "+". For example, 37 shows
        // "30+", 1200 shows "1000+", and 0 or a negative count hides the view.
        int likeCnt = bestgeul.getLike_cnt();
        String sLikeCnt = "";
        if (likeCnt >= 1000) {
            sLikeCnt = "1000";
        }else if (likeCnt >= 500) {
            sLikeCnt = "500";
        }else if (likeCnt >= 100) {
            sLikeCnt = "100";
        }else if (likeCnt >= 50) {
            sLikeCnt = "50";
        }else if (likeCnt >= 40) {
            sLikeCnt = "40";
        }else if (likeCnt >= 30) {
            sLikeCnt = "30";
        }else if (likeCnt >= 20) {
            sLikeCnt = "20";
        }else if (likeCnt >= 15) {
            sLikeCnt = "15";
        }else if (likeCnt >= 10) {
            sLikeCnt = "10";
        }else if (likeCnt >= 5) {
            sLikeCnt = "5";
        }else if (likeCnt >= 1) {
            sLikeCnt = "1";
        }
        if (likeCnt < 1) {
            mholder.textLikeCnt.setVisibility(View.GONE);
        } else {
            mholder.textLikeCnt.setVisibility(View.VISIBLE);
            mholder.textLikeCnt.setText(sLikeCnt + "+");
        }

        mholder.textFestTopic.setText(bestgeul.getFest_topic());
        mholder.textFestDesc.setText(bestgeul.getFest_desc());

        try {
            // Trims a trailing " ...." to " ..." and finds it. For "Snow fair ....", idx is 9 and
            // pos is 13, so the four characters " ..." are drawn grey at 90% size. Without the
            // marker, idx is -1 and setSpan throws, so the catch shows the topic instead.
            String shortDesc = bestgeul.getFest_desc().replace(" ....", " ...");
            int idx = shortDesc.indexOf(" ...");
            int pos = idx + 4;
            SpannableString spannable = new SpannableString(shortDesc);
            int r = Color.parseColor("#BDBDBD");
            spannable.setSpan(new RelativeSizeSpan(0.9f), idx, pos, 0);
            spannable.setSpan(new ForegroundColorSpan(r), idx, pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mholder.textFestDesc.setText(spannable);
        } catch (Exception e) {
            mholder.textFestDesc.setText(bestgeul.getFest_topic());
        }

        // Each clickable view carries the record id as its tag, so the shared handlers read the id
        // from the tapped view rather than from a captured position. The image's id is set on its
        // parent, and the image handler reads it from there.
        mholder.textFestTitle.setTag(bestgeul.getFest_id());
        mholder.textFestDate.setTag(bestgeul.getFest_id());
        mholder.textFestTopic.setTag(bestgeul.getFest_id());
        mholder.textFestDesc.setTag(bestgeul.getFest_id());
        mholder.textFestTag.setTag(bestgeul.getFest_id());
        mholder.textImageShow.setTag(bestgeul.getFest_id());
        ((View) mholder.ivImageMain.getParent()).setTag(bestgeul.getFest_id());

        // A new LikeInfo per bind, from the row's like state, which each tap keeps up to date.
        LikeInfo li = new LikeInfo();
        li.mid = bestgeul.getFest_id();
    	li.mlikemy = bestgeul.getLike_my();
    	mholder.textLike.setTag(li);

        // A like state of -1 shows the empty icon, and any other value shows the filled one.
        if (li.mlikemy == -1) {
            mholder.textLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_no,0,0,0);
        } else {
            mholder.textLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_yes,0,0,0);
        }

   // The tap flow shared by the title, date, topic, description, image and placeholder views.
   // Below the threshold, or when no ad has loaded yet, the detail opens at once. Otherwise the
   // count is reset to 0 with commit() before the ad is shown, and onAdClosed opens the detail.
   mholder.textFestTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               iSelectId = (Integer) v.getTag();

               SharedPreferences sp = mContext.getSharedPreferences("myPref", Context.MODE_PRIVATE);
               int nNum = sp.getInt("userClickCount", 0);

               if (nNum >= ADVIEW_NORMAL_CNT) {
                   if (mInterstitialAd.isLoaded()) {
                       SharedPreferences.Editor edit = sp.edit();
                       edit.putInt("userClickCount", 0);
                       edit.commit();

                       mInterstitialAd.show();
                   } else {
                       showFestDetail(iSelectId);
                   }
               }else {
                   showFestDetail(iSelectId);
               }


            }
        });

   // Same flow as the title tap, with the id read from the date view's tag.
   mholder.textFestDate.setOnClickListener(new View.OnClickListener() {
       @Override
       public void onClick(View v) {
           iSelectId = (Integer) v.getTag();

           SharedPreferences sp = mContext.getSharedPreferences("myPref", Context.MODE_PRIVATE);
           int nNum = sp.getInt("userClickCount", 0);

           if (nNum >= ADVIEW_NORMAL_CNT) {
               if (mInterstitialAd.isLoaded()) {
                   SharedPreferences.Editor edit = sp.edit();
                   edit.putInt("userClickCount", 0);
                   edit.commit();

                   mInterstitialAd.show();
               } else {
                   showFestDetail(iSelectId);
               }
           }else {
               showFestDetail(iSelectId);
           }
       }
   });

        // Same flow as the title tap, with the id taken from the topic view.
        mholder.textFestTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iSelectId = (Integer) v.getTag();

                SharedPreferences sp = mContext.getSharedPreferences("myPref", Context.MODE_PRIVATE);
                int nNum = sp.getInt("userClickCount", 0);

                if (nNum >= ADVIEW_NORMAL_CNT) {
                    if (mInterstitialAd.isLoaded()) {
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putInt("userClickCount", 0);
                        edit.commit();

                        mInterstitialAd.show();
                    } else {
                        showFestDetail(iSelectId);
                    }
                }else {
                    showFestDetail(iSelectId);
                }
            }
        });

        // Same flow as the title tap, with the id taken from the description view, whether it
        // shows the spanned text or the fallback topic.
        mholder.textFestDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iSelectId = (Integer) v.getTag();

                SharedPreferences sp = mContext.getSharedPreferences("myPref", Context.MODE_PRIVATE);
                int nNum = sp.getInt("userClickCount", 0);

                if (nNum >= ADVIEW_NORMAL_CNT) {
                    if (mInterstitialAd.isLoaded()) {
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putInt("userClickCount", 0);
                        edit.commit();

                        mInterstitialAd.show();
                    } else {
                        showFestDetail(iSelectId);
                    }
                }else {
                    showFestDetail(iSelectId);
                }
            }
        });

        // Same flow as the title tap, except that the id comes from the image's parent tag set
        // during the bind.
        mholder.ivImageMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               iSelectId = (Integer) ((View) v.getParent()).getTag();

               SharedPreferences sp = mContext.getSharedPreferences("myPref", Context.MODE_PRIVATE);
               int nNum = sp.getInt("userClickCount", 0);

               if (nNum >= ADVIEW_NORMAL_CNT) {
                   if (mInterstitialAd.isLoaded()) {
                       SharedPreferences.Editor edit = sp.edit();
                       edit.putInt("userClickCount", 0);
                       edit.commit();

                       mInterstitialAd.show();
                   } else {
                       showFestDetail(iSelectId);
                   }
               }else {
                   showFestDetail(iSelectId);
               }
            }
        });

        // Passes the area text as shown on the card to the host's area search.
        mholder.textFestArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = ((TextView) v).getText().toString();
                _mainActivity.searchAreaByText(str);
            }
        });

        mholder.textFestStatusOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mainActivity.searchFestOnByText();
            }
        });
        mholder.textFestStatusEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mainActivity.searchFestEndByText();
            }
        });
        // Reads the day count stored as this view's tag during the bind. The tag is set whenever
        // this view is made visible, so a visible label always carries a number.
        mholder.textFestStatusDday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int iDday = (Integer) v.getTag();
                _mainActivity.searchFestDdayByText(iDday);
            }
        });

        // Same flow as the title tap, for the placeholder shown when the picture is not loaded.
        mholder.textImageShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               iSelectId = (Integer) v.getTag();

               SharedPreferences sp = mContext.getSharedPreferences("myPref", Context.MODE_PRIVATE);
               int nNum = sp.getInt("userClickCount", 0);

               if (nNum >= ADVIEW_NORMAL_CNT) {
                   if (mInterstitialAd.isLoaded()) {
                       SharedPreferences.Editor edit = sp.edit();
                       edit.putInt("userClickCount", 0);
                       edit.commit();

                       mInterstitialAd.show();
                   } else {
                       showFestDetail(iSelectId);
                   }
               }else {
                   showFestDetail(iSelectId);
               }
            }
        });

        mholder.textLike.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            SharedPreferences sp = mContext.getSharedPreferences("myPref", Context.MODE_PRIVATE);
            // Liked ids are kept as one string in which each id is wrapped in pipes, with "||" as
            // the default. Liking id 7 on the default gives "|||7|", and unliking removes "|7|" to
            // give "||" again.
            String flike = sp.getString("FestLike", "||");

            String str = "";

            LikeInfo li = (LikeInfo) v.getTag();
            // The state flips in place on the shared LikeInfo, so repeated taps on the same row
            // alternate between like and unlike.
            if (li.mlikemy == -1) {
            	li.mlikemy = 1;
                str = flike + "|" + String.valueOf(li.mid) + "|";

                ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_yes,0,0,0);
            } else {
            	li.mlikemy = -1;
            	str = flike.replace("|" + String.valueOf(li.mid) + "|", "");

                ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_no,0,0,0);
            }

            // commit() writes synchronously, so the new string is on disk before the next tap
            // reads it.
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("FestLike", str);
            edit.commit();

            // Sets the same mutated object back on the view, and keeps the new state on the row
            // for its next bind.
            v.setTag(li);
            bestgeul.setLike_my(li.mlikemy);

            // Sends the new state (1 or -1) to the server on a background thread. The icon and
            // prefs are already updated. The task gets a copy, so a later tap does not change
            // the state that this one sends.
            LikeInfo sent = new LikeInfo();
            sent.mid = li.mid;
            sent.mlikemy = li.mlikemy;
            new JSONParse().execute(sent);
        }
    });

}

/**
 * Sends one like change per execution. The record id goes out as tid and the new state (1 or -1)
 * as tcnt. The response is parsed as JSON and then dropped, and the task returns null whatever the
 * outcome, so nothing reaches onPostExecute.
 */
private class JSONParse extends AsyncTask<LikeInfo, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(LikeInfo... linfo) {

        LikeInfo li = linfo[0];

        String urlMid = "https://festival.example/calgrp/gfestwinlike.php?tid=" + String.valueOf(li.mid) + "&tcnt=" + String.valueOf(li.mlikemy);

        HttpHandler sh = new HttpHandler();
        // A null response, such as when the call fails, skips parsing. A body that is not valid
        // JSON throws JSONException, which is caught and ignored.
        String jsonStr = sh.makeServiceCall(urlMid);

        if (jsonStr != null) {
            try {
                new JSONObject(jsonStr);
            } catch (final JSONException e) {
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }
}

    /**
     * The fest id is stored in prefs as Festid and passed as the long extra "_id".
     */
    public void showFestDetail(int festId) {
        // The id is committed to prefs before the screen is launched, so it is stored even if
        // starting the activity fails.
        SharedPreferences sp = mContext.getSharedPreferences("myPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("Festid", festId);
        edit.commit();

        try {
            Intent intent = new Intent(mContext, GnwdDetail.class);
            // With CLEAR_TOP and SINGLE_TOP, an existing detail activity on top of the stack
            // receives the new intent instead of a second copy being created.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("Source", 1);
            intent.putExtra("_id", (long) festId);


            // Request code 1005 with FLAG_UPDATE_CURRENT reuses any matching pending intent but
            // replaces its extras, so the latest id is the one delivered. Sending with an empty
            // fill-in intent leaves those extras unchanged, and any failure is ignored.
            final PendingIntent pending = PendingIntent.getActivity(mContext, 1005, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            final Intent pendingIntent = new Intent();
            pending.send(mContext, 0, pendingIntent);
        } catch (Exception e) {
        }
    }

    /**
     * Returns true only when an active network exists, is connected and is of the Wi-Fi type. No
     * network, a disconnected network or a mobile connection all return false.
     */
    public static boolean isWifiAvailable(Context context) {
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = conMan.getActiveNetworkInfo();
        if (netinfo != null && netinfo.isConnected()) {
            if(netinfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
            return false;
        }else {
            return false;
        }
    }

    /**
     * Returns 0 instead of throwing when the text is not a valid int. This covers null, empty text
     * and values beyond the int range, since Integer.parseInt reports all of them with
     * NumberFormatException.
     */
    public static int parseInteger(String string) {
        try {
            return Integer.parseInt(string);
        } catch (NumberFormatException e) {
            return 0;
        }
    }


}
