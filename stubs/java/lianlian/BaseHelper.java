/*
 * Stand-in for the LianLian pay SDK's helper: builds the string to sign and the JSON of a PayOrder,
 * parses the service's JSON results and shows a plain alert dialog.
 */
package lianlian;

import android.app.Activity;
import android.app.AlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

public class BaseHelper {

    /** The order's non-empty fields as "k=v&k=v", sorted by key. */
    public static String sortParam(PayOrder order) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : fields(order).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    /** The order's non-empty fields as a JSON object string. */
    public static String toJSONString(PayOrder order) {
        return new JSONObject(fields(order)).toString();
    }

    /** Parses a JSON object; an empty object when the string is not one. */
    public static JSONObject string2JSON(String str) {
        try {
            return new JSONObject(str);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static void showDialog(Activity context, String title, String message, int icon) {
        new AlertDialog.Builder(context)
                .setIcon(icon)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", null)
                .show();
    }

    private static TreeMap<String, String> fields(PayOrder order) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        for (Field field : PayOrder.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);
            try {
                String value = (String) field.get(order);
                if (value != null && value.length() > 0) {
                    map.put(field.getName(), value);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }
}
