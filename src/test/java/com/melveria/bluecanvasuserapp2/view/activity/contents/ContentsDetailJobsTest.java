/*
 * Drives a shop content's detail screen from the main screen's shop tab. The tests cover its info,
 * author and notice screens, a like that is toggled and checked in the liked list, sharing through
 * the chooser, and adding one or several contents to a collection. The collection picker is
 * started for a result. Each test opens the picker with the captured intent, picks a row, and
 * hands the picker's result intent back to the requesting screen with receiveResult, which is what
 * triggers the add. Collection contents are checked as raw JSON text from the server's file list
 * for user 40.
 */
package com.melveria.bluecanvasuserapp2.view.activity.contents;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.Screens;
import com.melveria.bluecanvasuserapp2.model.MainModel;
import com.melveria.bluecanvasuserapp2.model.vo.ContentVo;
import com.melveria.bluecanvasuserapp2.view.activity.MainActivity;
import com.melveria.bluecanvasuserapp2.view.activity.collection.CollectionUploadActivity;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.melveria.bluecanvasuserapp2.view.activity.mypage.MypageLikeContentsListActivity;
import com.melveria.bluecanvasuserapp2.view.activity.search.SearchJobsTest;
import com.melveria.bluecanvasuserapp2.view.activity.shop.ShopJobsTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** A shop content's detail and info pages, its like and share, and adding shop contents to one of the user's collections. */
@RunWith(RobolectricTestRunner.class)
public class ContentsDetailJobsTest {

