/*
 * Robolectric tests for the location activity reached from the default screen, covering its All
 * and Favourite tabs. open() fills the server list through defaultScreen(), bookmarks three
 * servers, resets the static sort_order and opens the screen into field a. The helpers read rows
 * back as IPs or country names in list order, so each check sees both content and order. Because
 * the fragments keep their lists and RecyclerViews in static fields, the tests read those
 * directly. The last tests drive the circular reveal layout frame by frame and the no-match
 * filter.
 */
package com.galvotia.xvpnunblocksitesfastsecureandunmilited;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lf.animation.YIL_ViewAnimationUtils;
import com.lf.animation.YIL_ViewRevealManager;
import com.lf.fragments.YIL_All_Fragment;
import com.lf.fragments.YIL_Fav_Fragment;
import com.lf.modal.YIL_Pojo_Servers;
import com.lf.widget.YIL_RevealFrameLayout;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The location screen: tabs, favourites, default country, sort, search, connect and back. */
public class LocationTest extends AppTest {

    /**
     * IPs the downloaded list holds for country codes JP, KR, VN and DO; open() bookmarks VN, DO
     * and JP in that order, so the Favourite tab starts as VN, DO, JP.
     */
    static final String JP = "192.0.2.10", KR = "192.0.2.20", VN = "198.51.100.30", DO = "203.0.113.70";

    /**
     * The open location activity; backByIconOrKeyOpensTheDefaultScreen replaces it with the one it
     * reopens.
     */
    private YIL_LocationActviity a;

    /** Home, Start, the default screen; VN, DO and JP bookmarked; its location button. */
    private void open() throws Exception {
        YIL_Default_Vpn screen = defaultScreen();
        db().setBookmark(db().getServersByCountryCode("VN").get(0));
        db().setBookmark(db().getServersByCountryCode("DO").get(0));
        db().setBookmark(db().getServersByCountryCode("JP").get(0));
        // sort_order is static, so a value left by an earlier test would carry over; 2 is the
        // choice the sort dialog first shows as current, random, per
        // sortChoicesReorderBothTabsAndTheDialogShowsTheCurrentOne.
        YIL_LocationActviity.sort_order = 2; // static: as a fresh start or back leaves it
        click(screen, R.id.btn_location);
        a = next(YIL_LocationActviity.class);
    }

    /**
     * Keeps list order, so assertions check the order of bookmarks, not just their set.
     */
    private static List<String> ips(List<YIL_Pojo_Servers> servers) {
        List<String> ips = new ArrayList<>();
        for (YIL_Pojo_Servers s : servers) {
            ips.add(s.getIp());
        }
        return ips;
    }

