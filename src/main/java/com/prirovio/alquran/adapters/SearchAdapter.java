/*
 * Feeds an ExpandableListView from a list of SearchGroup. Each group row shows a sura name and its
 * count text; each child row shows a verse number and the verse text. The constructor turns the
 * query into a pattern that tolerates diacritics, and getChildView colours every match in the
 * verse with the theme's highlight colour. Scope 1 (Arabic) gets a larger text size than scope 0.
 */
package com.prirovio.alquran.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.prirovio.alquran.App;
import com.prirovio.alquran.R;
import com.prirovio.alquran.data.QuranText;
import com.prirovio.alquran.items.QuranItem;
import com.prirovio.alquran.items.SearchGroup;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Search hits: a row per sura (name and count) and under it a row per verse with the query highlighted. */
public class SearchAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final ArrayList<SearchGroup> groups;
    private final Pattern highlight;
    private final int highlightColor;
    private final int scope;

    public SearchAdapter(Context context, ArrayList<SearchGroup> groups, String query, boolean light, int scope) {
        this.context = context;
        this.groups = groups;
        this.scope = scope;
        highlightColor = App.color(context, light ? R.color.textSearchSpanLight : R.color.textSearchSpanDark);
        // The query's letters with any diacritics between them, as the search ignores those.
        StringBuilder regex = new StringBuilder();
        // plain lowercases the query and strips its diacritics, the same form QuranText.search
        // compared. Each letter is quoted, so characters such as "." or "(" match literally.
        for (char ch : QuranText.plain(query).toCharArray()) {
            // For example, "harm" becomes \Qh\E followed by DIACRITICS*, then \Qa\E with
            // DIACRITICS*, and so on. Diacritics may sit between or after the letters and are
            // coloured together with them.
            regex.append(Pattern.quote(String.valueOf(ch))).append(QuranText.DIACRITICS).append('*');
        }
        // The flags are needed because the query was lowercased while the shown text keeps its
        // case, so "harm" still colours "Harm".
        highlight = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getVerses().size();
    }

    @Override
    public SearchGroup getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public QuranItem getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getVerses().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are bare positions, and child ids repeat from one group to the next, so they are
     * reported as not stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused and both of its texts are overwritten. count is already text,
        // so setText shows it instead of treating it as a string resource id.
        View view = convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_expandable_list_item_2, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(getGroup(groupPosition).name);
        ((TextView) view.findViewById(android.R.id.text2)).setText(getGroup(groupPosition).count);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_2, parent, false);
        QuranItem item = getChild(groupPosition, childPosition);
        SpannableString text = new SpannableString(item.getText());
        Matcher matcher = highlight.matcher(text);
        // Each find resumes after the previous match, so every occurrence in the verse gets its
        // own span.
        while (matcher.find()) {
            text.setSpan(new ForegroundColorSpan(highlightColor), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.getSura() + ":" + item.getAya());
        TextView textView = view.findViewById(android.R.id.text2);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, scope == 1 ? 22 : 16);
        textView.setText(text);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true makes verse rows enabled, so taps on them reach the list's child click
        // handling; ActivitySearchTest checks this through isEnabled.
        return true;
    }
}
