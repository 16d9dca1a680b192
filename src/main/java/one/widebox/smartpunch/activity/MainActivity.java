/*
 * Runs the full-screen NFC punch-clock screen, which shows the date and time, a QR code and the
 * last punch card scan. A tapped tag arrives through onNewIntent. Its card number is matched
 * against stored staff, and a single match records a punch, sends it to the server and shows that
 * person's details with their ten latest punches. Background threads and RxJava timers post to one
 * main-looper handler, which ticks the clock and, five seconds after a scan, swaps the staff view
 * back to the QR code. The QR code and the device label are regenerated on timers that start in
 * onStart and are cleared in onStop.
 */
package one.widebox.smartpunch.activity;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.zxing.WriterException;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.realm.Case;
import io.realm.Realm;
import io.realm.Sort;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import one.widebox.smartpunch.R;
import one.widebox.smartpunch.adapter.PunchAdapter;
import one.widebox.smartpunch.components.utils.CardNumHelper;
import one.widebox.smartpunch.components.utils.EncodingHandler;
import one.widebox.smartpunch.components.utils.LogUtil;
import one.widebox.smartpunch.components.utils.PreferencesUtil;
import one.widebox.smartpunch.components.utils.QRCodeHelper;
import one.widebox.smartpunch.components.utils.RxTimerUtil;
import one.widebox.smartpunch.components.utils.StringHelper;
import one.widebox.smartpunch.components.utils.ToastUtil;
import one.widebox.smartpunch.db.DaoManager;
import one.widebox.smartpunch.dto.PunchDto;
import one.widebox.smartpunch.entity.Company;
import one.widebox.smartpunch.entity.DeviceInfo;
import one.widebox.smartpunch.entity.Punch;
import one.widebox.smartpunch.entity.Staff;
import one.widebox.smartpunch.internal.AppManager;
import one.widebox.smartpunch.internal.MyApplication;
import one.widebox.smartpunch.service.DeviceInfoService;
import one.widebox.smartpunch.service.StaffService;
import one.widebox.smartpunch.service.TimerTaskService;
import one.widebox.smartpunch.service.TimerUpdatePunchService;
import one.widebox.smartpunch.service.WebServiceClient;
import one.widebox.smartpunch.thread.GeneralThread;

public class MainActivity extends ProtectedActivity {
    /**
     * Message codes understood by SafeHandler; any other code is ignored.
     */
    private static final int MSG_UPDATE_TIME = 2;
    private static final int MSG_DISPLAY_QR = 5;
    /**
     * Used three ways, all in milliseconds: the QR refresh period, the time a scan result stays on
     * screen, and (×6 = 30000) the device-info refresh period.
     */
    private static final int HANDLE_INTERVAL = 5000;
    /**
     * Passed to EncodingHandler.createQRCode as the size of the generated QR bitmap.
     */
    private static final int QR_CODE_SIZE = 600;

    private List<Punch> punchList;
    private PunchAdapter adapter;

    private ImageView qrImage, staffPhoto, staffPunchError;
    private TextView ymdText, weekText, staffId, staffName, staffClass, timeText, deviceDisplayNameText;
    private RecyclerView recyclerView;

    private NfcAdapter mNfcAdapter;
    private PendingIntent pi;

    private DeviceInfoService deviceInfoService;

    /**
     * Volatile because UpdateThread reads it on its own thread while onResume/onPause/onDestroy
     * write it on the main thread.
     */
    private volatile boolean isRun = false;
    private UpdateThread updateThread;
    /**
     * Boxed Booleans start as null, so initView must set both to false before the handler or
     * onKeyDown unboxes them.
     */
    private Boolean isExit, isPunch;
    /**
     * Stays null until the first scan; the handler reads it only after isPunch is true, so it is
     * never unboxed while null.
     */
    private Long punchTime;
    private CompositeDisposable compositeDisposable;
    /**
     * Kept so the previous QR bitmap can be recycled when a new one replaces it and in onDestroy.
     */
    private Bitmap currentQrBitmap;

    /**
     * Holds the activity only weakly, so queued or delayed messages do not keep a destroyed
     * activity alive.
     */
    private static class SafeHandler extends Handler {
        private final WeakReference<MainActivity> activityRef;

