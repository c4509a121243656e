/*
 * Runs the verse search screen. A query from the SearchView is normalized, must keep at least 3
 * characters, and is then searched sura by sura on a single background executor. The results go
 * back to the UI thread, which fills an expandable list grouped by sura. Before that text search,
 * the query is tried as a sura name. When no verse matches, it is tried as a juz pattern and then
 * against the throne-verse keywords, and each of these shows one clickable link instead of a list.
 * Past queries are listed until a search runs; they are saved, removed one at a time or cleared on
 * a second executor. Tapping a result opens ActivityQuran in sura or juz paging, and an empty
 * query, or a back press after a search, restarts the activity to reset every view.
 */
package com.prirovio.alquran;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.preference.PreferenceManager;

import com.prirovio.alquran.adapters.ArrayWithIconAdapter;
import com.prirovio.alquran.adapters.SearchAdapter;
import com.prirovio.alquran.data.MetaData;
import com.prirovio.alquran.data.QuerySearchHistory;
import com.prirovio.alquran.items.QuranItem;
import com.prirovio.alquran.items.SearchGroup;
import com.prirovio.alquran.utils.ReaderFix;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.ump.FormError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

/**
 * Registers itself as the SearchView's query listener in onCreateOptionsMenu, so onQueryTextSubmit
 * and onQueryTextChange start every search except the reruns from onScopeChanged and the
 * force-search link.
 */
public class ActivitySearch extends ActivityBase implements SearchView.OnQueryTextListener {

    /**
     * The one list shared with every SearchAdapter built here. It is cleared and refilled only
     * inside runOnUiThread after a background search, so the adapter never sees a half-built list.
     */
    private final ArrayList<SearchGroup> searchGroups = new ArrayList<>();
    /**
     * Single-threaded, so a search started while another runs waits in the queue instead of
     * running beside it. Both executors are shut down in onDestroy.
     */
    private ExecutorService searchExecutor;
    private ExecutorService historyExecutor;

    /**
     * Reassigned in onCreate; used for resources, colors and toasts, including from the background
     * search.
     */
    private Context context = this;
    private SearchView searchView;

    private SearchAdapter searchAdapter;
    private ExpandableListView expandableList;
    private ListView historyList;
    private BaseAdapter historyAdapter;
    private RelativeLayout historyLayout;

    private AppCompatTextView emptyText;
    private AppCompatTextView forceSearchText;

    private AppCompatImageView notFoundImage;
    private QuerySearchHistory searchHistory;

    private ProgressDialog progressDialog;

    /**
     * The list returned by QuerySearchHistory.getAll. The SimpleAdapter reads its "name" entries
     * directly, so removing an element here and notifying the adapter removes the row.
     */
    private ArrayList historyItems;

    /**
     * Cleared when a search starts and set at the end of collectResults. navigateBack uses it to
     * choose between restarting the screen and finishing it.
     */
    private boolean searchDone = false;
    /**
     * When true, and the query equals forcedQuery ignoring case, collectResults skips the
     * sura-name check and runs a plain verse search. collectResults clears it after every search,
     * so it covers a single run.
     */
    private boolean forceSearch = false;
    private String forcedQuery = "";

    /**
     * 0 or 1, taken from the radio buttons. It is passed to both text searches and to
     * SearchAdapter.
     */
    private int searchScope = 0;
    /**
     * Holds the raw text from the last onQueryTextChange, so onScopeChanged can rerun it without a
     * submit.
     */
    private String queryText = "";
    private boolean lightTheme = true;

    /**
     * Lowercase phrases checked with contains against the lowercased query, but only after a
     * search found no verses. Because "kursi" is itself a member, any query containing that
     * substring matches, for example "surah kursi". Every match leads to the same link, so the
     * set's iteration order does not matter.
     */
    private static final Set<String> KURSI_KEYWORDS = new HashSet<>(
            Arrays.asList(
                    "aya kursi",
                    "ayakursi",
                    "ayat kursi",
                    "ayatkursi",
                    "ayah kursi",
                    "ayatul kursi",
                    "ayatulkursi",
                    "ayat al-kursi",
                    "ayatal-kursi",
                    "ayat alkursi",
                    "ayatalkursi",
                    "the throne verse",
                    "throne verse",
                    "verse throne",
                    "kursi",
                    "al-kursi",
                    "alkursi",
                    "ayat alkursî",
                    "ayat al-kursî",
                    "ayah al-kursî",
                    "aya al-kursî",
                    "ayat kursî",
                    "ayah kursî",
                    "aya kursî",
                    "al-kursî",
                    "alkursî",
                    "le verset du trône",
                    "verset trône"));

    /**
     * Lets initAds run its body only once, whether it is reached from onCreate or from the consent
     * callback.
     */
    private final AtomicBoolean adsInitialized = new AtomicBoolean(false);
    private GoogleMobileAdsConsentManager consentManager;