    @After
    public void settle() {
        Screens.settle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The detail of the first content of the shop tab's kind tab given, which shows count contents. */
    private static ContentsRecommendDetailActivity openDetail(MainActivity main, int kindTab, int count) {
        // Switches the shop tab's kind, waits until it shows count contents and opens the first
        // one.
        main.findViewById(kindTab).performClick();
        ShopJobsTest.awaitShown(main, count);
        ((GridView) main.findViewById(R.id.gv_contents_list)).performItemClick(null, 0, 0);
        ContentsRecommendDetailActivity detail = Screens.follow(main, ContentsRecommendDetailActivity.class);
        // The detail loads asynchronously; a non-empty price is taken as the sign that it has
        // arrived.
        Screens.await(() -> text(detail, R.id.txt_price).length() > 0);
        return detail;
    }

    private static String collectionFiles(int myCollectionId) throws Exception {
        // A plain GET for user 40 that returns the raw body, so tests match substrings instead of
        // parsing.
        try (InputStream in = new URL("https://api.service.example/getCollectionFileList.do?userId=40&myCollectionId=" + myCollectionId).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** Opens the collection picker that a screen started for a result, once its rows are loaded. */
    private static CollectionUploadActivity openPicker(Intent request) {
        CollectionUploadActivity picker = Screens.open(CollectionUploadActivity.class, request);
        Screens.await(() -> !picker.mUiLoading.isShowing());
        // The row lookup in pick needs a bound view holder at that position, and
        // findViewHolderForAdapterPosition returns null for an unbound row.
        Screens.idle(0);
        return picker;
    }

    /**
     * Selects a row, then presses upload; the picker finishes at once and holds its result until a
     * test hands it back.
     */
    private static void pick(CollectionUploadActivity picker, int row) {
        ((RecyclerView) picker.findViewById(R.id.recycler_collection)).findViewHolderForAdapterPosition(row).itemView.performClick();
        picker.onUploadClick(null);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void detailAndItsInfoPages() {
        MainActivity main = ShopJobsTest.logInToMain();
        ContentsRecommendDetailActivity detail = openDetail(main, R.id.txt_free_contents, 14);
        ContentVo content = ShopJobsTest.shown(main).get(0);
        assertEquals(content.getAuthorName(), text(detail, R.id.txt_author));
        assertEquals(content.getHashTag(), text(detail, R.id.txt_hash));

        detail.onContentsInfoClick(null);
        ContentsRecommendContentsInfoActivity info = Screens.follow(detail, ContentsRecommendContentsInfoActivity.class);
        assertEquals(content.getTitle(), text(info, R.id.txt_title));
        // For a free content, the info screen shows the free label as the content type.
        assertEquals(info.getString(R.string.text_free), text(info, R.id.txt_content_type));
        detail.onBluetistInfoClick(null);
        Screens.follow(detail, ContentsRecommendBluetistInfoActivity.class);
        detail.onNoticeClick(null);
        // The notice screen is checked to have no loading dialog showing once it has opened.
        assertFalse(Screens.follow(detail, ContentsRecommendNoticeActivity.class).mUiLoading.isShowing());
    }

    @Test
    public void aLikeCountsAndReachesTheLikedListAndASecondPressTakesItBack() {
        MainActivity main = ShopJobsTest.logInToMain();
        ContentsRecommendDetailActivity detail = openDetail(main, R.id.txt_free_contents, 14);
        ContentVo content = ShopJobsTest.shown(main).get(0);
        // The starting count comes from the shop grid's copy of the content.
        int likes = content.getLikeCnt();
        View button = detail.findViewById(R.id.btn_like);
        for (int press = 1; press <= 2; press++) {
            // For example, with 4 likes the first press expects the like label, a space, 5 and the
            // count suffix; the second press expects 4 again.
            String count = detail.getString(R.string.contents_recommend_like) + " " + (press == 1 ? likes + 1 : likes)
                + detail.getString(R.string.contents_recommend_count);
            button.performClick();
            Screens.await(() -> count.equals(text(detail, R.id.txt_like_count)));
            // Drawables are compared by constant state, because getDrawable builds a new instance
            // on each call.
            assertSame(detail.getDrawable(press == 1 ? R.drawable.like : R.drawable.like_defalut).getConstantState(),
                button.getBackground().getConstantState());
            MypageLikeContentsListActivity liked = SearchJobsTest.fromDrawer(main, R.id.nav_mypage_like, MypageLikeContentsListActivity.class);
            Screens.await(() -> !liked.mUiLoading.isShowing());
            GridView grid = liked.findViewById(R.id.gv_contents_list);
            // The liked list, reopened from the drawer after each press, holds this content after
            // the first press and is empty after the second.
            assertEquals(press == 1 ? 1 : 0, grid.getAdapter().getCount());
            if (press == 1) {
                assertEquals(content.getContentId(), ((ContentVo) grid.getAdapter().getItem(0)).getContentId());
            }
        }
    }

    @Test
    public void shareStartsTheShareSheetWithTheTitleAndLink() {
        ContentsRecommendDetailActivity detail = openDetail(ShopJobsTest.logInToMain(), R.id.txt_free_contents, 14);
        detail.onShareClick(null);
        Intent chooser = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        ContentVo content = MainModel.getInstance().selectedContentVo;
        // The chooser wraps a SEND intent whose text is the title and the content path, separated
        // by a newline.
        assertEquals(content.getTitle() + "\n" + content.getContentPath(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void addAFreeContentToACollection() throws Exception {
        MainActivity main = ShopJobsTest.logInToMain();
        ContentsRecommendDetailActivity detail = openDetail(main, R.id.txt_free_contents, 14);
        int contentId = ShopJobsTest.shown(main).get(0).getContentId();
        // The trailing comma keeps an id such as 12 from matching 120.
        assertFalse(collectionFiles(402).contains("\"contentId\":" + contentId + ","));

        detail.findViewById(R.id.rl_wrap).performClick();
        Intent request = Screens.started(detail, CollectionUploadActivity.class);
        // The single add from the detail screen asks the picker to place one content.
        assertEquals(1, request.getIntExtra("uploadContentsCount", 0));
        CollectionUploadActivity picker = openPicker(request);
        // With no collection picked, the screen says so and stays.
        picker.onUploadClick(null);
        assertEquals(picker.getString(R.string.collection_select_message), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        pick(picker, 1);

        // Handing the picker's result back is what makes the detail screen send the add; success
        // is seen in the toast and in the server's file list.
        Shadows.shadowOf(detail).receiveResult(request, Activity.RESULT_OK, Shadows.shadowOf(picker).getResultIntent());
        Screens.await(() -> detail.getString(R.string.contents_recommend_detail_add_content_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(collectionFiles(402).contains("\"contentId\":" + contentId + ","));
    }

    @Test
    public void paidContentsStopAtThePurchaseAndTheFreeTabAddsSeveral() throws Exception {
        MainActivity main = ShopJobsTest.logInToMain();
        BaseActivity paid = openDetail(main, R.id.txt_charge_contents, 10);
        paid.findViewById(R.id.rl_wrap).performClick();
        // A paid content is not added: a wish alert is shown, and no picker is started.
        assertEquals(paid.getString(R.string.contents_recommend_detail_add_content_wish),
            ((TextView) paid.mAlert.findViewById(R.id.txt_title)).getText().toString());
        assertNull(Shadows.shadowOf(paid).getNextStartedActivity());

        // Multi-select on the free tab: nothing picked is refused; two picked go into one collection.
        main.findViewById(R.id.txt_free_contents).performClick();
        ShopJobsTest.awaitShown(main, 14);
        main.findViewById(R.id.img_btn_multiselect).performClick();
        main.findViewById(R.id.ll_add_multi_select).performClick();
        // Adding in multi-select mode with nothing picked shows the select-one-more alert.
        assertEquals(main.getString(R.string.msg_select_one_more), ((TextView) main.mAlert.findViewById(R.id.txt_title)).getText().toString());
        GridView grid = main.findViewById(R.id.gv_contents_list);
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 2, 2);
        main.findViewById(R.id.ll_add_multi_select).performClick();
        Intent request = Screens.started(main, CollectionUploadActivity.class);
        assertEquals(2, request.getIntExtra("uploadContentsCount", 0));
        CollectionUploadActivity picker = openPicker(request);
        pick(picker, 0);

        // Splitting on the key yields one more piece than there are files, for example 3 files
        // give 4 pieces, so the difference between the two counts is the number of files added.
        int before = collectionFiles(401).split("deviceContentsId").length;
        Shadows.shadowOf(main).receiveResult(request, Activity.RESULT_OK, Shadows.shadowOf(picker).getResultIntent());
        Screens.await(() -> main.getString(R.string.contents_recommend_detail_add_content_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 2, collectionFiles(401).split("deviceContentsId").length);
        // After the add, the multi-select bottom bar is no longer visible.
        assertTrue(main.findViewById(R.id.ll_bottom_btn).getVisibility() != android.view.View.VISIBLE);
    }
}
