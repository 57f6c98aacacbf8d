/*
 * loadModule builds a bridge holding one instance of each default module class, keyed by module
 * name. injectJs then gives every module the WebView and defines page-side stubs. callJsPrompt
 * dispatches each prompt message by reflection to the matching annotated method and confirms the
 * answer. The webView field starts null and is set by injectJs and cleared by release; callbacks
 * reach the page only while it is set.
 */
package com.dorvenix.x5Web.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dorvenix.x5Web.PromptResultImpl;
import com.dorvenix.x5Web.jsbridge.module.JBCallback;
import com.dorvenix.x5Web.jsbridge.module.JBMap;
import com.dorvenix.x5Web.jsbridge.module.JSBridgeMethod;
import com.dorvenix.x5Web.jsbridge.module.JsModule;
import com.dorvenix.x5Web.jsbridge.module.JsStaticModule;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 页面与原生之间的桥. injectJs注入的脚本在协议对象(如MyBridge)上为每个@JSBridgeMethod定义js函数
 * (JsStaticModule的挂在协议对象上: MyBridge.getVersion(); JsModule的挂在模块名下: MyBridge.native.nativeCallback(..)).
 * 调用时页面执行 prompt(message), message为JSON文本:
 *   {"module":"模块名, JsStaticModule为\"\"","method":"方法名","args":[参数...]}
 * 参数里的js函数换成回调id(数字, 从1起), 如 {"module":"","method":"getGameConfig","args":["x",1]}.
 * 参数类型: int, double, String, JBMap(js对象), JBCallback(回调id).
 * prompt的返回值为方法返回值的文本(void为"", 出错为"error: ..."文本).
 * JBCallback.apply(a, b) 在主线程对WebView执行 evaluateJavascript("MyBridge.__callback(id,a,b)"),
 * 字符串以JSON字符串、其它(数字, WritableJBArray/WritableJBMap的JSON)以toString传入. release()后回调不再执行.
 */
