/*
 * Drives ActivitySearch through Robolectric. Each test seeds preferences or the history database,
 * opens the screen, submits queries through the SearchView, and then checks views, toasts, dialogs
 * and started intents. Searches and clears finish behind a progress dialog, so every step that
 * starts one is followed by settle before anything is asserted.
 */
package com.prirovio.alquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowInsetsController;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.MobileAds;
import com.prirovio.alquran.data.QuerySearchHistory;
import com.prirovio.alquran.items.QuranItem;
import com.prirovio.alquran.items.SearchGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivitySearchTest {

    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    /**
     * Opens the same search_history.db that the activity writes, so saves and deletes show up on
     * both sides.
     */
    private final QuerySearchHistory history = new QuerySearchHistory(RuntimeEnvironment.getApplication());

    @After
    public void unpaid() {
        // purchased is a static field that outlives a single test; if it stayed true, later tests
        // would open the screen as paid.
        App.purchased = false;
    }

    private static ActivitySearch open(Intent intent) {
        ActivitySearch activity = Robolectric.buildActivity(ActivitySearch.class, intent).setup().get();
        // Runs whatever the activity posted to the main looper during setup before any assertion.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static ActivitySearch open() {
        return open(null);
    }

    /** Runs the main looper until no progress dialog shows, so a background search or clear is done. */
    private static void settle() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        // Waits at most 500 rounds of 10 ms, about 5 s. After that it returns anyway, so a search
        // that never finishes fails an assertion instead of hanging.
        for (int i = 0; i < 500; i++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Returns at once when the newest dialog is not a progress dialog or has already been
            // dismissed.
            if (!(dialog instanceof ProgressDialog) || !dialog.isShowing()) return;
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Passing submit as true fires the query listener's submit callback, as a typed search would.
     */
    private static void search(Activity activity, String query) throws InterruptedException {
        ((SearchView) activity.findViewById(R.id.action_search)).setQuery(query, true);
        settle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ExpandableListAdapter results(Activity activity) {
        ExpandableListView list = activity.findViewById(R.id.expandableSearch);
        // Fails early if the results list is hidden, for example after a search that found
        // nothing.
        assertEquals(View.VISIBLE, list.getVisibility());
        return list.getExpandableListAdapter();
    }

    private static String group(Activity activity, int position) {
        SearchGroup group = (SearchGroup) results(activity).getGroup(position);
        return group.name + ", " + group.count;
    }

    /** Clicks the link text and gives the ActivityQuran intent it starts, as "PAGING SURA:AYA". */
    private static String openedBy(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityQuran.class.getName(), started.getComponent().getClassName());
        // For example, the juz 30 link gives "2 78:1": PAGING 2, sura 78, aya 1.
        return started.getIntExtra("PAGING", 0) + " " + started.getIntExtra("SURA", 0) + ":" + started.getIntExtra("AYA", 0);
    }

    @Test
    public void opensWithHistoryTheSavedScopeDarkThemeAndFullscreen() {
        // Seeded before open because the activity reads the history and preferences while it is
        // created.
        history.save("harm");
        prefs.edit().putInt("searchScope", 1).putBoolean("lightTheme", false).putBoolean("fullscreen", true).apply();
        ActivitySearch activity = open();

        assertTrue(((RadioButton) activity.findViewById(R.id.radioScopeSecond)).isChecked());
        assertEquals(1, ((ListView) activity.findViewById(R.id.listHistory)).getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.txtEmptyElement).getVisibility());
        // The dark theme paints the scope bar with darkBgHeader; in the light theme the bar has no
        // background at all.
        assertEquals(App.color(activity, R.color.darkBgHeader),
                ((ColorDrawable) activity.findViewById(R.id.layoutRadio).getBackground()).getColor());
        // Fullscreen shows up as the system bar behaviour in which bars appear briefly on a swipe.
        assertEquals(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE,
                activity.getWindow().getInsetsController().getSystemBarsBehavior());
    }

    @Test
    public void opensEmptyInTheLightThemeByDefault() {
        // Nothing is seeded, so every setting takes its default: scope 0, light theme and an empty
        // history.
        ActivitySearch activity = open();

        assertTrue(((RadioButton) activity.findViewById(R.id.radioScopeFirst)).isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtEmptyElement).getVisibility());
        assertEquals(activity.getString(R.string.history_empty), text(activity, R.id.txtEmptyElement));
        assertNull(activity.findViewById(R.id.layoutRadio).getBackground());
    }

    @Test
    public void verseSearchListsHitsBySuraAndSavesTheQuery() throws Exception {
        ActivitySearch activity = open();
        // The leading and trailing spaces and the fullwidth "ｈ" still find "harm", and the history
        // stores "harm", so the query is kept trimmed and normalized.
        search(activity, " ｈarm ");

        assertEquals(2, results(activity).getGroupCount());
        // Groups come in sura order, each with its count text from SearchGroup. The first group is
        // expected to be expanded.
        assertEquals("Al-Falaq, 4 verses", group(activity, 0));
        assertEquals("An-Nas, 1 verses", group(activity, 1));
        assertTrue(((ExpandableListView) activity.findViewById(R.id.expandableSearch)).isGroupExpanded(0));
        assertEquals("harm", history.getAll().get(0).get("name"));
    }

    @Test
    public void searchesTheChosenTextAndScopeIgnoringDiacritics() throws Exception {
        // quranText is stored as the string "0", as a list preference would store it.
        // App.getPrefInt therefore takes its ClassCastException path, gets 0 and picks secondText,
        // while searchScope 1 searches the Arabic.
        prefs.edit().putString("quranText", "0").putInt("searchScope", 1).apply();
        ActivitySearch activity = open();
        // QuranText.plain strips the query's diacritics, so it matches a verse whose Arabic column
        // has none, and the child returns that column unchanged.
        search(activity, "الرَّحْمَٰنِ");

        assertEquals(1, results(activity).getGroupCount());
        assertEquals("Al-Fatihah, 2 verses", group(activity, 0));
        assertEquals("بسم الله الرحمن الرحيم", ((QuranItem) results(activity).getChild(0, 0)).getText());
    }

    @Test
    public void tooShortQueryToastsAndSearchesNothing() throws Exception {
        ActivitySearch activity = open();
        // The rejection happens before any progress dialog opens and before the query is saved.
        search(activity, "al ");

        assertEquals(activity.getString(R.string.search_minimum_text), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(history.getAll().isEmpty());
    }

    @Test
    public void noHitShowsTheNotFoundTextAndImage() throws Exception {
        ActivitySearch activity = open();
        // The not-found text quotes the query back.
        search(activity, "zebra");

        assertEquals("No verse found for \"zebra\"", text(activity, R.id.txtEmptyElement));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgNotFound).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.expandableSearch).getVisibility());
    }

    @Test
    public void suraNameShowsItsLinkWhichOpensTheSura() throws Exception {
        ActivitySearch activity = open();
        search(activity, "al-fatihah");

        // An exact sura name gets the "Go to" wording. The verse-search link stays hidden here,
        // unlike in the maryam case.
        assertEquals("» Go to Sura Al-Fatihah: click here", text(activity, R.id.txtEmptyElement));
        assertEquals(View.GONE, activity.findViewById(R.id.txtForceSearchTranslation).getVisibility());
        // "1 1:1" means PAGING 1 at sura 1 aya 1, the verse MetaData.firstVerse gives for sura 1.
        assertEquals("1 1:1", openedBy(activity, R.id.txtEmptyElement));

        search(activity, "fatihah");
        // "fatihah" differs from the reduced name "alfatihah" and matches only through SuraNames'
        // leading "al" rule, which earns the "Did you mean" wording.
        assertEquals("» Did you mean Sura Al-Fatihah? click here", text(activity, R.id.txtEmptyElement));
    }

    @Test
    public void suraNameFoundInVersesOffersAVerseSearch() throws Exception {
        ActivitySearch activity = open();
        search(activity, "maryam");

        assertEquals("» Go to Sura Maryam: click here", text(activity, R.id.txtEmptyElement));
        // This query names a sura and also occurs in verse text, so a second link offers a plain
        // verse search.
        assertEquals("» Search verses containing \"maryam\" instead: click here",
                text(activity, R.id.txtForceSearchTranslation));
        activity.findViewById(R.id.txtForceSearchTranslation).performClick();
        // The forced search finishes behind a progress dialog like a typed one, so it needs settle
        // too.
        settle();
        assertEquals("Maryam, 1 verses", group(activity, 0));
    }

    @Test
    public void juzQueryShowsTheLinkToItsFirstVerse() throws Exception {
        ActivitySearch activity = open();
        search(activity, "juz 30");
        assertEquals("» Go to Juz 30: click here", text(activity, R.id.txtEmptyElement));
        // In MetaData's table, juz 30 starts at 78:1, and the link opens it with PAGING 2.
        assertEquals("2 78:1", openedBy(activity, R.id.txtEmptyElement));

        search(activity, "jus 3");
        assertEquals("» Did you mean Juz 3? click here", text(activity, R.id.txtEmptyElement));
        // "jus 3" is offered as juz 3, whose first verse is 2:253, under the "Did you mean"
        // wording.
        assertEquals("2 2:253", openedBy(activity, R.id.txtEmptyElement));
    }

    @Test
    public void ayatKursiKeywordOpensTheThroneVerse() throws Exception {
        ActivitySearch activity = open();
        // Two phrasings, one of them French, lead to the same link and open 2:255 by sura (PAGING
        // 1).
        for (String query : new String[] {"ayat kursi", "le verset du trône"}) {
            search(activity, query);
            assertEquals("» Did you mean Ayat al-Kursi? click here", text(activity, R.id.txtEmptyElement));
            assertEquals("1 2:255", openedBy(activity, R.id.txtEmptyElement));
        }
    }

    @Test
    public void tappingAVerseOpensItsDialogAsSuraOrJuz() throws Exception {
        ActivitySearch activity = open();
        search(activity, "harm");
        ExpandableListView list = activity.findViewById(R.id.expandableSearch);

        // In flat positions, 0 is the Al-Falaq header and 1 is its first hit, so 2 is the second
        // hit, 113:3. isEnabled follows SearchAdapter.isChildSelectable.
        assertTrue(list.getAdapter().isEnabled(2));
        for (int choice = 0; choice < 2; choice++) {
            list.performItemClick(null, 2, 0);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // The title follows App.verseTitle: the sura name, then sura:aya.
            assertEquals("Al-Falaq 113:3", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
            // Item 0 opens by sura (PAGING 1) and item 1 by juz (PAGING 2). The verse is tapped
            // again for each choice, so every choice starts from a dialog of its own.
            dialog.getListView().performItemClick(null, choice, choice);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(choice + 1, started.getIntExtra("PAGING", 0));
            assertEquals(113, started.getIntExtra("SURA", 0));
            assertEquals(3, started.getIntExtra("AYA", 0));
        }
    }

    @Test
    public void historyEntryRerunsAndItsDeleteButtonRemovesIt() throws Exception {
        history.save("harm");
        history.save("zebra");
        ActivitySearch activity = open();
        ListView list = activity.findViewById(R.id.listHistory);

        // getAll lists newest first, so "zebra" is row 0 and "harm" is row 1.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("harm", ((TextView) row.findViewById(R.id.history_name)).getText().toString());
        // The delete button removes the entry from the shown list and from the database.
        row.findViewById(R.id.btn_delete_history).performClick();
        assertEquals(1, list.getCount());
        assertEquals(1, history.getAll().size());

        // Tapping the remaining entry reruns its query, which finds nothing.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        settle();
        assertEquals("No verse found for \"zebra\"", text(activity, R.id.txtEmptyElement));
    }

    @Test
    public void clearAllAsksClearsToastsAndRestartsEmpty() throws Exception {
        history.save("harm");
        ActivitySearch activity = open();
        // Clearing waits for the positive button of a confirmation dialog.
        activity.findViewById(R.id.clearAllHistory).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();

        assertTrue(history.getAll().isEmpty());
        assertEquals(activity.getString(R.string.history_successfully), ShadowToast.getTextOfLatestToast());
        // After the clear, the activity finishes and starts a new ActivitySearch, which the test
        // opens to check for the empty-history text.
        assertTrue(activity.isFinishing());
        ActivitySearch restarted = open(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, restarted.findViewById(R.id.txtEmptyElement).getVisibility());
    }

    @Test
    public void scopeChangeIsSavedAndRerunsTheQuery() throws Exception {
        // The controller is kept so the test can drive pause later; pause is where searchScope is
        // expected to be written.
        ActivityController<ActivitySearch> controller = Robolectric.buildActivity(ActivitySearch.class).setup();
        ActivitySearch activity = controller.get();
        ShadowLooper.idleMainLooper();
        search(activity, "harm");
        int shown = results(activity).getGroupCount();
        ((RadioButton) activity.findViewById(R.id.radioScopeSecond)).setChecked(true);
        // While the rerun is on its thread, the shown list keeps its groups.
        assertEquals(shown, results(activity).getGroupCount());
        // After the rerun, the Arabic scope has no hit for "harm".
        settle();

        assertEquals("No verse found for \"harm\"", text(activity, R.id.txtEmptyElement));
        controller.pause();
        // Read with getInt, so the scope is expected to be stored as an int.
        assertEquals(1, prefs.getInt("searchScope", 0));
    }

    @Test
    public void backReturnsToHistoryAfterASearchAndClosesBefore() throws Exception {
        // Before any search, back just closes the screen and starts nothing.
        ActivitySearch before = open();
        before.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(before.isFinishing());
        assertNull(shadowOf(before).getNextStartedActivity());

        ActivitySearch after = open();
        search(after, "harm");
        after.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(after.isFinishing());
        // After a search, back closes this instance and starts a new ActivitySearch.
        assertEquals(ActivitySearch.class.getName(), shadowOf(after).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adsStartOnceUnlessPaidOrOpenedFromTheBar() {
        // appMuted is reset first, so the assertion shows that this open set it.
        MobileAds.appMuted = false;
        open();
        assertTrue(MobileAds.appMuted);
        // One line under MyInterstitialAd's tag marks the one interstitial load that ran and
        // failed.
        assertEquals(1, ShadowLog.getLogsForTag("MyInterstitialAd").size());

        open(new Intent().putExtra("ActivityFromBar", true));
        App.purchased = true;
        open();
        // Opening with the "ActivityFromBar" extra and opening after a purchase add no further
        // failure line.
        assertEquals(1, ShadowLog.getLogsForTag("MyInterstitialAd").size());
    }
}