        SafeHandler(MainActivity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity activity = activityRef.get();
            // Drops the message once the activity is collected or finishing, so no view is touched
            // after teardown starts.
            if (activity == null || activity.isFinishing()) return;

            switch (msg.what) {
                case MSG_UPDATE_TIME:
                    activity.updateTimeDisplay();
                    break;
                case MSG_DISPLAY_QR:
                    // Example: a card tapped at punchTime = T keeps the staff view until a check
                    // after T + 5000 ms, e.g. at T + 5001 ms, which restores the QR code and
                    // clears isPunch so later checks do nothing until the next scan.
                    if (activity.isPunch && System.currentTimeMillis() - activity.punchTime > HANDLE_INTERVAL) {
                        activity.displayQRCode();
                        activity.isPunch = false;
                    }
                    break;
            }
        }
    }

    /**
     * Every UI update from background threads and timers is routed through this single main-looper
     * handler.
     */
    private final SafeHandler viewTimeHandler = new SafeHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The punch clock must stay visible, so the screen is never allowed to sleep while this
        // activity is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AppManager.getAppManager().addActivity(this);
        compositeDisposable = new CompositeDisposable();

        initView();
        initToolbar();
        startServices();
        // Hands MSG_DISPLAY_QR and the handler to GeneralThread, which is what drives the return
        // from a scan result to the QR code.
        new GeneralThread(1000, MSG_DISPLAY_QR, viewTimeHandler).start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop: its timers are cleared there, so each start rebuilds the QR code and
        // its refresh timers.
        emergeQRCode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mNfcAdapter != null) {
            // Null filters route every tag to this activity while it is in the foreground; Android
            // requires this to be enabled only while resumed and disabled in onPause.
            mNfcAdapter.enableForegroundDispatch(this, pi, null, null);
        }
        isRun = true;
        // A fresh thread each resume, because a Thread cannot be restarted after onPause
        // interrupts it.
        updateThread = new UpdateThread();
        updateThread.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
        isRun = false;
        if (updateThread != null) {
            updateThread.interrupt();
            updateThread = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (compositeDisposable != null) {
            // clear() disposes the timers but keeps the container usable for the next onStart;
            // only onDestroy calls dispose().
            compositeDisposable.clear();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清理 Handler 延遲訊息
        viewTimeHandler.removeCallbacksAndMessages(null);
        // 確保更新執行緒已停止
        isRun = false;
        if (updateThread != null) {
            updateThread.interrupt();
            updateThread = null;
        }
        // 釋放 RxJava 資源
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
        // 回收 QR Code Bitmap
        recycleQrBitmap();
        // 清理 RecyclerView Adapter
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        // 讓 Glide 清除資源，避免大圖片留在記憶體
        Glide.clear(qrImage);
        Glide.clear(staffPhoto);
        // Activity 從管理器中移除
        AppManager.getAppManager().finishActivity(this);
    }

    private void initView() {
        // Must run before any handler message or key press, because both read these fields as
        // primitives.
        isExit = isPunch = false;

        deviceInfoService = new DeviceInfoService();

        ymdText = findViewById(R.id.ymdText);
        weekText = findViewById(R.id.weekText);
        deviceDisplayNameText = findViewById(R.id.deviceDisplayNameText);
        timeText = findViewById(R.id.timeText);
        qrImage = findViewById(R.id.qrImage);

        staffId = findViewById(R.id.staff_id);
        staffClass = findViewById(R.id.staff_title);

        staffName = findViewById(R.id.staff_name);
        staffPhoto = findViewById(R.id.staff_photo);
        staffPunchError = findViewById(R.id.no_staff);

        recyclerView = findViewById(R.id.recyclerView);

        // 顯示版本號和裝置編號
        String versionString = getVersionString();
        Company company = DaoManager.getCompanyHelper().findCompany();
        // The label is set only when both the company and its device record exist; otherwise the
        // view keeps its layout text.
        if (company != null) {
            DeviceInfo deviceInfo = deviceInfoService.findDeviceInfoById(company.getCompanyId().toString());
            if (deviceInfo != null) {
                deviceDisplayNameText.setText(versionString + "考勤機編號：" + deviceInfo.getDeviceDisplayName());
            }
        }

        // 設定 NFC
        boolean hasNFC = false;
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (mNfcAdapter != null) {
            hasNFC = true;
            // SINGLE_TOP makes a scan reuse this running instance and arrive through onNewIntent
            // instead of creating a new activity.
            Intent nfcIntent = new Intent(this, getClass())
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            pi = PendingIntent.getActivity(this, 0, nfcIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // Stores whether the device has an NFC adapter at all, not whether NFC is switched on.
        PreferencesUtil.putBoolean(this, "preferences_isNfc", hasNFC);

        // 設定 RecyclerView
        punchList = new ArrayList<>();
        adapter = new PunchAdapter(this, punchList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorTheme));
        // The last argument is a long-click listener, so a long press, not a tap, opens
        // Login2Activity.
        initToolbar(getString(R.string.app_name), false, null, null, R.drawable.setting,
                null, null, null, new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        Intent intent = new Intent(MainActivity.this, Login2Activity.class);
                        startActivity(intent);
                        return true;
                    }
                });
    }

    private void startServices() {
        // Each service is started only when isRunning finds no running service with that class
        // name.
        if (!isRunning(getApplicationContext(), "one.widebox.smartpunch.service.TimerUpdatePunchService")) {
            startService(new Intent(this, TimerUpdatePunchService.class));
        }
        if (!isRunning(getApplicationContext(), "one.widebox.smartpunch.service.TimerTaskService")) {
            startService(new Intent(this, TimerTaskService.class));
        }
    }

    private void emergeQRCode() {
        Company company = DaoManager.getCompanyHelper().findCompany();
        if (company == null) return;
        DeviceInfo deviceInfo = deviceInfoService.findDeviceInfoById(company.getCompanyId().toString());
        // Without a device id and secret no QR content can be built, so neither refresh timer is
        // started either.
        if (deviceInfo == null || deviceInfo.getId() == null || deviceInfo.getBase32Secret() == null) {
            return;
        }
        generateAndSetQRCode(deviceInfo.getId(), deviceInfo.getBase32Secret());

        // Each tick rebuilds the QR code from the current stored record, so the code on screen
        // changes every five seconds.
        Disposable qr5sec = RxTimerUtil.interval(HANDLE_INTERVAL, new RxTimerUtil.IRxNext() {
            @Override
            public void doNext(long number) {
                if (isFinishing()) return;
                refreshQRCode();
            }
        });
        compositeDisposable.add(qr5sec);

        Disposable device30sec = RxTimerUtil.interval(HANDLE_INTERVAL * 6, new RxTimerUtil.IRxNext() {
            @Override
            public void doNext(long number) {
                if (isFinishing()) return;
                refreshDeviceInfo();
            }
        });
        compositeDisposable.add(device30sec);
    }

    /**
     * 刷新 QR Code — 從 Realm 重新讀取最新的裝置資訊
     */
    private void refreshQRCode() {
        // Opens its own Realm instance and closes it in finally, so each tick leaves nothing open
        // even when reading fails.
        Realm realm = null;
        try {
            realm = Realm.getInstance(MyApplication.getRealmConfiguration());
            // Takes the first stored DeviceInfo record, not the one looked up by company id as in
            // emergeQRCode.
            DeviceInfo freshInfo = realm.where(DeviceInfo.class).findFirst();
            if (freshInfo != null && freshInfo.getId() != null
                    && freshInfo.getBase32Secret() != null) {
                generateAndSetQRCode(freshInfo.getId(), freshInfo.getBase32Secret());
            }
        } catch (Exception e) {
            LogUtil.d("refreshQRCode error: " + e.getMessage());
        } finally {
            if (realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }

    /**
     * 產生 QR Code 並設定到 ImageView（含 Bitmap 記憶體管理）
     */
    private void generateAndSetQRCode(Long deviceId, String deviceSecret) {
        try {
            String qrContent = String.valueOf(QRCodeHelper.generate(deviceId, deviceSecret));
            // The new bitmap is built before the old one is recycled, so if encoding throws, the
            // old code stays on screen.
            Bitmap bitmap = EncodingHandler.createQRCode(qrContent, QR_CODE_SIZE);
            recycleQrBitmap();
            currentQrBitmap = bitmap;
            // When the activity is finishing, the bitmap is still stored in currentQrBitmap so
            // onDestroy can recycle it.
            if (!isFinishing()) {
                qrImage.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {
            LogUtil.d("QR生成失败: " + e.getMessage());
        }
    }

    /**
     * 安全回收目前的 QR Code Bitmap
     */
    private void recycleQrBitmap() {
        if (currentQrBitmap != null && !currentQrBitmap.isRecycled()) {
            currentQrBitmap.recycle();
            // Cleared only after a successful recycle, so the field never points at a bitmap that
            // has already been freed.
            currentQrBitmap = null;
        }
    }

    /**
     * 刷新裝置資訊（名稱顯示等）
     */
    private void refreshDeviceInfo() {
        try {
            String versionString = getVersionString();
            Company company = DaoManager.getCompanyHelper().findCompany();
            if (company == null) return;
            DeviceInfo deviceInfo = deviceInfoService.findDeviceInfoById(company.getCompanyId().toString());
            if (deviceInfo == null) return;
            // Unlike initView, the label is still written when the display name is null or empty,
            // with an empty name after the prefix.
            String displayName = (deviceInfo.getDeviceDisplayName() != null && !deviceInfo.getDeviceDisplayName().isEmpty())
                    ? deviceInfo.getDeviceDisplayName() : "";
            deviceDisplayNameText.setText(versionString + "考勤機編號：" + displayName);
        } catch (Exception e) {
            LogUtil.d("refreshDeviceInfo error: " + e.getMessage());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Every new intent goes through processIntent, which returns at once when the intent
        // carries no NFC tag.
        processIntent(intent);
    }

    private void processIntent(Intent intent) {
        Tag mTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (mTag == null) return;

        staffClass.setText(" ");
        staffClass.setVisibility(View.GONE);
        // Setting isPunch and punchTime starts the five-second window after which the handler
        // restores the QR code, for failed scans as well as successful ones.
        isPunch = true;
        punchTime = System.currentTimeMillis();

        byte[] id = mTag.getId();
        String cardNo = CardNumHelper.parseCardNo(id);

        List<Staff> staffList;
        Realm realm = null;
        try {
            realm = Realm.getInstance(MyApplication.getRealmConfiguration());
            // copyFromRealm gives detached copies that stay usable after the Realm closes in
            // finally.
            staffList = realm.copyFromRealm(
                    realm.where(Staff.class)
                            .contains("cardNo", cardNo, Case.INSENSITIVE)
                            .or()
                            .contains("cardNo2", cardNo, Case.INSENSITIVE)
                            .or()
                            .contains("cardNo3", cardNo, Case.INSENSITIVE)
                            .findAll()
            );
        } finally {
            if (realm != null && !realm.isClosed()) {
                realm.close();
            }
        }

        // Both zero matches and more than one match count as an error, so a punch is recorded only
        // for exactly one staff member.
        if (staffList.size() != 1) {
            showPunchError(cardNo);
            return;
        }

        Staff staff = staffList.get(0);
        performPunch(staff);
    }

    private void showPunchError(String cardNo) {
        staffPhoto.setVisibility(View.GONE);
        staffName.setVisibility(View.GONE);
        staffId.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        qrImage.setVisibility(View.GONE);
        staffPunchError.setVisibility(View.VISIBLE);

        ToastUtil.makeToast(mContext, cardNo + "人員不存在！");

        // After three seconds only the clock is refreshed; the error view stays until the
        // handler's five-second check restores the QR code.
        Disposable emergeQR = RxTimerUtil.timer(3000, new RxTimerUtil.IRxNext() {
            @Override
            public void doNext(long number) {
                if (!isFinishing()) {
                    viewTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
                }
            }
        });
        compositeDisposable.add(emergeQR);
    }

    private void performPunch(Staff staff) {
        PunchDto punch = new PunchDto();
        punch.setStaffId(staff.getId());
        punch.setTime(new Date());
        // The punch is first saved locally to get its id, and that id is then passed to the server
        // request.
        Long punchId = DaoManager.getPunchHelper().saveOrUpdateAndReturnPunchId(punch);
        WebServiceClient.requirePunchWithNFC(punchId);

        Realm realm = null;
        try {
            realm = Realm.getInstance(MyApplication.getRealmConfiguration());
            // Replaces punchList with this person's ten most recent punches, newest first, and
            // hands them to the adapter.
            punchList = realm.copyFromRealm(
                    realm.where(Punch.class)
                            .equalTo("staffId", staff.getId())
                            .sort("date", Sort.DESCENDING)
                            .limit(10)
                            .findAll()
            );
        } finally {
            if (realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
        adapter.setData(punchList);
        adapter.notifyDataSetChanged();

        DeviceInfo deviceInfo = deviceInfoService.findDeviceInfo();
        String photoUrl = staff.getPhotoUrl();
        if (!isFinishing()) {
            Glide.with(this)
                    .load(StringHelper.isNotBlank(photoUrl) ? photoUrl.replace("$N", deviceInfo.getDeviceSecret()) : R.mipmap.photo)
                    .centerCrop()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(staffPhoto);
        }
        staffId.setText(staff.getCardNo());

        String staffTitle = staff.getTitle();
        // The title view, hidden at the start of processIntent, is shown again only for a
        // non-blank title.
        if (StringHelper.isNotBlank(staffTitle)) {
            staffClass.setVisibility(View.VISIBLE);
            staffClass.setText(staffTitle);
        }
        staffName.setText(staff.getName());
        // The scan time is saved as the staff member's last update through StaffService.
        staff.setLastUpdate(new Date());
        new StaffService().updateLastUpdate(staff);
        qrImage.setVisibility(View.GONE);
        staffPhoto.setVisibility(View.VISIBLE);
        staffName.setVisibility(View.VISIBLE);
        staffId.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        staffPunchError.setVisibility(View.GONE);
    }

    private void updateTimeDisplay() {
        Date today = new Date();
        ymdText.setText(StringHelper.formatChinese(today));
        weekText.setText(StringHelper.formatDayOfWeek(today));
        timeText.setText(StringHelper.formatLogTimeOnly(today));
    }

    private void displayQRCode() {
        qrImage.setVisibility(View.VISIBLE);
        // The exact reverse of performPunch's visibility changes: only the QR code stays visible.
        staffClass.setVisibility(View.GONE);
        staffPhoto.setVisibility(View.GONE);
        staffName.setVisibility(View.GONE);
        staffId.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        staffPunchError.setVisibility(View.GONE);
    }

    private String getVersionString() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Returns a prefix ending in a separator so callers can append the device label
            // directly; an empty string means the version could not be read.
            return "版本：" + packageInfo.versionName + "   |   ";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private class UpdateThread extends Thread {
        @Override
        public void run() {
            // Exits on the first check after onPause or onDestroy sets isRun to false or
            // interrupts it.
            while (isRun && !isInterrupted()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // 執行緒被中斷，直接退出迴圈
                    return;
                }
                // Checked again after the one-second sleep so no tick is posted once the activity
                // has paused.
                if (isRun) {
                    viewTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
                }
            }
        }
    }

    /**
     * 透過 viewTimeHandler 送出 arg1 為 2 的訊息
     */
    private class TimeTickListener implements RxTimerUtil.IRxNext {
        @Override
        public void doNext(long number) {
            Message msg = new Message();
            msg.arg1 = 2;
            viewTimeHandler.sendMessage(msg);
        }
    }

    /**
     * Compares the fully qualified class name against at most 50 running services reported by
     * ActivityManager.
     */
    public boolean isRunning(Context mContext, String className) {
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> serviceList =
                activityManager.getRunningServices(50);
        for (ActivityManager.RunningServiceInfo info : serviceList) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onAdditionalFromRequest(String action) {
    }

    @Override
    protected void onSuccessFromRequest(String action) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a first Back press shows the toast and sets isExit; a second press within
            // 2000 ms exits the app, while after 2000 ms isExit resets and the toast shows again.
            if (isExit) {
                AppManager.getAppManager().AppExit(this);
            } else {
                ToastUtil.makeToast(mContext, R.string.again_to_exit);
                isExit = true;
                viewTimeHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isExit = false;
                    }
                }, 2000);
            }
            // Returns true so the system never handles Back itself and the activity is not simply
            // closed.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