    /**
     * These four flags are reset in startSearch, set in collectResults on the search thread, and
     * read in displayResults. The juz and keyword links also set suraMatched, so onResume clears
     * search focus after them.
     */
    private boolean hasResults = false;
    private boolean suraMatched = false;
    private boolean hasForceMatch = false;
    private int suraNumber = 0;
    /**
     * Taken from the "ActivityFromBar" extra. When true, ads are skipped and a finish from home
     * runs without the exit animation.
     */
    private boolean fromBar = false;

    /**
     * Enabled from construction, so every back press goes to navigateBack and the default finish
     * never runs.
     */
    private final OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            navigateBack();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Settings are loaded before super.onCreate and setContentView so the dark theme is
        // applied before the layout inflates.
        App.instance.settings.load(this);
        if (!App.instance.settings.isLightTheme(this)) {
            setTheme(R.style.AndiThemeWithHeaderDark);
            lightTheme = false;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        context = this;
        Intent intent = getIntent();
        fromBar = intent.getBooleanExtra("ActivityFromBar", false);

        RadioGroup radioGroup;
        AppCompatTextView btnClearHistory;

        RelativeLayout layoutRadio;

        AppCompatRadioButton radioFirst;
        AppCompatRadioButton radioSecond;

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_launcher_back);
            getSupportActionBar().setElevation(0);
        }

        // Loads app data on a one-off thread. shutdown lets the queued task finish and then ends
        // the thread, so nothing in onCreate waits for it.
        ExecutorService loader = Executors.newSingleThreadExecutor();
        loader.execute(this::loadAppData);
        loader.shutdown();

        // search and history threads
        searchExecutor = Executors.newSingleThreadExecutor();
        historyExecutor = Executors.newSingleThreadExecutor();

        // Google Mobile Ads
        if (!App.Y(this) && !fromBar) {
            consentManager = GoogleMobileAdsConsentManager.getInstance(this);
            consentManager.gatherConsent(this, this::onConsentResult);
            if (consentManager.canRequestAds()) {
                initAds();
            }
        }

        layoutRadio = findViewById(R.id.layoutRadio);

        radioGroup = findViewById(R.id.radioScopeGroup);
        radioFirst = findViewById(R.id.radioScopeFirst);
        radioSecond = findViewById(R.id.radioScopeSecond);

        getOnBackPressedDispatcher().addCallback(this, backCallback);

        // Any stored scope other than 0 is shown and used as scope 1.
        if (App.instance.settings.searchScope == 0) {
            searchScope = 0;
            radioFirst.setChecked(true);
            radioSecond.setChecked(false);
        } else {
            searchScope = 1;
            radioFirst.setChecked(false);
            radioSecond.setChecked(true);
        }

        radioGroup.setOnCheckedChangeListener(this::onScopeChanged);

        notFoundImage = findViewById(R.id.imgNotFound);
        emptyText = findViewById(R.id.txtEmptyElement);

        forceSearchText = findViewById(R.id.txtForceSearchTranslation);

        historyLayout = findViewById(R.id.historyContent);
        searchHistory = new QuerySearchHistory(this);
        historyItems = searchHistory.getAll();
        historyList = findViewById(R.id.listHistory);

        // Rows use the light or dark layout and bind the "name" value to history_name.
        historyAdapter = new SimpleAdapter(this, historyItems,
                lightTheme ? R.layout.search_row_history : R.layout.search_row_history_dark, new String[] { "name" },
                new int[] { R.id.history_name }) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final View row = super.getView(position, convertView, parent);
                final AppCompatTextView historyName = row
                        .findViewById(R.id.history_name);
                AppCompatImageButton imgDelete = row
                        .findViewById(R.id.btn_delete_history);
                // The delete handler keeps the row position from bind time and the row's current
                // text. An empty label is ignored; otherwise both go to removeHistoryEntry.
                imgDelete.setOnClickListener(v -> {
                    final String itemMessage = historyName.getText().toString();
                    if (!itemMessage.isEmpty()) {
                        removeHistoryEntry(position, itemMessage);
                    }
                });
                return row;
            }
        };
        historyList.setAdapter(historyAdapter);
        try {
            historyAdapter.notifyDataSetChanged();
        } catch (Exception ignored) {
        }
        // With no saved queries, the history panel is hidden and emptyText is shown in its place.
        if (historyItems.size() <= 0) {
            historyLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.VISIBLE);
            historyList.setFastScrollEnabled(true);
            emptyText.setVisibility(View.GONE);
        }
        historyList.setOnItemClickListener(this::onHistoryItemClick);

        btnClearHistory = findViewById(R.id.clearAllHistory);
        btnClearHistory.setOnClickListener(this::onClearAllClick);

        expandableList = findViewById(R.id.expandableSearch);
        expandableList.setFastScrollEnabled(true);
        // Built with an empty highlight query so the list has an adapter before any search.
        // displayResults replaces it with one that carries the searched query.
        searchAdapter = new SearchAdapter(this, searchGroups, "", lightTheme, searchScope);
        expandableList.setAdapter(searchAdapter);
        expandableList.setOnChildClickListener(this::onChildClick);

        // The dark theme recolors the dividers, secondary text, the not-found image and the panel
        // backgrounds, which the layouts leave in light colors.
        if (!lightTheme) {

            ColorDrawable dividerDrawable = new ColorDrawable(App.color(this, R.color.darkBgListDivider));
            expandableList.setCacheColorHint(App.color(this, R.color.darkBgListDivider));
            expandableList.setChildDivider(dividerDrawable);
            expandableList.setDivider(dividerDrawable);
            expandableList.setDividerHeight(1);
            historyList.setDivider(dividerDrawable);
            historyList.setDividerHeight(1);
            historyList.setCacheColorHint(App.color(this, R.color.darkBgListDivider));
            emptyText.setTextColor(App.color(this, R.color.textSecondaryDark));
            forceSearchText.setTextColor(App.color(this, R.color.textSecondaryDark));
            notFoundImage.setColorFilter(App.color(this, R.color.textSecondaryDark), PorterDuff.Mode.SRC_ATOP);
            historyLayout.setBackgroundColor(App.color(this, R.color.rowOddDark));
            layoutRadio.setBackgroundColor(App.color(context, R.color.darkBgHeader));

        }
    }

    private void loadAppData() {
        App.instance.loadData(context);
    }

    /**
     * The form error is not inspected; only whether ads may now be requested decides anything.
     */
    private void onConsentResult(FormError formError) {
        if (consentManager.canRequestAds()) {
            initAds();
        }
    }

    private void initAds() {
        // getAndSet returns the previous value, so only the first caller gets past this line. A
        // failure to mute is ignored, and the interstitial still loads.
        if (adsInitialized.getAndSet(true)) return;
        try {
            MobileAds.setAppMuted(true);
        } catch (Exception ignored) {
        }
        MyInterstitialAd.load(this);
    }

    /**
     * Saves the chosen scope under "searchScope" and, when the stored query is long enough,
     * searches it again in the new scope.
     */
    private void onScopeChanged(RadioGroup group, int checkedId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        int queryLength = 0;
        // The stored query is normalized as on submit: ReaderFix.normalize, then trim. The
        // search reruns only if at least 3 characters remain.
        if (queryText != null) {
            queryText = ReaderFix.normalize(queryText);
            queryText = queryText.trim();
            queryLength = queryText.length();
        }
        if (checkedId == R.id.radioScopeFirst) {
            searchScope = 0;
            editor.putInt("searchScope", searchScope);
            editor.apply();
            if (queryLength >= 3) {
                // Set only while the result list is visible. It takes effect only if the query
                // also equals forcedQuery ignoring case, because collectResults clears it
                // otherwise.
                forceSearch = expandableList.getVisibility() == View.VISIBLE;
                startSearch(queryText);
            }
        } else if (checkedId == R.id.radioScopeSecond) {
            searchScope = 1;
            editor.putInt("searchScope", searchScope);
            editor.apply();
            if (queryLength >= 3) {
                forceSearch = expandableList.getVisibility() == View.VISIBLE;
                startSearch(queryText);
            }
        }
    }

    /**
     * Puts the row's text into the SearchView and submits it, so it passes through the same
     * normalize and length check as typed input.
     */
    private void onHistoryItemClick(AdapterView adapterView, View view, int position, long id) {
        String query = ((AppCompatTextView) view.findViewById(R.id.history_name)).getText().toString();
        searchView.setQuery(query, true);
    }

    private void onClearAllClick(View v) {
        showClearHistoryDialog();
    }

    /**
     * Sura and aya are stored as strings and parsed here for the open dialog. Returning false
     * leaves the list's own click handling in place.
     */
    private boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        ArrayList<QuranItem> groupList = searchGroups.get(groupPosition).getVerses();
        showOpenDialog(
                Integer.parseInt(groupList.get(childPosition).getSura()),
                Integer.parseInt(groupList.get(childPosition).getAya()));
        return false;
    }

    /**
     * Runs through post from onCreateOptionsMenu, once the SearchView is attached. It expands and
     * focuses the field, swaps the clear icon and sets the hint at 16 dp. A view that is not
     * found, or throws, leaves its default look.
     */
    private void setupSearchView() {
        searchView.setIconified(false);
        searchView.requestFocus();
        try {
            ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
            if (closeButton != null) {
                closeButton.setImageResource(R.drawable.ic_search_clear);
            }
        } catch (Exception ignored) {
        }
        try {
            EditText et = searchView.findViewById(R.id.search_src_text);
            if (et != null) {
                SpannableString spannableString = new SpannableString(getString(R.string.search_hint));
                spannableString.setSpan(
                        new AbsoluteSizeSpan(16, true),
                        0, spannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                et.setHint(spannableString);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // searchView is assigned only here, so code that may run before the menu exists checks it
        // for null.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) searchItem.getActionView();
        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }
        // With no width limit, the expanded field fills the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.post(this::setupSearchView);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this::onSearchClosed);
        return true;
    }

    /**
     * Closing the search field finishes the screen without an animation. Returning true tells the
     * SearchView the close is handled, so it does not clear and collapse itself.
     */
    private boolean onSearchClosed() {
        finishActivity(false);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown lets tasks already queued run to the end and accepts no new ones.
        if (searchExecutor != null) {
            searchExecutor.shutdown();
        }
        if (historyExecutor != null) {
            historyExecutor.shutdown();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            navigateBack();
            return true;
        }
        // Tapping the search action item is consumed and does nothing more.
        if (item.getItemId() == R.id.action_search) {
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onPause() {
        // Settings are saved before the activity pauses, so onResume and other screens read the
        // current values.
        App.instance.settings.save(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.instance.settings.load(this);
        App.instance.loadData(this);
        Window window = getWindow();
        // From API 30 the system bars are hidden or shown through WindowInsetsController, and
        // swiping shows them briefly in fullscreen. Older versions set or clear FLAG_FULLSCREEN in
        // the window attributes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = window.getInsetsController();
            if (controller != null) {
                if (App.instance.settings.fullscreen) {
                    controller.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                    controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                } else {
                    controller.show(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                }
            }
        } else {
            WindowManager.LayoutParams attrs = window.getAttributes();
            if (App.instance.settings.fullscreen) {
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            } else {
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            }
            window.setAttributes(attrs);
        }
        // After a search that showed results or a link, focus is taken off the field so the
        // keyboard does not cover them when the user comes back.
        if (suraMatched || hasResults) {
            if (searchView != null) {
                try {
                    searchView.clearFocus();
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The query is normalized and trimmed, then written back with submit false so that no
        // second submit fires. For example "  ab " becomes "ab", length 2, so a toast is shown and
        // the field is refocused.
        int queryLength = 0;
        if (query != null) {
            query = ReaderFix.normalize(query);
            query = query.trim();
            queryLength = query.length();
            if (searchView != null) {
                searchView.setQuery(query, false);
            }
        }
        if (queryLength >= 3) {
            startSearch(query);
        } else {
            App.toast(context, getString(R.string.search_minimum_text));
            if (searchView != null) {
                searchView.post(this::refocusSearchField);
            }
        }
        // Returning false lets the SearchView also run its default submit action.
        return false;
    }

    /**
     * Posted so it runs after the current event has finished, reopening the field with focus for
     * another try.
     */
    private void refocusSearchField() {
        searchView.setIconified(false);
        searchView.requestFocus();
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Emptying the field, by deleting or with the clear button, restarts the screen to bring
        // back the history view.
        if (newText.isEmpty()) {
            restartActivity();
        }
        queryText = newText;
        return false;
    }

    /**
     * Flags are reset on the UI thread before the background task starts, and searchGroups is
     * replaced on the UI thread when it ends, so a rerun never shows stale matches.
     */
    private void startSearch(String query) {
        hasResults = false;
        suraMatched = false;
        hasForceMatch = false;
        suraNumber = 0;
        // Back can cancel the dialog but touching outside cannot. Cancelling hides the dialog
        // only; the queued search still runs and shows its results.
        progressDialog = new ProgressDialog(this,
                lightTheme ? R.style.AndiDialogProgressLight : R.style.AndiDialogProgressDark);
        progressDialog.setMessage(getResources().getString(R.string.search_progress));
        progressDialog.setIndeterminate(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.show();

        // Stays false until collectResults finishes, so a back press during the search finishes
        // the screen instead of restarting it.
        searchDone = false;

        searchExecutor.execute(() -> searchInBackground(query));
    }

    private void searchInBackground(String query) {
        // Results go into a local list, and the shared list is swapped on the UI thread together
        // with the adapter notify.
        ArrayList<SearchGroup> groups = new ArrayList<>();
        String result = collectResults(query, groups);
        runOnUiThread(() -> {
            searchGroups.clear();
            searchGroups.addAll(groups);
            searchAdapter.notifyDataSetChanged();
            showResults(result);
        });
    }

    /**
     * No views are touched once the activity is finishing, because the result can arrive after the
     * user has left.
     */
    private void showResults(String queryResult) {
        if (!isFinishing()) {
            displayResults(queryResult);
        }
    }

    /**
     * Fills groups with one SearchGroup per sura that has hits and returns the query unchanged. An
     * exception ends the scan early: groups keeps what was added so far, the flags already set
     * stand, and searchDone is still set.
     */
    private String collectResults(String query, ArrayList<SearchGroup> groups) {

        try {
            // Only a rerun of the exact query that offered the force link keeps forceSearch. Any
            // other query drops it and is checked as a sura name again.
            if (!query.equalsIgnoreCase(forcedQuery)) {
                forceSearch = false;
            }
            // When suraNames.match returns 1..114, the query is treated as a sura name. The loop over
            // all suras below only records whether verse text also matched (hasForceMatch); its
            // hits are thrown away, and groups stays empty.
            if (!forceSearch) {
                int matchedSura = App.instance.suraNames.match(query);
                if ((matchedSura > 0) && (matchedSura <= 114)) {
                    suraMatched = true;
                    suraNumber = matchedSura;
                    for (int i = 1; i <= 114; i++) {
                        ArrayList<QuranItem> listTemp;
                        // quranText 1 searches firstText; any other value searches secondText. The
                        // same choice is made in the plain search below.
                        if (App.instance.settings.quranText == 1) {
                            listTemp = App.instance.firstText.search(query, i, searchScope);
                        } else {
                            listTemp = App.instance.secondText.search(query, i, searchScope);
                        }
                        if (!listTemp.isEmpty()) {
                            hasForceMatch = true;
                        }
                    }
                }
            }
            // Example: with three hits in sura 2 and one in sura 5, two groups are added, titled
            // by App.suraName and counted through search_count_aya with 3 and 1. Each verse is
            // copied into a new QuranItem with its text trimmed.
            if (!suraMatched) {
                for (int i = 1; i <= 114; i++) {
                    ArrayList<QuranItem> listQuran = new ArrayList<>();
                    ArrayList<QuranItem> listTemp;
                    if (App.instance.settings.quranText == 1) {
                        listTemp = App.instance.firstText.search(query, i, searchScope);
                    } else {
                        listTemp = App.instance.secondText.search(query, i, searchScope);
                    }
                    if (!listTemp.isEmpty()) {
                        for (int j = 0; j < listTemp.size(); j++) {
                            String sura = listTemp.get(j).getSura();
                            String aya = listTemp.get(j).getAya();
                            String info = listTemp.get(j).getText().trim();
                            listQuran.add(new QuranItem(sura, aya, info));
                            hasResults = true;
                        }
                        String suraName = App.suraName(context, i);
                        String totalAya = getResources().getString(R.string.search_count_aya, listTemp.size());
                        SearchGroup searchGroup = new SearchGroup(suraName, totalAya, listQuran);
                        groups.add(searchGroup);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        searchDone = true;
        // Cleared on every run, so a forced verse search covers only the one search that follows
        // the link.
        forceSearch = false;

        return query;
    }

    /**
     * After any search the screen restarts to reset the panels to history. Before one, back leaves
     * the screen.
     */
    private void navigateBack() {
        if (searchDone) {
            restartActivity();

        } else {
            finishActivity(true);
        }
    }

    /**
     * Removes the entry from the store by its text and from the bound list by its position. The
     * panel and emptyText then switch by whether any entries remain.
     */
    private void removeHistoryEntry(int pos, String itemToRemove) {
        searchHistory.remove(itemToRemove);
        historyItems.remove(pos);
        historyAdapter.notifyDataSetChanged();
        if (historyItems.size() <= 0) {
            historyLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
    }

    private void expandFirstGroup() {
        // Only the first sura group opens by default; the others stay collapsed.
        if (searchAdapter.getGroupCount() > 0) {
            expandableList.expandGroup(0);
        }
    }

    /**
     * fromHome from a screen not opened from the bar keeps the default exit animation. Every other
     * case finishes with no transition.
     */
    private void finishActivity(boolean fromHome) {
        if (fromHome) {
            if (fromBar) {

                finish();

                overridePendingTransition(0, 0);

            } else {

                finish();

            }
        } else {

            finish();

            overridePendingTransition(0, 0);

        }
    }

    /**
     * Dismisses the progress dialog, hides every panel, then shows exactly one outcome in this
     * order: sura link, result list, juz link, throne-verse link, or not found.
     */
    private void displayResults(final String query) {

        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ignored) {
        }

        notFoundImage.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        emptyText.setGravity(Gravity.CENTER);
        forceSearchText.setVisibility(View.GONE);
        historyLayout.setVisibility(View.GONE);
        historyList.setVisibility(View.GONE);
        expandableList.setVisibility(View.GONE);

        if (suraMatched) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setClickable(true);
            String suraName = App.suraName(context, suraNumber);
            String suraTitle = getResources().getString(R.string.tab_sura) + " " + suraName;
            String clickHereText = getResources().getString(R.string.search_click_here);
            String goToSuraText = getResources().getString(R.string.search_sura_go, suraTitle);
            // A space and a comma around both sides make this test match whole trailing words. If
            // the title were "Sura Yasin", then "yasin" or "sura yasin" would keep the go text,
            // while "yasi" would get the suggest text.
            if (!(" " + suraTitle + ",").toLowerCase()
                    .contains((" " + query + ",").toLowerCase())) {
                goToSuraText = getResources().getString(R.string.search_sura_suggest, suraTitle);
            }
            SpannableString ssGoToSura = new SpannableString(goToSuraText);
            try {
                // If the click-here text is missing, indexOf gives -1 and setSpan throws; the
                // catch leaves the text unstyled but still clickable as a whole.
                int start = goToSuraText.indexOf(clickHereText);
                int end = goToSuraText.indexOf(clickHereText) + clickHereText.length();
                ssGoToSura.setSpan(new ForegroundColorSpan(App.color(context,
                                lightTheme ? R.color.textSearchSpanLight : R.color.textSearchSpanDark)),
                        start,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssGoToSura.setSpan(new UnderlineSpan(),
                        start,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception ignored) {
            }
            SpannableStringBuilder finalGoToSura = new SpannableStringBuilder();
            finalGoToSura.append("» ")
                    .append(ssGoToSura);
            emptyText.setText(finalGoToSura);
            emptyText.setGravity(Gravity.START);
            emptyText.setOnClickListener(this::openCurrentSura);

            try {
                // A sura-name hit is saved to history even though no verse list is shown.
                searchHistory.save(query);
            } catch (Exception ignored) {
            }

            // The force-search offer appears only for these listed sura numbers, and only when
            // verse text also matched and the query has at most 8 characters. A 9-character query
            // never gets the offer.
            int[] forceSearchSuras = {2, 3, 4, 5, 9, 10, 11, 12, 14, 17, 18, 19, 22, 24, 29, 31, 33, 36, 38, 47, 48, 51, 54, 55, 58, 60, 62, 63, 65, 68, 69, 71, 72, 73, 74, 77, 86, 89, 90, 93, 98, 99, 102, 106, 107, 112, 109};
            boolean found = IntStream.of(forceSearchSuras).anyMatch(x -> x == suraNumber);
            if (found && hasForceMatch && query.length() <= 8) {
                // forcedQuery records the query, so when retrySearch sends the same text back,
                // collectResults keeps forceSearch and searches verse text instead of matching the
                // sura name.
                forceSearch = true;
                forcedQuery = query;
                forceSearchText.setVisibility(View.VISIBLE);
                String forceSearchTextResult = getResources().getString(R.string.search_force_sura, query);
                SpannableString ssForceSearchText = new SpannableString(forceSearchTextResult);
                try {
                    int start1 = forceSearchTextResult.indexOf(clickHereText);
                    int end1 = forceSearchTextResult.indexOf(clickHereText) + clickHereText.length();
                    ssForceSearchText.setSpan(
                            new ForegroundColorSpan(App.color(context,
                                    lightTheme ? R.color.textSearchSpanLight : R.color.textSearchSpanDark)),
                            start1, end1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssForceSearchText.setSpan(new UnderlineSpan(),
                            start1, end1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception ignored) {
                }
                SpannableStringBuilder finalForceSearchText = new SpannableStringBuilder();
                finalForceSearchText.append("» ").append(ssForceSearchText);
                forceSearchText.setText(finalForceSearchText);
                forceSearchText.setClickable(true);
                forceSearchText.setOnClickListener(v -> retrySearch(query, v));
            }
        } else {
            if (hasResults) {
                expandableList.setVisibility(View.VISIBLE);

                // A new adapter is built with the query, so SearchAdapter receives the searched
                // text for this result set.
                searchAdapter = new SearchAdapter(this, searchGroups, query, lightTheme, searchScope);
                expandableList.setAdapter(searchAdapter);
                try {
                    searchAdapter.notifyDataSetChanged();
                } catch (Exception ignored) {
                }
                expandFirstGroup();

                try {
                    searchHistory.save(query);
                } catch (Exception ignored) {
                }

            } else {
                // The prefix jus, juz or juzuk, optional whitespace, then 1 to 30. For example
                // "juz 15" gives group 2 "15", while "juz 0" and "juz31" fail and fall through to
                // the keyword check.
                final Pattern patternJuz = Pattern.compile("^(jus|juz|juzuk)\\s*([1-9]|[1-2][0-9]|30)$", Pattern.CASE_INSENSITIVE);
                if (query.toLowerCase().matches("^(jus|juz|juzuk)\\s*([1-9]|[1-2][0-9]|30)$")) {
                    Matcher matcherJuz = patternJuz.matcher(query);
                    if (matcherJuz.matches()) {
                        String juz;
                        try {
                            juz = matcherJuz.group(2);
                        } catch (Exception e) {
                            juz = null;
                        }
                        if (juz != null) {
                            int currentJuz = Integer.parseInt(juz);
                            emptyText.setVisibility(View.VISIBLE);
                            emptyText.setClickable(true);
                            String currentJuzSummary = getResources().getString(R.string.tab_juz) + " " + currentJuz;
                            String clickHereText = getResources().getString(R.string.search_click_here);
                            String goToJuzText = getResources().getString(R.string.search_sura_go, currentJuzSummary);
                            // The test is case-sensitive on the original query, so "juz 3" and
                            // "juzuk 3" get the go text, while "Juz 3" and "jus 3" get the suggest
                            // text.
                            if (!query.startsWith("juz")) {
                                goToJuzText = getResources().getString(R.string.search_sura_suggest, currentJuzSummary);
                            }
                            SpannableString ssGoToJuz = new SpannableString(goToJuzText);
                            try {
                                int start = goToJuzText.indexOf(clickHereText);
                                int end = goToJuzText.indexOf(clickHereText) + clickHereText.length();
                                ssGoToJuz.setSpan(new ForegroundColorSpan(App.color(context,
                                                lightTheme ? R.color.textSearchSpanLight : R.color.textSearchSpanDark)),
                                        start,
                                        end,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ssGoToJuz.setSpan(new UnderlineSpan(),
                                        start,
                                        end,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } catch (Exception ignored) {
                            }
                            SpannableStringBuilder finalGoToJuz = new SpannableStringBuilder();
                            finalGoToJuz.append("» ").append(ssGoToJuz);
                            emptyText.setText(finalGoToJuz);
                            emptyText.setGravity(Gravity.START);
                            emptyText.setOnClickListener(v -> openJuzFromLink(currentJuz, v));
                            try {
                                searchHistory.save(query);
                            } catch (Exception ignored) {
                            }
                            // Marks the search as matched so onResume clears focus, and returns
                            // before the keyword and not-found branches.
                            suraMatched = true;
                            return;
                        }
                    }
                }

                // Only a query with no verse hits reaches this point, so a verse match always wins
                // over the throne-verse link.
                String checkQuery = query.toLowerCase();

                for (String keyword : KURSI_KEYWORDS) {
                    if (checkQuery.contains(keyword)) {
                        emptyText.setVisibility(View.VISIBLE);
                        emptyText.setClickable(true);
                        String ayaKursiTitle = getResources().getString(R.string.search_aya_kursi_name);
                        String clickHereText = getResources().getString(R.string.search_click_here);
                        String goToSuraText = getResources().getString(R.string.search_sura_go, ayaKursiTitle);
                        // The go text is used only when the query equals the localized
                        // throne-verse title ignoring case; any other matching query gets the
                        // suggest text.
                        if (!query.equalsIgnoreCase(ayaKursiTitle)) {
                            goToSuraText = getResources().getString(R.string.search_sura_suggest, ayaKursiTitle);
                        }
                        SpannableString ssGoToSura = new SpannableString(goToSuraText);
                        try {
                            int start = goToSuraText.indexOf(clickHereText);
                            int end = goToSuraText.indexOf(clickHereText) + clickHereText.length();
                            ssGoToSura.setSpan(new ForegroundColorSpan(App.color(context,
                                            lightTheme ? R.color.textSearchSpanLight : R.color.textSearchSpanDark)),
                                    start,
                                    end,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ssGoToSura.setSpan(new UnderlineSpan(),
                                    start,
                                    end,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } catch (Exception ignored) {
                        }
                        SpannableStringBuilder finalGoToSura = new SpannableStringBuilder();
                        finalGoToSura.append("» ").append(ssGoToSura);
                        emptyText.setText(finalGoToSura);
                        emptyText.setGravity(Gravity.START);
                        emptyText.setOnClickListener(this::openAyatKursiFromLink);

                        try {
                            searchHistory.save(query);
                        } catch (Exception ignored) {
                        }

                        suraMatched = true;
                        return;
                    }
                }
                // Nothing matched. emptyText shows the query in the not-found message and is made
                // unclickable, so a handler left from an earlier run does nothing.
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setClickable(false);
                emptyText.setText(getResources().getString(R.string.search_empty_data, query));
                notFoundImage.setVisibility(View.VISIBLE);
                if (searchView != null) {
                    searchView.post(this::refocusSearchField);
                }
            }
        }
    }

    /**
     * Restarts with the launching intent and no animation, which resets every view and field.
     * Extras such as ActivityFromBar carry over.
     */
    private void restartActivity() {
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finishActivity(false);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    private void openCurrentSura(View view) {
        openSura(suraNumber);
    }

    /**
     * The view argument is unused; the juz number was captured when the link was built.
     */
    private void openJuzFromLink(int juz, View view) {
        openMark(juz);
    }

    private void openAyatKursiFromLink(View view) {
        openAyatKursi();
    }

    /**
     * Reruns the query that offered the force link. Because forceSearch and forcedQuery are set,
     * it becomes a plain verse search.
     */
    private void retrySearch(String query, View view) {
        startSearch(query);
    }

    /**
     * Clearing happens only through the positive button; cancel just dismisses.
     */
    private void showClearHistoryDialog() {
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this);
        dialogBuilder.setIcon(lightTheme ? R.drawable.ic_info_black : R.drawable.ic_info);
        dialogBuilder.setTitle(getResources().getString(R.string.dlg_confirmation_title));
        dialogBuilder.setMessage(getResources().getString(R.string.history_dialog));
        dialogBuilder.setPositiveButton(getResources().getString(R.string.yes), this::confirmClearHistory);
        dialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
        dialogBuilder.show();
    }

    private void confirmClearHistory(DialogInterface dialog, int which) {
        clearHistoryAsync();
    }

    /**
     * The dialog cannot be cancelled, so it stays up until the clear on the history thread has
     * finished.
     */
    private void clearHistoryAsync() {
        ProgressDialog dlg = new ProgressDialog(this,
                lightTheme ? R.style.AndiDialogProgressLight : R.style.AndiDialogProgressDark);
        dlg.setMessage(getResources().getString(R.string.history_loading));
        dlg.setIndeterminate(false);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        dlg.show();
        historyExecutor.execute(() -> clearHistoryInBackground(dlg));
    }

    /**
     * A failure while clearing the store is ignored, and the UI callback still runs.
     */
    private void clearHistoryInBackground(ProgressDialog dlg) {
        try {
            searchHistory.clear();
        } catch (Exception ignored) {
        }
        runOnUiThread(() -> onHistoryCleared(dlg));
    }

    /**
     * The restart rebuilds the screen, so the now-empty history shows. Nothing is touched if the
     * activity is already finishing.
     */
    private void onHistoryCleared(ProgressDialog dlg) {
        if (!isFinishing()) {
            try {
                if (dlg != null && dlg.isShowing()) {
                    dlg.dismiss();
                }
            } catch (Exception ignored) {
            }
            App.toast(context, getResources().getString(R.string.history_successfully));
            restartActivity();
        }
    }

    /**
     * Both options use the same icon. The Intent is created once, and its extras are filled only
     * when an option is picked.
     */
    private void showOpenDialog(int suraNumber, int ayaNumber) {
        String[] items = {getString(R.string.open_as_sura), getResources().getString(R.string.open_as_juz)};
        Integer[] itemsIcon = {
                lightTheme ? R.drawable.ic_view_lastread_black : R.drawable.ic_view_lastread,
                lightTheme ? R.drawable.ic_view_lastread_black : R.drawable.ic_view_lastread
        };
        ArrayWithIconAdapter adapterwithIcon = new ArrayWithIconAdapter(this, items, itemsIcon);
        Intent i = new Intent(this, ActivityQuran.class);
        new MaterialAlertDialogBuilder(this)
                .setTitle(App.instance.verseTitle(context, suraNumber, ayaNumber))
                .setAdapter(adapterwithIcon, (dialog, which) -> openWithChoice(i, suraNumber, ayaNumber, dialog, which))
                .show();

    }

    private void openWithChoice(Intent i, int suraNumber, int ayaNumber, DialogInterface dialog, int which) {
        // Option 0 opens the verse in sura paging (PAGING 1), option 1 in juz paging (PAGING 2).
        // Any other index does nothing.
        switch (which) {
            case 0:
                openWith(i, suraNumber, ayaNumber, 1);
                break;
            case 1:
                openWith(i, suraNumber, ayaNumber, 2);
                break;
        }
    }

    /**
     * ActivityQuran reads the PAGING, SURA and AYA extras to decide what to show.
     */
    private void openWith(Intent i, int suraNumber, int ayaNumber, int pagingmode) {
        i.putExtra("PAGING", pagingmode);
        i.putExtra("SURA", suraNumber);
        i.putExtra("AYA", ayaNumber);
        startActivity(i);
    }

    private void openMark(int juzNumber) {
        Intent i = new Intent(this, ActivityQuran.class);
        // MetaData.firstVerse gives the sura and aya where the juz starts, and these open
        // ActivityQuran with PAGING 2, the value openWithChoice uses for the juz option.
        MetaData.Mark resMark = App.instance.metaData.firstVerse(2, juzNumber);
        i.putExtra("PAGING", 2);
        i.putExtra("SURA", resMark.sura);
        i.putExtra("AYA", resMark.aya);
        startActivity(i);
    }

    /**
     * Opens the sura at verse 1 in sura paging.
     */
    private void openSura(int suraNumber) {
        Intent i = new Intent(this, ActivityQuran.class);
        i.putExtra("PAGING", 1);
        i.putExtra("SURA", suraNumber);
        i.putExtra("AYA", 1);
        startActivity(i);
    }

    /**
     * Opens sura 2 at verse 255 in sura paging.
     */
    private void openAyatKursi() {
        Intent i = new Intent(this, ActivityQuran.class);
        i.putExtra("PAGING", 1);
        i.putExtra("SURA", 2);
        i.putExtra("AYA", 255);
        startActivity(i);
    }

}
