/*
 * Lists punch records as punch_item rows showing each punch's formatted time, and marks the first
 * item as the latest success: it gets the adapter_1 text color and a visible success icon, while
 * every other row is black with the icon hidden. The list is kept by reference and refilled in
 * place by setData.
 */
package one.widebox.smartpunch.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import one.widebox.smartpunch.R;
import one.widebox.smartpunch.components.utils.StringHelper;
import one.widebox.smartpunch.entity.Punch;

public class PunchAdapter extends RecyclerView.Adapter<PunchAdapter.PunchItemHolder> {

    private LayoutInflater layoutInflater;
    private Context context;
    private List<Punch> list;


    public PunchAdapter(Context context, List<Punch> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(this.context);
    }


    @Override
    public PunchAdapter.PunchItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PunchItemHolder(layoutInflater.inflate(R.layout.punch_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PunchAdapter.PunchItemHolder holder, int position) {
        Punch punch = list.get(position);
        // Both branches set the color and the icon visibility, because RecyclerView reuses
        // holders: a holder that showed row 0 keeps its highlight unless a later bind resets it.
        if (position == 0) {
            holder.punchTime.setText(StringHelper.formatLogTime(punch.getDate()));
            holder.punchTime.setTextColor(context.getResources().getColor(R.color.adapter_1));
            holder.punch_success.setVisibility(View.VISIBLE);
        } else {
            holder.punchTime.setText(StringHelper.formatLogTime(punch.getDate()));
            holder.punch_success.setVisibility(View.INVISIBLE);
            holder.punchTime.setTextColor(context.getResources().getColor(R.color.black));
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Clears and refills the list given to the constructor rather than swapping the reference, so
     * the constructor caller's list changes too; no notify call is made here.
     */
    public void setData(List<Punch> list) {
        this.list.clear();
        this.list.addAll(list);
    }

    static class PunchItemHolder extends RecyclerView.ViewHolder {

        TextView punchTime;
        ImageView punch_success;

        PunchItemHolder(View itemView) {
            super(itemView);
            punchTime = itemView.findViewById(R.id.punchTime);
            punch_success = itemView.findViewById(R.id.punch_success);
        }
    }
}
