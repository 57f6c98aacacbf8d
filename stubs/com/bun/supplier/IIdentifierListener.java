// Stand-in for the MSA OAID library's IIdentifierListener: the answer to MdidSdkHelper.InitSdk.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
