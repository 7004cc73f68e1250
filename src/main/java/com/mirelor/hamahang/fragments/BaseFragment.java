/*
 * Base for fragments the host refreshes from home data. requiresUpdate starts true, and subclasses
 * supply both update methods.
 */
package com.mirelor.hamahang.fragments;

import android.support.v4.app.Fragment;

import com.mirelor.hamahang.entities.HomeData;
import com.mirelor.hamahang.entities.OperationResult;

public abstract class BaseFragment extends Fragment {
    public boolean requiresUpdate = true;
    public abstract void updateFromHomeData(OperationResult<HomeData> homeDataOperationResult);
    public abstract void updateFromHomeData();
}
