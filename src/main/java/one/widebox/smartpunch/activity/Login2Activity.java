/*
 * Administrator login whose success opens SettingActivity. The HR number field is pre-filled from
 * "preferences_hr_id". The button checks the network, the trimmed HR number and the password
 * before calling loginPost with the shared handler. On success the password is cleared, the HR
 * number is saved, and this screen is finished before SettingActivity starts.
 */
package one.widebox.smartpunch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import one.widebox.smartpunch.R;
import one.widebox.smartpunch.components.utils.PreferencesUtil;
import one.widebox.smartpunch.components.utils.RxNetUtil;
import one.widebox.smartpunch.components.utils.StringHelper;
import one.widebox.smartpunch.internal.AppManager;
import one.widebox.smartpunch.internal.MyApplication;
import one.widebox.smartpunch.service.WebServiceClient;

public class Login2Activity extends ProtectedActivity {

    private EditText hr_edit;
    private EditText password_edit;
    private Button login_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);
        AppManager.getAppManager().addActivity(this);
        initToolbar();
        initView();
    }

    private void initView() {
        hr_edit = findViewById(R.id.hr_edit);
        password_edit = findViewById(R.id.password_edit);
        login_button = findViewById(R.id.login_button);
        String hrNo = PreferencesUtil.getString(MyApplication.getContext(), "preferences_hr_id");
        // A stored value of "default" is not copied into the field, so the field stays empty.
        if(!"default".equals(hrNo)) {
            hr_edit.setText(hrNo);
        }

        login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!RxNetUtil.isAvailable(mContext)){
                    showToast(R.string.general_network_errors);
                    return;
                }
                // Only the HR number is trimmed: "  h1 " is sent as "h1". The password is sent
                // exactly as typed.
                String hrNo = StringHelper.trim(hr_edit.getText().toString());
                if (StringHelper.isBlank(hrNo)){
                    showToast(R.string.hrNo_required);
                    return;
                }
                String password = password_edit.getText().toString();
                if(StringHelper.isBlank(password)){
                    showToast(R.string.password_required);

                } else {
                    // The progress dialog is shown only once all checks pass, just before the
                    // request is sent.
                    showProgressDialog();
                    WebServiceClient.loginPost(hrNo, password, handler);
                }

            }
        });



    }

    @Override
    protected void onSuccessFromRequest(String action) {
        // success: clear password
        password_edit.setText("");
        // The raw field text is saved, not the trimmed value that was sent, so surrounding spaces
        // are stored too.
        PreferencesUtil.putString(this, "preferences_hr_id", hr_edit.getText().toString());
        Intent intent = new Intent(this, SettingActivity.class);
        // Finishing before SettingActivity starts keeps this login screen out of the back stack.
        AppManager.getAppManager().finishActivity();
        startActivity(intent);

    }


    private void initToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorTheme));
        initToolbar("管理員登入", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppManager.getAppManager().finishActivity();
            }
        });
    }
    /**
     * Other request outcomes need no handling on this screen.
     */
    @Override
    protected void onAdditionalFromRequest(String action) {

    }
}
