// Stand-in for the MSA OAID library's IdSupplier: the device identifiers a supplier gives.
package com.bun.supplier;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();

    String getUDID();
}
