/*
 * Loads one randomly chosen house ad from the shared static list, fetches its banner and icon
 * bitmaps with Glide, and shows them full screen in this same class run as an activity. A caller
 * builds an instance with a Context, sets a listener, calls loadPubAd, waits for onPubAdLoad, then
 * calls showPubAds. The ad's text, its bitmaps and the load and show flags are static, so the
 * activity instance the framework creates reads what the loader instance filled in. A static weak
 * reference to the loader lets the shown screen report its closing back to the caller's listener.
 */
package ir.lormeto.Changecolorphoto.splashexit.pubads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import ir.lormeto.Changecolorphoto.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class PublisherInterstitial extends AppCompatActivity {

    /**
     * Candidate ads, filled from outside; loadPubAd shuffles this list in place and takes its
     * first entry.
     */
    public static ArrayList<PubAdsList> pubAdsList = new ArrayList<>();
    /**
     * Latest instance built with a Context; held weakly so the shown screen does not keep the
     * caller alive.
     */
    private static WeakReference<PublisherInterstitial> publisherInterstitial;
    private static CountDownTimer countDownTimer;
    private static Bitmap adsBannerBitmap, adsIconBitmap;
    private static String adsAppName = "", adsDescription = "", adsAppUrl = "";
    /**
     * isShow is set once showPubAds starts the screen and blocks new loads until clear resets it;
     * isAdLoad is set once every ad field is present.
     */
    private static boolean isShow, isAdLoad;
    private boolean adType = false;
    private Context context;
    private ImageView ivAdsBanner, ivAdsIcon, ivAdsClose, ivAdsInfo;
    private TextView txtAdsPolicy, txtAdsAppName, txtAdsDescription;
    private boolean isPolicy, isImageFailed;
    private OnPubAdListener objOnPubAdListener;

    /**
     * Used by the framework to create the activity; this instance has no context or listener and
     * only reads the static ad data.
     */
    public PublisherInterstitial() {

    }

    /**
     * Registers itself as the current loader and wipes whatever an earlier loader left in the
     * static fields.
     */
    public PublisherInterstitial(Context context) {
        this.context = context;
        PublisherInterstitial.publisherInterstitial = new WeakReference<>(PublisherInterstitial.this);
        clear();
    }

    /**
     * Wipes all static ad state before telling the listener, so a later show finds no partial ad.
     */
    private void adLoadFailed(String msg) {
        clear();
        if (objOnPubAdListener != null) {
            objOnPubAdListener.onPubAdFailedToLoad(msg);
        }
    }

    // Banner and icon load together; one failure fails the load once.
    private void imageLoadFailed(String msg) {
        if (!isImageFailed) {
            isImageFailed = true;
            adLoadFailed(msg);
        }
    }

    /**
     * Static so the listener's default onPubAdClosed can call it without an instance.
     */
    private static void clear() {
        PublisherInterstitial.adsAppName = "";
        PublisherInterstitial.adsDescription = "";
        PublisherInterstitial.adsAppUrl = "";
        PublisherInterstitial.adsBannerBitmap = null;
        PublisherInterstitial.adsIconBitmap = null;
        isShow = false;
        isAdLoad = false;
    }

    /**
     * isImageFailed is reset for each attempt so a failure from the previous ad does not silence
     * the report for this one.
     */
    private void loadDetails(PubAdsList pubAdsList) {
        try {
            isImageFailed = false;
            // Glide delivers the bitmaps asynchronously, so the setLoaded call at the end of this
            // method normally finds them still null; each ready callback calls setLoaded again and
            // whichever arrives last completes the load.
            saveBanner(pubAdsList.getAdsBanner());
            saveIcon(pubAdsList.getAdsAppImage());
            adsAppName = pubAdsList.getAdsAppName();
            // The leading space means adsDescription is never empty after this line, even when the
            // source description is blank.
            adsDescription = " " + pubAdsList.getAdsDescription();
            adsAppUrl = pubAdsList.getAdsAppUrl();
            setLoaded();
        } catch (Exception e) {
            adLoadFailed("" + e.getMessage());
        }
    }

    private void saveBanner(String imageUrl) {
        if (this.context != null) {
            // Without a context no request is made, so setLoaded never sees a banner.
            Glide.with(this.context).load(imageUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    // Goes through imageLoadFailed so the listener hears one failure even if the
                    // icon request also fails.
                    imageLoadFailed("Can't load ad try again");
                }

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    PublisherInterstitial.adsBannerBitmap = resource;
                    setLoaded();

                }
            });
        }
    }

    private void saveIcon(String imageUrl) {
        if (this.context != null) {
            Glide.with(this.context).load(imageUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    imageLoadFailed("Can't load ad1 try again");
                }

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    PublisherInterstitial.adsIconBitmap = resource;
                    setLoaded();
                }
            });
        }
    }


    /**
     * Checks that name, description, URL and both bitmaps are all present; once isAdLoad is true
     * only clear resets it, so onPubAdLoad fires at most once per load. Example: the banner
     * arrives first with the icon still null, so isAdLoad stays false; the icon then arrives, all
     * five are present, and the listener is notified.
     */
    private void setLoaded() {
        if (!isAdLoad) {
            Log.e("error", this + " " + adsAppName + " " + adsDescription + " " + adsAppUrl + " " + adsBannerBitmap + " " + adsIconBitmap);
            if (!adsAppName.equalsIgnoreCase("") && !adsDescription.equalsIgnoreCase("") && !adsAppUrl.equalsIgnoreCase("") && adsBannerBitmap != null && adsIconBitmap != null) {
                isAdLoad = true;
                if (objOnPubAdListener != null) {
                    objOnPubAdListener.onPubAdLoad();
                }
            } else {
                isAdLoad = false;
            }
        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected.
     */
    public Boolean CheckNet(Context context) {
        boolean connected = false;
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = cm.getActiveNetworkInfo();
        connected = nInfo != null && nInfo.isConnected();
        return connected;
    }

    public boolean isAdLoaded() {
        return isAdLoad;
    }

    /**
     * Requires network, then a listener, then no ad on screen; each failed check only logs its
     * reason and does not call the listener. A null or empty list instead reports "No Ads Found"
     * to the listener.
     */
    public void loadPubAd() {

        String msg = "";

        if (CheckNet(this.context)) {
            if (objOnPubAdListener != null) {
                if (!isShow) {
                    if (pubAdsList != null && pubAdsList.size() > 0) {
                        // Shuffling reorders the shared list, so each load picks a random entry as
                        // the first one.
                        Collections.shuffle(pubAdsList);
                        try {
                            if (pubAdsList.get(0) != null) {
                                loadDetails(pubAdsList.get(0));
                            } else {
                                adLoadFailed("No Ads Found");
                            }
                        } catch (Exception e) {
                            adLoadFailed("" + e.getMessage());
                        }
                        // Returns so the log line at the end runs only for the three failed
                        // checks.
                        return;
                    } else if (pubAdsList != null && pubAdsList.size() > 0) {
                        return;
                    } else {
                        adLoadFailed("No Ads Found");
                        return;
                    }
                } else {
                    // These failure branches reset the load flag but leave the stored ad fields as
                    // they are.
                    isAdLoad = false;
                    msg = "Can't load while showing ad.";
                }
            } else {
                isAdLoad = false;
                msg = "First you have to set PubAdListener.";
            }

        } else {
            isAdLoad = false;
            msg = "Check your internet connection.";
        }

        Log.v("PubAdInterstitial", msg);
    }

    @Override
    public void onBackPressed() {
        // Resets state before finishing so the next load starts from empty static fields.
        clear();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Even or odd picks one of two layouts, each about half the time.
        int nAdTypeNo = new Random().nextInt(100);

        if (nAdTypeNo % 2 == 0) {
            setContentView(R.layout.publisher_interstitial1);
            adType = true;
        } else {
            setContentView(R.layout.publisher_interstitial2);
            adType = false;
            TextView txtAdsCount = (TextView) findViewById(R.id.txtAdsCount);
            // nextInt(500001) gives 0 to 500000, so the shown count falls in 500000 to 1000000;
            // for example 123 becomes 500123.
            int nAdCount = new Random().nextInt(500001);
            nAdCount += 500000;
            txtAdsCount.setText("(" + nAdCount + ")");
            int nRating = new Random().nextInt(100);

            // An even number shows the four-star image, an odd one the five-star image.
            if (nRating % 2 == 0) {
                ((ImageView) findViewById(R.id.ivAdsStar)).setImageResource(R.drawable.ads_star_4);
            } else {
                ((ImageView) findViewById(R.id.ivAdsStar)).setImageResource(R.drawable.ads_star_5);
            }
        }

        // Both layouts must define these ids, since they are looked up for either choice.
        ivAdsIcon = (ImageView) findViewById(R.id.ivAdsIcon);
        ivAdsBanner = (ImageView) findViewById(R.id.ivAdsBanner);
        ivAdsClose = (ImageView) findViewById(R.id.ivAdsClose);
        ivAdsInfo = (ImageView) findViewById(R.id.ivAdsInfo);
        txtAdsPolicy = (TextView) findViewById(R.id.txtAdsPolicy);
        txtAdsAppName = (TextView) findViewById(R.id.txtAdsAppName);
        txtAdsDescription = (TextView) findViewById(R.id.txtAdsDescription);
        if (adType) {
            // The first layout appends a number from 0 to 99 followed by "0K"; for example 7 shows
            // "Name (70K)".
            txtAdsAppName.setText(adsAppName + " (" + new Random().nextInt(100) + "0K)");
        } else {
            txtAdsAppName.setText(adsAppName);
        }
        txtAdsDescription.setText(adsDescription);
        // Reads the static bitmaps the loader instance filled; if the screen opens before loading
        // finished they are null and the views stay empty.
        ivAdsBanner.setImageBitmap(adsBannerBitmap);
        ivAdsIcon.setImageBitmap(adsIconBitmap);

        // Hides the policy text two seconds after the info icon shows it; the one-second tick does
        // nothing.
        countDownTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // isPolicy keeps onFinish from acting when a second tap has already hidden the
                // text.
                if (isPolicy) {
                    isPolicy = false;
                    txtAdsPolicy.setVisibility(View.GONE);
                }
            }
        };

        ivAdsInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the policy text; hiding it by tap cancels the pending auto-hide.
                if (txtAdsPolicy.getVisibility() == View.VISIBLE) {
                    isPolicy = false;
                    txtAdsPolicy.setVisibility(View.GONE);
                    countDownTimer.cancel();
                } else {
                    txtAdsPolicy.setVisibility(View.VISIBLE);
                    isPolicy = true;
                    countDownTimer.start();
                }

            }
        });

        txtAdsPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://policy-page.example/"));
                startActivity(i);
            }
        });

        ivAdsClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
                finish();
            }
        });


        findViewById(R.id.txtAdsInstall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // adsAppUrl must parse to a URI some installed app can open; otherwise the
                    // toast is shown.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adsAppUrl)));
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(PublisherInterstitial.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing here also covers exits other than the close button or back, so isShow is reset
        // whenever the screen goes away.
        clear();
        // The framework made this screen; the listener was set on the instance that showed it.
        PublisherInterstitial caller = publisherInterstitial == null ? null : publisherInterstitial.get();
        // The listener's default onPubAdClosed calls clear again, which only resets the same
        // fields a second time.
        if (caller != null && caller.objOnPubAdListener != null) {
            caller.objOnPubAdListener.onPubAdClosed();
        }
    }

    /**
     * Must be called before loadPubAd, which otherwise only logs and returns.
     */
    public void setPubAdListener(OnPubAdListener onPubAdListener) {
        this.objOnPubAdListener = onPubAdListener;
    }

    /**
     * Starts this class as a new activity; isShow is set only when a context exists and stays set
     * until clear runs in the shown screen.
     */
    public void showPubAds() {
        if (this.context != null) {
            Intent intent = new Intent(this.context, PublisherInterstitial.class);
            this.context.startActivity(intent);
            isShow = true;
        }
    }

    /**
     * Callback class with empty defaults so callers override only what they need; the default
     * onPubAdClosed resets the static ad state.
     */
    public static class OnPubAdListener {
        public void onPubAdClosed() {
            PublisherInterstitial.clear();
        }

        public void onPubAdFailedToLoad(String msg) {

        }

        public void onPubAdLoad() {

        }
    }
}
