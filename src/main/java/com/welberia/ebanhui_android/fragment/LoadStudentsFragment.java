package com.welberia.ebanhui_android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privomex.android.R;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * The student's main screen, the root fragment of Main2Activity.
 */
public class LoadStudentsFragment extends SupportFragment {

    public static LoadStudentsFragment newInstance() {
        return new LoadStudentsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_load_students, container, false);
    }
}
