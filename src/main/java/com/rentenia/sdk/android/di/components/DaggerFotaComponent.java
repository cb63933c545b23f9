/*
 * Hands out FotaApi objects made by FotaModule from a LorvevelComponent's connectable and a common
 * logger. The Lorvevel component has to be built first and passed to the builder. This component
 * keeps no providers of its own and caches nothing, so each getFotaApi call goes back to the
 * module.
 */
package com.rentenia.sdk.android.di.components;

import android.content.Context;

import com.rentenia.sdk.android.api.internal.FotaApi;
import com.rentenia.sdk.android.di.modules.FotaModule;
import com.rentenia.sdk.android.di.modules.FotaModule_GetFotaDomainFactory;
import com.rentenia.sdk.android.logger.ICommonLogger;

import dagger.internal.Preconditions;

public final class DaggerFotaComponent implements FotaComponent {
  /**
   * This is the source of the connectable, which is read again on each getFotaApi call rather than
   * once at construction.
   */
  private final LorvevelComponent lorvevelComponent;

  private final ICommonLogger logger;

  private final FotaModule fotaModule;

  private DaggerFotaComponent(
      FotaModule fotaModuleParam,
      LorvevelComponent lorvevelComponentParam,
      String classicAddressParam,
      Context contextParam,
      ICommonLogger loggerParam) {
    this.lorvevelComponent = lorvevelComponentParam;
    this.logger = loggerParam;
    this.fotaModule = fotaModuleParam;

  }

  public static FotaComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Every FotaApi from the same LorvevelComponent shares that component's single cached
   * IConnectable.
   */
  @Override
  public FotaApi getFotaApi() {
    // A null connectable throws NullPointerException with the message below and never reaches the
    // module.
    return FotaModule_GetFotaDomainFactory.getFotaDomain(
      fotaModule,
        Preconditions.checkNotNull(lorvevelComponent.getConnectable(),
                "Cannot return null from a non-@Nullable component method"),
        logger);
  }

  private static final class Builder implements FotaComponent.Builder {
    private String classicAddress;

    private Context context;

    private ICommonLogger logger;

    private LorvevelComponent lorvevelComponent;

    @Override
    public Builder classicAddress(String classicAddressParam) {
      // Each setter rejects null with NullPointerException and returns this builder, so the calls
      // can be chained in any order before build().
      this.classicAddress = Preconditions.checkNotNull(classicAddressParam);
      return this;
    }

    @Override
    public Builder context(Context contextParam) {
      this.context = Preconditions.checkNotNull(contextParam);
      return this;
    }

    @Override
    public Builder logger(ICommonLogger loggerParam) {
      this.logger = Preconditions.checkNotNull(loggerParam);
      return this;
    }

    @Override
    public Builder lorvevelComponent(LorvevelComponent lorvevelComponentParam) {
      this.lorvevelComponent = Preconditions.checkNotNull(lorvevelComponentParam);
      return this;
    }

    /**
     * All four values are required, or IllegalStateException is thrown, even though only the
     * Lorvevel component and logger are kept.
     */
    @Override
    public FotaComponent build() {
      Preconditions.checkBuilderRequirement(classicAddress, String.class);
      Preconditions.checkBuilderRequirement(context, Context.class);
      Preconditions.checkBuilderRequirement(logger, ICommonLogger.class);
      Preconditions.checkBuilderRequirement(lorvevelComponent, LorvevelComponent.class);
      // The module is always created here, and callers cannot supply their own.
      return new DaggerFotaComponent(new FotaModule(), lorvevelComponent, classicAddress, context, logger);
    }
  }
}