public class JsBridge {
    private static final String TAG = "JsBridge";
    /**
     * Copied when the bridge is built, so a later setProtocol does not change an existing bridge.
     */
    private final String protocol = JsBridgeConfig.getSetting().getProtocol();
    /**
     * Insertion order fixes the order of the injected stubs; if two modules share a name, the
     * later one replaces the earlier.
     */
    private final Map<String, JsModule> modules = new LinkedHashMap<>();
    /**
     * Bound to the main looper, so evaluateJavascript runs on the UI thread whatever thread apply
     * is called from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WebView webView;

    public static JsBridge loadModule() {
        JsBridge bridge = new JsBridge();
        for (Class<? extends JsModule> cls : JsBridgeConfig.getSetting().getDefaultModules()) {
            try {
                // Each module class needs a no-argument constructor; a failure is logged, that
                // module is left out, and loading continues.
                JsModule module = cls.getDeclaredConstructor().newInstance();
                bridge.modules.put(module.getModuleName(), module);
            } catch (Exception e) {
                Log.e(TAG, "loadModule " + cls.getName(), e);
            }
        }
        return bridge;
    }

    public void injectJs(WebView view) {
        webView = view;
        // If P.__callback already exists the script returns at once, so injecting again into the
        // same page defines no new functions. The counter starts at 0, so the first stored
        // function gets id 1.
        StringBuilder js = new StringBuilder("(function(){var P=window.").append(protocol).append("=window.")
                .append(protocol).append("||{};if(P.__callback)return;var cbs={},n=0;")
                .append("P.__callback=function(id){var f=cbs[id];if(f)f.apply(null,[].slice.call(arguments,1));};")
                .append("function def(o,m,f){o[f]=function(){var a=[];for(var i=0;i<arguments.length;i++){var v=arguments[i];")
                .append("if(typeof v=='function'){cbs[++n]=v;v=n;}a.push(v);}")
                .append("return prompt(JSON.stringify({module:m,method:f,args:a}));};}");
        for (JsModule module : modules.values()) {
            // Every module gets the WebView, including modules without annotated methods.
            module.setWebView(view);
            String name = module.getModuleName();
            String obj = "P";
            // Static modules put their functions directly on the protocol object; other modules
            // get a sub-object that is created only if absent.
            if (!(module instanceof JsStaticModule)) {
                obj = "P['" + name + "']";
                js.append(obj).append('=').append(obj).append("||{};");
            }
            for (Method method : methodsOf(module)) {
                // The module name passed to def comes back as message.module, which is how
                // callJsPrompt finds the module in the map.
                js.append("def(").append(obj).append(",'").append(name).append("','").append(method.getName()).append("');");
            }
        }
        webView.evaluateJavascript(js.append("})();").toString(), null);
    }

    public void callJsPrompt(String json, PromptResultImpl result) {
        String answer;
        try {
            JSONObject message = new JSONObject(json);
            // An unknown module gives null and an empty method list, which leads to
            // NoSuchMethodException and the error answer.
            JsModule module = modules.get(message.optString("module"));
            Method method = null;
            // The loop does not break, so if several annotated methods share a name, the last one
            // found is used.
            for (Method m : module == null ? new ArrayList<Method>() : methodsOf(module)) {
                if (m.getName().equals(message.optString("method"))) {
                    method = m;
                }
            }
            if (method == null) {
                throw new NoSuchMethodException(message.optString("module") + "." + message.optString("method"));
            }
            // A message without args works only for methods with no parameters; otherwise toJava
            // fails and the call ends in the error answer.
            JSONArray args = message.optJSONArray("args");
            Class<?>[] types = method.getParameterTypes();
            // One value per Java parameter: extra page arguments are ignored, and missing ones
            // become 0, NaN, or null for reference types.
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                values[i] = toJava(types[i], args, i);
            }
            // Lets private annotated methods be invoked.
            method.setAccessible(true);
            Object ret = method.invoke(module, values);
            answer = ret == null ? "" : String.valueOf(ret);
        } catch (Exception e) {
            // invoke wraps the method's own exception in InvocationTargetException; taking the
            // cause puts the real error in the log and the answer.
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            Log.e(TAG, "callJsPrompt " + json, cause);
            answer = "error: " + cause;
        }
        // Reached on both success and failure, so each prompt gets exactly one answer.
        result.confirm(answer);
    }

    public void release() {
        // Only the bridge's reference is cleared; modules keep the WebView set by injectJs.
        webView = null;
    }

    private static List<Method> methodsOf(JsModule module) {
        List<Method> list = new ArrayList<>();
        // Walks from the module's class up to, but not including, JsModule, so inherited annotated
        // methods count, whatever their visibility.
        for (Class<?> c = module.getClass(); c != JsModule.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(JSBridgeMethod.class)) {
                    list.add(m);
                }
            }
        }
        return list;
    }

    private Object toJava(Class<?> type, JSONArray args, int i) {
        if (type == int.class) {
            // optInt converts numbers and numeric text, so 2.7 becomes 2 and "5" becomes 5.
            return args.optInt(i);
        } else if (type == double.class) {
            return args.optDouble(i);
        } else if (type == JBMap.class) {
            // A value that is not a JSON object gives null instead of an empty map.
            return args.optJSONObject(i) == null ? null : new JBMap(args.optJSONObject(i));
        } else if (type == JBCallback.class) {
            // A missing id becomes 0, which matches no stored function because ids start at 1.
            return callback(args.optInt(i));
        }
        // A missing or JSON-null value gives null, and numbers become text such as "3". A
        // parameter of any other type also receives this String, so invoke fails and the answer is
        // the error text.
        return args.isNull(i) ? null : args.optString(i);
    }

    private JBCallback callback(final int id) {
        return new JBCallback() {
            @Override
            public void apply(Object... args) {
                // Example: with protocol "MyBridge", id 2 and apply("ok", 3), the script is
                // MyBridge.__callback(2,"ok",3).
                final StringBuilder js = new StringBuilder(protocol).append(".__callback(").append(id);
                for (Object arg : args) {
                    // quote escapes quotes and newlines so the string is a valid JS literal; every
                    // other value uses its text form, so null becomes the literal null.
                    js.append(',').append(arg instanceof String ? JSONObject.quote((String) arg) : String.valueOf(arg));
                }
                js.append(')');
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked when the runnable runs, so release also stops callbacks queued
                        // just before it.
                        if (webView != null) {
                            webView.evaluateJavascript(js.toString(), null);
                        }
                    }
                });
            }
        };
    }
}
