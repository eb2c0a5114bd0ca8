/*
 * Tests FavActivity on favourites written through DatabaseUtil before the activity is built. The
 * database singleton is dropped before and after each test, so each test sees only the favourites
 * it saved. Rows are built fresh from the adapter so their parts can be clicked; confirm dialogs
 * and menus are answered through ShadowAlertDialog, and the main looper is drained after clicks
 * that post work.
 */
package com.calravo.tenqiushi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.calravo.tenqiushi.R;
import com.calravo.tenqiushi.db.DatabaseUtil;
import com.calravo.tenqiushi.vo.Content;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The favourites screen on the favourites saved in the database. */
@RunWith(RobolectricTestRunner.class)
public class FavActivityTest {

    @Before
    @After
    public void freshDatabase() { // the database helper is a singleton: none kept from another test
        DatabaseUtil.destory();
    }

    private static FavActivity open(long... ids) {
        for (long id : ids) {
            Content c = new Content();
            c.setId(id);
            c.setTypeID(1);
            c.setText("text " + id);
            c.setThumbimg("");
            c.setShareurl("http://app.example/s/" + id);
            // Each id is saved as a type-1 favourite with the text "text id" and a share URL, and
            // then the activity is built with setup().
            DatabaseUtil.getInstance(RuntimeEnvironment.getApplication()).operateFrovite(c, true);
        }
        return Robolectric.buildActivity(FavActivity.class).setup().get();
    }

    private static View row(FavActivity a, int position) {
        ListView list = (ListView) a.findViewById(R.id.fav_listview);
        // With no convertView the adapter builds a new row, whose click listeners are the ones it
        // sets on every row.
        return list.getAdapter().getView(position, null, list);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void removingAfterConfirmLeavesTheEmptyViewWhenTheLastGoes() {
        FavActivity a = open(1, 2);
        ListView list = (ListView) a.findViewById(R.id.fav_listview);
        assertEquals(2, list.getAdapter().getCount());
        row(a, 0).findViewById(R.id.iv_fav).performClick();
        // Removal takes effect only through the dialog's positive button; the drain lets the list
        // update.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, list.getAdapter().getCount());
        // open(1, 2) lists "text 2" first: removing row 0 left "text 1", so the later-saved
        // favourite is shown first.
        assertEquals("text 1", ((Content) list.getAdapter().getItem(0)).getText());
        // The row's other control also removes, after the same confirmation.
        row(a, 0).findViewById(R.id.ll_fav).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // When the last favourite goes, the list hides, the empty view shows and the database
        // holds none.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.fav_nocontent).getVisibility());
        assertEquals(0, DatabaseUtil.getInstance(a).queryFav().size());
    }

    @Test
    public void emptyViewLeadsBack() {
        FavActivity a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.fav_nocontent).getVisibility());
        a.findViewById(R.id.fav_btn_goscan).performClick();
        // The empty view's button finishes the screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void tappingTheTextOpensItsComments() {
        FavActivity a = open(3);
        row(a, 0).findViewById(R.id.tv_mainlist_text).performClick();
        idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, ((Content) next.getSerializableExtra("content")).getId());
        // Opening comments from a favourite passes position 1 along with the item.
        assertEquals(1, next.getIntExtra("position", 0));
    }

    @Test
    public void longPressMenuCopiesSharesAndOpensComments() {
        FavActivity a = open(4);
        row(a, 0).findViewById(R.id.tv_mainlist_text).performLongClick();
        idle();
        // Menu item 3 copies the text and shows the copy-success toast, item 2 opens the share
        // frame, and item 0 opens the item's comments in DetailActivity.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        idle();
        assertEquals("text 4", ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals(a.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_share_frame).getVisibility());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, ((Content) next.getSerializableExtra("content")).getId());
    }

    @Test
    public void backKeyCloses() {
        FavActivity a = open(5);
        // A back key press finishes the screen.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }
}
