/*
 * Holds a Context and several default-initialised fields for an InnerIdSupplier whose members,
 * apart from the constructor, are all declared native, so their behaviour is not defined in Java.
 */
package com.bun.miitmdid.c.d;

import android.content.Context;

import com.bun.supplier.InnerIdSupplier;
import com.bun.supplier.SupplierListener;

// Implemented in native code; class, field and method names are bound there.
public class a implements InnerIdSupplier {
    /**
     * Never assigned in Java code, so it starts as null.
     */
    private SupplierListener f;
    private Context a;
    /**
     * Starts false and is not changed anywhere in Java code.
     */
    private boolean e = false;
    private String b = "";
    private String c = "";
    private String d = "";

    /**
     * This assignment to field a is the only Java logic in the class.
     */
    public a(Context context) {
        a = context;
    }

    static native Context access$2900(a p0);

    static native String access$3000(a p0, String p1);

    private native void b();

    static native void access$3100(a p0);

    @Override
    public native void a(SupplierListener p0);

    @Override
    public native boolean a();

    @Override
    public native String getAAID();

    @Override
    public native String getOAID();

    @Override
    public native String getUDID();

    @Override
    public native String getVAID();

    @Override
    public native boolean isSupported();

    @Override
    public native void shutDown();
}
