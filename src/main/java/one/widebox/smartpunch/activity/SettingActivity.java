/*
 * Shows the settings screen as a two-column grid of six actions and routes each tap to a screen, a
 * network request or a confirmation dialog. loadGridData builds parallel arrays of label, icon and
 * feature key, and the adapter's click callback hands a key to switchPlay, which maps it to an
 * action number. Network actions are given the inherited handler. onSuccessFromRequest matches the
 * returned action string to show a toast, and after staff deletion it also resets the stored
 * last-update time.
 */
package one.widebox.smartpunch.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import one.widebox.smartpunch.R;
import one.widebox.smartpunch.adapter.SettingAdapter;
import one.widebox.smartpunch.components.utils.DialogHelper;
import one.widebox.smartpunch.components.utils.PreferencesUtil;
import one.widebox.smartpunch.components.utils.RxNetUtil;
import one.widebox.smartpunch.components.utils.SystemUIUtil;
import one.widebox.smartpunch.components.utils.ToastUtil;
import one.widebox.smartpunch.db.DaoManager;
import one.widebox.smartpunch.dto.ImageDto;
import one.widebox.smartpunch.entity.Punch;
import one.widebox.smartpunch.internal.AppManager;
import one.widebox.smartpunch.internal.MyApplication;
import one.widebox.smartpunch.service.WebServiceClient;

import static one.widebox.smartpunch.internal.ApplicationConstants.DEFAULT_LAST_UPDATE_TIME;

public class SettingActivity extends ProtectedActivity {

    private RecyclerView recyclerView;
    private SettingAdapter adapter;
    private Context mContext;

    private int startIndex = 0;
    private int increment = 100;
    private int size = 0;

    /**
     * Set to true in initView before loadGridData reads it, so every grid item is currently built
     * with isOpenNfc true.
     */
    private boolean isOpenNfc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        AppManager.getAppManager().addActivity(this);
        mContext = this;

        // Order matters: initView must create recyclerView and its layout manager before
        // loadGridData attaches the adapter and reads isOpenNfc.
        initToolbar();

        initView();

