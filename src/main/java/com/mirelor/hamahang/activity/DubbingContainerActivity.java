/*
 * Shows a DubbingPreviewFragment in the layout's fragment_container, placed with replace under the
 * tag "Current" and committed without a back-stack entry. onCreate runs this every time, so a
 * recreated activity replaces any restored fragment in that container with a new one.
 */
package com.mirelor.hamahang.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.mirelor.hamahang.R;
import com.mirelor.hamahang.fragments.Dubbing.DubbingPreviewFragment;

public class DubbingContainerActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dubbing_container);

        DubbingPreviewFragment dubbingPreviewFragment = new DubbingPreviewFragment();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.fragment_container, dubbingPreviewFragment, "Current");
        transaction.commit();


    }
}
