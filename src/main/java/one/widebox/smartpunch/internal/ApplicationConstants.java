/*
 * Holds the app-wide constants: numeric result codes compared against server or handler results,
 * the list of HTTP error statuses, the base and company-info endpoint templates, a log tag, a
 * default last-update timestamp, and the device model string. Services import the codes
 * statically, for example REQUEST_SUCCESSFUL_CODE and ADDITIONAL as Handler message values.
 */
package one.widebox.smartpunch.internal;

import java.util.Arrays;
import java.util.List;

public class ApplicationConstants {


    public static final int REQUEST_SUCCESSFUL_CODE = 0;

    public static final int DEVICE_EXIST_OR_DEVICE_DISABLE = 5004;

    public static final int COMPANY_ACTIVE_NO = 5006;

    public static final int DISPLAY_QR_CODE = 5;

    public static final int UPLOAD_INVALID = 5002;

    public static final int HTTP_4002 = 4002;

    public static final int REQUEST_404 = 404;

    public static final int REQUEST_403 = 403;

    public static final int REQUEST_401 = 401;

    public static final int REQUEST_TIME_OUT = 400;

    public static final int REQUEST_500 = 500;

    public static final int LOGIN_ERROR = 9001;

    /**
     * Spans HTTP statuses 400 to 417 and 500 to 505. Arrays.asList returns a fixed-size list, so
     * adding to it throws.
     */
    public static final List<Integer> ERROR_CODES = Arrays.asList(400,401,402,403,404,405,406,407,408,
            409,410,411,412,413,414,415,416,417,500,501,502,503,504,505); //请求失败code

    public static final String URL = "http://192.168.3.29:8080/sdb/api/smartpunch";

    public static final String TAG = "SmartPunch";

    /**
     * Written in year-month-day hour:minute:second layout.
     */
    public static final String DEFAULT_LAST_UPDATE_TIME = "2015-01-01 00:00:00";

    /**
     * Query suffix carrying device_id, device_secret and api_name parameters.
     */
    public static final String URL_TAIL = "/URL?device_id=ID&device_secret=SECRET&api_name=NAME";

    public static final String COMPANY_INFO_URL = "https://www.attendance.example/api/companyinfo?apikey=API_KEY&deviceid=DEVICE_ID&companyid=COMPANY_ID&model=DEVICE_MODEL";

    public static final Boolean IS_SCHOOL = true;

    /**
     * Used by the services as Handler message.what when an async Realm write fails.
     */
    public static final int ADDITIONAL = 4;

    public static final String DEVICE_MODEL = "smartpunch";


}