    /** The IPs of the rows the list shows, in order. */
    private static List<String> shown(RecyclerView list) {
        List<String> ips = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Rows show the IP after the label "IP :- ", which is removed to compare with the
            // constants.
            ips.add(((TextView) cell(list, i, R.id.tv_ip)).getText().toString().replace("IP :- ", ""));
        }
        return ips;
    }

    /**
     * Maps each IP to its long country name through serverList; an IP that is not in the list adds
     * nothing, so the result can be shorter than the input.
     */
    private static List<String> countries(List<String> ips) {
        List<String> names = new ArrayList<>();
        for (String ip : ips) {
            for (YIL_Pojo_Servers s : YIL_All_Fragment.serverList) {
                if (s.getIp().equals(ip)) {
                    names.add(s.getCountryLong());
                }
            }
        }
        return names;
    }

    /**
     * Finds the row by IP in the current order, so it still hits the right row after sorting or
     * starring; an IP that is not shown gives index -1.
     */
    private static View allCell(String ip, int id) {
        return cell(YIL_All_Fragment.rcv_all, shown(YIL_All_Fragment.rcv_all).indexOf(ip), id);
    }

    /**
     * The id of the drawable resource the image was created from, used to tell pressed icons from
     * unpressed ones.
     */
    private static int icon(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /**
     * Page 0 is All and page 1 is Favourite; the pressed icon must follow the page.
     */
    private void assertTabs(int page, int all, int fav) {
        assertEquals(page, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(all, icon(a.findViewById(R.id.img_all)));
        assertEquals(fav, icon(a.findViewById(R.id.img_fav)));
    }

    /**
     * Takes the next started intent, checks it opens the connect activity and returns the server
     * it carries under the class's canonical name.
     */
    private static YIL_Pojo_Servers connected() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(YIL_Connect_Activity.class.getName(), intent.getComponent().getClassName());
        return intent.getParcelableExtra(YIL_Pojo_Servers.class.getCanonicalName());
    }

    /**
     * Advances the main clock 500 ms, enough for the search bar's show and hide animations to end.
     */
    private static void animate() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void tabIconsAndSwipeSwitchPagesAndTheIconsFollow() throws Exception {
        open();
        assertTabs(0, R.drawable.all_press, R.drawable.favourite_unpress);
        click(a, R.id.img_fav);
        assertTabs(1, R.drawable.all_unpress, R.drawable.favourite_press);
        click(a, R.id.img_all);
        assertTabs(0, R.drawable.all_press, R.drawable.favourite_unpress);
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        assertTabs(1, R.drawable.all_unpress, R.drawable.favourite_press);
    }

    @Test
    public void aStarAddsOrRemovesTheBookmarkInTheDatabaseAndBothTabs() throws Exception {
        open();
        // Starring KR appends it after the existing bookmarks, and the Favourite tab refreshes
        // without being opened.
        allCell(KR, R.id.img_fav).performClick();
        assertEquals(Arrays.asList(VN, DO, JP, KR), ips(db().getBookmarks()));
        assertEquals(Arrays.asList(VN, DO, JP, KR), shown(YIL_Fav_Fragment.rcv_fav));
        allCell(KR, R.id.img_fav).performClick();
        assertEquals(Arrays.asList(VN, DO, JP), ips(db().getBookmarks()));
        assertEquals(Arrays.asList(VN, DO, JP), shown(YIL_Fav_Fragment.rcv_fav));
        // Row 0 of the Favourite tab is VN, so un-starring it leaves DO, JP.
        cell(YIL_Fav_Fragment.rcv_fav, 0, R.id.img_fav).performClick();
        assertEquals(Arrays.asList(DO, JP), ips(db().getBookmarks()));
        assertEquals(Arrays.asList(DO, JP), shown(YIL_Fav_Fragment.rcv_fav));
    }

    @Test
    public void theDefaultIconSetsTheCountryTheDefaultScreenNamesAndConnectsTo() throws Exception {
        open();
        // Row 1 of the favourites is DO; marking it unmarks the others, and marking KR later moves
        // the mark again.
        cell(YIL_Fav_Fragment.rcv_fav, 1, R.id.img_default).performClick();
        assertEquals(R.drawable.default_press, icon(cell(YIL_Fav_Fragment.rcv_fav, 1, R.id.img_default)));
        assertEquals(R.drawable.default_unpress, icon(cell(YIL_Fav_Fragment.rcv_fav, 0, R.id.img_default)));
        allCell(KR, R.id.img_default).performClick();
        assertEquals(R.drawable.default_press, icon(allCell(KR, R.id.img_default)));
        assertEquals(R.drawable.default_unpress, icon(allCell(JP, R.id.img_default)));
        click(a, R.id.img_back);
        YIL_Default_Vpn screen = next(YIL_Default_Vpn.class);
        // The stored KR row's long name is Korea Republic of, but the screen shows South Korea.
        assertEquals("Default Country :- South Korea", ((TextView) screen.findViewById(R.id.tv_default)).getText().toString());
        click(screen, R.id.btn_enable);
        assertEquals("KR", connected().getCountryShort());
    }

    @Test
    public void sortChoicesReorderBothTabsAndTheDialogShowsTheCurrentOne() throws Exception {
        open();
        RecyclerView all = YIL_All_Fragment.rcv_all;
        List<String> unsorted = shown(all);
        List<String> asc = countries(unsorted);
        Collections.sort(asc);
        List<String> desc = new ArrayList<>(asc);
        Collections.reverse(desc);
        // Each sort call reads the radio of the current choice, then picks the next: random, then
        // descending, then ascending.
        assertEquals(R.drawable.radio_on, sort(R.id.img_random, R.id.layout_dec));
        assertEquals(desc, countries(shown(all)));
        // Descending by country name orders the favourites VN, JP, DO; ascending reverses this to
        // DO, JP, VN.
        assertEquals(Arrays.asList(VN, JP, DO), shown(YIL_Fav_Fragment.rcv_fav));
        assertEquals(R.drawable.radio_on, sort(R.id.img_desc, R.id.layout_asc));
        assertEquals(asc, countries(shown(all)));
        // The ascending order must differ from the stored order, or the check above would prove
        // nothing.
        assertNotEquals(unsorted, shown(all));
        assertEquals(Arrays.asList(DO, JP, VN), shown(YIL_Fav_Fragment.rcv_fav));
        assertEquals(R.drawable.radio_on, sort(R.id.img_asc, R.id.layout_random));
        // Random gives back the stored order rather than a shuffle, for both tabs.
        assertEquals(unsorted, shown(all));
        assertEquals(Arrays.asList(VN, DO, JP), shown(YIL_Fav_Fragment.rcv_fav));
    }

    /** Opens the sort dialog, answers the icon of the radio asked for, then picks the choice. */
    private int sort(int radio, int choice) {
        click(a, R.id.img_sort);
        Dialog dialog = ShadowDialog.getLatestDialog();
        int icon = icon(dialog.findViewById(radio));
        dialog.findViewById(choice).performClick();
        // Idle lets the list updates the choice posts run before the next read.
        idle();
        return icon;
    }

    @Test
    public void searchFiltersThePageShownAndClosingRestoresBothTabs() throws Exception {
        open();
        search("jap");
        // The lower-case text jap matches all three Japan servers, so the filter ignores case.
        assertEquals(Collections.nCopies(3, "Japan"), countries(shown(YIL_All_Fragment.rcv_all_search)));
        ViewGroup bar = a.findViewById(R.id.toolbar_search);
        // The close control is an ImageButton child of the search toolbar; clicking each such
        // child closes the search.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        assertClosed(Arrays.asList(VN, DO, JP));
        click(a, R.id.img_fav);
        search("jap");
        assertEquals(Arrays.asList(JP), shown(YIL_Fav_Fragment.rcv_fav_search));
        // JP is last among the favourites but first in the results: un-starring removes JP.
        cell(YIL_Fav_Fragment.rcv_fav_search, 0, R.id.img_fav).performClick();
        assertEquals(Arrays.asList(VN, DO), ips(db().getBookmarks()));
        // With the search open, back closes it instead of leaving the screen, and the closed tabs
        // show the bookmark just removed.
        a.onBackPressed();
        assertClosed(Arrays.asList(VN, DO));
    }

    private void search(String text) {
        click(a, R.id.img_search);
        animate();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_appbar_search).getVisibility());
        ((EditText) a.findViewById(R.id.editText_search)).setText(text);
        idle();
    }

    private void assertClosed(List<String> favourites) {
        animate();
        assertEquals(View.GONE, a.findViewById(R.id.layout_appbar_search).getVisibility());
        assertEquals(View.VISIBLE, YIL_All_Fragment.rcv_all.getVisibility());
        // Closing the search brings back the full All list of 10 rows, not the filtered one.
        assertEquals(10, shown(YIL_All_Fragment.rcv_all).size());
        assertEquals(View.VISIBLE, YIL_Fav_Fragment.rcv_fav.getVisibility());
        assertEquals(favourites, shown(YIL_Fav_Fragment.rcv_fav));
    }

    @Test
    public void tappingARowOrItsFlagConnectsToThatServer() throws Exception {
        open();
        String ip = shown(YIL_All_Fragment.rcv_all).get(2);
        // Row 2 is read before the click, so the check holds whatever order the list has.
        cell(YIL_All_Fragment.rcv_all, 2, R.id.layout_country).performClick();
        assertEquals(ip, connected().getIp());
        // Connecting left the location screen, so the default screen is started again to reopen
        // it.
        click(start(YIL_Default_Vpn.class, null), R.id.btn_location);
        next(YIL_LocationActviity.class);
        // Favourite row 1 is DO in the order VN, DO, JP; its flag connects too.
        cell(YIL_Fav_Fragment.rcv_fav, 1, R.id.img_flag).performClick();
        assertEquals(DO, connected().getIp());
    }

    @Test
    public void backByIconOrKeyOpensTheDefaultScreen() throws Exception {
        open();
        click(a, R.id.img_back);
        click(next(YIL_Default_Vpn.class), R.id.btn_location);
        a = next(YIL_LocationActviity.class);
        a.onBackPressed();
        idle();
        next(YIL_Default_Vpn.class);
        // The back key also finishes the location activity after opening the default screen.
        assertTrue(a.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theRevealClipsOnlyTheChildBeingRevealedUntilItEnds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        YIL_RevealFrameLayout parent = new YIL_RevealFrameLayout(context);
        View revealed = new View(context), other = new View(context);
        parent.addView(revealed);
        parent.addView(other);
        // A reveal centred at (5, 5) growing from radius 0 to 50 over 200 ms.
        Animator reveal = YIL_ViewAnimationUtils.createCircularReveal(revealed, 5, 5, 0, 50);
        reveal.setDuration(200);
        ShadowChoreographer.setPaused(true); // one frame per clock step, not the whole run at once
        reveal.start();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        // After 100 of 200 ms the radius is between 0 and 50, so the clip's right edge lies
        // between 5 and 55.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(80));
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        YIL_ViewRevealManager manager = parent.getViewRevealManager();
        assertTrue(manager.transform(canvas, revealed));
        Rect clip = canvas.getClipBounds(); // a circle about (5, 5) part of the way to radius 50
        assertTrue(clip.toString(), clip.right > 5 && clip.right < 55);
        // Only the child being revealed is clipped; its sibling is drawn untouched.
        assertFalse(manager.transform(canvas, other));
        animate();
        // After 500 ms more the reveal has ended and the child is no longer clipped.
        assertFalse(manager.transform(canvas, revealed));
        Animation fade = new AlphaAnimation(0, 1); // a child's own animation asks for the next frame
        fade.setDuration(1000);
        other.startAnimation(fade);
        // drawChild is protected in ViewGroup, so it is called by reflection; true means the
        // running fade asks for another frame.
        Method drawChild = YIL_RevealFrameLayout.class.getDeclaredMethod("drawChild", Canvas.class, View.class, long.class);
        drawChild.setAccessible(true);
        assertTrue((Boolean) drawChild.invoke(parent, canvas, other, SystemClock.uptimeMillis()));
    }

    @Test
    public void aFilterWithNoMatchShowsAnEmptyList() throws Exception {
        open();
        // A filter matching nothing shows the search list, empty, rather than hiding it.
        YIL_All_Fragment.filter("zzz");
        assertEquals(View.VISIBLE, YIL_All_Fragment.rcv_all_search.getVisibility());
        assertEquals(0, YIL_All_Fragment.rcv_all_search.getAdapter().getItemCount());
    }
}
