/*
 * Shows a list of staff in a RecyclerView, one search_item row per Staff with its staff number and
 * name, and reports a tapped row back as that staff's id through OnItemClickListener. The list is
 * held by reference, so the rows follow whatever list the caller passed in, and a null list shows
 * no rows.
 */
package one.widebox.smartpunch.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import one.widebox.smartpunch.R;
import one.widebox.smartpunch.entity.Staff;

public class FindStaffAdapter extends RecyclerView.Adapter<FindStaffAdapter.StaffHolder> {

    private List<Staff> staffs;
    private LayoutInflater layoutInflater;
    private OnItemClickListener onItemClickListener;
    private Context context;

    public FindStaffAdapter(Context context, List<Staff> list) {
        this.context = context;
        this.staffs = list;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Needs to be called before any row is tapped, because each row's click handler calls this
     * listener directly.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public StaffHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StaffHolder(layoutInflater.inflate(R.layout.search_item, parent, false));
    }

    @Override
    public void onBindViewHolder(StaffHolder holder, int position) {
        final Staff staff = staffs.get(position);
        // The id is captured when the row is bound, so a tap reports the staff the row showed at
        // its last bind.
        final Long staffId = staff.getId();
        // getStaffNo() is turned into text with toString(), so each Staff needs a non-null staff
        // number.
        holder.TextView_staffNo.setText(staff.getStaffNo().toString());
        holder.TextView_staffName.setText(staff.getName());
        holder.linearLayout_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(staffId);
            }
        });
    }

    @Override
    public int getItemCount() {
        return staffs == null ? 0 : staffs.size();
    }

    public class StaffHolder extends RecyclerView.ViewHolder {
        private TextView TextView_staffNo, TextView_staffName;
        private LinearLayout linearLayout_root;

        public StaffHolder(View itemView) {
            super(itemView);
            TextView_staffNo = itemView.findViewById(R.id.TextView_staffNo);
            TextView_staffName = itemView.findViewById(R.id.TextView_staffName);
            linearLayout_root = itemView.findViewById(R.id.linearLayout_root);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Long id);
    }

}
