// Stand-in for the MSA OAID library's InnerIdSupplier: the supplier interface the library's own
// (native) com.bun.miitmdid.c.d.a implements.
package com.bun.supplier;

public interface InnerIdSupplier extends IdSupplier {
    void a(SupplierListener listener);

    boolean a();

    void shutDown();
}
