/*
 * Runs a timed vibration screen in which a seek bar sets a count of seconds and three buttons each
 * start one vibration pattern. Each pattern method vibrates once and posts a one-second tick on
 * the shared handler; the tick calls the method again, then lowers the shared count and updates
 * the seek bar and label. When a chain finds the count at zero it stops posting and may show an
 * interstitial ad or an invitation dialog. Back, the menu item and the exit button all go through
 * one exit flow that either shows that dialog or hands the activity to Specialapp. The
 * interstitial must be created in onCreate before its listener is set or any pattern ends.
 */
package rung.matxa.adnroid.massagevibrator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class MainActivity extends Activity {


    InterstitialAd mInterstitialAd;
    SharedPreferences.Editor editor;
    SharedPreferences pre;
    void LoadQuangCaoTrungGian()
    {
        // The ad object is created only here, so any use of mInterstitialAd before this runs meets
        // null.
        mInterstitialAd = new InterstitialAd(MainActivity.this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        requestNewInterstitial();
    }

    /**
     * Called again from onAdClosed, so that a fresh ad is loading after each one is shown.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
    void HienQuangCaoTrungGian()
    {
        // Shows something two times out of three.
        int value = new Random().nextInt(3);
        // nextInt(3) yields 0, 1 or 2; only 1 skips, so for example a roll of 0 or 2 goes on to
        // the ad check.
        if(value!=1) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();

            } else {
                // When no ad has loaded yet, the invitation flow runs in its place, so the user
                // still gets one prompt.
                MoiChaoUngDungDauApp();

            }
        }
    }
    public boolean isAppInstalled(Context context, String packagename) {
        try {
            // getApplicationInfo throws NameNotFoundException for a package that is not on the
            // device, which is turned into false.
            context.getPackageManager().getApplicationInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    public boolean isAppInstalledSharewifi() {
        return isAppInstalled(MainActivity.this, "share.wifi.mobile.network.forlaptop.android");
    }
    /**
     * super is not called, so Back never closes the screen directly; it only starts the exit flow.
     */
    @Override
    public void onBackPressed() {
        Exitungdung();
    }
    void Exitungdung() {
        // nextInt(4) is 3 one time in four; the dialog also needs the other app to be missing, and
        // otherwise Specialapp gets the activity.
        int value = new Random().nextInt(4);
        if (value == 3 && !isAppInstalledSharewifi()) {
            new AlertDialog.Builder(MainActivity.this)
                    .setIcon(R.drawable.logo)
                    .setTitle("Wifi Free")
                    .setMessage("Download Wifi Mobile Hotspot Free?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                            // The Yes button opens the store page but leaves this activity open;
                            // only Exit calls finish.
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=share.wifi.mobile.network.forlaptop.android"));
                            startActivity(intent);

                        }

                    })
                    .setNegativeButton("Exit", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            MainActivity.this.finish();
                        }
                    })
                    .show();


        } else {
            Specialapp specialapp = new Specialapp();
            specialapp.ChecNewAppClose(this);
        }
    }
    /**
     * Follows the same odds and dialog as Exitungdung, but its negative button only dismisses, and
     * the fallback is ChecNewApp rather than ChecNewAppClose.
     */
    void MoiChaoUngDungDauApp(){
        int value = new Random().nextInt(4);
        if(value == 3&&!isAppInstalledSharewifi()) {
            new AlertDialog.Builder(MainActivity.this)
                    .setIcon(R.drawable.logo)
                    .setTitle("Wifi Free")
                    .setMessage("Download Wifi Mobile Hotspot Free?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=share.wifi.mobile.network.forlaptop.android"));
                            startActivity(intent);

                        }

                    })
                    .setNegativeButton("Later", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                        }
                    })
                    .show();
        }
        else
        {

            Specialapp specialapp = new Specialapp();
            specialapp.ChecNewApp(this);
        }

    }
    /**
     * Remaining seconds, shared by the seek bar listener, the tick runnables and the buttons; 20
     * matches the seek bar's starting progress.
     */
    int intProcess=20;
    // The timer's ticks run on this one handler, so a new run or a closed screen can drop them.
    final Handler handler = new Handler();
    private AdView adView;
    /**
     * The buttons set at most one of these flags true, and each pattern method returns at once
     * unless its own flag is set.
     */
    private boolean rungnhe;
    private boolean rungmanh;
    private boolean runggiat;
    /**
     * The tick calls RungNhe before decrementing, so a run of N seconds gives N+1 pulses. With 2:
     * the first call pulses; tick 1 pulses and lowers the count to 1; tick 2 pulses and lowers it
     * to 0; tick 3 finds 0, shows the prompt and tries the ad, and posts nothing more.
     */
    public void RungNhe(){
        if (rungnhe) {
                if (intProcess > 0) {

                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(100);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RungNhe();

                            // setProgress below fires onProgressChanged, which writes the same
                            // value back into intProcess, so a drag on the seek bar during a run
                            // changes how many ticks remain.
                            intProcess--;
                            // The tick that finds 0 still decrements, so the count can go below
                            // zero; this clamp keeps it at 0.
                            if (intProcess<=0){
                                intProcess=0;
                                // setProgress fires onProgressChanged, which writes the time into
                                // the label, so the prompt is set after it.
                                mTimeSeekBar.setProgress(intProcess);
                                tvTime.setText("Slide to set time");
                            }
                            else {
                                mTimeSeekBar.setProgress(intProcess);
                                tvTime.setText("Time: " + intProcess + " seconds");
                            }
                        }
                    }, 1000);
                }
                else
                {
                    tvTime.setText("Slide to set time");
                    HienQuangCaoTrungGian();
                }
        }
    }
    public void RungManh(){
        if (rungmanh) {
            if (intProcess > 0) {
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                // A 1200 ms pulse outlasts the 1000 ms tick, so the next pulse starts before this
                // one ends.
                v.vibrate(1200);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RungManh();

                        intProcess--;
                        if (intProcess<=0){
                            intProcess=0;
                            mTimeSeekBar.setProgress(intProcess);
                            tvTime.setText("Slide to set time");
                        }
                        else {
                            mTimeSeekBar.setProgress(intProcess);
                            tvTime.setText("Time: " + intProcess + " seconds");
                        }
                    }
                }, 1000);
            }
            else
            {
                tvTime.setText("Slide to set time");
                HienQuangCaoTrungGian();
            }
        }
    }
    /**
     * Same tick scheme as RungNhe and RungManh, with 500 ms pulses at one-second spacing.
     */
    public void RungManhGiat(){
        if (runggiat) {
            if (intProcess > 0) {
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(500);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RungManhGiat();

                        intProcess--;
                        if (intProcess<=0){
                            intProcess=0;
                            mTimeSeekBar.setProgress(intProcess);
                            tvTime.setText("Slide to set time");
                        }
                        else {
                            mTimeSeekBar.setProgress(intProcess);
                            tvTime.setText("Time: " + intProcess + " seconds");
                        }
                    }
                }, 1000);
            }
            else
            {
                tvTime.setText("Slide to set time");
                HienQuangCaoTrungGian();
            }
        }
    }
    /**
     * Issues a single 10 ms pulse; it does not clear the handler or the flags, so a running chain
     * goes on.
     */
    public void NgungRung(){
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(10);
    }
    public void ThoatUngDung(){
        Exitungdung();
    }
    private SeekBar mTimeSeekBar;
    TextView tvTime;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item returns true, but only the settings item does anything, and it starts the exit
        // flow.
        switch (item.getItemId()) {
            case R.id.action_settings:
                Exitungdung();
                break;
        }
        return true;
    }
    @Override
    protected void onDestroy() {
        // A closed screen's pending tick would go on vibrating and keep the screen alive.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        rungnhe = false;
        rungmanh = false;
        runggiat = false;
        tvTime = findViewById(R.id.tvTime);
        mTimeSeekBar = findViewById(R.id.rltInfologin2);
        // The seek bar value is read as seconds, so a run can last up to 500 seconds.
        mTimeSeekBar.setMax(500);
        mTimeSeekBar.setProgress(20);
        tvTime.setText("Slide to set time");
        LoadQuangCaoTrungGian();
        // Depends on LoadQuangCaoTrungGian having run just above; the listener reloads the ad
        // after each close, since a shown interstitial is not shown again.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        mTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d("", "progress:"+String.valueOf(progress));
                // Also runs for programmatic setProgress calls, not only for drags, which is how
                // the tick and button code keep the count and the bar in step.
                intProcess = progress;
                tvTime.setText("Time: " + String.valueOf(progress) + " seconds");
            }
        });



        // Look up the AdView as a resource and load a request.
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        Button objButton = findViewById(R.id.btnMore);
        objButton.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A finished run leaves the count at 0, which would end the new chain on its first
                // call, so the button restores the default of 20 seconds.
                if(intProcess==0){
                    intProcess=20;
                }
                // The explicit setText after setProgress covers the case where the value did not
                // change and the listener did not rewrite the label.
                mTimeSeekBar.setProgress(intProcess);
                tvTime.setText("Time: " + intProcess + " seconds");
                // Dropping the pending tick stops the running chain, of this mode or another.
                handler.removeCallbacksAndMessages(null);
                rungnhe = true;
                rungmanh = false;
                runggiat = false;
                RungNhe();
            }
        });
        Button objPro = findViewById(R.id.btnPro);

        objPro.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(intProcess==0){
                    intProcess=20;
                }
                mTimeSeekBar.setProgress(intProcess);
                tvTime.setText("Time: " + intProcess + " seconds");
                // Clearing the other flags makes any leftover call of another pattern method
                // return at once.
                rungnhe = false;
                rungmanh = true;
                runggiat = false;
                handler.removeCallbacksAndMessages(null);
                RungManh();
            }
        });
        Button objbtnOnOff = findViewById(R.id.btnOnOff);

        objbtnOnOff.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(intProcess==0){
                    intProcess=20;
                }
                mTimeSeekBar.setProgress(intProcess);
                tvTime.setText("Time: " + intProcess + " seconds");
                rungnhe = false;
                rungmanh = false;
                runggiat = true;
                // Cleared before the first call so that the old chain's tick cannot run alongside
                // the new one and decrement the count twice per second.
                handler.removeCallbacksAndMessages(null);
                RungManhGiat();
            }
        });
        Button buttonThoat = findViewById(R.id.btnExit);
        buttonThoat.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                Exitungdung();
            }
        });
        // The invitation flow also runs once each time the screen is created, not only when a
        // pattern ends.
        MoiChaoUngDungDauApp();


    }
}
