/*
 * Shows one staff member's photo, number, name, card number and local punch records, looked up by
 * the staffId in the launching intent. initView runs once on creation and loads the company, the
 * matching device info, the staff record and its punches from local storage. It then fills the
 * text views. If there are punches, it attaches the list adapter; if there are none, it hides the
 * list and shows the empty-state text.
 */
package one.widebox.smartpunch.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import one.widebox.smartpunch.R;
import one.widebox.smartpunch.adapter.StaffDetailsAdapter;
import one.widebox.smartpunch.components.utils.StringHelper;
import one.widebox.smartpunch.db.DaoManager;
import one.widebox.smartpunch.entity.Company;
import one.widebox.smartpunch.entity.DeviceInfo;
import one.widebox.smartpunch.entity.Punch;
import one.widebox.smartpunch.entity.Staff;
import one.widebox.smartpunch.internal.AppManager;
import one.widebox.smartpunch.service.DeviceInfoService;
import one.widebox.smartpunch.service.StaffService;

public class StaffDetailsActivity extends ProtectedActivity {

    private ImageView staff_photo;
    private RecyclerView recyclerView;
    private TextView staffNo,staffName,staffCardNo,staffPunchTime,noPunch;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_details);
        AppManager.getAppManager().addActivity(this);
        mContext = this;

        initToolbar();

        initView();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorTheme));
        // A null back listener keeps the back image's default of finishing the top activity
        // through AppManager.
        initToolbar("人員詳情",null);
    }

    private void initView() {
        staff_photo = findViewById(R.id.staff_photo);
        recyclerView = findViewById(R.id.recyclerView);
        staffNo = findViewById(R.id.TextView_staffId);
        staffName = findViewById(R.id.TextView_staffName);
        staffCardNo = findViewById(R.id.TextView_staffCarNo);
        staffPunchTime = findViewById(R.id.TextView_punch_time);
        noPunch = findViewById(R.id.TextView_no_punch);

        final GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        layoutManager.setReverseLayout(false);
        layoutManager.setOrientation(layoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Falls back to 0 when the intent carries no staffId, and that value is then used for both
        // the punch lookup and the staff lookup.
        Long staffId = getIntent().getLongExtra("staffId", 0);

        Company company = DaoManager.getCompanyHelper().findCompany();
        DeviceInfoService deviceInfoService = new DeviceInfoService();
        // The company id, turned into a string, is the key for the device info, whose secret is
        // needed below to build the photo URL.
        DeviceInfo deviceInfo = deviceInfoService.findDeviceInfoById(company.getCompanyId().toString());

        List<Punch> punchList = DaoManager.getPunchHelper().listPunchById(staffId);
        StaffService staffService = new StaffService();
        Staff staff = staffService.findStaff(staffId);
        StaffDetailsAdapter adapter = new StaffDetailsAdapter(this, punchList);

        // When the stored photo URL is not blank, each $N in it is replaced by the device secret
        // before loading; otherwise the bundled default photo is shown. For example, a URL ending
        // in "?s=$N" is loaded with the secret in place of $N. DiskCacheStrategy.ALL has Glide
        // keep both the source and the resized image on disk.
        Glide.with(mContext)
                .load((StringHelper.isNotBlank(staff.getPhotoUrl())) ? staff.getPhotoUrl().replace("$N", deviceInfo.getDeviceSecret()) : R.mipmap.photo)
                .centerCrop()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(staff_photo);
        staffNo.setText("編號：" + staff.getStaffNo());
        staffName.setText("姓名：" + staff.getName());
        // A blank card number shows only the label, with an empty value after it.
        staffCardNo.setText("卡號：" + (StringHelper.isNotBlank(staff.getCardNo()) ? staff.getCardNo() : ""));
        staffPunchTime.setText("打卡時間：");

        // With no punches, the adapter is never attached; the list is hidden and the no-punch text
        // takes its place.
        if(punchList.size() != 0){
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            this.noPunch.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onAdditionalFromRequest(String action) {

    }

    @Override
    protected void onSuccessFromRequest(String action) {

    }
}
