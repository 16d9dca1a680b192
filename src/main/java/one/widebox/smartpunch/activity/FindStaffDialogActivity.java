/*
 * Searches staff by name. Each edit of the keyword field queries Realm again, builds a new adapter
 * and binds it to the list. Tapping a row opens StaffDetailsActivity with that staff member's id.
 * Results are copied out of Realm so the instance can be closed before the adapter reads them.
 */
package one.widebox.smartpunch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import io.realm.Case;
import io.realm.Realm;

import java.util.List;

import one.widebox.smartpunch.R;
import one.widebox.smartpunch.adapter.FindStaffAdapter;
import one.widebox.smartpunch.components.utils.StringHelper;
import one.widebox.smartpunch.entity.Staff;
import one.widebox.smartpunch.internal.AppManager;
import one.widebox.smartpunch.internal.MyApplication;

public class FindStaffDialogActivity extends ProtectedActivity {
    private EditText editText;
    private RecyclerView recyclerView;
    /**
     * Replaced by a new instance on every keyword change, so it always holds the latest query's
     * list.
     */
    FindStaffAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_staff_dialog);
        AppManager.getAppManager().addActivity(this);
        initToolbar();
        // No adapter is set at creation, so the list stays empty until the first edit of the
        // keyword field.
        initView();

    }

    @Override
    protected void onSuccessFromRequest(String action) {

    }

    @Override
    protected void onAdditionalFromRequest(String action) {

    }

    private void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        editText = findViewById(R.id.EditText_keywords);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keywords = s.toString();
                createRecyclerView(keywords);
                // The adapter was just created and bound in createRecyclerView, so this notifies
                // the new instance.
                adapter.notifyDataSetChanged();

            }
        });

    }

    private void createRecyclerView(String keywords) {
        Realm realm = Realm.getInstance(MyApplication.getRealmConfiguration());
        List<Staff> staffs;
        // A blank keyword lists every staff member rather than matching nothing.
        if (StringHelper.isNotBlank(keywords)) {

            // Case-insensitive substring match on name: "ann" matches "Joanne" and "ANNA".
            staffs = realm.copyFromRealm(realm.where(Staff.class).contains("name", keywords, Case.INSENSITIVE).findAll());
        } else {

            staffs = realm.copyFromRealm(realm.where(Staff.class).findAll());
        }
        // copyFromRealm returns unmanaged objects, so the list stays readable after the Realm is
        // closed.
        realm.close();
        adapter = new FindStaffAdapter(this, staffs);
        adapter.setOnItemClickListener(new FindStaffAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Long id) {
                Intent intent = new Intent(FindStaffDialogActivity.this, StaffDetailsActivity.class);
                // The id travels as a Long extra under "staffId".
                intent.putExtra("staffId", id);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);

    }


    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorTheme));
        // A null listener is passed, so no back action is attached here.
        initToolbar("人員查看", null);
    }
}
