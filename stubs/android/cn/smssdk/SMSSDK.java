/*
 * Stand-in for the Mob SMS SDK, which no registry serves here. No SMS is sent: a code request for a
 * phone number is answered on a background thread, as complete for a number of digits and as an
 * error otherwise; the cloud checks the code the user types.
 */
package cn.smssdk;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {
    public static final int RESULT_ERROR = 0;
    public static final int RESULT_COMPLETE = -1;
    public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    /** Country id -> {name, calling code}. */
    private static final Map<String, String[]> COUNTRIES = Map.of(
            "42", new String[]{"China", "86"},
            "1", new String[]{"United States", "1"},
            "44", new String[]{"United Kingdom", "44"},
            "49", new String[]{"Germany", "49"});
    /** Mobile country code -> country id. */
    private static final Map<String, String> MCC = Map.of("460", "42", "310", "1", "234", "44", "262", "49");

    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static void getVerificationCode(final String zone, final String phone) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean valid = phone != null && phone.matches("\\d{5,15}") && zone != null && zone.matches("\\d+");
                for (EventHandler handler : handlers) {
                    handler.afterEvent(EVENT_GET_VERIFICATION_CODE, valid ? RESULT_COMPLETE : RESULT_ERROR,
                            valid ? Boolean.TRUE : new IllegalArgumentException("invalid phone number " + phone));
                }
            }
        }).start();
    }

    public static String[] getCountryByMCC(String mcc) {
        String id = mcc == null || mcc.length() < 3 ? null : MCC.get(mcc.substring(0, 3));
        return id == null ? null : getCountry(id);
    }

    public static String[] getCountry(String id) {
        String[] country = COUNTRIES.get(id);
        return country == null ? null : country.clone();
    }
}
