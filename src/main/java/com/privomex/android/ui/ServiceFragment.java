/*
 * Shows a three-cell service grid and sends a tap on a cell to another screen, chosen by the
 * user's stored role. initView injects gvService and sets the title. initData then builds the item
 * list, fills the grid through ServiceFragmentAdapter and installs the click listener, so the
 * injection must already have happened when initData runs. Teachers go to one screen picked by a
 * stored property, whatever cell they tap, while other users get the screen that matches the cell.
 */
package com.privomex.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.welberia.ebanhui_android.TbaseFragment;
import com.privomex.android.R;
import com.privomex.android.adpter.ServiceFragmentAdapter;
import com.privomex.android.bean.ServiceBean;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.util.SharePreUtil;

import java.util.ArrayList;
import java.util.List;

public class ServiceFragment extends TbaseFragment {

    @InjectView(R.id.glv_service)
    GridView gvService;

    private ServiceFragmentAdapter serviceFragmentAdapter;
    private List<ServiceBean> lists;

    /**
     * Set once per initData call by comparing the stored group id with the teacher string
     * resource, then read on every click. A role saved later only takes effect after initData runs
     * again.
     */
    private boolean isTeacher;

    @Override
    public void initView(View v) {
        ButterKnife.inject(this, v);
        setTitle("服务", false, false);
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    protected void initData() {
        lists = new ArrayList<ServiceBean>();

        isTeacher = getResources().getString(R.string.teacher).equals(SharePreUtil.getData(getActivity(), AppConstance.GROUPID, ""));
        // Insertion order fixes the grid positions: learning is 0, homework 1 and answer 2. The
        // click switch below depends on this, so reordering these lines means changing the switch
        // too.
        lists.add(new ServiceBean(R.drawable.learn_bg, "学习"));
        lists.add(new ServiceBean(R.drawable.homework_bg, "作业"));
        lists.add(new ServiceBean(R.drawable.answer_bg, "答疑"));

        serviceFragmentAdapter = new ServiceFragmentAdapter(getActivity(), lists);
        gvService.setAdapter(serviceFragmentAdapter);

        gvService.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // For teachers the tapped position does not matter. For example, tapping the
                // homework cell with property "3" opens EnterpriseActivity, and with any other
                // value, or none stored, it opens TeachingManagementActivity.
                if (isTeacher) {
                    String property = (String) SharePreUtil.getData(getActivity(), "property", "");
                    if ("3".equals(property))  {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(),
                                EnterpriseActivity.class);
                        startActivity(intent);
                    } else {
                        TeachingManagementActivity.startTeachingManagementActivity(getActivity());
                    }
                } else {
                    // The position indexes the list built above. For example, tapping the third
                    // cell gives 2 and opens AnswerActivity. Any position outside 0 to 2 falls to
                    // default and does nothing.
                    switch (position) {
                        case 0:
                            //学习
                            Intent learningIntent = new Intent(getActivity(), LearningActivity.class);
                            startActivity(learningIntent);
                            break;
                        case 1:
                            //作业
                            Intent homeworkIntent = new Intent(getActivity(), HomeWorkActivity.class);
                            startActivity(homeworkIntent);
                            break;
                        case 2:
                            //答疑
                            Intent answerIntent = new Intent(getActivity(), AnswerActivity.class);
                            startActivity(answerIntent);
                            break;
                        default:
                            break;
                    }
                }

            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_service;
    }

}
