package one.widebox.smartpunch.service;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import one.widebox.smartpunch.components.utils.DeviceInfoHelper;
import one.widebox.smartpunch.components.utils.JsonHelper;
import one.widebox.smartpunch.components.utils.PreferencesUtil;
import one.widebox.smartpunch.db.DaoManager;
import one.widebox.smartpunch.dto.CompanyDto;
import one.widebox.smartpunch.dto.DeviceInfoDto;
import one.widebox.smartpunch.dto.PunchDto;
import one.widebox.smartpunch.dto.PunchRequestWrapper;
import one.widebox.smartpunch.dto.PunchRequestWrapperBuilder;
import one.widebox.smartpunch.dto.StaffDto;
import one.widebox.smartpunch.entity.Company;
import one.widebox.smartpunch.entity.DeviceInfo;
import one.widebox.smartpunch.entity.Punch;
import one.widebox.smartpunch.internal.MyApplication;
import one.widebox.smartpunch.thread.DownloadPhotoThread;

import org.json.JSONException;
import org.json.JSONObject;

import static one.widebox.smartpunch.internal.ApplicationConstants.ADDITIONAL;
import static one.widebox.smartpunch.internal.ApplicationConstants.COMPANY_ACTIVE_NO;
import static one.widebox.smartpunch.internal.ApplicationConstants.COMPANY_INFO_URL;
import static one.widebox.smartpunch.internal.ApplicationConstants.DEFAULT_LAST_UPDATE_TIME;
import static one.widebox.smartpunch.internal.ApplicationConstants.DEVICE_MODEL;
import static one.widebox.smartpunch.internal.ApplicationConstants.REQUEST_SUCCESSFUL_CODE;
import static one.widebox.smartpunch.internal.ApplicationConstants.REQUEST_TIME_OUT;
import static one.widebox.smartpunch.internal.ApplicationConstants.URL_TAIL;

/**
 * Every call to the server. Each runs on a thread of its own, never the caller's; results reach
 * the handler as msg.what, a code of ApplicationConstants, and msg.obj, the action name. A null
 * handler is allowed. Server replies are {"code": ..., "data": ...}; a server that can't be
 * reached gives REQUEST_TIME_OUT.
 */
public class WebServiceClient {
    /**
     * Preference holding the company-info address, with the placeholders of COMPANY_INFO_URL;
     * COMPANY_INFO_URL itself when unset.
     */
    public static final String COMPANY_INFO_URL_KEY = "companyInfoUrl";
    private static final String LAST_UPDATE_TIMES_KEY = "lastUpdateTimes";
    private static final Pattern TAIL_PLACEHOLDERS = Pattern.compile("URL|ID|SECRET|NAME");
    private static final OkHttpServices http = new OkHttpServices();

    private static void run(String name, Runnable request) {
        Thread thread = new Thread(request, "WebServiceClient-" + name);
        thread.setDaemon(true);
        thread.start();
    }

    private static void send(Handler handler, int what, String action) {
        if (handler != null) {
            Message msg = new Message();
            msg.what = what;
            msg.obj = action;
            handler.sendMessage(msg);
        }
    }

    private static Context context() {
        return MyApplication.getContext();
    }

    /**
     * The serial number, or the Android device id when there is no usable serial, as the screens
     * choose it; empty when there is neither.
     */
    private static String terminalId() {
        String deviceId = DeviceInfoHelper.getSN();
        if (deviceId.isEmpty() || "unknown".equals(deviceId) || "000000".equals(deviceId))
            deviceId = DeviceInfoHelper.getDeviceID(MyApplication.getInstance());
        return deviceId == null ? "" : deviceId;
    }

    private static DeviceInfo storedDevice(Company company) {
        return new DeviceInfoService().findDeviceInfoById(String.valueOf(company.getCompanyId()));
    }

