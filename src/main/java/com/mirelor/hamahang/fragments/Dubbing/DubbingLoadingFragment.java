/*
 * Fragment that inflates the same preview layout as DubbingPreviewFragment and holds a blur
 * composer and blur image view that other code can set or read. Its annotated views are filled
 * only when something binds them, as DubbingLoadingFragment_ViewBinding does; onCreateView does
 * not bind.
 */
package com.mirelor.hamahang.fragments.Dubbing;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import com.mirelor.hamahang.R;

import jp.wasabeef.blurry.Blurry;

/**
 * A simple {@link Fragment} subclass.
 */
public class DubbingLoadingFragment extends Fragment {

    @BindView(R.id.loading_view) FrameLayout loading_view;

    private Blurry.ImageComposer blurImage;
    @BindView(R.id.blur) ImageView blur;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dubbing_preview, container, false);
    }

    public void setblur(Blurry.ImageComposer blurImage){
        this.blurImage=blurImage;
    }

    public ImageView getBlur() {
        return blur;
    }

    public void setBlur(ImageView blur) {
        this.blur = blur;
    }
}
