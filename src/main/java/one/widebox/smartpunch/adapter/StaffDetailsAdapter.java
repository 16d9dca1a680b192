/*
 * Lists one staff member's punch records as staff_details_item rows, each showing the punch time
 * from StringHelper.formatLogTime in black. Unlike the punch list, no row is highlighted; the list
 * is held by reference and a null list shows no rows.
 */
package one.widebox.smartpunch.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import one.widebox.smartpunch.R;
import one.widebox.smartpunch.components.utils.StringHelper;
import one.widebox.smartpunch.entity.Punch;

public class StaffDetailsAdapter extends RecyclerView.Adapter<StaffDetailsAdapter.PunchItemHolder> {

    private LayoutInflater layoutInflater;
    private Context context;
    private List<Punch> list;


    public StaffDetailsAdapter(Context context, List<Punch> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(this.context);
    }


    @Override
    public StaffDetailsAdapter.PunchItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PunchItemHolder(layoutInflater.inflate(R.layout.staff_details_item, parent, false));
    }

    @Override
    public void onBindViewHolder(StaffDetailsAdapter.PunchItemHolder holder, int position) {
        Punch punch = list.get(position);
        holder.punchTime.setText(StringHelper.formatLogTime(punch.getDate()));
        holder.punchTime.setTextColor(context.getResources().getColor(R.color.black));
    }

    @Override
    public int getItemCount() {
        // Returning 0 for a null list means onBindViewHolder is never called, so list.get never
        // runs on null.
        return list == null ? 0 : list.size();
    }

    static class PunchItemHolder extends RecyclerView.ViewHolder {

        TextView punchTime;

        PunchItemHolder(View itemView) {
            super(itemView);
            // Only the time view is looked up, so staff_details_item must contain a view with id
            // punchTime.
            punchTime = itemView.findViewById(R.id.punchTime);

        }
    }
}