    /**
     * The stored company's scanpointApiUrl before '?', then URL_TAIL with the call's path and name,
     * and this terminal's id and secret (empty before registration).
     */
    private static String apiUrl(String call) {
        Company company = DaoManager.getCompanyHelper().findCompany();
        String base = company.getScanpointApiUrl();
        int questionMark = base.indexOf('?');
        if (questionMark >= 0) base = base.substring(0, questionMark);
        DeviceInfo device = storedDevice(company);
        Map<String, String> values = new HashMap<>();
        values.put("URL", call);
        values.put("NAME", call);
        values.put("ID", device == null || device.getId() == null ? "" : device.getId().toString());
        values.put("SECRET", device == null || device.getDeviceSecret() == null ? "" : device.getDeviceSecret());
        Matcher matcher = TAIL_PLACEHOLDERS.matcher(URL_TAIL);
        StringBuffer url = new StringBuffer(base);
        while (matcher.find()) {
            matcher.appendReplacement(url, Matcher.quoteReplacement(Uri.encode(values.get(matcher.group()))));
        }
        return matcher.appendTail(url).toString();
    }

    private static JSONObject post(String call, Object body) {
        return http.post(apiUrl(call), JsonHelper.toJson(body));
    }

    private static int code(JSONObject reply) {
        return reply.optInt("code", REQUEST_TIME_OUT);
    }

    private static <T> T data(JSONObject reply, Class<T> type) {
        return JsonHelper.fromJson(reply.opt("data").toString(), type);
    }

    /**
     * Fetches the company and saves it. Type 0 refreshes the stored company, where any failure
     * reports ADDITIONAL so that the terminal still opens on its stored data; type 1 is an id the
     * user typed, where a failure reports its code. An inactive company reports COMPANY_ACTIVE_NO
     * with "noActive" and is not saved.
     */
    public static void getCompany(final String companyId, final Handler handler, final int type) {
        run("getCompany", new Runnable() {
            @Override
            public void run() {
                String url = PreferencesUtil.getString(context(), COMPANY_INFO_URL_KEY);
                if ("default".equals(url)) url = COMPANY_INFO_URL;
                url = url.replace("API_KEY", "")
                        .replace("DEVICE_ID", Uri.encode(terminalId()))
                        .replace("COMPANY_ID", Uri.encode(companyId))
                        .replace("DEVICE_MODEL", DEVICE_MODEL);
                JSONObject reply;
                try {
                    reply = new JSONObject(http.run(url));
                } catch (IOException | JSONException | IllegalArgumentException e) {
                    reply = new JSONObject();
                }
                if (code(reply) != REQUEST_SUCCESSFUL_CODE) {
                    send(handler, type == 0 ? ADDITIONAL : code(reply), null);
                    return;
                }
                CompanyDto dto = data(reply, CompanyDto.class);
                if (!Boolean.TRUE.equals(dto.getActive())) {
                    send(handler, COMPANY_ACTIVE_NO, "noActive");
                    return;
                }
                DaoManager.getCompanyHelper().saveOrUpdate(dto, handler);
            }
        });
    }

    public static void loginPost(final String hrNo, final String password, final Handler handler) {
        run("login", new Runnable() {
            @Override
            public void run() {
                Map<String, String> body = new HashMap<>();
                body.put("hrNo", hrNo);
                body.put("password", password);
                send(handler, code(post("login", body)), "login");
            }
        });
    }

    /**
     * Registers this terminal under the stored company and saves the id and secrets the server
     * answers.
     */
    public static void registerDevicePost(final Handler handler, final String deviceDisplayName, final String deviceId) {
        run("registerDevice", new Runnable() {
            @Override
            public void run() {
                Map<String, String> body = new HashMap<>();
                body.put("deviceId", deviceId);
                body.put("deviceDisplayName", deviceDisplayName);
                JSONObject reply = post("registerDevice", body);
                if (code(reply) != REQUEST_SUCCESSFUL_CODE) {
                    send(handler, code(reply), "registerDevice");
                    return;
                }
                Company company = DaoManager.getCompanyHelper().findCompany();
                new DeviceInfoService().saveOrUpdate(data(reply, DeviceInfoDto.class),
                        String.valueOf(company.getCompanyId()), deviceDisplayName, handler);
            }
        });
    }

