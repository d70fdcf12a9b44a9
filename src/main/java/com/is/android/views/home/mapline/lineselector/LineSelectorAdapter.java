/*
 * Shows a selectable list of transit lines and reports which one was tapped. The adapter keeps the
 * lines, the id of the currently selected line and a click listener. Each bound row shows the
 * line's long name and icon, and marks itself when its id equals the selected id. Tapping a row
 * passes the view and that line's id to the listener, which decides what the selection means.
 */
package com.is.android.views.home.mapline.lineselector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.is.android.R;
import com.is.android.components.drawable.line.LineIconViewV2;
import com.is.android.domain.network.location.line.Line;

import java.util.List;

public class LineSelectorAdapter extends RecyclerView.Adapter<LineSelectorAdapter.LineItemSelectorViewHolder> {

    private Context                 context;
    private List<Line>              lines;
    private String                  selectedLineId;
    private OnItemClickListener     clickListener;

    public LineSelectorAdapter(Context context, List<Line> lines, String selectedLineId, OnItemClickListener clickListener) {
        this.context        = context;
        this.lines          = lines;
        this.selectedLineId = selectedLineId;
        this.clickListener  = clickListener;
    }

    @Override
    public LineItemSelectorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's stored context rather than the parent's. attachToRoot is
        // false because RecyclerView adds the row itself.
        return new LineItemSelectorViewHolder(context, LayoutInflater.from(context).inflate(R.layout.line_selector_item, parent, false));
    }

    @Override
    public void onBindViewHolder(LineItemSelectorViewHolder holder, int position) {
        holder.bindView(lines.get(position), selectedLineId);
        // The listener is reattached on every bind, so a recycled row reports the id of the line
        // it currently shows.
        holder.itemView.setOnClickListener(view -> clickListener.onClick(view, lines.get(position).getId()));
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return lines != null ? lines.size() : 0;
    }

    /**
     * Class responsible to display a line view
     */
    static class LineItemSelectorViewHolder extends RecyclerView.ViewHolder {

        Context context;

        TextView title;

        LineIconViewV2 lineIconView;

        ImageView selectedLine;

        public LineItemSelectorViewHolder(Context context, View itemView) {
            super(itemView);
            this.context        = context;

            this.title          = itemView.findViewById(R.id.lsi_line_name);
            this.lineIconView   = itemView.findViewById(R.id.lsi_line_icon_view);
            this.selectedLine   = itemView.findViewById(R.id.lsi_selected_line);
        }

        public void bindView(Line line, String selectedLineId) {
            title.setText(line.getLname());
            lineIconView.build(line.getId(), line.getLineColor(), line.getTextLineColor(), line.getSname());

            // Calls equals on selectedLineId, so that value must be non-null here. INVISIBLE
            // rather than GONE keeps the check mark's space, so selected and unselected rows line
            // up.
            if (selectedLineId.equals(line.getId())) {
                selectedLine.setVisibility(View.VISIBLE);
            } else {
                selectedLine.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Receives the tapped row view and the id of its line.
     */
    public interface OnItemClickListener {
        void onClick(View view, String clickedLine);
    }
}
