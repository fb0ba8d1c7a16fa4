/*
 * Shows a page of sibling apps read from a shared family-ads config, with the first entry shown
 * large and the rest in a horizontal row. initViews takes the config held by AdCacheManager, or
 * else parses the JSON copy kept in preferences and stores it back on the manager. It removes this
 * app's own entry and closes the screen if no config or no entries are left. A tap on any product
 * launches it when installed and otherwise opens its store page. onResume rebinds the row so the
 * button labels follow install changes made while the user was away.
 */
package com.free.ads.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.free.ads.R;
import com.free.ads.adapter.FamilyAdapter;
import com.free.ads.bean.ContentAdsBean;
import com.free.ads.bean.FamilyAdsConfig;
import com.free.base.BaseActivity;
import com.free.base.helper.util.Utils;

import app.ads.cache.AdCacheManager;
import app.core.utils.common.AppInfo;
import app.core.helper.util.PrefsHelper;
import app.ui.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FamilyProductActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Bound to familyList; stays null when initViews finishes early, which onResume checks for.
     */
    public FamilyAdapter familyAdapter;
    /**
     * The first entry left after removeSelf; every header click acts on it.
     */
    public ContentAdsBean primaryProduct;
    /**
     * Entries after the primary one; the adapter and the item click handler index this same list
     * by position.
     */
    public List<ContentAdsBean> familyList = new ArrayList<>();
    public RecyclerView recyclerView;


    /**
     * Hands the page layout resource to BaseActivity.
     */
    public FamilyProductActivity() {
        super(R.layout.activity_product_family);
    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, FamilyProductActivity.class));
    }

    @Override
    public void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        // The up arrow closes only this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        AdCacheManager adCacheManager=AdCacheManager.getInstance();
        // The parsed config is written back to the shared manager, so later opens skip parsing; a
        // parse failure is logged and leaves it null, which closes the screen below.
        if (adCacheManager.familyAdsConfig==null){
            try {
                String cacheData= PrefsHelper.getInstance().getString("key_product_family_config_6", "");
                if (!TextUtils.isEmpty(cacheData)) {
                    adCacheManager.familyAdsConfig=JSON.parseObject(cacheData, FamilyAdsConfig.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        FamilyAdsConfig familyAdsConfig=adCacheManager.familyAdsConfig;

        if (familyAdsConfig == null) {
            finish();
            return;
        }

        List<ContentAdsBean> contentAdsBeans = familyAdsConfig.getFamilyList();

        if (contentAdsBeans == null || contentAdsBeans.isEmpty()) {
            finish();
            return;
        }

        // Edits the config's list in place before the primary entry is picked, so this app is
        // never shown as its own sibling.
        removeSelf(contentAdsBeans);
        // A list that held only this app is empty now, and the screen closes as well.
        if (contentAdsBeans.isEmpty()) {
            finish();
            return;
        }

        primaryProduct = contentAdsBeans.get(0);
        setPrimaryProductInfo();

        try {
            // Size is at least one here, so a single entry gives subList(1, 1), an empty row; with
            // three entries, two go in the row.
            familyList.addAll(contentAdsBeans.subList(1, contentAdsBeans.size()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        familyAdapter = new FamilyAdapter(familyList);

        familyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    // Position is read from familyList because it is the adapter's own data list.
                    ContentAdsBean contentAdsBean = familyList.get(position);
                    if (AppInfo.isInstalled(contentAdsBean.getPackageName())) {
                        AppInfo.launchApp(contentAdsBean.getPackageName());
                    } else {
                        CommonUtils.openMarketPage(Utils.getContext(), contentAdsBean.getPackageName());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        recyclerView.setAdapter(familyAdapter);


    }

    /**
     * Removes, through the iterator, every entry whose package name equals this app's; null
     * entries are skipped and stay in the list.
     */
    private void removeSelf(List<ContentAdsBean> contentAdsBeans) {

        Iterator<ContentAdsBean> iterator = contentAdsBeans.iterator();
        while (iterator.hasNext()) {
            ContentAdsBean contentAdsBean = iterator.next();
            if (contentAdsBean == null) {
                continue;
            }
            if (TextUtils.equals(Utils.getContext().getPackageName(), contentAdsBean.getPackageName())) {
                iterator.remove();
            }
        }

    }

    /**
     * Fills the header from primaryProduct and routes its six clickable views to onClick on this
     * activity.
     */
    private void setPrimaryProductInfo() {
        if (primaryProduct == null) {
            return;
        }
        ImageView ivIcon = findViewById(R.id.iv_primary_icon);
        TextView mPrimaryTitleText = findViewById(R.id.tv_primary_title);
        mPrimaryTitleText.setText(primaryProduct.getTitle());

        TextView mPrimaryDescText = findViewById(R.id.tv_primary_desc);
        mPrimaryDescText.setText(primaryProduct.getDesc());
        TextView mPrimaryCTAButton = findViewById(R.id.primary_call_to_action);


        // The label shows whether tapping will open the installed app or go to the store.
        mPrimaryCTAButton.setText(AppInfo.isInstalled(primaryProduct.getPackageName()) ? R.string.call_to_action_text_use : R.string.call_to_action_text);

        ivIcon.setOnClickListener(this);
        mPrimaryTitleText.setOnClickListener(this);
        mPrimaryDescText.setOnClickListener(this);
        mPrimaryCTAButton.setOnClickListener(this);
        findViewById(R.id.app_install_info_layout).setOnClickListener(this);
        findViewById(R.id.iv_primary_image).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        // The button and the install-info area take the same action as the header's icon, image,
        // title and description; any other view id is ignored.
        if (viewId == R.id.primary_call_to_action || viewId == R.id.app_install_info_layout) {
            if (AppInfo.isInstalled(primaryProduct.getPackageName())) {
                AppInfo.launchApp(primaryProduct.getPackageName());
            } else {
                CommonUtils.openMarketPage(FamilyProductActivity.this, primaryProduct.getPackageName());
            }
            return;
        }
        if (viewId == R.id.iv_primary_icon || viewId == R.id.iv_primary_image || viewId == R.id.tv_primary_desc || viewId == R.id.tv_primary_title) {
            if (AppInfo.isInstalled(primaryProduct.getPackageName())) {
                AppInfo.launchApp(primaryProduct.getPackageName());
            } else {
                CommonUtils.openMarketPage(FamilyProductActivity.this, primaryProduct.getPackageName());
            }
            return;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null when initViews closed the screen early; otherwise rebinding rereads each item's
        // install state.
        if (familyAdapter != null) {
            familyAdapter.notifyDataSetChanged();
        }
    }


}
