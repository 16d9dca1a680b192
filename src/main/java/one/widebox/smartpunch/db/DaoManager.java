/*
 * Lazily creates one shared CompanyHelper and one shared PunchHelper using double-checked locking.
 * The volatile fields make a helper built by one thread fully visible to other threads that skip
 * the lock.
 */
package one.widebox.smartpunch.db;

public class DaoManager {
    private static volatile CompanyHelper companyHelper;
    private static volatile PunchHelper punchHelper;

    private DaoManager() {
    }

    public static CompanyHelper getCompanyHelper() {
        if (companyHelper == null) {
            synchronized (CompanyHelper.class) {
                if (companyHelper == null) {
                    companyHelper = new CompanyHelper();
                }
            }
        }
        return companyHelper;
    }

    public static PunchHelper getPunchHelper() {
        if (punchHelper == null) {
            synchronized (PunchHelper.class) {
                if (punchHelper == null) {
                    punchHelper = new PunchHelper();
                }
            }
        }
        return punchHelper;
    }
}
