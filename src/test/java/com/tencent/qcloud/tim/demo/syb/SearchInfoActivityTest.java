/*
 * Checks the search screen: a keyword queries infos, the category tabs narrow the results, and
 * typed keywords form a history that is shown, ordered and editable. setUp stores three infos of
 * two categories for another account, signs in and opens SearchInfoActivity with no extras.
 * history reads the history list's adapter items as strings, so the tests compare plain keyword
 * lists.
 */
package com.tencent.qcloud.tim.demo.syb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.TestSupport;
import com.tencent.qcloud.tim.demo.bean.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Accounts;
import backend.User;

@RunWith(RobolectricTestRunner.class)
public class SearchInfoActivityTest {
    private SearchInfoActivity mSearch;
    private EditText mInput;
    private ListView mHistory;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshBackend();
        User owner = Accounts.register("13900000001");
        TestSupport.signIn("13800000001");
        Infos.store(owner, 1, "奶茶店加盟", "5|501", "餐饮");
        Infos.store(owner, 3, "奶茶店门头广告", "1|101", "餐饮");
        Infos.store(owner, 3, "公交广告位", "1|101", "互联网");
        Infos.loadData();
        mSearch = Robolectric.buildActivity(SearchInfoActivity.class).setup().get();
        mInput = mSearch.findViewById(R.id.id_search_et);
        mHistory = mSearch.findViewById(R.id.id_search_list_view);
    }

    /**
     * Reads the adapter instead of the list's children, so every entry counts whether or not it
     * has been laid out.
     */
    private List<String> history() {
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < mHistory.getAdapter().getCount(); i++) {
            keys.add((String) mHistory.getAdapter().getItem(i));
        }
        return keys;
    }

    @Test
    public void searchFindsByKeywordAndCategoryAndKeepsTheKeyword() throws Exception {
        RecyclerView results = mSearch.findViewById(R.id.id_search_recycler_view);
        // Setting the text starts the search without any button; results come newest first.
        mInput.setText("奶茶");
        TestSupport.waitFor(() -> Infos.titles(results).equals(Arrays.asList("奶茶店门头广告", "奶茶店加盟")));
        // The history is hidden while the box holds text.
        assertEquals(View.GONE, mSearch.findViewById(R.id.id_search_history_container).getVisibility());

        // Tab 招商加盟 keeps the keyword and leaves only the category-1 match.
        Infos.childWithText(mSearch.findViewById(R.id.nav_indicator_container), "招商加盟").performClick();
        TestSupport.waitFor(() -> Infos.titles(results).equals(Arrays.asList("奶茶店加盟")));

        mInput.setText("");
        // Clearing the text brings the history back, with the searched keyword recorded.
        assertEquals(View.VISIBLE, mSearch.findViewById(R.id.id_search_history_container).getVisibility());
        assertEquals(Arrays.asList("奶茶"), history());
    }

    @Test
    public void aSearchAnsweredWithoutDataShowsNoRows() throws Exception {
        RecyclerView results = mSearch.findViewById(R.id.id_search_recycler_view);
        // The sign-in has lapsed: the reply has an error code and no data.
        UserInfo.getInstance().setToken("lapsed");
        mInput.setText("奶茶");
        // A one-element array, so the anonymous observer can set a flag the wait can read.
        boolean[] answered = new boolean[1];
        results.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                answered[0] = true;
            }
        });
        // Waits for any adapter change as the sign that the reply was handled, because a count of
        // 0 is also the starting state.
        TestSupport.waitFor(() -> answered[0]);
        assertEquals(0, results.getAdapter().getItemCount());
    }

    @Test
    public void historyIsNewestFirstAndCanBeDeletedOrCleared() {
        mInput.setText("广告");
        mInput.setText("加盟");
        mInput.setText("奶茶");
        mInput.setText("广告");
        mInput.setText("");
        // Four keywords with 广告 twice leave three entries, and 广告 keeps the place of its first
        // entry.
        assertEquals(Arrays.asList("奶茶", "加盟", "广告"), history());

        // The delete button in the item view at position 1 removes 加盟 only.
        mHistory.getAdapter().getView(1, null, mHistory).findViewById(R.id.history_item_delete_btn).performClick();
        assertEquals(Arrays.asList("奶茶", "广告"), history());

        // The clear button empties the whole history.
        mSearch.findViewById(R.id.id_search_delete_btn).performClick();
        assertTrue(history().isEmpty());
    }
}
