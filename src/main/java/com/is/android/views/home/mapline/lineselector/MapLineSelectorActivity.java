/*
 * Lets the user pick one line from the line manager's list and returns it to the caller as an
 * activity result. The caller builds the launch intent with getIntent, passing the current line id
 * under the same key the result uses. onCreate reads that id before building the list so the
 * adapter can mark it. A row tap returns RESULT_OK with the tapped id, and the toolbar home button
 * returns RESULT_CANCELED.
 */
package com.is.android.views.home.mapline.lineselector;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.itemdecoration.VerticalSpaceItemDecoration;
import com.is.android.tools.Tools;
import com.is.android.views.base.BaseActivity;

public class MapLineSelectorActivity extends BaseActivity implements LineSelectorAdapter.OnItemClickListener {

    /**
     * Request code a caller can use when starting this screen for a result.
     */
    public final static int     REQUEST_CODE_CHANGE_MAP_LINE    = 1005;

    /**
     * One key serves both the incoming selected id and the outgoing chosen id.
     */
    public final static String  INTENT_KEY_SELECTED_LINE_ID     = "intent_key_line";

    private String selectedLineId;

    public static Intent getIntent(Context context, String selectedLineId) {
        Intent i = new Intent(context, MapLineSelectorActivity.class);
        i.putExtra(INTENT_KEY_SELECTED_LINE_ID, selectedLineId);
        return i;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_line_selector_activity);

        // Must run before initViews, which passes selectedLineId to the adapter.
        readExtras();

        initViews();
    }

    private void readExtras() {
        Intent intent = getIntent();
        if (null != intent) {
            selectedLineId = intent.getStringExtra(INTENT_KEY_SELECTED_LINE_ID);
        }
    }

    /**
     * Sets up the toolbar and the list of selectable lines.
     */
    private void initViews() {
        Tools.configureToolbar(this, R.id.mlsa_toolbar, R.string.map_line_selector_title);

        RecyclerView recyclerView = findViewById(R.id.mlsa_recycler_view);
        LineSelectorAdapter mapLineAdapter = new LineSelectorAdapter(this, Contents.get().getLineManager().getLines(), selectedLineId, this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Rows are spaced 16 dp apart, converted to pixels through Tools before use.
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration((int) Tools.convertDpToPixel(16, this)));
        recyclerView.setAdapter(mapLineAdapter);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Leaving through the toolbar's home arrow reports RESULT_CANCELED with no data intent.
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view, String clickedLine) {
        // The chosen id goes back under the same key the launch intent used, and then the screen
        // closes.
        setResult(RESULT_OK, new Intent().putExtra(INTENT_KEY_SELECTED_LINE_ID, clickedLine));
        finish();
    }

}
