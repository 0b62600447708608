/*
 * RecyclerView adapter that lists line statuses. Each row shows the line name in the background
 * and text colours of the matching Line, the status text, and a reason line that is hidden when no
 * reason is given. setItems swaps in a new list and redraws all rows.
 */
package app.ui.screens;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import transit.Line;
import transit.LineStatus;

import uk.london.tfl.buses.R;

public class LineStatusAdapter extends RecyclerView.Adapter<LineStatusAdapter.LineStatusViewHolder> {

    private List<LineStatus> items = new ArrayList<>();

    private static void onRowClick(View view) {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(LineStatusViewHolder holder, int position) {
        LineStatus one = items.get(position);
        holder.nameView.setText(one.lineName);
        // The colours come from the Line found for this row's name, not from the status itself.
        Line line = Line.findByName(one.lineName);
        holder.nameView.setBackgroundColor(line.color);
        holder.nameView.setTextColor(line.textColor);
        holder.statusView.setText(one.status);

        // Rows are recycled, so both branches set the visibility; without the VISIBLE branch, a
        // row reused after an item with a null reason would stay hidden.
        if (one.reason == null) {
            holder.reasonView.setVisibility(View.GONE);
        } else {
            holder.reasonView.setText(one.reason);
            holder.reasonView.setVisibility(View.VISIBLE);
        }
        // A new listener is set on every bind and replaces the one left from the row's previous
        // item.
        holder.rootView.setOnClickListener(view -> LineStatusAdapter.onRowClick(view));
    }

    @Override
    public LineStatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.fragment_line_status_one, parent, false);
        return new LineStatusViewHolder(rootView);
    }

    public void setItems(List<LineStatus> list) {
        // Keeps the caller's list, not a copy.
        this.items = list;
        this.notifyDataSetChanged();
    }

    public class LineStatusViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final TextView nameView;
        public final TextView statusView;
        public final TextView reasonView;

        public LineStatusViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameView = itemView.findViewById(R.id.txtName);
            statusView = itemView.findViewById(R.id.txtStatus);
            reasonView = itemView.findViewById(R.id.txtReason);
        }
    }
}
