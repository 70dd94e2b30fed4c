/*
 * Teacher container screen: a radio group chooses one of three child fragments, and the check
 * listener swaps the chosen one into the activity's fl_container. initFragments fills the list,
 * choosing an enterprise page or a home page for the first slot from the stored "property" value,
 * followed by the service and my pages. Checking the first button in initView fires that listener,
 * so the first page appears without a separate transaction.
 */
package com.welberia.ebanhui_android.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.privomex.android.R;
import com.privomex.android.ui.EnterpriseFragment;
import com.privomex.android.ui.HomeFragment;
import com.privomex.android.ui.MyFragment;
import com.privomex.android.ui.ServiceFragment;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.SharePreUtil;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 教师
 */

public class LoadTeacherFragment extends SupportFragment {
    private RadioGroup radioGroup;
    /**
     * Indexed by each radio button's position in the group, so the list order must match the
     * button order.
     */
    private List<Fragment> fragmentLists = new ArrayList<>();

    public static LoadTeacherFragment newInstance() {
        Bundle args = new Bundle();
        LoadTeacherFragment fragment = new LoadTeacherFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_lazy_teacher, container, false);
        initView(view);
        LogUtils.w(" -- onCreateView : ");
        return view;
    }

    private void initView(View view) {
        initFragments();
        radioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
        radioGroup.setOnCheckedChangeListener(checkListener);
        //默认选中
        RadioButton radioButton = (RadioButton) radioGroup.getChildAt(0);
        // The listener is registered before this call, so checking the button fires
        // onCheckedChanged and shows the first fragment.
        radioButton.setChecked(true);

    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.w(" -- onActivityCreated : ");
    }
    private RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            View radioButton = group.findViewById(checkedId);
            // The fragment is chosen by position, not by view id: the second child maps to index
            // 1, the ServiceFragment.
            int radioId = group.indexOfChild(radioButton);
            Fragment fragment = fragmentLists.get(radioId);
           // Uses the activity's fragment manager, so fl_container is looked up in the activity's
           // layout; commit runs the replacement asynchronously.
           getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_container,fragment).commit();
        }
    };

    private void initFragments() {
        //当property=3时，加载企业模块
        String property = (String)SharePreUtil.getData(getActivity(),"property","");
        // Any value other than "3" selects HomeFragment, including the empty default when nothing
        // is stored.
        if ("3".equals(property)){
            fragmentLists.add(new EnterpriseFragment());
        }else{
            fragmentLists.add(new HomeFragment());
        }
        fragmentLists.add(new ServiceFragment());
        fragmentLists.add(new MyFragment());

    }

}
