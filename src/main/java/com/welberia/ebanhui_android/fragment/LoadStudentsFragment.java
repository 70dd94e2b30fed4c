package com.welberia.ebanhui_android.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.privomex.android.R;
import com.privomex.android.ui.Main2Activity;
import com.privomex.android.util.LogUtils;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 学生: the student's main screen, the root fragment of Main2Activity. Its bottom tabs show one of
 * the home, learning, exams, Q&A, discover and "me" pages; all six stay loaded and are shown or
 * hidden, so each keeps its page while another tab is shown.
 */
public class LoadStudentsFragment extends SupportFragment {
    // Tab positions: the order of the buttons in fragment_load_students.
    private static final int HOME = 0;
    private static final int LEARNNING = 1;
    private static final int EXAMS = 2;
    private static final int ANSWERS = 3;
    private static final int DISCOVER = 4;
    private static final int ME = 5;
    private static final String STATE_CURRENT_TAB = "current_tab";

    private final SupportFragment[] mFragments = new SupportFragment[6];
    private RadioGroup radioGroup;
    private int currentTab = HOME;

    public static LoadStudentsFragment newInstance() {
        Bundle args = new Bundle();
        LoadStudentsFragment fragment = new LoadStudentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_load_students, container, false);
        radioGroup = (RadioGroup) view.findViewById(R.id.rg_student_tabs);
        LogUtils.w(" -- onCreateView : ");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initFragments(savedInstanceState);
        // The shown tab's button is checked before the listener is set, so checking it shows
        // nothing twice.
        ((RadioButton) radioGroup.getChildAt(currentTab)).setChecked(true);
        radioGroup.setOnCheckedChangeListener(checkListener);
        updateTabFlags();
    }

    /**
     * Creates the six pages and adds them, only the current one shown. After the activity is
     * recreated, the fragment manager has already restored them (with their shown/hidden state),
     * so they are looked up instead.
     */
    private void initFragments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt(STATE_CURRENT_TAB, HOME);
        }
        LoadHomeFragment homeFragment = findChildFragment(LoadHomeFragment.class);
        if (homeFragment == null) {
            mFragments[HOME] = LoadHomeFragment.newInstance();
            mFragments[LEARNNING] = LoadLearnningFragment.newInstance("learnning");
            mFragments[EXAMS] = LoadExamsFragment.newInstance();
            mFragments[ANSWERS] = LoadAnswersFragment.newInstance();
            mFragments[DISCOVER] = LoadDiscoverFragment.newInstance();
            mFragments[ME] = LoadMeFragment.newInstance("me");
            loadMultipleRootFragment(R.id.fl_tab_container, currentTab, mFragments);
        } else {
            mFragments[HOME] = homeFragment;
            mFragments[LEARNNING] = findChildFragment(LoadLearnningFragment.class);
            mFragments[EXAMS] = findChildFragment(LoadExamsFragment.class);
            mFragments[ANSWERS] = findChildFragment(LoadAnswersFragment.class);
            mFragments[DISCOVER] = findChildFragment(LoadDiscoverFragment.class);
            mFragments[ME] = findChildFragment(LoadMeFragment.class);
        }
    }

    private RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            // The button's position in the group is the tab's position.
            int tab = group.indexOfChild(group.findViewById(checkedId));
            if (tab < 0 || tab == currentTab) {
                return;
            }
            LogUtils.w(" -- tab: " + tab);
            showHideFragment(mFragments[tab], mFragments[currentTab]);
            currentTab = tab;
            updateTabFlags();
        }
    };

    /**
     * Main2Activity's flags tell whether the learning, exams or Q&A tab is the one shown; it
     * clears them all when it stops, so they are set again each time this screen is shown.
     */
    private void updateTabFlags() {
        Main2Activity activity = (Main2Activity) getActivity();
        activity.isLlearnningVisible = currentTab == LEARNNING;
        activity.isExamsVisible = currentTab == EXAMS;
        activity.isAnswsVisible = currentTab == ANSWERS;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        updateTabFlags();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_CURRENT_TAB, currentTab);
    }
}