        loadGridData();
    }

    private void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setReverseLayout(false);
        layoutManager.setOrientation(layoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        isOpenNfc = true;
    }

    private void loadGridData() {
        List<ImageDto> itemList = new ArrayList<ImageDto>();
        // The label, icon, feature and flag arrays are parallel and indexed by position, so a new
        // grid item needs an entry at the same index in each. The loop runs to matDesc.length and
        // relies on the other arrays being at least that long.
        String[] matDesc = new String[] {"考勤機","更新人員","人員查看","清空人員","上載未提交的打卡數據","清空打卡數據"};
        int[] matImgs = new int[] {
                R.mipmap.equipment_application, R.mipmap.update_staff, R.mipmap.staff_view,
                R.mipmap.delete_staff, R.mipmap.upload_punch, R.mipmap.delete_punch
        };
        String[ ] feature = new String[]{"deviceInfo","updateStaff","staffView","deleteStaff",
                "uploadPunch","deletePunch"};
        // The first entry, matching deviceInfo, is fixed at true; the other five follow the field.
        boolean [] isOpenNfc = new boolean[]{true, this.isOpenNfc, this.isOpenNfc,
                this.isOpenNfc, this.isOpenNfc, this.isOpenNfc};

        for (int i = 0; i < matDesc.length; i++) {
            ImageDto dto =  new ImageDto();
            dto.name = matDesc[i];
            dto.icon=matImgs[i];
            dto.feature=feature[i];
            dto.isOpenNfc = isOpenNfc[i];
            itemList.add(dto);
        }
        adapter = new SettingAdapter(this, itemList);

        recyclerView.setAdapter(adapter);

        // switchPlay switches on the keys listed in feature, so the name passed here must be one
        // of them. Any other string maps to -1 and does nothing.
        adapter.setOnClickListener(new SettingAdapter.OnClickListener() {
            @Override
            public void onClickListener(String name, int position) {
                switchPlay(name);
            }
        });
    }

    private void switchPlay(String name) {
        // Dispatch happens in two steps: the key maps to a number, and the number picks the
        // action. The numbers do not follow grid order; for example, staffView is 4 and
        // uploadPunch is 2. Keep both switches in step when adding a case.
        int playType;
        switch (name){
            case "deviceInfo":
                playType = 0;
                break;
            case "updateStaff":
                playType = 1;
                break;
            case "staffView":
                playType = 4;
                break;
            case "deleteStaff":
                playType = 5;
                break;
            case "uploadPunch":
                playType = 2;
                break;
            case "deletePunch":
                playType = 3;
                break;
            default:
                playType = -1;
        }
        switch (playType) {
            case 0:
                startActivity(new Intent(SettingActivity.this, DeviceInfo2Activity.class));
                break;
            case 1:
                // The network check runs before the progress dialog opens, so an offline tap only
                // shows a toast and leaves no dialog to dismiss.
                if (!RxNetUtil.isAvailable(mContext)){
                    showToast(R.string.general_network_errors);
                    return;
                }
                showProgressDialog();
                WebServiceClient.listStaffPost(handler);
                break;
            case 2:
                if (!RxNetUtil.isAvailable(mContext)){
                    showToast(R.string.general_network_errors);
                    return;
                }
                showProgressDialog();
                // Reads local punches for upload. A null or empty result closes the progress
                // dialog at once and shows a no-result toast instead of sending a request.
                List<Punch> localPunchList = DaoManager.getPunchHelper().listPunch100();
                if (localPunchList == null || localPunchList.size() <= 0) {
                    ToastUtil.makeToast(mContext, R.string.staff_uploadPunch_no_result);
                    dismissProgressDialog();
                    return;
                }
                WebServiceClient.uploadPunchPost(localPunchList, handler);
                break;
            case 3:
                AlertDialog dialog;
                // Deletion waits for confirmation. The positive button opens the progress dialog
                // and sends the request; the negative button only closes the dialog.
                dialog = new AlertDialog.Builder(mContext).setTitle("是否清空180天之前所有人員打卡數據？")
                        .setPositiveButton(getResources().getString(R.string.general_confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        showProgressDialog();
                                        WebServiceClient.deleteAllPunchPost(handler);
                                        dismissProgressDialog();
                                    }
                                }).setNegativeButton(getResources().getString(R.string.general_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).create();
                // Styling and full-screen flags are applied after show(), once the dialog's window
                // and decor view exist.
                dialog.show();
                DialogHelper.settingDialogStyle(dialog, mContext);
                SystemUIUtil.setStickFullScreen(dialog.getWindow().getDecorView());
                break;
            case 4:
                // Opens the staff lookup screen directly, with no network check.
                Intent intent = new Intent();
                intent.setClass(mContext, FindStaffDialogActivity.class);
                startActivity(intent);
                dismissProgressDialog();
                break;
            case 5:
                // Unlike case 3, this method does not dismiss the progress dialog after sending
                // the delete request.
                dialog = new AlertDialog.Builder(mContext).setTitle("此功能會刪除本地人員資料。是否確定清空數據?")
                        .setPositiveButton(getResources().getString(R.string.general_confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        showProgressDialog();
                                        WebServiceClient.deleteAllStaffPost(handler);
                                    }
                                }).setNegativeButton(getResources().getString(R.string.general_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).create();
                dialog.show();
                DialogHelper.settingDialogStyle(dialog, mContext);
                SystemUIUtil.setStickFullScreen(dialog.getWindow().getDecorView());
                break;
        }
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorTheme));

        initToolbar("設置", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppManager.getAppManager().finishActivity();
            }
        });
    }

    @Override
    protected void onAdditionalFromRequest(String action) {

    }

    /**
     * The action strings match the grid's feature keys, but the numbers differ from those in
     * switchPlay. deviceInfo and staffView have no case, since neither one sends a request from
     * this screen.
     */
    @Override
    protected void onSuccessFromRequest(String action) {
        int playType;
        switch (action){
            case "updateStaff":
                playType = 0;
                break;
            case "uploadPunch":
                playType = 1;
                break;
            case "deletePunch":
                playType = 2;
                break;
            case "deleteStaff":
                playType = 3;
                break;
            default:
                playType = -1;
        }
        switch (playType) {
            case 0:
                ToastUtil.makeToast(mContext, R.string.staff_update);
                break;
            case 1:
                ToastUtil.makeToast(mContext, R.string.staff_uploadPunch);
                break;
            case 2:
                ToastUtil.makeToast(mContext, R.string.staff_punch_empty);
                break;
            case 3:
                // Once staff data is cleared, lastUpdateTimes is reset to
                // DEFAULT_LAST_UPDATE_TIME, so the stored value no longer carries the time of an
                // earlier update.
                PreferencesUtil.putString(MyApplication.getContext(), "lastUpdateTimes", DEFAULT_LAST_UPDATE_TIME);
                ToastUtil.makeToast(mContext, R.string.staff_empty);
                break;
        }
    }

}
