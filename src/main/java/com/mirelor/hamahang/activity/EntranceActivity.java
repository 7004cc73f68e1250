/*
 * Runs the intro flow: two intro fragments and an EntranceFragment are kept in a list,
 * AppInfoPagerAdapter serves that list to a ViewPager, and a CirclePageIndicator shows the current
 * page. Before the pager is built, onCreate checks for a fixed channel file in the system
 * directory. If the file exists and the first-launch flag is still set, it stores a user tag in
 * SharedPreference and shows a disclaimer dialog that cannot be cancelled. Confirming clears the
 * flag, while cancelling finishes the activity and leaves the flag set. Back starts SplashActivity
 * in a fresh task with a "kill" extra.
 */
package com.mirelor.hamahang.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirelor.hamahang.Parse.GoogleAnalytics;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.fragments.EntranceFragment;
import com.mirelor.hamahang.fragments.FirstAppIntroFragment;
import com.mirelor.hamahang.fragments.SecondAppIntroFragment;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.SharedPreference;
import com.mirelor.hamahang.utils.StringUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EntranceActivity extends AppCompatActivity{

    @BindView(R.id.viewPager)
    ViewPager pager;

    @BindView(R.id.mainLayout)
    RelativeLayout mainLayout;

    @BindView(R.id.titles)
    CirclePageIndicator indicator;

    /**
     * Filled in onCreate before the adapter exists; the adapter reads it by index, so list order
     * is page order.
     */
    private List<Fragment> fragments;

    SharedPreference sharedPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Functions.setAppTheme(this);
        setContentView(R.layout.activity_entrance);

        ButterKnife.bind(this);

        GoogleAnalytics analytics = new GoogleAnalytics(this);
        sharedPreference=new SharedPreference();

        // Both conditions must hold; the user tag is written on every launch where they do,
        // because only the dialog's confirm button clears the first-launch flag.
        if (checkHuaweiFileExistance() && sharedPreference.getfirstlaunch(this)){
            sharedPreference.saveHuawieUser(this, "huawei");
           showHuaweiDisclaimerDialog();
        }


        analytics.updateAnalytics(getClass().getName());

        fragments = new ArrayList<>();

        FirstAppIntroFragment firstAppIntroFragment = new FirstAppIntroFragment();
        fragments.add(firstAppIntroFragment);

        SecondAppIntroFragment secondAppIntroFragment = new SecondAppIntroFragment();
        fragments.add(secondAppIntroFragment);

        EntranceFragment thirdAppIntroFragment = new EntranceFragment();
        fragments.add(thirdAppIntroFragment);

        AppInfoPagerAdapter adapter = new AppInfoPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // A limit of 3 with only three pages keeps every intro fragment alive once created, so
        // swiping never destroys and rebuilds a page.
        pager.setOffscreenPageLimit(3);
        // The adapter must be set first; the indicator takes its page count from the pager's
        // adapter and throws if there is none.
        indicator.setViewPager(pager);


        // Set typeface to the views
        Functions.overrideFonts(this, mainLayout);

    }
    /**
     * The result depends only on file.exists(); when the file is present its lines are read into a
     * buffer, and an IOException is printed without changing the result.
     */
    private boolean checkHuaweiFileExistance() {
    BufferedReader fis = null;
    File file = new File("/system/etc/HamAhangChannel.txt");
    try {
        if (file.exists()) {
            fis = new BufferedReader(new FileReader("/system/etc/HamAhangChannel.txt"));
            StringBuffer sb = new StringBuffer();

            String line;

            while ((line = fis.readLine()) != null) {
                sb.append(line);
            }

        }
    } catch (IOException e) {
        e.printStackTrace();
    }finally {
        // fis stays null when the file is absent, so close runs only if a reader was actually
        // opened.
        if (fis != null) {
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    return file.exists();
}

    @Override
    public void onBackPressed() {
        // NEW_TASK together with CLEAR_TASK removes this activity's whole task and starts
        // SplashActivity at the root of a new one, carrying kill=true.
        Intent intent = new Intent(this, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("kill", true);
        startActivity(intent);
        finish();
    }

    private void showHuaweiDisclaimerDialog() {
        final Dialog dialgo = new Dialog(EntranceActivity.this);
        dialgo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialgo.setContentView(R.layout.exit_profile_dialog);

        TextView textView = dialgo.findViewById(R.id.text);
        TextView activaionTextView = dialgo.findViewById(R.id.activation_rul_text);
        activaionTextView.setVisibility(View.VISIBLE);
        // Back presses and touches outside do not dismiss it, so the user must choose yes or no;
        // the activation link leaves it open.
        dialgo.setCancelable(false);
        textView.setText(getResources().getString(R.string.huaweiDisclaimerTxt));
        Button yesBtn = dialgo.findViewById(R.id.yesBtn);
        yesBtn.setText(getResources().getString(R.string.confirm));
        Button noBtn = dialgo.findViewById(R.id.NoBtn);
        noBtn.setText(getResources().getString(R.string.cancel));
        StringUtils.overrideFonts(textView);
        StringUtils.overrideFonts(yesBtn);
        StringUtils.overrideFonts(noBtn);
        StringUtils.overrideFonts(activaionTextView);

        activaionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EntranceActivity.this, WebviewActivity.class);
                // Opens the activation-rules page in WebviewActivity over this screen while the
                // dialog stays showing.
                intent.putExtra("url", getResources().getString(R.string.url_activation_rul));
                startActivity(intent);

            }
        });

        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without touching the first-launch flag means the dialog appears again
                // on the next launch with the file present.
                EntranceActivity.this.finish();
                dialgo.dismiss();

            }
        });

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Within this class, this is the only place that clears the flag and so stops the
                // dialog from returning.
                sharedPreference.setfirstLaunch(getApplicationContext(), false);
                dialgo.dismiss();

            }
        });

        dialgo.show();

    }

    @Override
    protected void onResume() {
        super.onResume();

        Functions functions = new Functions(this);
        functions.logEventFirebase(getClass().getSimpleName());

    }

    private class AppInfoPagerAdapter extends FragmentPagerAdapter {


        private AppInfoPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            // Indexes the shared fragments list; the pager asks only for positions below getCount,
            // so the index stays within 0 to size-1.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}
