/*
 * Supplies a new ProvidedObject on each get call; the shared instance comes from
 * ProviderFactoryHolder.
 */
package app.provider;

import supplier.ObjectSupplier;

public final class ProviderFactory implements ObjectSupplier {
    public static ProviderFactory getInstance() {
        return ProviderFactoryHolder.getInstance();
    }

    @Override
    public final Object get() {
        return new ProvidedObject();
    }
}
