// Stand-in for the MSA OAID library's SupplierListener: only named by com.bun.miitmdid.c.d.a, never called.
package com.bun.supplier;

public interface SupplierListener {
}