    /**
     * Saves the staff changed since the last update, moves that time on to the server's, and
     * stores their photos.
     */
    public static void listStaffPost(final Handler handler) {
        run("listStaff", new Runnable() {
            @Override
            public void run() {
                String since = PreferencesUtil.getString(context(), LAST_UPDATE_TIMES_KEY);
                Map<String, String> body = new HashMap<>();
                body.put("lastUpdateTime", "default".equals(since) ? DEFAULT_LAST_UPDATE_TIME : since);
                JSONObject reply = post("listStaff", body);
                if (code(reply) != REQUEST_SUCCESSFUL_CODE) {
                    send(handler, code(reply), "updateStaff");
                    return;
                }
                StaffDto[] staff = data(reply, StaffDto[].class);
                new StaffService().saveOrUpdate(staff, handler);
                PreferencesUtil.putString(context(), LAST_UPDATE_TIMES_KEY, reply.optString("serverTime"));
                new DownloadPhotoThread(staff, context()).start();
            }
        });
    }

    private static PunchDto[] toDtos(List<Punch> punches) {
        PunchDto[] dtos = new PunchDto[punches.size()];
        for (int i = 0; i < dtos.length; i++) {
            Punch punch = punches.get(i);
            dtos[i] = new PunchDto();
            dtos[i].setId(punch.getId());
            dtos[i].setStaffId(punch.getStaffId());
            dtos[i].setTime(punch.getDate());
        }
        return dtos;
    }

    private static int upload(PunchDto[] dtos) {
        PunchRequestWrapper wrapper = new PunchRequestWrapperBuilder().setPunchCardRequestDtos(dtos).create();
        return code(post("uploadPunch", wrapper));
    }

    /**
     * Uploads the punches and marks them submitted; a refused upload reports its code.
     */
    public static void uploadPunchPost(List<Punch> punches, final Handler handler) {
        final PunchDto[] dtos = toDtos(punches);
        run("uploadPunch", new Runnable() {
            @Override
            public void run() {
                int code = upload(dtos);
                if (code == REQUEST_SUCCESSFUL_CODE) {
                    DaoManager.getPunchHelper().uploadPunch(dtos, handler);
                } else {
                    send(handler, code, "uploadPunch");
                }
            }
        });
    }

    /**
     * Uploads up to 100 unsent punches; nothing is sent when there are none.
     */
    public static void uploadPunchPost() {
        List<Punch> punches = DaoManager.getPunchHelper().listPunch100();
        if (!punches.isEmpty()) {
            uploadPunchPost(punches, null);
        }
    }

    /**
     * Uploads one punch just taken; it is marked submitted on success and otherwise stays unsent
     * for the next upload.
     */
    public static void requirePunchWithNFC(final Long punchId) {
        run("punch", new Runnable() {
            @Override
            public void run() {
                Punch punch = DaoManager.getPunchHelper().findById(punchId);
                if (upload(toDtos(Collections.singletonList(punch))) == REQUEST_SUCCESSFUL_CODE) {
                    DaoManager.getPunchHelper().saveOrUpdate(punchId);
                }
            }
        });
    }

    /**
     * Asks the server for this terminal's record and keeps its base32 secret current.
     */
    public static void findDevice() {
        run("findDevice", new Runnable() {
            @Override
            public void run() {
                Company company = DaoManager.getCompanyHelper().findCompany();
                DeviceInfo device = company == null ? null : storedDevice(company);
                if (device == null) return;
                JSONObject reply = post("findDevice", Collections.emptyMap());
                if (code(reply) == REQUEST_SUCCESSFUL_CODE) {
                    new DeviceInfoService().saveOrUpdate(true, device, data(reply, DeviceInfoDto.class).getBase32Secret());
                }
            }
        });
    }

    public static void deleteAllPunchPost(final Handler handler) {
        run("deletePunch", new Runnable() {
            @Override
            public void run() {
                DaoManager.getPunchHelper().delete180DayPunch();
                send(handler, REQUEST_SUCCESSFUL_CODE, "deletePunch");
            }
        });
    }

    public static void deleteAllStaffPost(final Handler handler) {
        run("deleteStaff", new Runnable() {
            @Override
            public void run() {
                new StaffService().deleteAll();
                send(handler, REQUEST_SUCCESSFUL_CODE, "deleteStaff");
            }
        });
    }
}
