/*
 * Shows two tabs of transactions, wallet and referral income. Each tab is a TransactionFragment
 * told its kind through a type argument. TYPES and TITLES are matched by index: page n gets type
 * TYPES[n] and tab title TITLES[n]. The number of tabs comes from the length of TYPES.
 */
package ir.velravik.vaziran.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ir.velravik.vaziran.MyApplication;
import ir.velravik.vaziran.R;
import ir.velravik.vaziran.fragment.TransactionFragment;

/**
 * The wallet and the referral income transactions, one tab each.
 */
public class TransactionListActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    /**
     * Type sent to each tab's fragment; the order here is the tab order.
     */
    private static final String[] TYPES = {MyApplication.TRANSACTION_WALLET, MyApplication.TRANSACTION_REFER};
    /**
     * Must be as long as TYPES and in the same order, since getPageTitle indexes it with the same
     * positions.
     */
    private static final String[] TITLES = {"کیف پول", "حق معرفی"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_list);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View actionView = getLayoutInflater().inflate(R.layout.actionbar_back, null);
        getSupportActionBar().setCustomView(actionView);
        ImageButton btnBack = (ImageButton) actionView.findViewById(R.id.btn_back);
        TextView txtTitle = (TextView) actionView.findViewById(R.id.txt_title);
        txtTitle.setText("لیست تراکنش ها");
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The type goes in the arguments bundle, so the fragment can read it again when
                // the system recreates it.
                Bundle arguments = new Bundle();
                arguments.putString("type", TYPES[position]);
                TransactionFragment fragment = new TransactionFragment();
                fragment.setArguments(arguments);
                return fragment;
            }

            @Override
            public int getCount() {
                return TYPES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        // Builds one tab per page from the adapter set just above, using getPageTitle for the
        // labels.
        tabLayout.setupWithViewPager(viewPager);
    }
}
