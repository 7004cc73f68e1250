/*
 * A fragment that inflates the dubbing preview layout and has ButterKnife fill its loading frame
 * and blur image from it. The blur composer handed to setblur is only kept in a field. The bound
 * views exist only after onCreateView has run.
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
import butterknife.ButterKnife;

import com.mirelor.hamahang.R;

import jp.wasabeef.blurry.Blurry;

public class DubbingStartFragment extends Fragment{
    @BindView(R.id.loading_view)
    FrameLayout loading_view;
    @BindView(R.id.blur)
    ImageView blur;
    private Blurry.ImageComposer blurImage;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dubbing_preview, container, false);
        // Binding must follow inflation. Before it runs, loading_view and blur are null, so
        // getBlur returns null if called before onCreateView.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Only stores the composer in blurImage; nothing else in this class reads it.
     */
    public void setblur(Blurry.ImageComposer view){
        blurImage=view;
    }

    public ImageView getBlur() {
        return blur;
    }

    /**
     * Replaces the bound image view. A later onCreateView binds again and overwrites whatever was
     * set here.
     */
    public void setBlur(ImageView blur) {
        this.blur = blur;
    }
}
