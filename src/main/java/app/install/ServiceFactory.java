/*
 * Provider that assembles a new LocalInstallManager on each get() call from four injected
 * providers: context, file, install settings and executor.
 */
package app.install;

import android.content.Context;

import splitinstall.ContextModule;
import splitinstall.InstallSettings;

import java.io.File;

import inject.LazyValue;
import inject.LazyValues;
import inject.ValueProvider;

public final class ServiceFactory implements ValueProvider {
  private final ValueProvider contextProvider;
  
  private final ValueProvider fileProvider;
  
  private final ValueProvider configProvider;
  
  private final ValueProvider executorProvider;
  
  @Override
  public final Object get() {
    // The context provider must be a ContextModule; any other provider type fails this cast.
    Context context = ((ContextModule)this.contextProvider).getContext();
    File file = (File)this.fileProvider.get();
    InstallSettings settings = (InstallSettings)this.configProvider.get();
    // The executor provider is only wrapped here, not called, while the file and the settings are
    // fetched immediately.
    LazyValue lazyValue = LazyValues.lazy(this.executorProvider);
    return new LocalInstallManager(context, file, settings, lazyValue);
  }
  
  public ServiceFactory(ValueProvider contextProvider, ValueProvider fileProvider, ValueProvider configProvider, ValueProvider executorProvider) {
    this.contextProvider = contextProvider;
    this.fileProvider = fileProvider;
    this.configProvider = configProvider;
    this.executorProvider = executorProvider;
  }
}
