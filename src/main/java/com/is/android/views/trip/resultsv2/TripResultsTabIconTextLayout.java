/*
 * A TabLayout whose tabs carry a custom icon-and-text view and show, per tab, a formatted
 * duration, a "-" placeholder, a numeric counter or only the icon. initTabLayout must run after
 * the tabs exist so that each of them gets the custom view; the other methods look up views inside
 * it and silently do nothing when it is absent. Callers record with putTripTabResults which tab
 * position belongs to an index, then push values through updateTextInTab. updateTextInTab asks
 * TripResultsTabTypeHelper how that index is displayed and toggles the text area, the icon margin
 * and the counter accordingly.
 */
package com.is.android.views.trip.resultsv2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.tools.FormatTools;
import com.is.android.views.trip.resultsv2.TripResultsTabTypeHelper.TripResultsTabDisplayType;

import java.util.HashMap;

public class TripResultsTabIconTextLayout extends TabLayout {

    protected Integer[] icons;
    /**
     * Keyed by the index later passed to updateTextInTab. The stored value is what getTabAt
     * receives, so it must be an existing tab position.
     */
    protected HashMap<Integer,Integer> mapTripResultsTabTypeByIndex;

    public TripResultsTabIconTextLayout(Context context) {
        super(context);
        init();
    }

    /**
     * Every constructor calls this so the map exists before putTripTabResults is used.
     */
    private void init(){
        mapTripResultsTabTypeByIndex = new HashMap<>();
    }

    public TripResultsTabIconTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);init();
    }

    public TripResultsTabIconTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);init();
    }

    public void setIcons(final Integer[] icons) {
        this.icons = icons;
    }

    /**
     * Only tabs present at call time get the custom layout; tabs added later keep the default
     * view.
     */
    public void initTabLayout(final Integer[] imgs){
        for(int i=0;i<getTabCount();i++) {
            Tab tab = getTabAt(i);
            if(tab!=null) {
                tab.setCustomView(R.layout.trip_results_tab_icon_text_layout);
            }
        }
    }
    public void putTripTabResults(int index,int tripResultsTabType){
        mapTripResultsTabTypeByIndex.put(index,tripResultsTabType);
    }
    /**
     * Clears the tab's own text and shows count in the counter view. A null tab, or one without a
     * custom view, is left untouched.
     */
    public void setTabCounter(int index,long count){
        Tab tab = getTabAt(index);
        if(tab == null){
            return;
        }
        tab.setText("");
        View tabView = tab.getCustomView();
        if(tabView == null){
            return;
        }

        // The custom view must contain R.id.counter; otherwise findViewById returns null and the
        // next line throws.
        TextView counter = (TextView) tabView.findViewById(R.id.counter);
        counter.setVisibility(View.VISIBLE);
        counter.setText(String.valueOf(count));

    }
    public void updateTextInTab(int index, long textValueInTab) {

        // index is read as a tab type to choose the display style, while the tab actually changed
        // is the one at the position stored for index in the map. With no map entry, no branch
        // changes any tab.
        switch (TripResultsTabTypeHelper.getTripResultsTabDisplayType(index)){
            case TripResultsTabDisplayType.TEXT_WITH_ICON:
                Integer tripResultsTabType = mapTripResultsTabTypeByIndex.get(index);
                // A positive finite value is a duration, formatted with hour, minute and second
                // suffixes. Long.MAX_VALUE, the no-result value from getTextValueInTab, shows "-".
                // Zero or a negative value hides the text.
                if(tripResultsTabType!=null && textValueInTab>0 && textValueInTab!=Long.MAX_VALUE) {
                    Tab tab = getTabAt(tripResultsTabType);

                    if(tab!=null) {
                        enableText(tab);
                        tab.setText(FormatTools.formatDurationToDisplay(textValueInTab, ISApp.getAppContext().getString(R.string.suffix_unit_hour), ISApp.getAppContext().getString(R.string.suffix_unit_minutes), ISApp.getAppContext().getString(R.string.suffix_unit_sec)));
                    }
                }else if(tripResultsTabType!=null && textValueInTab==Long.MAX_VALUE){
                    Tab tab = getTabAt(tripResultsTabType);
                    if (tab != null) {
                        enableText(tab);
                        tab.setText("-");
                    }
                }

                else{
                    if(tripResultsTabType!=null ){
                        disableText(tripResultsTabType);
                    }
                }
                break;
            case TripResultsTabDisplayType.ICON:
                tripResultsTabType = mapTripResultsTabTypeByIndex.get(index);
                if(tripResultsTabType!=null){
                    disableText(tripResultsTabType);
                }
                break;
            case TripResultsTabDisplayType.ICON_WITH_COUNTER:
                tripResultsTabType = mapTripResultsTabTypeByIndex.get(index);
                if(tripResultsTabType!=null){
                    disableText(tripResultsTabType);
                }
                // The text is always hidden here, but the counter is only updated for a positive
                // count.
                if(tripResultsTabType!=null && textValueInTab>0) {
                   setTabCounter(tripResultsTabType,textValueInTab);
                }
                break;

        }

    }

    /**
     * Hides the text area and replaces the icon container's layout params with plain wrap-content
     * ones, dropping the top margin that enableText adds.
     */
    private void disableText(int index){
        Tab tab = getTabAt(index);
        if(tab!=null) {
            View tabView = tab.getCustomView();
            if(tabView == null){
                return;
            }
            tabView.findViewById(R.id.text_container).setVisibility(GONE);
            View iconContainer = tabView.findViewById(R.id.img_container);
            iconContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
    /**
     * Shows the text area and pushes the icon down by the dp_4 dimension. Fresh layout params
     * replace whatever the icon container had before.
     */
    private void enableText(Tab tab){
        if(tab==null || tab.getCustomView()==null){
            return;
        }
        View tabView = tab.getCustomView();

        tabView.findViewById(R.id.text_container).setVisibility(VISIBLE);
        View iconContainer = tabView.findViewById(R.id.img_container);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ISApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.dp_4);
        iconContainer.setLayoutParams(layoutParams);
    }
}
