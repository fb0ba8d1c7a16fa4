/*
 * Shows FAQ questions as an expandable list, where each question opens to show its answer.
 * initViews sets up the toolbar, fills faqList from two string-array resources paired by index,
 * and then attaches the inner adapter. The adapter reads faqList directly by position, gives each
 * question group exactly one child holding the answer text, and makes no child selectable.
 */
package com.free.base.faq;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.core.lib.faq.FaqItem;

import com.free.base.BaseActivity;
import com.free.base.R;

import java.util.ArrayList;
import java.util.List;

public class FaqActivity extends BaseActivity {

    public static void startActivity(Activity context) {
        Intent intent = new Intent(context, FaqActivity.class);
        context.startActivity(intent);
    }

    public FaqActivity() {
        super(R.layout.activity_faq);
    }

    /**
     * Shared with the inner adapter, which reads it live. Changing it after the adapter is
     * attached needs notifyDataSetChanged before the list shows the change.
     */
    public List<FaqItem> faqList = new ArrayList<>();
    public FaqExpandableAdapter mAdapter;
    public ExpandableListView expandableListView;

    @Override
    public void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        expandableListView = findViewById(R.id.faq_list_view);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The navigation arrow finishes this activity rather than navigating to a parent screen.
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // initData runs before mAdapter is created, so on this path its notify branch is skipped.
        // The adapter reads the already-filled list when it is attached.
        initData();
        mAdapter = new FaqExpandableAdapter();
        expandableListView.setAdapter(mAdapter);
    }

    private void initData() {
        // Any exception while building the list is printed and swallowed. Items added before the
        // failure stay, which leaves a partial list.
        try {
            initFaqList();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initFaqList() {
        String[] strQuestionArr = getResources().getStringArray(R.array.faq_question);
        String[] strAnswerArr = getResources().getStringArray(R.array.faq_answer);
        // The loop bound comes from the question array alone. With 5 questions and 4 answers,
        // index 4 throws out of bounds after 4 items are added, and initData catches it. Extra
        // answers beyond the question count are ignored.
        for (int i = 0; i < strQuestionArr.length; i++) {
            FaqItem item = new FaqItem();
            item.question = strQuestionArr[i];
            item.answer = strAnswerArr[i];

            faqList.add(item);
        }
    }

    /**
     * Not static, so the adapter can read the enclosing activity's faqList.
     */
    public class FaqExpandableAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return faqList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Every question has exactly one child, its answer.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return faqList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return faqList.get(groupPosition).answer;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Every id is 0 and hasStableIds is false, so the list does not use ids to track rows.
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A row is inflated only when there is no recycled view, and its text is reset on
            // every call, so reused rows never show stale text.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_faq_question_item,
                        parent, false);
            }

            TextView textView = convertView.findViewById(R.id.faq_question_textview);
            textView.setText(faqList.get(groupPosition).question);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_faq_answer_item, parent,
                        false);
            }
            TextView textView = convertView.findViewById(R.id.faq_answer_textview);
            // childPosition is unused because each group has only one child, so the answer is
            // looked up from the group alone.
            textView.setText(faqList.get(groupPosition).answer);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Answer rows do not respond to taps.
            return false;
        }
    }
}
